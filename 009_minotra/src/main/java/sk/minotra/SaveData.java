/*
 * Keeps the saved game in static fields and moves them to and from one RecordStore record. Load
 * sets defaults and then overwrites them from record 1; save writes the same fields in the same
 * order. Errors are swallowed, and the store is closed after each call.
 */
package sk.minotra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** The saved game: coins, best score, the selected animal, the prices still to pay (0 = owned), sound. */
public final class SaveData
{
	private static final String STORE = "PolarPong";

	public static int coins;
	public static int bestScore;
	public static int selectedItem;
	public static int price1;
	public static int price2;
	public static int price3;
	public static int price4;
	public static boolean soundOn;

	/** Reads the saved game, or sets a new game's values when nothing is saved. */
	public static void load()
	{
		// Defaults come first, so with no record, or a store that cannot be opened, a new game's
		// values stand.
		coins = 0;
		bestScore = 0;
		selectedItem = 0;
		price1 = 50;
		price2 = 100;
		price3 = 150;
		price4 = 200;
		soundOn = true;

		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore( STORE, true );
			if( store.getNumRecords() > 0 )
			{
				// Reads must follow save's write order exactly; if the record ends early, the
				// fields already read keep their saved values and the rest keep their defaults.
				DataInputStream in = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );
				coins = in.readInt();
				bestScore = in.readInt();
				selectedItem = in.readInt();
				price1 = in.readInt();
				price2 = in.readInt();
				price3 = in.readInt();
				price4 = in.readInt();
				soundOn = in.readBoolean();
			}
		}
		catch( Exception e )
		{
		}
		close( store );
	}

	public static void save()
	{
		RecordStore store = null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );
			out.writeInt( coins );
			out.writeInt( bestScore );
			out.writeInt( selectedItem );
			out.writeInt( price1 );
			out.writeInt( price2 );
			out.writeInt( price3 );
			out.writeInt( price4 );
			out.writeBoolean( soundOn );
			byte[] data = bytes.toByteArray();

			store = RecordStore.openRecordStore( STORE, true );
			// An existing record is overwritten in place. An empty store gets the record added,
			// and in a new store that record has ID 1, the one load reads.
			if( store.getNumRecords() > 0 )
				store.setRecord( 1, data, 0, data.length );
			else
				store.addRecord( data, 0, data.length );
		}
		catch( Exception e )
		{
		}
		close( store );
	}

	private static void close( RecordStore store )
	{
		if( store != null )
		{
			try
			{
				store.closeRecordStore();
			}
			catch( Exception e )
			{
			}
		}
	}
}
