/*
 * End-to-end tests that launch the touch build in an emulated phone and drive it only through
 * taps, drags, hide/show and lifecycle calls. Peek reads and writes the game's fields by name and
 * waits for state pairs. Phone sends pointer events and waits on Condition objects. Each test
 * starts a fresh game through start or startToShop, and stop tears it down afterwards. Most tests
 * reach the shop first, call play to begin a round, and clearBears so that only the asserted event
 * can end the run.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.game.GameScene;
import sk.minotra.scene.GameScreen;
import sk.minotra.ui.Button;
import sk.minotra.util.Bounds;
import testkit.Phone;

/** The touch build (009) played through its jobs. */
public class TouchBuildTest
{
	private static final String START = "sk.minotra.GameContext";
	private static final String JAD = "009_minotra.jad";

	private Screen canvas;
	private GameScreen screen;

	/**
	 * Only the restart in progressIsRestoredAtTheNextStart passes true; it expects the saved
	 * coins, best score and owned animal back, while every other start passes false.
	 */
	private void start( boolean keepRecords )
	{
		canvas = Peek.start( START, JAD, keepRecords );
		screen = (GameScreen)canvas.scene;
	}

	/** From the start through the flags (one of them tapped) to the shop. */
	private void startToShop( boolean keepRecords, int flag )
	{
		start( keepRecords );
		// The flag bounds are read only after state 0,3 is reached; the first test shows the
		// splash passing through 0,2 on the way there.
		Peek.waitState( screen, 0, 3 );
		Bounds slot = ((Bounds[])Peek.get( screen, "slotBounds" ))[flag];
		// Taps the slot's centre by halving with a shift, e.g. x=20 and width=40 give 20+20=40.
		Phone.tap( slot.x + ( slot.width >> 1 ), slot.y + ( slot.height >> 1 ) );
		Peek.waitState( screen, 1, 0 );
	}

	private GameScene scene()
	{
		return (GameScene)Peek.get( screen, "overlay" );
	}

	/** From the shop: the selected animal played, the round started with a tap. */
	private void play()
	{
		Peek.tap( screen, "answerBox" );
		Peek.waitState( screen, 2, 0 );
		Phone.tap( 120, 160 );
		Peek.waitState( screen, 2, 1 );
	}

	private void clearBears()
	{
		Peek.clearBears( canvas, scene() );
	}

	private void bearOnAnimal()
	{
		Peek.bearOnAnimal( canvas, scene() );
	}

	private void waitScore( int score )
	{
		Peek.waitScore( scene(), score );
	}

	private void waitItem( int item )
	{
		Peek.waitInt( screen, "levelIndex", item );
	}

	/**
	 * A scores entry of 0 is how an owned animal shows up here; an unowned one holds its price,
	 * such as 50 for animal 1.
	 */
	private void waitOwned( final int item )
	{
		Phone.waitFor( "animal " + item + " owned", new Phone.Condition()
		{
			public boolean holds()
			{
				return ((int[])Peek.get( screen, "scores" ))[item] == 0;
			}
		} );
	}

	@After
	public void stop()
	{
		// Guarded because a test may already have stopped the game itself, as the restart test
		// does before its second start.
		if( GameContext.instance != null )
			GameContext.instance.destroyApp( true );
	}

	@Test
	public void splashThenTheFlagsChooseTheLanguage()
	{
		start( false );
		Peek.waitState( screen, 0, 2 );
		Peek.waitState( screen, 0, 3 );
		Bounds german = ((Bounds[])Peek.get( screen, "slotBounds" ))[1];
		// The tap lands two pixels inside the slot's corner, not its centre, so any point of the
		// slot must select it.
		Phone.tap( german.x + 2, german.y + 2 );
		Peek.waitState( screen, 1, 0 );
		assertEquals( "SPIELEN", Peek.get( screen, "correctText" ) );
		assertEquals( "PINGUIN", ((String[])Peek.get( screen, "hints" ))[0] );
	}

