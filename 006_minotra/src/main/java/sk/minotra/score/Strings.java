package sk.minotra.score;

/**
 * The keypad build's texts in the language chosen, read from the text table by GameScreen2.
 */
public final class Strings {
    public static String soundOnText;
    public static String soundOffText;
    public static String helpText;
    public static String aboutText;
    public static String versionText;
    public static String exitText;
    public static String text16;
    public static String resumeText;
    public static String retryText;
    public static String text20;
    public static String text21;
    public static String bestText;
    public static String text24;
    public static String playText;
    public static String recordText;
    public static String levelUpTitle;
    public static String levelUpText;
    public static String bonusText;
    public static String nextText;
    public static String settingsText;
    public static String phaseOneText;
    public static String phaseTwoText;
    public static String helpBody;
    /** a song row's button: to play, to buy, locked; its best score, the level it waits for */
    public static String titleNormal;
    public static String titleWithCount;
    public static String titleWithTotal;
    public static String scoreLabel;
    public static String totalPrefix;
    /** the longest of the song list's messages */
    public static String infoText;
    /** the game scene's buttons and titles */
    public static String headerText;
    public static String newText;
    public static String resultHeader;
    public static String completionLabel;
    public static String leftLabel;
    public static String rightLabel;
    public static String titleText;
}
