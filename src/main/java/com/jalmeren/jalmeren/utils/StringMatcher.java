/*
 * Tells whether pattern occurs in text: it skips text characters until one equals the pattern's
 * first character, then needs the rest to follow in a row. There is no retry after a break, so
 * text "aab" with pattern "ab" gives false. Null input or a longer pattern gives false; an empty
 * pattern gives true.
 */
package com.jalmeren.jalmeren.utils;

public class StringMatcher {

	public static boolean match(String text, String pattern) {
		boolean isMatch = false;

		if (text != null && pattern != null) {
			int textLength = 0;
			int patternIndex = 0;

			if (pattern.length() <= text.length()) {
				while (textLength < text.length() && patternIndex < pattern.length()) {
					if (pattern.charAt(patternIndex) == text.charAt(textLength)) {
						textLength++;
						patternIndex++;
					} else {
						if (patternIndex > 0) {
							break;
						}
						textLength++;
					}
				}

				if (patternIndex == pattern.length()) {
					isMatch = true;
				}
			}
		}

		return isMatch;
	}
}
