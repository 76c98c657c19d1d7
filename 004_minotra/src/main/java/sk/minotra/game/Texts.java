package sk.minotra.game;

import javax.microedition.midlet.MIDlet;

import sk.minotra.Assets;
import sk.minotra.MainMidlet;

public final class Texts {
	public static String labelTitle;
	public static String labelStart;
	public static String labelOptions;
	public static String labelHelp;
	public static String labelAbout;
	public static String versionText;
	public static String labelBack;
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

	public static void load(String language) {
		Assets.setLanguage(language);
		Assets.loadMapData(0);
		labelTitle = Assets.mapData[0].getString(5);
		labelStart = Assets.mapData[0].getString(6);
		Assets.mapData[0].getString(7);
		labelOptions = Assets.mapData[0].getString(8);
		labelAbout = Assets.mapData[0].getString(12);
		versionText = new StringBuffer().append(Assets.mapData[0].getString(13))
				.append(" ")
				.append(((MIDlet) MainMidlet.instance).getAppProperty("MIDlet-Version").toUpperCase()).toString();
		labelBack = Assets.mapData[0].getString(14);
		labelSound = Assets.mapData[0].getString(15);
		labelPlay = Assets.mapData[0].getString(16);
		labelQuit = Assets.mapData[0].getString(17);
		labelCredits = Assets.mapData[0].getString(18);
		labelResume = Assets.mapData[0].getString(20);
		labelLives = Assets.mapData[0].getString(21);
		labelScore = Assets.mapData[0].getString(22);
		labelMusic = Assets.mapData[0].getString(23);
		labelSongs = Assets.mapData[0].getString(24);
		labelReset = Assets.mapData[0].getString(26);
		labelBonus = Assets.mapData[0].getString(27);
		labelTimer = Assets.mapData[0].getString(28);
		labelPause = Assets.mapData[0].getString(29);
		labelCountdown = Assets.mapData[0].getString(30);
		labelGameOver = Assets.mapData[0].getString(31);
		labelWin = Assets.mapData[0].getString(32);
		labelLevel = Assets.mapData[0].getString(33);
		popupMessage = Assets.mapData[0].getString(25);
		labelSongTitle = Assets.mapData[0].getString(24);
		labelNone = Assets.mapData[0].getString(34);
		labelHelp = new StringBuffer().append(Assets.mapData[0].getString(11)).append("\n\n")
				.append(Assets.mapData[0].getString(9)).toString();
	}

}
