/*
 * Keeps the game's options in static fields, so every instance reads and writes the same values.
 * save writes the marker 1 and then nine values in a fixed order, and load reads them back in that
 * order only after seeing the marker 1. writeEmpty writes only the marker 0, which load turns into
 * the defaults. The two static methods open store 0, prepare it if it is not ready, make it read
 * or write, and then close it.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.storage.Persistable;

public final class GameSettings implements Persistable {
	public static boolean soundEnabled = true;
	public static int gameStage = -1;
	public static int chipLimit = 1000;
	public static boolean dealerHint = false;
	public static boolean autoDeal = false;
	public static boolean fastBet = false;
	public static boolean showTutorial = true;
	public static boolean showHelp = true;
	public static boolean showIntro = true;

	/**
	 * Fields carry no names in the stream, so this read order must match save exactly, or values
	 * land in the wrong fields.
	 */
	public final void load(DataInputStream in) throws IOException {
		if (in.readInt() == 1) {
			GameSettings.soundEnabled = in.readBoolean();
			GameSettings.gameStage = in.readInt();
			GameSettings.chipLimit = in.readInt();
			GameSettings.dealerHint = in.readBoolean();
			GameSettings.autoDeal = in.readBoolean();
			GameSettings.fastBet = in.readBoolean();
			GameSettings.showTutorial = in.readBoolean();
			GameSettings.showHelp = in.readBoolean();
			GameSettings.showIntro = in.readBoolean();
		} else {
			GameSettings.soundEnabled = true;
			GameSettings.gameStage = -1;
			GameSettings.chipLimit = 1000;
			GameSettings.dealerHint = false;
			GameSettings.autoDeal = false;
			GameSettings.fastBet = false;
			GameSettings.showTutorial = true;
			GameSettings.showHelp = true;
			GameSettings.showIntro = true;
		}
	}

	public final void save(DataOutputStream out) throws IOException {
		out.writeInt(1);
		out.writeBoolean(GameSettings.soundEnabled);
		out.writeInt(GameSettings.gameStage);
		out.writeInt(GameSettings.chipLimit);
		out.writeBoolean(GameSettings.dealerHint);
		out.writeBoolean(GameSettings.autoDeal);
		out.writeBoolean(GameSettings.fastBet);
		out.writeBoolean(GameSettings.showTutorial);
		out.writeBoolean(GameSettings.showHelp);
		out.writeBoolean(GameSettings.showIntro);
	}

	public final void writeEmpty(DataOutputStream out) throws IOException {
		out.writeInt(0);
	}

	public static void showBanner() {
		StoreRegistry.open(0);
		if (!StoreRegistry.stores[0].isReady())
			StoreRegistry.stores[0].prepare();
		StoreRegistry.stores[0].read();
		StoreRegistry.close(0);
	}

	public static void hideBanner() {
		StoreRegistry.open(0);
		if (!StoreRegistry.stores[0].isReady())
			StoreRegistry.stores[0].prepare();
		StoreRegistry.stores[0].write();
		StoreRegistry.close(0);
	}
}
