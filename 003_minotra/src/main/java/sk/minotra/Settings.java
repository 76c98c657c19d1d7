/*
 * Holds game settings in static fields and serializes them through the profile save file. A record
 * starts with an int flag: 1 is followed by the music flag and three ints, and any other value
 * counts as empty and restores defaults. save and load each open the store, create it if absent,
 * transfer the data and close it again.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.storage.Persistable;

/**
 * Trieda zabezpecuje ukladanie a nacitavanie pouzivatelom zvolenych nastaveni.
 * 
 */
public final class Settings implements Persistable {
	public static boolean		musicEnabled	= true; // Hudba zapnuta
	public static int			levelProgress	= 0; 
	public static int			coins			= 0; 
	public static int			highScore	= 0; 

	static {
		new Settings();
	}

	public Settings() {
	}

	/**
	 * Nacitanie polozky z nastaveni 
	 */
	public final void read(DataInputStream reader) throws IOException {		
		// A record written by writeEmpty starts with 0 and so takes the defaults branch.
		if (reader.readInt() == 1) {
			musicEnabled = reader.readBoolean();
			levelProgress = reader.readInt();
			coins = reader.readInt();
			highScore = reader.readInt();
		} else {
			// Prazdny zaznam - nastavi defaultne hodnoty
			musicEnabled = true;
			levelProgress = 0;
			coins = 0;
			highScore = 0;
		}
	}

	/**
	 * Ulozenie polozky z nastaveni 
	 */
	public final void write(DataOutputStream writer) throws IOException {
		// This order must match read exactly: flag, boolean, then levelProgress, coins and
		// highScore.
		writer.writeInt(1);
		writer.writeBoolean(musicEnabled);
		writer.writeInt(levelProgress);
		writer.writeInt(coins);
		writer.writeInt(highScore);
	}

	/**
	 * Ulozenie prazdnej polozky z nastaveni 
	 */
	public final void writeEmpty(DataOutputStream writer) throws IOException {
		writer.writeInt(0);
	}

	/**
	 * Ulozenie obsahu
	 */
	public static void save() {
		// Opening here and closing at the end means the store is held only for the duration of one
		// save.
		ProfileStore.open();
		if (!ProfileStore.stores[0].exists()) {
			ProfileStore.stores[0].create();
		}	
		ProfileStore.stores[0].write();
		ProfileStore.close();
	}

	/**
	 * Nacitanie obsahu
	 */
	public static void load() {
		ProfileStore.open();
		if (!ProfileStore.stores[0].exists()) {
			ProfileStore.stores[0].create();
		}
		ProfileStore.stores[0].read();
		ProfileStore.close();
	}
}
