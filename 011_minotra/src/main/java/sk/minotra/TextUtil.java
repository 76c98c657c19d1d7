/*
 * Formats amounts with thousands separators and seconds as a clock string. It also holds a list of
 * language codes, a six-slot Rect array and the index of the selected language.
 */
package sk.minotra;

import sk.minotra.layout.Rect;

public final class TextUtil {
	public static String[] languageCodes = {
		"en", "de", "fr", "it", "es", "br"};
	/**
	 * Has six slots, the same count as languageCodes, and each slot starts out null.
	 */
	public static Rect[] fonts = new Rect[6];
	public static int currentLanguage = 0;

	/**
	 * Splits the number into groups of three digits by division and writes the highest non-zero
	 * group unpadded, then each lower group zero-padded to three digits with commas in between.
	 * For example, 1050007 gives d2 = 1, d3 = 50 and d4 = 7, which print as "1,050,007".
	 */
	public static String formatNumber(int number) {
		int d1 = 0, d2 = 0, d3 = 0, d4 = 0, tempNumber = number;
		String formatted = "";
		// Values above 9999999 are printed as "9,999,999".
		if (tempNumber > 9999999) {
			tempNumber = 9999999;
		}
		d1 = tempNumber / 1000000000;
		tempNumber -= d1 * 1000000000;
		d2 = tempNumber / 1000000;
		tempNumber -= d2 * 1000000;
		d3 = tempNumber / 1000;
		tempNumber -= d3 * 1000;
		d4 = tempNumber;

		if (d1 > 0) {
			formatted = new StringBuffer().append(d1).append(",").toString();
			if (d2 < 10) {
				formatted = new StringBuffer().append(formatted).append("00").append(d2).append(",").toString();
			} else if (d2 < 100) {
				formatted = new StringBuffer().append(formatted).append("0").append(d2).append(",").toString();
			} else {
				formatted = new StringBuffer().append(formatted).append(d2).append(",").toString();
			}
			
			if (d3 < 10) {
				formatted = new StringBuffer().append(formatted).append("00").append(d3).append(",").toString();
			} else if (d3 < 100) {
				formatted = new StringBuffer().append(formatted).append("0").append(d3).append(",").toString();
			} else {
				formatted = new StringBuffer().append(formatted).append(d3).append(",").toString();
			}
			
			if (d4 < 10) {
				formatted = new StringBuffer().append(formatted).append("00").append(d4).toString();
			} else if (d4 < 100) {
				formatted = new StringBuffer().append(formatted).append("0").append(d4).toString();
			} else {
				formatted = new StringBuffer().append(formatted).append("").append(d4).toString();
			}
		} else if (d2 > 0) {
			formatted = new StringBuffer().append(d2).append(",").toString();
			if (d3 < 10) {
				formatted = new StringBuffer().append(formatted).append("00").append(d3).append(",").toString();
			} else if (d3 < 100) {
				formatted = new StringBuffer().append(formatted).append("0").append(d3).append(",").toString();
			} else {
				formatted = new StringBuffer().append(formatted).append(d3).append(",").toString();
			}
			
			if (d4 < 10) {
				formatted = new StringBuffer().append(formatted).append("00").append(d4).toString();
			} else if (d4 < 100) {
				formatted = new StringBuffer().append(formatted).append("0").append(d4).toString();
			} else {
				formatted = new StringBuffer().append(formatted).append("").append(d4).toString();
			}
		} else if (d3 > 0) {
			formatted = new StringBuffer().append(d3).append(",").toString();
			if (d4 < 10) {
				formatted = new StringBuffer().append(formatted).append("00").append(d4).toString();
			} else if (d4 < 100) {
				formatted = new StringBuffer().append(formatted).append("0").append(d4).toString();
			} else {
				formatted = new StringBuffer().append(formatted).append("").append(d4).toString();
			}
		} else {
			// Numbers under 1000 are printed plainly, with no padding or comma.
			formatted = new StringBuffer().append("").append(d4).toString();
		}
		return formatted;
	}

	/**
	 * Prints hours unpadded and without an upper limit, and pads minutes and seconds to two
	 * digits. 3725 gives "1:02:05" and 59 gives "0:00:59".
	 */
	public static String formatTime(long seconds) {
		int hours = (int)(seconds / 3600L);
		int minutes = (int)(seconds / 60L % 60L);
		int secs = (int)(seconds % 60L);
		
		String formatted = new StringBuffer()
			.append(hours)
			.append(":")
			.append(minutes < 10 ? "0" : "")
			.append(minutes)
			.append(":")
			.append(secs < 10 ? "0" : "")
			.append(secs)
			.toString();
		return formatted;
	}
}
