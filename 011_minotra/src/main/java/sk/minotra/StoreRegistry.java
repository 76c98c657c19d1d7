/*
 * Lazily creates and caches one RecordStore for each slot from 0 to 4. Each store is tied to a
 * file name and to a Persistable object held in a static field. open does nothing when the slot is
 * already filled. close empties the slot and requests garbage collection, so the next open builds
 * a new store over the same Persistable.
 */
package sk.minotra;

import sk.minotra.state.GameState;
import sk.minotra.state.SaveState;
import sk.minotra.storage.RecordStore;
import sk.minotra.data.ArcadeLevels;

public final class StoreRegistry
{
	public static RecordStore[] stores = new RecordStore[5];
	 private static GameSettings 	        	settings = new GameSettings();
	 private static ArcadeLevels pokerState = new ArcadeLevels();
	 private static  SaveState saveState     	  = new SaveState();
	 private static  GameState              	slotState    = new GameState();
	 private static  GameStats            	liveStats    = new GameStats();

	public static void open( int index )
	{
		// Any index outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before any branch
		// runs.
		if( stores[index] != null )
		{
			return;
		}
		if( index == 0 )
		{
			stores[index] = new RecordStore("casinoProfile.conf", settings);
		}
		else if( index == 1 )
		{
			stores[index] = new RecordStore("casinoGamePoker.conf", pokerState);
		}
		else if( index == 2 )
		{
			stores[index] = new RecordStore("casinoGameRoulette.conf", saveState);
		}
		else if( index == 3 )
		{
			stores[index] = new RecordStore("casinoGameSlots.conf", slotState);
		}
		else if( index == 4 )
		{
			stores[index] = new RecordStore("casinoStats.conf", liveStats);
		}
	}

	public static void close( int index )
	{
		// No check is made here, so closing a slot that was never opened only stores null again.
		stores[index] = null;
		System.gc();
	}
}
