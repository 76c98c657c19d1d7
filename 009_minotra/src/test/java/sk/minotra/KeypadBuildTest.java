/*
 * Plays the keypad-and-touch build through its screens with simulated keys and taps. Every step
 * waits on the GameScreen's private state and subState fields, which Peek reads. The flags are
 * 0/3, the sound question 0/4, the shop 1/0, settings 1/3, about 1/2 and help 1/1. A round runs
 * through 2/0 and 2/1, ends at 2/2, and pauses at 2/3. Each test starts a new MIDlet and destroys
 * it afterwards, and only the last test keeps the record stores across a restart. The music is
 * checked through the sound player's current track.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.game.GameScene;
import sk.minotra.game.GameScreen;
import sk.minotra.ui.Button;
import sk.minotra.util.Bounds;
import testkit.Phone;

/** The keypad-and-touch build (015) played through its jobs, mostly with the keys. */
public class KeypadBuildTest
{
	/**
	 * The build's MIDlet class and its descriptor, taken from the sibling build's directory. The
	 * key codes are the negative game-key codes that the tests press.
	 */
	private static final String START = "sk.minotra.App";
	private static final String JAD = "../015_minotra/015_minotra.jad";
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private GameCanvas canvas;
	private GameScreen screen;

	/**
	 * Keeps the canvas and the GameScreen it shows, so that every wait below reads this one
	 * screen.
	 */
	private void start( boolean keepRecords )
	{
		canvas = (GameCanvas)Peek.start( START, JAD, keepRecords );
		screen = (GameScreen)canvas.scene;
	}

	/** From the start through the first flag and the sound question (answered yes) to the shop. */
	private void startToShop( boolean keepRecords )
	{
		start( keepRecords );
		Peek.waitState( screen, 0, 3 );
		Phone.key( FIRE );
		Peek.waitState( screen, 0, 4 );
		Phone.key( LEFT_SOFT );
		Peek.waitState( screen, 1, 0 );
	}

	private GameScene scene()
	{
		// The running round, held in the screen's private subScreen field and read afresh on each
		// call.
		return (GameScene)Peek.get( screen, "subScreen" );
	}

	/** The track the sound player plays, -1 for none. */
	private static int track()
	{
		return ((int[])Peek.get( Screen.sound, "playerStates" ))[0];
	}

	private void waitTrack( final int track )
	{
		Phone.waitFor( "track " + track, new Phone.Condition()
		{
			public boolean holds()
			{
				return track() == track;
			}
		} );
	}

	private void waitSoundOff()
	{
		Phone.waitFor( "the sound off", new Phone.Condition()
		{
			public boolean holds()
			{
				return !SaveData.soundOn;
			}
		} );
	}

	/** From the shop: the selected animal played, the round started with fire. */
	private void play()
	{
		Phone.key( FIRE );
		Peek.waitState( screen, 2, 0 );
		Phone.key( FIRE );
		Peek.waitState( screen, 2, 1 );
	}

	@After
	public void stop()
	{
		if( GameContext.instance != null )
			GameContext.instance.destroyApp( true );
	}

	@Test
	public void splashFlagsByKeysThenTheSoundQuestion()
	{
		start( false );
		Peek.waitState( screen, 0, 2 );
		Peek.waitState( screen, 0, 3 );
		// 56, 52 and 50 are the MIDP codes of keypad keys 8, 4 and 2. The index goes 1, 4, 1, 0,
		// and UP from 0 then wraps it to 5.
		Phone.key( 56 );
		Peek.waitInt( screen, "languageIndex", 1 );
		Phone.key( RIGHT );
		Peek.waitInt( screen, "languageIndex", 4 );
		Phone.key( 52 );
		Peek.waitInt( screen, "languageIndex", 1 );
		Phone.key( 50 );
		Peek.waitInt( screen, "languageIndex", 0 );
		Phone.key( UP );
		Peek.waitInt( screen, "languageIndex", 5 );
		Phone.key( FIRE );
		Peek.waitState( screen, 0, 4 );
		// Index 5 gives the Italian word for play.
		assertEquals( "GIOCA", Peek.get( screen, "textLow" ) );
		Phone.key( LEFT_SOFT );
		Peek.waitState( screen, 1, 0 );
		assertTrue( SaveData.soundOn );
		waitTrack( 0 );
	}

