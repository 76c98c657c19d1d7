/*
 * Checks number and time formatting: amounts are grouped by thousands with commas, anything above
 * 9,999,999 shows as 9,999,999, and seconds become hours:minutes:seconds, so 3665 reads 1:01:05.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The numbers and times the statistics pages show. */
public class TextUtilTest {

	@Test
	public void amountsAreGroupedByThousandsAndCappedAndTimesShowHoursMinutesSeconds() {
		assertEquals("0", TextUtil.formatNumber(0));
		assertEquals("1,000", TextUtil.formatNumber(1000));
		assertEquals("1,005", TextUtil.formatNumber(1005));
		assertEquals("1,234,567", TextUtil.formatNumber(1234567));
		assertEquals("9,999,999", TextUtil.formatNumber(25000000));
		assertEquals("0:00:59", TextUtil.formatTime(59));
		assertEquals("1:01:05", TextUtil.formatTime(3665));
	}
}
