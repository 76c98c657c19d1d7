/*
 * Keeps the game's settings, score counters and twenty comma-separated song and gate records in
 * static fields, and moves them to and from a binary stream. save writes a flag of 1 followed by
 * every field in a fixed order, and load reads them back in that same order; saveEmpty writes only
 * a flag of 0. playSong and playDefault open the store, create the settings record if it is
 * absent, read or write it, and close the store again, in that order.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.d.Persistable;

public final class GameSettings implements Persistable
{
	/**
	 * Every field is static, so the whole program shares one copy; these starting values are
	 * repeated in the else branch of load, and the two copies must be changed together.
	 */
	public static boolean soundEnabled   = true;
	public static int     volume         = 100; 
	public static int     highScore      = 0;
	public static int     gamesPlayed    = 0;
	public static int     difficulty     = 1;
	public static int tutorialDone       = 0;
	public static String dataVersion     = "0.0";
	
	/**
	 * Twenty records, fifteen songRecord and five levelGate, are kept as raw strings and never
	 * parsed here; their order in this list is the order in which save writes them and load reads
	 * them.
	 */
	public static String songRecord1    = "0,N,0,0,1,";
	public static String songRecord2    = "N,N,0,0,2,";
	public static String songRecord3    = "N,N,0,0,3,";
	public static String levelGate1     = "B,N,0,300,0,";
	public static String songRecord4    = "N,N,0,0,4,";
	public static String songRecord5    = "N,N,0,0,5,";
	public static String songRecord6    = "N,N,0,0,6,";
	public static String levelGate2     = "B,N,0,400,0,";
	public static String songRecord7    = "N,N,0,0,7,";
	public static String songRecord8    = "N,N,0,0,8,";
	public static String levelGate3     = "B,N,0,400,0,";
	public static String songRecord9    = "N,N,0,0,9,";
	public static String songRecord10   = "N,N,0,0,10,";
	public static String songRecord11   = "N,N,0,0,11,";
	public static String levelGate4     = "B,N,0,500,0,";
	public static String songRecord12   = "N,N,0,0,12,";
	public static String songRecord13   = "N,N,0,0,13,";
	public static String songRecord14   = "N,N,0,0,14,";
	public static String levelGate5     = "B,N,0,550,0,";
	public static String songRecord15   = "N,N,0,0,15,";
	
	static
	{
		// Runs once, when the class is first initialized; the new instance is not stored in any
		// field here.
		new GameSettings();
	}
	
	/**
	 * Method defined in Persistable interface.
	 */
	public final void load( DataInputStream in ) 
		throws IOException
	{
		// A value of 1 means a full record follows; any other value, including the 0 written by
		// saveEmpty, resets every field to its default.
		int isSaved = in.readInt();
		if ( isSaved == 1 )
		{
			// Reads must follow exactly the order of the writes in save, or each value lands in
			// the wrong field; a stream that ends early makes DataInputStream throw EOFException
			// partway, leaving the earlier fields already overwritten.
			soundEnabled   = in.readBoolean();
			volume         = in.readInt();
			highScore      = in.readInt();
			gamesPlayed    = in.readInt();
			difficulty     = in.readInt();
			tutorialDone   = in.readInt();
			dataVersion    = in.readUTF();
			
			songRecord1    = in.readUTF();
			songRecord2    = in.readUTF();
			songRecord3    = in.readUTF();
			levelGate1     = in.readUTF();
			songRecord4    = in.readUTF();
			songRecord5    = in.readUTF();
			songRecord6    = in.readUTF();
			levelGate2     = in.readUTF();
			songRecord7    = in.readUTF();
			songRecord8    = in.readUTF();
			levelGate3     = in.readUTF();
			songRecord9    = in.readUTF();
			songRecord10   = in.readUTF();
			songRecord11   = in.readUTF();
			levelGate4     = in.readUTF();
			songRecord12   = in.readUTF();
			songRecord13   = in.readUTF();
			songRecord14   = in.readUTF();
			levelGate5     = in.readUTF();
			songRecord15   = in.readUTF();
		}
		else // init settings
		{
			// Resetting here, rather than returning, clears values left over from an earlier load
			// in the same run.
			soundEnabled = true;
			volume       = 100; 
			highScore    = 0;
			gamesPlayed  = 0;
			difficulty   = 1;
			tutorialDone = 0;
			dataVersion  = "0.0";
			
			songRecord1  = "0,N,0,0,1,";
			songRecord2  = "N,N,0,0,2,";
			songRecord3  = "N,N,0,0,3,";
			levelGate1   = "B,N,0,300,0,";
			songRecord4  = "N,N,0,0,4,";
			songRecord5  = "N,N,0,0,5,";
			songRecord6  = "N,N,0,0,6,";
			levelGate2   = "B,N,0,400,0,";
			songRecord7  = "N,N,0,0,7,";
			songRecord8  = "N,N,0,0,8,";
			levelGate3   = "B,N,0,400,0,";
			songRecord9  = "N,N,0,0,9,";
			songRecord10 = "N,N,0,0,10,";
			songRecord11 = "N,N,0,0,11,";
			levelGate4   = "B,N,0,500,0,";
			songRecord12 = "N,N,0,0,12,";
			songRecord13 = "N,N,0,0,13,";
			songRecord14 = "N,N,0,0,14,";
			levelGate5     = "B,N,0,550,0,";
			songRecord15 = "N,N,0,0,15,";
		}
	}
	
	/**
	 * Method defined in Persistable interface.
	 */
	public final void save( DataOutputStream out ) 
		throws IOException
	{
		// Writes the flag that makes load take its reading branch.
		out.writeInt(1);
		
		out.writeBoolean(soundEnabled);
		out.writeInt(volume);
		out.writeInt(highScore);
		out.writeInt(gamesPlayed);
		out.writeInt(difficulty);
		out.writeInt(tutorialDone);
		out.writeUTF(dataVersion);
		
		// writeUTF throws UTFDataFormatException if a record's modified UTF-8 form exceeds 65535
		// bytes.
		out.writeUTF(songRecord1);
		out.writeUTF(songRecord2);
		out.writeUTF(songRecord3);
		out.writeUTF(levelGate1);
		out.writeUTF(songRecord4);
		out.writeUTF(songRecord5);
		out.writeUTF(songRecord6);
		out.writeUTF(levelGate2);
		out.writeUTF(songRecord7);
		out.writeUTF(songRecord8);
		out.writeUTF(levelGate3);
		out.writeUTF(songRecord9);
		out.writeUTF(songRecord10);
		out.writeUTF(songRecord11);
		out.writeUTF(levelGate4);
		out.writeUTF(songRecord12);
		out.writeUTF(songRecord13);
		out.writeUTF(songRecord14);
		out.writeUTF(levelGate5);
		out.writeUTF(songRecord15);
	}
	
	/**
	 * Method defined in Persistable interface.
	 */
	public final void saveEmpty( DataOutputStream out ) 
		throws IOException
	{
		// Writes four bytes, so a later load reads 0 and restores the defaults.
		out.writeInt(0);
	}

	public static void playSong() //aka reading
	{
		// The settings record is created if it is missing before read is called, so a first run
		// still has a record to read.
		StoreManager.openStore();		
		if( !StoreManager.stores[StoreManager.STORE_SETTINGS].exists() )
			StoreManager.stores[StoreManager.STORE_SETTINGS].create();
		StoreManager.stores[StoreManager.STORE_SETTINGS].read();
		StoreManager.closeStore();
	}
	
	public static void playDefault() //aka writing
	{
		// Uses the same open, check, create and close sequence as playSong, but writes the current
		// field values instead of reading them.
		StoreManager.openStore();
		
		if( !StoreManager.stores[StoreManager.STORE_SETTINGS].exists() )
			StoreManager.stores[StoreManager.STORE_SETTINGS].create();
		StoreManager.stores[StoreManager.STORE_SETTINGS].write();
		
		StoreManager.closeStore();
	}
}