	@Test
	public void shopBrowsesBuysAndPlays()
	{
		startToShop( false, 0 );
		// Browsing wraps around: left from item 0 gives 4, then right twice gives 0 and then 1.
		Peek.tap( screen, "leftArrowBox" );
		waitItem( 4 );
		Peek.tap( screen, "rightArrowBox" );
		Peek.tap( screen, "rightArrowBox" );
		waitItem( 1 );

		// no coins: the animal stays locked and the bubble says so, then goes
		Peek.tap( screen, "answerBox" );
		Peek.waitTrue( screen, "showingDialog", true );
		assertEquals( 50, ((int[])Peek.get( screen, "scores" ))[1] );
		Peek.waitTrue( screen, "showingDialog", false );

		// With 70 coins and a price of 50, buying leaves 20, and the saved price is set to 0 to
		// mark the animal as owned.
		screen.coins = 70;
		Peek.tap( screen, "answerBox" );
		waitOwned( 1 );
		assertEquals( 20, screen.coins );
		assertEquals( 20, SaveData.coins );
		assertEquals( 0, SaveData.price1 );

		// A second tap on an owned animal plays it, and the choice is saved as the selected item.
		Peek.tap( screen, "answerBox" );
		Peek.waitState( screen, 2, 0 );
		assertEquals( 1, SaveData.selectedItem );
		assertEquals( 1, screen.savedLevel );
	}

	@Test
	public void optionsShowAboutAndScrollTheHelp()
	{
		startToShop( false, 0 );
		Peek.tap( screen, "questionBox" );
		Peek.waitState( screen, 1, 3 );
		Peek.tap( screen, "choiceBoxA" );
		Peek.waitState( screen, 1, 2 );
		assertEquals( "VERSION 1.0.0", Peek.get( screen, "versionText" ) );
		Peek.tap( screen, "backButton" );
		Peek.waitState( screen, 1, 3 );

		Peek.tap( screen, "choiceBoxB" );
		Peek.waitState( screen, 1, 1 );
		final Object help = Peek.get( screen, "listView" );
		// Touch, two drags and a lift make a 60-pixel upward swipe; the wait passes only once the
		// list has scrolled and is no longer dragging.
		Phone.touch( 120, 160 );
		Phone.drag( 120, 140 );
		Phone.drag( 120, 100 );
		Phone.lift( 120, 100 );
		Phone.waitFor( "the help scrolled", new Phone.Condition()
		{
			public boolean holds()
			{
				return Peek.i( help, "scrollPos" ) > 0 && !Peek.b( help, "dragging" );
			}
		} );
		Peek.tap( screen, "backButton" );
		Peek.waitState( screen, 1, 3 );
		Peek.tap( screen, "backButton" );
		Peek.waitState( screen, 1, 0 );
	}

	@Test
	public void exitAsksFirst()
	{
		startToShop( false, 0 );
		Peek.tap( screen, "backButton" );
		Peek.waitTrue( screen, "showingPopup", true );
		// Back on the open popup closes it and leaves the canvas shown. Only the yes button ends
		// the game, which the wait detects as the current MIDlet changing.
		Peek.tap( screen, "backButton" );
		Peek.waitTrue( screen, "showingPopup", false );
		assertTrue( canvas.isShown() );

		Peek.tap( screen, "backButton" );
		Peek.waitTrue( screen, "showingPopup", true );
		Button yes = (Button)Peek.get( screen, "questionBox" );
		Phone.touch( yes.x + ( yes.width >> 1 ), yes.y + ( yes.height >> 1 ) );
		Phone.waitFor( "the game ended", new Phone.Condition()
		{
			public boolean holds()
			{
				return MIDletBridge.getCurrentMIDlet() != GameContext.instance;
			}
		} );
	}

	@Test
	public void tapsReverseTheAnimalCoinsCountAndABearEndsTheRun()
	{
		startToShop( false, 0 );
		play();
		clearBears();
		final GameScene scene = scene();
		// The direction is read before the tap, so the wait sees only a change the tap caused.
		final boolean down = Peek.b( scene, "movingDown" );
		Phone.tap( 120, 160 );
		Phone.waitFor( "the animal reversed", new Phone.Condition()
		{
			public boolean holds()
			{
				return Peek.b( scene, "movingDown" ) != down;
			}
		} );
		waitScore( 1 );
		bearOnAnimal();
		Peek.waitState( screen, 2, 2 );
	}

