package sk.minotra;

import java.lang.reflect.Field;

import sk.minotra.game.GameScene;
import sk.minotra.ui.Button;
import sk.minotra.util.Bounds;
import testkit.Phone;

/** Reads and sets the private state of the game's objects, and touches its buttons, for the tests. */
final class Peek
{
	private Peek()
	{
	}

	/**
	 * Walks up from the object's class, so fields declared in a superclass are found too; the
	 * nearest class declaring the name wins, and NoSuchFieldException follows if none does.
	 */
	private static Field field( Object target, String name ) throws Exception
	{
		for( Class type = target.getClass(); type != null; type = type.getSuperclass() )
		{
			try
			{
				Field field = type.getDeclaredField( name );
				// The fields read and written are private.
				field.setAccessible( true );
				return field;
			}
			catch( NoSuchFieldException e )
			{
			}
		}
		throw new NoSuchFieldException( name );
	}

	static Object get( Object target, String name )
	{
		try
		{
			return field( target, name ).get( target );
		}
		catch( Exception e )
		{
			// Any reflection failure fails the test with the cause's text, so no test has to
			// declare checked exceptions.
			throw new AssertionError( e.toString() );
		}
	}

	static int i( Object target, String name )
	{
		// Reflection boxes an int field as Integer; another field type throws ClassCastException.
		return ((Integer)get( target, name )).intValue();
	}

	static boolean b( Object target, String name )
	{
		return ((Boolean)get( target, name )).booleanValue();
	}

	static void set( Object target, String name, Object value )
	{
		try
		{
			field( target, name ).set( target, value );
		}
		catch( Exception e )
		{
			throw new AssertionError( e.toString() );
		}
	}

	/** Touches the middle of the screen's button of that name. */
	static void tap( Object screen, String button )
	{
		Button b = (Button)get( screen, button );
		// The centre of the button: one at x 20 and 60 wide is tapped at x 50.
		Phone.tap( b.x + ( b.width >> 1 ), b.y + ( b.height >> 1 ) );
	}

	/** Waits until the screen is in the state and sub-state. */
	static void waitState( final Object screen, final int state, final int subState )
	{
		Phone.waitFor( "state " + state + "/" + subState, new Phone.Condition()
		{
			public boolean holds()
			{
				return i( screen, "state" ) == state && i( screen, "subState" ) == subState;
			}
		} );
	}

	static void waitTrue( final Object target, final String name, final boolean value )
	{
		Phone.waitFor( name + " " + value, new Phone.Condition()
		{
			public boolean holds()
			{
				return b( target, name ) == value;
			}
		} );
	}

	/** Starts a build (keeping the record stores or not) and waits for its canvas with its first screen. */
	static Screen start( String startClass, String jad, boolean keepRecords )
	{
		// Both start on a 240 by 320 screen; only restart keeps the record stores.
		if( keepRecords )
			Phone.restart( startClass, jad, 240, 320 );
		else
			Phone.start( startClass, jad, 240, 320 );
		Phone.waitFor( "the game's canvas", new Phone.Condition()
		{
			public boolean holds()
			{
				// The scene is checked too, since the canvas can be current before its first
				// screen is set.
				return Phone.current() instanceof Screen && ((Screen)Phone.current()).scene != null;
			}
		} );
		return (Screen)Phone.current();
	}

	/** Takes the bears away, so that nothing ends the round before the test wants it. */
	static void clearBears( Screen canvas, GameScene scene )
	{
		// Scene changes are made holding the canvas's monitor, as the tests do for their own
		// direct changes.
		synchronized( canvas )
		{
			set( scene, "house", new Integer( 0 ) );
		}
	}

	/** Sets a standing bear on the animal. */
	static void bearOnAnimal( Screen canvas, GameScene scene )
	{
		synchronized( canvas )
		{
			// The bear's bounds copy the animal's, so the two overlap at once.
			Bounds animal = (Bounds)get( scene, "paddleBounds" );
			set( scene, "house", new Integer( 1 ) );
			((int[])get( scene, "type" ))[0] = 1;
			((int[])get( scene, "enemySpeed" ))[0] = 0;
			((int[])get( scene, "enemyCooldown" ))[0] = 0;
			((int[])get( scene, "enemyX" ))[0] = animal.x - i( scene, "altOffsetX" );
			((Bounds[])get( scene, "enemyBounds" ))[0] = new Bounds( animal.x, animal.y, animal.width, animal.height );
		}
	}

	static void waitScore( final GameScene scene, final int score )
	{
		Phone.waitFor( "score " + score, new Phone.Condition()
		{
			public boolean holds()
			{
				// At least, not equal: the score can pass the value between two polls.
				return scene.score >= score;
			}
		} );
	}

	static void waitInt( final Object target, final String name, final int value )
	{
		Phone.waitFor( name + " " + value, new Phone.Condition()
		{
			public boolean holds()
			{
				return i( target, name ) == value;
			}
		} );
	}
}
