/*
 * Loads the game's localised interface strings into static fields that screens read directly.
 * Every field is null until load runs; load then sets the language in Assets, loads data table 0
 * and copies strings out by index. Several fields share an index or alias another field, so after
 * loading they hold identical text.
 */
package sk.minotra.game;

import javax.microedition.midlet.MIDlet;

import sk.minotra.Assets;
import sk.minotra.MainMidlet;

public final class Texts {
	public static String soundOn;
	public static String labelStart;
	public static String labelOptions;
	public static String helpText;
	public static String labelAbout;
	public static String creditsText;
	public static String labelExit;
	public static String labelSound;
	public static String labelMusic;
	public static String labelSongs;
	public static String labelReset;
	public static String labelCredits;
	public static String labelPlay;
	public static String labelQuit;
	public static String labelResume;
	public static String labelLives;
	public static String labelScore;
	public static String labelBonus;
	public static String labelTimer;
	public static String labelPause;
	public static String labelCountdown;
	public static String labelGameOver;
	public static String labelWin;
	public static String labelLevel;
	public static String popupMessage;
	public static String labelSongTitle;
	public static String labelNone;
	public static String soundOff;
	public static String labelBest;
	public static String labelNext;
	public static String labelOk;
	public static String labelResultHint;
	public static String labelEndless;
	public static String labelSettings;
	public static String levelUpLine1;
	public static String levelUpLine2;
	public static String popupLocked;
	public static String popupCoins;
	public static String labelDefault;
	public static String labelPenalty;
	public static String labelPrefix;

	/**
	 * Must run before any field is read. Calling it again with another language re-reads every
	 * field it assigns.
	 */
	public static void load(String language) {
		Assets.setLanguage(language);
		Assets.loadMapData(0);
		soundOn = Assets.mapData[0].getString(5);
		soundOff = Assets.mapData[0].getString(6);
		Assets.mapData[0].getString(7);
		labelOptions = Assets.mapData[0].getString(8);
		labelAbout = Assets.mapData[0].getString(12);
		// The credits line is string 13, a space, and the upper-cased MIDlet-Version attribute.
		// getAppProperty returns null when that attribute is absent, so the descriptor must define
		// it.
		creditsText = new StringBuffer().append(Assets.mapData[0].getString(13))
				.append(" ")
				.append(((MIDlet) MainMidlet.instance).getAppProperty("MIDlet-Version").toUpperCase()).toString();
		labelExit = Assets.mapData[0].getString(14);
		labelSound = Assets.mapData[0].getString(15);
		labelPlay = Assets.mapData[0].getString(16);
		labelStart = Assets.mapData[0].getString(17);
		labelNext = Assets.mapData[0].getString(18);
		labelResume = Assets.mapData[0].getString(20);
		labelLives = Assets.mapData[0].getString(21);
		labelScore = Assets.mapData[0].getString(22);
		labelMusic = Assets.mapData[0].getString(23);
		labelSongs = Assets.mapData[0].getString(24);
		labelReset = Assets.mapData[0].getString(26);
		// Index 15 also feeds labelSound, and each index from 28 to 34 feeds two fields, so each
		// such pair shows the same text.
		labelBonus = Assets.mapData[0].getString(15);
		labelTimer = Assets.mapData[0].getString(28);
		labelPause = Assets.mapData[0].getString(29);
		labelCountdown = Assets.mapData[0].getString(30);
		labelGameOver = Assets.mapData[0].getString(31);
		labelWin = Assets.mapData[0].getString(32);
		labelLevel = Assets.mapData[0].getString(33);
		popupMessage = Assets.mapData[0].getString(25);
		labelSongTitle = Assets.mapData[0].getString(24);
		labelNone = Assets.mapData[0].getString(34);
		// The help text is string 11, a blank line, then string 9.
		helpText = new StringBuffer().append(Assets.mapData[0].getString(11)).append("\n\n")
				.append(Assets.mapData[0].getString(9)).toString();
		// These copy references from fields set above, so they must come after those assignments.
		labelCredits = labelAbout;
		labelBest = labelScore;
		labelResultHint = Assets.mapData[0].getString(27);
		levelUpLine1 = Assets.mapData[0].getString(28);
		levelUpLine2 = Assets.mapData[0].getString(29);
		labelEndless = Assets.mapData[0].getString(31);
		labelOk = Assets.mapData[0].getString(32);
		labelSettings = Assets.mapData[0].getString(33);
		popupLocked = popupMessage;
		popupCoins = labelSongTitle;
		labelDefault = Assets.mapData[0].getString(30);
		labelPenalty = Assets.mapData[0].getString(34);
		// String 23 with a trailing space, so any text appended to it comes out separated.
		labelPrefix = Assets.mapData[0].getString(23) + " ";
	}

}