	@Test
	public void pauseMenuResumesOrQuitsToTheShop()
	{
		startToShop( false, 0 );
		play();
		Peek.tap( screen, "backButton" );
		Peek.waitState( screen, 2, 3 );
		assertTrue( scene().isPaused() );
		Peek.tap( screen, "answerBoxA" );
		Peek.waitState( screen, 2, 1 );
		assertFalse( scene().isPaused() );

		Peek.tap( screen, "backButton" );
		Peek.waitState( screen, 2, 3 );
		Peek.tap( screen, "answerBoxB" );
		Peek.waitState( screen, 1, 0 );
	}

	@Test
	public void resultAddsTheCoinsThenRetryOrShop()
	{
		startToShop( false, 0 );
		play();
		clearBears();
		waitScore( 2 );
		bearOnAnimal();
		Peek.waitState( screen, 2, 2 );
		int score = scene().score;
		// Coins start at 0 here, so after one round the coins, the best score and the reloaded
		// SaveData all equal that round's score.
		assertTrue( Peek.b( screen, "newRecord" ) );
		assertEquals( score, Peek.i( screen, "bestScore" ) );
		assertEquals( score, screen.coins );
		SaveData.load();
		assertEquals( score, SaveData.coins );
		assertEquals( score, SaveData.bestScore );

		// retry: a new round from nothing, and no record with no coin
		Peek.tap( screen, "answerBox" );
		Peek.waitState( screen, 2, 0 );
		Phone.tap( 120, 160 );
		Peek.waitState( screen, 2, 1 );
		assertEquals( 0, scene().score );
		bearOnAnimal();
		Peek.waitState( screen, 2, 2 );
		assertFalse( Peek.b( screen, "newRecord" ) );
		assertEquals( score, Peek.i( screen, "bestScore" ) );

		Peek.tap( screen, "backButton" );
		Peek.waitState( screen, 1, 0 );
	}

	@Test
	public void hiddenGamePausesSilentlyAndAsksToContinue()
	{
		startToShop( false, 0 );
		play();
		// hide returns the displayable that was shown so it can be put back; hiding pauses into
		// state 2,3 and frees the first sound player.
		Displayable shown = Phone.hide();
		Peek.waitState( screen, 2, 3 );
		assertTrue( canvas.isSuspended() );
		assertNull( ((Object[])Peek.get( Screen.sound, "players" ))[0] );

		Phone.show( shown );
		// After showing, the game asks to continue: questionBox ends that transition, and
		// answerBoxA resumes the round.
		Peek.waitTrue( screen, "transitioning", true );
		Peek.tap( screen, "questionBox" );
		Peek.waitTrue( screen, "transitioning", false );
		Peek.tap( screen, "answerBoxA" );
		Peek.waitState( screen, 2, 1 );

		// hidden on "tap to start" after a finished round: that round and the next from the shop run
		bearOnAnimal();
		Peek.waitState( screen, 2, 2 );
		Peek.tap( screen, "answerBox" );
		Peek.waitState( screen, 2, 0 );
		shown = Phone.hide();
		Peek.waitState( screen, 2, 3 );
		Phone.show( shown );
		Peek.waitTrue( screen, "transitioning", true );
		Peek.tap( screen, "questionBox" );
		Peek.waitTrue( screen, "transitioning", false );
		Peek.tap( screen, "answerBoxA" );
		Peek.waitState( screen, 2, 1 );
		clearBears();
		waitScore( 1 );
		Peek.tap( screen, "backButton" );
		Peek.waitState( screen, 2, 3 );
		Peek.tap( screen, "answerBoxB" );
		Peek.waitState( screen, 1, 0 );
		play();
		clearBears();
		waitScore( 1 );
	}

	@Test
	public void minimisedAndRestoredTheShopAsksToContinueThenPlays()
	{
		startToShop( false, 0 );
		// The app is paused and started again while in the shop; it must leave the suspended state
		// and ask to continue before play works.
		Phone.pauseAndStart();
		Peek.waitTrue( canvas, "suspended", false );
		Peek.waitTrue( screen, "transitioning", true );
		Peek.tap( screen, "questionBox" );
		Peek.waitTrue( screen, "transitioning", false );
		play();
	}

