/*
 * Loads localized interface strings into static fields after choosing a locale and loading tile
 * sheet 0 through ImageLoader. Each field is read by a fixed index from the first text table,
 * ImageLoader.texts[0]. For that reason load must run before any field is read, and until then
 * every field is null. The sound-info string adds the upper-cased MIDlet-Version property, and
 * each help page joins its own text with one shared closing text.
 */
package sk.minotra.puzzle;

import javax.microedition.midlet.MIDlet;

import sk.minotra.AppContext;
import sk.minotra.ImageLoader;

public final class TextResources
{

    public static void load(String s)
    {
        // setLocale runs before loadTileSheet(0), and every getText below reads texts[0], so these
        // two calls must come first.
        ImageLoader.setLocale(s);
        ImageLoader.loadTileSheet(0);
        TextResources.textSoundPrompt = ImageLoader.texts[0].getText(2);
        TextResources.textContinue = ImageLoader.texts[0].getText(3);
        TextResources.textOptions = ImageLoader.texts[0].getText(4);
        TextResources.textSoundOn = ImageLoader.texts[0].getText(5);
        TextResources.textSoundOff = ImageLoader.texts[0].getText(6);
        TextResources.textAbout = ImageLoader.texts[0].getText(7);
        TextResources.textScore = ImageLoader.texts[0].getText(8);
        TextResources.textSettings = ImageLoader.texts[0].getText(9);
        // Joins text 10, a single space and the running application's MIDlet-Version property in
        // upper case; for version 1.0.2 the suffix stays "1.0.2", since it has no letters to
        // change.
        TextResources.textSoundInfo = (new StringBuffer()).append(ImageLoader.texts[0].getText(10)).append(" ").append(((MIDlet)AppContext.instance).getAppProperty("MIDlet-Version").toUpperCase()).toString();
        TextResources.textExitPrompt = ImageLoader.texts[0].getText(11);
        TextResources.textLevel = ImageLoader.texts[0].getText(12);
        TextResources.textRestart = ImageLoader.texts[0].getText(13);
        TextResources.textQuit = ImageLoader.texts[0].getText(14);
        TextResources.textWin = ImageLoader.texts[0].getText(15);
        TextResources.textLose = ImageLoader.texts[0].getText(16);
        TextResources.textResume = ImageLoader.texts[0].getText(17);
        TextResources.textCredits = ImageLoader.texts[0].getText(18);
        // Help pages 0 to 7 take texts 21 to 28 in order, each followed by a blank line and then
        // text 19; page 3, for example, is text 24, two newlines, then text 19.
        TextResources.helpPages[0] = (new StringBuffer()).append(ImageLoader.texts[0].getText(21)).append("\n\n").append(ImageLoader.texts[0].getText(19)).toString();
        TextResources.helpPages[1] = (new StringBuffer()).append(ImageLoader.texts[0].getText(22)).append("\n\n").append(ImageLoader.texts[0].getText(19)).toString();
        TextResources.helpPages[2] = (new StringBuffer()).append(ImageLoader.texts[0].getText(23)).append("\n\n").append(ImageLoader.texts[0].getText(19)).toString();
        TextResources.helpPages[3] = (new StringBuffer()).append(ImageLoader.texts[0].getText(24)).append("\n\n").append(ImageLoader.texts[0].getText(19)).toString();
        TextResources.helpPages[4] = (new StringBuffer()).append(ImageLoader.texts[0].getText(25)).append("\n\n").append(ImageLoader.texts[0].getText(19)).toString();
        TextResources.helpPages[5] = (new StringBuffer()).append(ImageLoader.texts[0].getText(26)).append("\n\n").append(ImageLoader.texts[0].getText(19)).toString();
        TextResources.helpPages[6] = (new StringBuffer()).append(ImageLoader.texts[0].getText(27)).append("\n\n").append(ImageLoader.texts[0].getText(19)).toString();
        TextResources.helpPages[7] = (new StringBuffer()).append(ImageLoader.texts[0].getText(28)).append("\n\n").append(ImageLoader.texts[0].getText(19)).toString();
    }

    public static String textSoundPrompt;
    public static String textSoundOn;
    public static String textSoundOff;
    public static String textAbout;
    public static String textScore;
    public static String textLevel;
    public static String textSoundInfo;
    public static String textExitPrompt;
    public static String textContinue;
    public static String textOptions;
    public static String textResume;
    public static String textRestart;
    public static String textQuit;
    public static String textLose;
    public static String textWin;
    public static String textSettings;
    public static String textCredits;
    /**
     * Only this array is created when the class loads, sized to match the eight help pages filled
     * in load.
     */
    public static String helpPages[] = new String[8];




}
