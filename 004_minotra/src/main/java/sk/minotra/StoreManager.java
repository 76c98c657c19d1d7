package sk.minotra;

import sk.minotra.d.SettingsFile;

/**
 * Simple manager of SettingsFile instances.
 * This static class is there to simplify storage operations.
 */
public final class StoreManager
{
	/** Stores available in the application **/
	public static SettingsFile stores[] = new SettingsFile[1];
	
	/** Reference to game settings object which is to be saved in stores **/
	private static GameSettings settings = new GameSettings();
	
	/** Id constants of individual stores **/
	public static final int STORE_SETTINGS = 0;
	
	/**
	 * Open stores and connect them to the concrete settings objects.
	 */
	public static void openStore()
	{
		// only 1 store is available
		if( stores[STORE_SETTINGS] != null )
				return;
		// second parameter says which settings object will be used
		stores[STORE_SETTINGS] = new SettingsFile( "pianohero.conf", settings );
	}

	/**
	 * Clean up initializations made in openStore().
	 */
	public static void closeStore()
	{
		stores[STORE_SETTINGS] = null;
		System.gc();
	}
}