	@Test
	public void progressIsRestoredAtTheNextStart()
	{
		startToShop( false, 0 );
		screen.coins = 120;
		Peek.tap( screen, "rightArrowBox" );
		Peek.tap( screen, "rightArrowBox" );
		waitItem( 2 );
		Peek.tap( screen, "answerBox" );
		waitOwned( 2 );
		play();
		clearBears();
		waitScore( 1 );
		bearOnAnimal();
		Peek.waitState( screen, 2, 2 );
		int best = scene().score;
		GameScreen before = screen;
		// Ending the first run here makes the second start read only what was saved.
		stop();

		startToShop( true, 0 );
		assertNotSame( before, screen );
		// 120 coins minus the price of animal 2 left 20, and the round added its score, so the
		// total is 20 + best; by this arithmetic that price is 100.
		assertEquals( 20 + best, screen.coins );
		assertEquals( best, Peek.i( screen, "bestScore" ) );
		assertEquals( 2, screen.savedLevel );
		assertEquals( 2, Peek.i( screen, "levelIndex" ) );
		assertEquals( 0, ((int[])Peek.get( screen, "scores" ))[2] );
		assertEquals( 50, ((int[])Peek.get( screen, "scores" ))[1] );
	}

	/**
	 * Waits until the animal moves in the given direction, with a wait label that names the
	 * direction.
	 */
	private void waitDirection( final GameScene scene, final boolean down )
	{
		Phone.waitFor( down ? "the animal going down" : "the animal going up", new Phone.Condition()
		{
			public boolean holds()
			{
				return Peek.b( scene, "movingDown" ) == down;
			}
		} );
	}

	@Test
	public void theAnimalBouncesAtEitherSpring()
	{
		startToShop( false, 0 );
		play();
		clearBears();
		GameScene scene = scene();
		waitDirection( scene, false );
		Bounds animal = (Bounds)Peek.get( scene, "paddleBounds" );
		// The turn upward is caught while the animal still overlaps the bottom spring, so the
		// bounce happens on contact; the same holds for the top spring.
		assertTrue( animal.intersects( (Bounds)Peek.get( scene, "bottomBounds" ) ) );
		waitDirection( scene, true );
		assertTrue( animal.intersects( (Bounds)Peek.get( scene, "topBounds" ) ) );
	}

	@Test
	public void aTapOnASpringTurnsTheAnimalOnceItIsFree()
	{
		startToShop( false, 0 );
		play();
		clearBears();
		final GameScene scene = scene();
		// Holding the canvas lock makes the placement and the tap one step for any code that locks
		// the same canvas, so the asserts see the tap's direct effect.
		synchronized( canvas )
		{
			Bounds spring = (Bounds)Peek.get( scene, "bottomBounds" );
			Bounds animal = (Bounds)Peek.get( scene, "paddleBounds" );
			// The animal's bottom edge is placed half a cell above the spring's top, and paddleY
			// is set to its y less the margin to match.
			animal.y = spring.y - ( Peek.i( scene, "cellSize" ) >> 1 ) - animal.height;
			Peek.set( scene, "paddleY", new Integer( animal.y - Peek.i( scene, "margin" ) ) );
			Peek.set( scene, "movingDown", Boolean.TRUE );
			scene.onTap();
			// A tap this close to the spring only sets resetPending and does not reverse the
			// animal yet.
			assertTrue( Peek.b( scene, "resetPending" ) );
			assertTrue( Peek.b( scene, "movingDown" ) );
		}
		// the spring throws it up, and the tap turns it down again when it is clear
		waitDirection( scene, false );
		Peek.waitTrue( scene, "resetPending", false );
		assertTrue( Peek.b( scene, "movingDown" ) );
		// When resetPending clears, the animal is moving down again and sits above the bottom
		// spring.
		assertTrue( Peek.i( scene, "paddleY" ) < Peek.i( scene, "bottomSpriteY" ) );
	}

	@Test
	public void eachCoinCountsOnceAndMovesToTheOtherSpring()
	{
		startToShop( false, 0 );
		play();
		clearBears();
		GameScene scene = scene();
		// The coin starts 5 pixels below the top spring's y, moves to the bottom spring's y after
		// the first point, and goes back to the top after the second.
		assertEquals( Peek.i( scene, "topSpriteY" ) + 5, Peek.i( scene, "ballY" ) );
		waitScore( 1 );
		assertEquals( Peek.i( scene, "bottomSpriteY" ), Peek.i( scene, "ballY" ) );
		waitScore( 2 );
		assertEquals( 2, scene.score );
		assertEquals( Peek.i( scene, "topSpriteY" ) + 5, Peek.i( scene, "ballY" ) );
	}
}
