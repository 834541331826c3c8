/*
 * Replacement of the outside library br.com.dina.ui (UITableView), written for this project from
 * its callers: a plain row of a UITableView.
 */
package br.com.dina.ui.model;

public class BasicItem {

	private int drawable = -1;
	private String title;
	private String subtitle;
	private boolean clickable = true;
	private boolean simpleItem;
	private boolean detaleable;
	private String externalImagePath;
	private int imageSize;

	public BasicItem(String title) {
		this.title = title;
	}

	/** A drawable of -1 means no icon. */
	public BasicItem(int drawable, String title) {
		this.drawable = drawable;
		this.title = title;
	}

	public BasicItem(int drawable, String title, String subtitle) {
		this.drawable = drawable;
		this.title = title;
		this.subtitle = subtitle;
	}

	public BasicItem(String title, String subtitle, boolean clickable) {
		this.title = title;
		this.subtitle = subtitle;
		this.clickable = clickable;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isClickable() {
		return clickable;
	}

	/** A row that is not clickable never reaches the table's click listener. */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean isSimpleItem() {
		return simpleItem;
	}

	/** A simple item is a plain row without the disclosure chevron; icon and subtitle stay. */
	public void setSimpleItem(boolean simpleItem) {
		this.simpleItem = simpleItem;
	}

	public boolean isDetaleable() {
		return detaleable;
	}

	/** Shows a detail accessory that calls the table's detail click listener. */
	public void setDetaleable(boolean detaleable) {
		this.detaleable = detaleable;
	}

	public String getExternalImagePath() {
		return externalImagePath;
	}

	/** Icon read from this file when the row is built; a missing file shows no icon. */
	public void setExternalImagePath(String externalImagePath) {
		this.externalImagePath = externalImagePath;
	}

	public int getImageSize() {
		return imageSize;
	}

	/** Icon edge in dp; 0 keeps the default size. */
	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}
}