	@Test
	public void flagsAndTheSoundQuestionByTouch()
	{
		start( false );
		Peek.waitState( screen, 0, 3 );
		Bounds french = ((Bounds[])Peek.get( screen, "cells" ))[2];
		// A tap inside flag cell 2 picks French and confirms it at once, with no fire press. The
		// right button then answers no to the sound.
		Phone.tap( french.x + 3, french.y + 3 );
		Peek.waitState( screen, 0, 4 );
		assertEquals( "JOUER", Peek.get( screen, "textLow" ) );
		Peek.tap( screen, "rightButton" );
		Peek.waitState( screen, 1, 0 );
		assertFalse( SaveData.soundOn );
		assertEquals( -1, track() );
	}

	@Test
	public void shopBrowsesBuysAndPlays()
	{
		startToShop( false );
		// The shop's menuIndex wraps: LEFT lands on 4, key 6 (code 54) steps from 4 round to 0,
		// and the right arrow button gives 1.
		Phone.key( LEFT );
		Peek.waitInt( screen, "menuIndex", 4 );
		Phone.key( 54 );
		Peek.waitInt( screen, "menuIndex", 0 );
		Peek.tap( screen, "rightArrowButton" );
		Peek.waitInt( screen, "menuIndex", 1 );

		// With no coins, fire on animal 1 only shows a dialog, which closes by itself, and
		// coins[1] keeps its price of 50.
		Phone.key( FIRE );
		Peek.waitTrue( screen, "dialogShown", true );
		assertEquals( 50, ((int[])Peek.get( screen, "coins" ))[1] );
		Peek.waitTrue( screen, "dialogShown", false );

		// A score of 60 serves as the coin total here. Buying animal 1 for 50 leaves 10, which is
		// saved, and sets both coins[1] and price1 to 0.
		screen.score = 60;
		Phone.key( FIRE );
		Phone.waitFor( "the animal bought", new Phone.Condition()
		{
			public boolean holds()
			{
				return ((int[])Peek.get( screen, "coins" ))[1] == 0;
			}
		} );
		assertEquals( 10, screen.score );
		assertEquals( 10, SaveData.coins );
		assertEquals( 0, SaveData.price1 );

		// Fire on the bought animal opens a round at 2/0, with that animal selected as level 1 and
		// the game track playing.
		Phone.key( FIRE );
		Peek.waitState( screen, 2, 0 );
		assertEquals( 1, SaveData.selectedItem );
		assertEquals( 1, screen.level );
		waitTrack( Music.gameTrack );
	}

	@Test
	public void settingsToggleTheSoundShowAboutAndScrollTheHelp()
	{
		startToShop( false );
		// Fire in settings toggles the sound: off gives track -1, and on again gives track 0.
		Phone.key( LEFT_SOFT );
		Peek.waitState( screen, 1, 3 );
		Phone.key( FIRE );
		waitSoundOff();
		assertEquals( -1, track() );
		Phone.key( FIRE );
		waitTrack( 0 );

		Phone.key( DOWN );
		Phone.key( FIRE );
		Peek.waitState( screen, 1, 2 );
		assertEquals( "VERSION 1.0.0", Peek.get( screen, "versionText" ) );
		Phone.key( RIGHT_SOFT );
		Peek.waitState( screen, 1, 3 );

		Phone.key( DOWN );
		Phone.key( DOWN );
		Phone.key( FIRE );
		Peek.waitState( screen, 1, 1 );
		final Object help = Peek.get( screen, "dialog" );
		// Holding DOWN scrolls the help, and releasing it clears scrollDown. A drag from y 200
		// down to y 210 then brings scrollPos back below the held value, and the wait also needs
		// dragging to be false after the lift.
		Phone.press( DOWN );
		Phone.waitFor( "the help scrolled by the key", new Phone.Condition()
		{
			public boolean holds()
			{
				return Peek.i( help, "scrollPos" ) > 0;
			}
		} );
		Phone.release( DOWN );
		Peek.waitTrue( help, "scrollDown", false );
		final int scrolled = Peek.i( help, "scrollPos" );
		Phone.touch( 120, 200 );
		Phone.drag( 120, 210 );
		Phone.lift( 120, 210 );
		Phone.waitFor( "the help dragged back", new Phone.Condition()
		{
			public boolean holds()
			{
				return Peek.i( help, "scrollPos" ) < scrolled && !Peek.b( help, "dragging" );
			}
		} );
		// The right soft key backs out one level at a time, from help to settings and from
		// settings to the shop.
		Phone.key( RIGHT_SOFT );
		Peek.waitState( screen, 1, 3 );
		Phone.key( RIGHT_SOFT );
		Peek.waitState( screen, 1, 0 );
	}

