/*
 * Holds constant integer tables and picks a size level from the screen size.
 */
package sk.minotra;

public final class LayoutConfig {
	public static final int[] colors = {14162976, 4430710, 11564353, 9079537, 10944712, 43251, 15103075, 13413146, 4701968};
	public static final int[] sequence = {4, 2, 8, 6, 1, 7, 9, 3, 5, 5, 2, 8, 6, 1, 7, 9, 3, 4};
	public static final int[] order = {4, 13, 1, 10, 7, 16, 0, 17, 8, 9, 3, 12, 5, 14, 2, 11, 6, 15};
	public static final int[] percentages = {35, 20, 60, 50, 35, 100, 90, 100, 100, 85, 65};

	static {
		int[] defaults = {1, 100, 100, 100, 25, 25, 25, 25, 25, 25, 25};
	}
	
	/**
	 * For mode 0, it returns 4 for screens at least 480x800, 3 for at least 360x640, and otherwise
	 * 2. For any other mode, it returns 3 for at least 480x800, 2 for at least 360x640 or anything
	 * under 320x480, and 1 only in between, so 320x480 and 400x600 both give 1.
	 */
	public static int getSizeLevel(int mode) {
		if (mode == 0) {
			if (MainCanvas.screenWidth >= 480 && 800 <= MainCanvas.screenHeight) {
				return 4;
			}
			if (MainCanvas.screenWidth >= 360 && 640 <= MainCanvas.screenHeight) {
				return 3;
			}
			if ((MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480)
				&& (MainCanvas.screenWidth < 240 || MainCanvas.screenHeight < 320)) {
				return 2;
			}
		} else {
			if (MainCanvas.screenWidth >= 480 && 800 <= MainCanvas.screenHeight) {
				return 3;
			}
			if ((MainCanvas.screenWidth >= 360 && 640 <= MainCanvas.screenHeight)
				|| !(MainCanvas.screenWidth >= 320 && 480 <= MainCanvas.screenHeight)) {
				return 2;
			}
			return 1;
		}
		return 2;
	}
}
