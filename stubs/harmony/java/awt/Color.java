/*
 * Replacement of the harmony.java.awt.Color class of the Android iText port, written for this
 * project from its callers. It extends java.awt.Color, so it is accepted where iText 2.1.7 takes a
 * colour (Rectangle.setBackgroundColor).
 */
package harmony.java.awt;

public class Color extends java.awt.Color {

	private static final long serialVersionUID = 1L;

	/**
	 * Red, green and blue, each 0..255, fully opaque.
	 */
	public Color(int r, int g, int b) {
		super(r, g, b);
	}
}