	@Test
	public void exitAsksFirst()
	{
		startToShop( false );
		// The first right soft key shows the exit question, and a second one dismisses it with the
		// canvas still shown. After the question is asked again, the left soft key ends the game,
		// and the current MIDlet changes.
		Phone.key( RIGHT_SOFT );
		Peek.waitTrue( screen, "infoShown", true );
		Phone.key( RIGHT_SOFT );
		Peek.waitTrue( screen, "infoShown", false );
		assertTrue( canvas.isShown() );

		Phone.key( RIGHT_SOFT );
		Peek.waitTrue( screen, "infoShown", true );
		Phone.key( LEFT_SOFT );
		Phone.waitFor( "the game ended", new Phone.Condition()
		{
			public boolean holds()
			{
				return MIDletBridge.getCurrentMIDlet() != GameContext.instance;
			}
		} );
	}

	@Test
	public void fireOrTapTurnsTheAnimalAndThePauseMenuResumesTogglesTheSoundOrLeaves()
	{
		startToShop( false );
		play();
		// Clearing the bears keeps the round from ending. Fire flips movingDown, and a tap in the
		// middle of the screen flips it back.
		Peek.clearBears( canvas, scene() );
		final GameScene scene = scene();
		final boolean down = Peek.b( scene, "movingDown" );
		Phone.key( FIRE );
		Phone.waitFor( "the animal turned by fire", new Phone.Condition()
		{
			public boolean holds()
			{
				return Peek.b( scene, "movingDown" ) != down;
			}
		} );
		Phone.tap( 120, 160 );
		Phone.waitFor( "the animal turned by a tap", new Phone.Condition()
		{
			public boolean holds()
			{
				return Peek.b( scene, "movingDown" ) == down;
			}
		} );

		// The right soft key pauses at 2/3 and fire resumes at 2/1. In the pause menu one DOWN and
		// fire turn the sound off, and another DOWN and fire leave for the shop.
		Phone.key( RIGHT_SOFT );
		Peek.waitState( screen, 2, 3 );
		assertTrue( scene.isPaused() );
		Phone.key( FIRE );
		Peek.waitState( screen, 2, 1 );
		assertFalse( scene.isPaused() );

		Phone.key( RIGHT_SOFT );
		Peek.waitState( screen, 2, 3 );
		Phone.key( DOWN );
		Phone.key( FIRE );
		waitSoundOff();
		Phone.key( DOWN );
		Phone.key( FIRE );
		Peek.waitState( screen, 1, 0 );
	}

	@Test
	public void gameOverAddsTheCoinsThenPlayAgainOrMenu()
	{
		startToShop( false );
		play();
		// After two caught coins, a bear on the animal ends the round at 2/2. No records were
		// kept, so this first round is a new record, and its score is both the best score and the
		// whole coin total, on the screen and in the reloaded save.
		Peek.clearBears( canvas, scene() );
		Peek.waitScore( scene(), 2 );
		Peek.bearOnAnimal( canvas, scene() );
		Peek.waitState( screen, 2, 2 );
		int score = scene().score;
		assertTrue( Peek.b( screen, "newRecord" ) );
		assertEquals( score, Peek.i( screen, "bestScore" ) );
		assertEquals( score, screen.score );
		SaveData.load();
		assertEquals( score, SaveData.coins );
		assertEquals( score, SaveData.bestScore );

		// Fire twice starts a fresh round with score 0. A bear ends it straight away, and this
		// time newRecord stays false.
		Phone.key( FIRE );
		Peek.waitState( screen, 2, 0 );
		Phone.key( FIRE );
		Peek.waitState( screen, 2, 1 );
		assertEquals( 0, scene().score );
		Peek.bearOnAnimal( canvas, scene() );
		Peek.waitState( screen, 2, 2 );
		assertFalse( Peek.b( screen, "newRecord" ) );

		Phone.key( RIGHT_SOFT );
		Peek.waitState( screen, 1, 0 );
		waitTrack( 0 );
	}

