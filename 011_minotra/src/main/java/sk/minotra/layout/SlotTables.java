package sk.minotra.layout;

public final class SlotTables {
	
	private static int[] primarySlots = new int[4];
	
	private static int[] secondarySlots = new int[2];

	public static final int SENTINEL = -9999999;
	
	public static void resetSlots() {
		TextWrapper.fillSentinel(secondarySlots);
		TextWrapper.fillSentinel(primarySlots);
	}
	
	public static boolean containsId(int id) { 
		for (int i=0; i<primarySlots.length; i++)
			if (primarySlots[i] == id)
				return true;
		return false;
	}

}
