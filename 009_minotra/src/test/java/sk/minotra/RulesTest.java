/*
 * Checks the rules under the 009 build's jobs without driving its screens: Bounds overlap,
 * SaveData's default and saved values, the text ids that each language table must hold, and font
 * widths with TextBox line breaking. The build is started once for the class, because ResourceFile
 * reads its tables through the MIDlet, and it is destroyed after the class.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sk.minotra.font.BitmapFont;
import sk.minotra.resource.ResourceFile;
import sk.minotra.util.Bounds;
import sk.minotra.util.TextBox;
import testkit.Phone;

/** The rules under the jobs: collisions, the saved game, the text tables and the line breaking. */
public class RulesTest
{
	@BeforeClass
	public static void runtime()
	{
		// Started without keeping the record stores, so the first SaveData.load below finds the
		// default values.
		Phone.start( "sk.minotra.GameContext", "009_minotra.jad", 240, 320 );
	}

	@AfterClass
	public static void stop()
	{
		GameContext.instance.destroyApp( true );
	}

	@Test
	public void rectanglesCollideOnlyWhenTheyOverlap()
	{
		// The animal spans x 100 to 120 and y 100 to 130. A box starting at x 120, starting at y
		// 130, or ending at x 100 only touches an edge, so it misses. A null never hits.
		Bounds animal = new Bounds( 100, 100, 20, 30 );
		assertTrue( animal.intersects( new Bounds( 110, 120, 40, 40 ) ) );
		assertTrue( animal.intersects( new Bounds( 90, 90, 50, 50 ) ) );
		assertFalse( animal.intersects( new Bounds( 120, 100, 10, 10 ) ) );
		assertFalse( animal.intersects( new Bounds( 100, 130, 10, 10 ) ) );
		assertFalse( animal.intersects( new Bounds( 60, 100, 40, 30 ) ) );
		assertFalse( animal.intersects( null ) );
	}

	@Test
	public void aNewGameStartsPoorThenTheSavedGameComesBack()
	{
		SaveData.load();
		assertEquals( 0, SaveData.coins );
		assertEquals( 0, SaveData.bestScore );
		assertEquals( 0, SaveData.selectedItem );
		assertEquals( 50, SaveData.price1 );
		assertEquals( 200, SaveData.price4 );
		assertTrue( SaveData.soundOn );

		SaveData.coins = 17;
		SaveData.bestScore = 9;
		SaveData.selectedItem = 3;
		SaveData.price3 = 0;
		SaveData.soundOn = false;
		// Saving twice keeps only the last values, so coins are 18. The -1 sentinels show that
		// load replaces each field it reads, and price1, never changed, stays 50.
		SaveData.save();
		SaveData.coins = 18;
		SaveData.save();
		SaveData.coins = -1;
		SaveData.bestScore = -1;
		SaveData.selectedItem = -1;
		SaveData.price3 = -1;
		SaveData.soundOn = true;
		SaveData.load();
		assertEquals( 18, SaveData.coins );
		assertEquals( 9, SaveData.bestScore );
		assertEquals( 3, SaveData.selectedItem );
		assertEquals( 0, SaveData.price3 );
		assertEquals( 50, SaveData.price1 );
		assertFalse( SaveData.soundOn );
	}

	@Test
	public void everyLanguageHoldsEveryTextTheGameReads()
	{
		String[] languages = { "en", "de", "fr", "es", "br", "it" };
		int[] ids = { 2, 6, 7, 8, 9, 10, 11, 12, 15, 16, 17, 19, 22, 23, 24, 26, 28, 30, 31, 32, 33, 34 };
		for( int l = 0; l < languages.length; l++ )
		{
			ResourceFile texts = new ResourceFile( GameContext.instance, "/lang/" + languages[l] + "/m.csr" );
			// ResourceFile gives null both for an id it lacks and for a table it could not read,
			// so this assertion catches either case. Its message names the language and the id.
			for( int i = 0; i < ids.length; i++ )
				assertNotNull( languages[l] + " " + ids[i], texts.getText( ids[i] ) );
		}
		assertEquals( "CONTINUA", new ResourceFile( GameContext.instance, "/lang/it/m.csr" ).getText( 19 ) );
	}

	@Test
	public void linesBreakBetweenWordsAndAtLineBreaks()
	{
		// glyphs A and B, 5 and 7 wide, one pixel apart; a space is 3 wide
		BitmapFont font = new BitmapFont( Image.createImage( 12, 10 ), new char[] { 'A', 'B' }, new short[] { 5, 7 }, 1, 3 );
		// A is 5 wide plus 1 spacing, a space is 3, and B is 7 plus 1, so 6 + 3 + 8 = 17. The
		// strip image is 12 wide for both glyphs and 10 high, which is the line height.
		assertEquals( 6 + 3 + 8, font.stringWidth( "A B".toCharArray() ) );

		TextBox box = new TextBox( font );
		// AB is 14 wide, and AB AB is 14 + 3 + 14 = 31, which still fits the width of 31. The
		// double break gives an empty line. BBBB, 32 wide, stays whole on its own line, so the box
		// holds 4 lines of 10.
		box.wrap( "AB AB AB\n\nBBBB", 31 );
		assertEquals( 4 * 10, box.getHeight() );
		assertEquals( "AB AB", box.getLine( 0 ) );
		assertEquals( "AB", box.getLine( 1 ) );
		assertEquals( "", box.getLine( 2 ) );
		assertEquals( "BBBB", box.getLine( 3 ) );
	}
}