	@Test
	public void theContinueBubbleBringsTheSoundBack()
	{
		startToShop( false );
		// Hiding the display stops the music. Showing it again brings up the busy bubble with the
		// music still off until the left soft key confirms.
		waitTrack( 0 );
		Displayable shown = Phone.hide();
		assertEquals( -1, track() );
		Phone.show( shown );
		Peek.waitTrue( screen, "busy", true );
		assertEquals( -1, track() );
		Phone.key( LEFT_SOFT );
		Peek.waitTrue( screen, "busy", false );
		waitTrack( 0 );

		// in a round: paused while hidden, the game's music once confirmed
		Peek.tap( screen, "answerBox" );
		Peek.waitState( screen, 2, 0 );
		Phone.tap( 120, 160 );
		Peek.waitState( screen, 2, 1 );
		// Hidden during a round, the game pauses at 2/3. The bubble's leftButton is read once here
		// and tapped again below, and it brings back the game track.
		shown = Phone.hide();
		Peek.waitState( screen, 2, 3 );
		Phone.show( shown );
		Peek.waitTrue( screen, "busy", true );
		Button ok = (Button)Peek.get( screen, "leftButton" );
		Phone.tap( ok.x + 2, ok.y + 2 );
		Peek.waitTrue( screen, "busy", false );
		waitTrack( Music.gameTrack );

		// hidden on "tap to start" after a finished round: that round and the next from the shop run
		Peek.tap( screen, "resultButtonA" );
		Peek.waitState( screen, 2, 1 );
		Peek.bearOnAnimal( canvas, scene() );
		Peek.waitState( screen, 2, 2 );
		Peek.tap( screen, "answerBox" );
		Peek.waitState( screen, 2, 0 );
		shown = Phone.hide();
		Peek.waitState( screen, 2, 3 );
		Phone.show( shown );
		Peek.waitTrue( screen, "busy", true );
		Phone.tap( ok.x + 2, ok.y + 2 );
		Peek.waitTrue( screen, "busy", false );
		Peek.tap( screen, "resultButtonA" );
		Peek.waitState( screen, 2, 1 );
		Peek.clearBears( canvas, scene() );
		Peek.waitScore( scene(), 1 );
		// Pausing with rightButton and leaving with resultButtonC reaches the shop. From there
		// answerBox and a tap start another round whose score also rises.
		Peek.tap( screen, "rightButton" );
		Peek.waitState( screen, 2, 3 );
		Peek.tap( screen, "resultButtonC" );
		Peek.waitState( screen, 1, 0 );
		Peek.tap( screen, "answerBox" );
		Peek.waitState( screen, 2, 0 );
		Phone.tap( 120, 160 );
		Peek.waitState( screen, 2, 1 );
		Peek.clearBears( canvas, scene() );
		Peek.waitScore( scene(), 1 );
	}

	@Test
	public void minimisedAndRestoredTheShopAsksToContinueThenPlays()
	{
		startToShop( false );
		// After the pause and restart the canvas is no longer suspended but the busy bubble is up.
		// The left soft key confirms it before the shop's track 0 plays, and answerBox still opens
		// a round.
		Phone.pauseAndStart();
		Peek.waitTrue( canvas, "suspended", false );
		Peek.waitTrue( screen, "busy", true );
		Phone.key( LEFT_SOFT );
		Peek.waitTrue( screen, "busy", false );
		waitTrack( 0 );
		Peek.tap( screen, "answerBox" );
		Peek.waitState( screen, 2, 0 );
	}

	@Test
	public void coinsBestAnimalsAndSoundAreRestoredAtTheNextStart()
	{
		startToShop( false );
		// With 120 coins, two RIGHTs and fire buy animal 2. The later total of 20 + best shows
		// that it cost 100.
		screen.score = 120;
		Phone.key( RIGHT );
		Phone.key( RIGHT );
		Peek.waitInt( screen, "menuIndex", 2 );
		Phone.key( FIRE );
		Phone.waitFor( "the animal bought", new Phone.Condition()
		{
			public boolean holds()
			{
				return ((int[])Peek.get( screen, "coins" ))[2] == 0;
			}
		} );
		play();
		Peek.clearBears( canvas, scene() );
		Peek.waitScore( scene(), 1 );
		Peek.bearOnAnimal( canvas, scene() );
		Peek.waitState( screen, 2, 2 );
		int best = scene().score;
		// Back to the shop, then to settings, where fire turns the sound off before the MIDlet is
		// destroyed.
		Phone.key( RIGHT_SOFT );
		Peek.waitState( screen, 1, 0 );
		Phone.key( LEFT_SOFT );
		Peek.waitState( screen, 1, 3 );
		Phone.key( FIRE );
		waitSoundOff();
		stop();

		// soundOn is set true before the restart with the records kept, so reading it false
		// afterwards can only come from the save. Selected item 2, price2 of 0 and the untouched
		// price1 of 50 come back too.
		SaveData.soundOn = true;
		start( true );
		Peek.waitState( screen, 0, 3 );
		assertFalse( SaveData.soundOn );
		assertEquals( 20 + best, screen.score );
		assertEquals( best, Peek.i( screen, "bestScore" ) );
		assertEquals( 2, SaveData.selectedItem );
		assertEquals( 0, SaveData.price2 );
		assertEquals( 50, SaveData.price1 );
	}
}
