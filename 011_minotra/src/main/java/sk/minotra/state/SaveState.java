/*
 * Keeps a large set of shared static flags, counters, int tables and rectangles, and writes them
 * to or reads them from a binary stream in one fixed field order. The first int of a record is a
 * marker: save writes 1, writeEmpty writes 0, and load reads the full record only when it finds 1.
 * Any other marker makes load reset every field to false, zero or a zero-sized Rect. The static
 * load and save methods wrap a read or write of store slot 2 in StoreRegistry open and close
 * calls, preparing the slot first if it is not ready.
 */
package sk.minotra.state;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.StoreRegistry;
import sk.minotra.storage.Persistable;
import sk.minotra.layout.Rect;

/**
 * Every field is static, so all instances share one copy of the state, and load on any instance
 * overwrites it for the whole program.
 */
public final class SaveState implements Persistable {
	
	public static boolean flagA 	= false;
	public static boolean flagB 	= false;
	public static boolean flagC 	= false;
	public static boolean flagD		= false;
	public static boolean flagE 	= false;
	public static boolean flagF 	= false;
	public static boolean flagG 	= false;
	/**
	 * Each flag table has 100 entries, and each entry costs exactly one byte in the record.
	 */
	public static boolean[] flagsH = new boolean[100];
	public static boolean[] flagsI = new boolean[100];
	public static boolean[] flagsJ = new boolean[100];
	public static boolean[] flagsK = new boolean[100];
	public static int chipCount		= 0;
	public static int lastCount		= 0;
	public static int chipIndex		= 0;
	public static int valueO		= 0;
	/**
	 * These start at -1 before any load, but a load that finds no marker sets them to 0 like every
	 * other counter.
	 */
	public static int lastNumber		= -1;
	public static int lastWin		= 0;
	public static int valueR		= 0;
	public static int valueS		= -1;
	public static int valueT		= -1;
	public static int valueU		= 0;
	public static int valueV	 	= 0;
	public static int valueW 		= -1;
	public static int valueX 		= 0;
	public static int valueY 		= 0;
	public static int valueZ 		= 0;
	public static int valueA2		= 0;
	public static int valueB2		= 0;
	public static int valueC2		= -1;
	public static int valueD2		= 0;
	public static int valueE2		= 0;
	public static int valueF2		= 0;
	public static int valueG2		= 0;
	public static int valueH2		= 0;
	public static int valueI2		= 0;
	/**
	 * The record stores every slot of every int table, used or not, so a full record always has
	 * the same length.
	 */
	public static int[] chipBets		= new int[100];
	public static int[] chipValues		= new int[100];
	public static int[] lastBets		= new int[100];
	public static int[] lastValues		= new int[100];
	public static int[] valuesN		= new int[100];
	public static int[] valuesO		= new int[100];
	public static int[] valuesP		= new int[100];
	public static int[] valuesQ		= new int[100];
	public static int[] valuesR		= new int[100];
	public static int[] valuesS		= new int[100];
	public static int[] valuesT		= new int[100];
	public static int[] valuesU		= new int[100];
	public static int[] valuesV		= new int[100];
	public static int[] valuesW		= new int[100];
	public static int[] valuesX		= new int[100];
	/**
	 * This table has 8 entries, not 100, and load and save loop over its own length, so changing
	 * its size changes the record length.
	 */
	public static int[] valuesY		= new int[8];
	/**
	 * Until load runs, these arrays hold only null entries, so save needs each entry to be a real
	 * Rect, which either path of load provides.
	 */
	public static Rect[] chipPlaces		= new Rect[100];
	public static Rect[] lastPlaces	= new Rect[100];
	public static Rect[] rectsAb	= new Rect[100];
	
	/**
	 * Reads fields in exactly the order save writes them; any change to one method must be
	 * mirrored in the other, or every later value is read from the wrong offset.
	 */
	public final void load(DataInputStream stream) throws IOException {
		// A marker of 0 from writeEmpty, or any value other than 1, means no saved data, and the
		// method fills in defaults instead of reading further.
		if (stream.readInt() != 1) {
			flagA = false;
			flagB = false;
			flagC = false;
			flagD = false;
			flagE = false;
			flagF = false;
			flagG = false;
			for (int i=0; i<flagsH.length; i++)
				flagsH[i] = false;
			for (int i=0; i<flagsI.length; i++)
				flagsI[i] = false;
			for (int i=0; i<flagsJ.length; i++)
				flagsJ[i] = false;
			for (int i=0; i<flagsK.length; i++)
				flagsK[i] = false;
			chipCount = 0;
			lastCount = 0;
			chipIndex = 0;
			valueO = 0;
			// The reset path sets every int field to 0 and every flag to false, and so ignores the
			// initial values given in the field declarations.
			lastNumber = 0;
			lastWin = 0;
			valueR = 0;
			valueS = 0;
			valueT = 0;
			valueU = 0;
			valueV = 0;
			valueW = 0;
			valueX = 0;
			valueY = 0;
			valueZ = 0;
			valueA2 = 0;
			valueB2 = 0;
			valueC2 = 0;
			valueD2 = 0;
			valueE2 = 0;
			valueF2 = 0;
			valueG2 = 0;
			valueH2 = 0;
			valueI2 = 0;
			for (int i=0; i<chipBets.length; i++)
				chipBets[i] = 0;
			for (int i=0; i<chipValues.length; i++)
				chipValues[i] = 0;
			for (int i=0; i<lastBets.length; i++)
				lastBets[i] = 0;
			for (int i=0; i<lastValues.length; i++)
				lastValues[i] = 0;
			for (int i=0; i<valuesN.length; i++)
				valuesN[i] = 0;
			for (int i=0; i<valuesO.length; i++)
				valuesO[i] = 0;
			for (int i=0; i<valuesP.length; i++)
				valuesP[i] = 0;
			for (int i=0; i<valuesQ.length; i++)
				valuesQ[i] = 0;
			for (int i=0; i<valuesR.length; i++)
				valuesR[i] = 0;
			for (int i=0; i<valuesS.length; i++)
				valuesS[i] = 0;
			for (int i=0; i<valuesT.length; i++)
				valuesT[i] = 0;
			for (int i=0; i<valuesU.length; i++)
				valuesU[i] = 0;
			for (int i=0; i<valuesV.length; i++)
				valuesV[i] = 0;
			for (int i=0; i<valuesW.length; i++)
				valuesW[i] = 0;
			for (int i=0; i<valuesX.length; i++)
				valuesX[i] = 0;
			for (int i=0; i<valuesY.length; i++)
				valuesY[i] = 0;
			// Fresh zero-sized Rects are created so that a later save can read x, y, width and
			// height without a null entry.
			for (int i=0; i<chipPlaces.length; i++)
				chipPlaces[i] = new Rect(0,0,0,0);
			for (int i=0; i<lastPlaces.length; i++)
				lastPlaces[i] = new Rect(0,0,0,0);
			for (int i=0; i<rectsAb.length; i++)
				rectsAb[i] = new Rect(0,0,0,0);
			// Returning here leaves the rest of the stream unread after the marker int.
			return;
		}
		// A full record is 407 boolean bytes plus 2733 ints (the marker, 24 single ints, 1508
		// table ints and 1200 rectangle ints), which makes 11339 bytes in all.
		flagA = stream.readBoolean();
		flagB = stream.readBoolean();
		flagC = stream.readBoolean();
		flagD = stream.readBoolean();
		flagE = stream.readBoolean();
		flagF = stream.readBoolean();
		flagG = stream.readBoolean();
		// Each table is read slot by slot from index 0 upward, which matches the loop order in
		// save.
		for (int i=0; i<flagsH.length; i++)
			flagsH[i] = stream.readBoolean();
		for (int i=0; i<flagsI.length; i++)
			flagsI[i] = stream.readBoolean();
		for (int i=0; i<flagsJ.length; i++)
			flagsJ[i] = stream.readBoolean();
		for (int i=0; i<flagsK.length; i++)
			flagsK[i] = stream.readBoolean();
		// The single ints come next, in the declaration order shown in the fields, with chipCount
		// first and valueI2 last.
		chipCount = stream.readInt();
		lastCount = stream.readInt();
		chipIndex = stream.readInt();
		valueO = stream.readInt();
		lastNumber = stream.readInt();
		lastWin = stream.readInt();
		valueR = stream.readInt();
		valueS = stream.readInt();
		valueT = stream.readInt();
		valueU = stream.readInt();
		valueV = stream.readInt();
		valueW = stream.readInt();
		valueX = stream.readInt();
		valueY = stream.readInt();
		valueZ = stream.readInt();
		valueA2 = stream.readInt();
		valueB2 = stream.readInt();
		valueC2 = stream.readInt();
		valueD2 = stream.readInt();
		valueE2 = stream.readInt();
		valueF2 = stream.readInt();
		valueG2 = stream.readInt();
		valueH2 = stream.readInt();
		valueI2 = stream.readInt();
		for (int i=0; i<chipBets.length; i++)
			chipBets[i] = stream.readInt();
		for (int i=0; i<chipValues.length; i++)
			chipValues[i] = stream.readInt();
		for (int i=0; i<lastBets.length; i++)
			lastBets[i] = stream.readInt();
		for (int i=0; i<lastValues.length; i++)
			lastValues[i] = stream.readInt();
		for (int i=0; i<valuesN.length; i++)
			valuesN[i] = stream.readInt();
		for (int i=0; i<valuesO.length; i++)
			valuesO[i] = stream.readInt();
		for (int i=0; i<valuesP.length; i++)
			valuesP[i] = stream.readInt();
		for (int i=0; i<valuesQ.length; i++)
			valuesQ[i] = stream.readInt();
		for (int i=0; i<valuesR.length; i++)
			valuesR[i] = stream.readInt();
		for (int i=0; i<valuesS.length; i++)
			valuesS[i] = stream.readInt();
		for (int i=0; i<valuesT.length; i++)
			valuesT[i] = stream.readInt();
		for (int i=0; i<valuesU.length; i++)
			valuesU[i] = stream.readInt();
		for (int i=0; i<valuesV.length; i++)
			valuesV[i] = stream.readInt();
		for (int i=0; i<valuesW.length; i++)
			valuesW[i] = stream.readInt();
		for (int i=0; i<valuesX.length; i++)
			valuesX[i] = stream.readInt();
		for (int i=0; i<valuesY.length; i++)
			valuesY[i] = stream.readInt();
		// A new Rect replaces each entry on every load, so a reference to an older Rect kept
		// elsewhere no longer tracks the loaded values.
		for (int i=0; i<chipPlaces.length; i++) {
			// The four ints of each rectangle are stored in the order x, y, width, height.
			chipPlaces[i] = new Rect(0, 0, 0, 0);
			chipPlaces[i].x = stream.readInt();
			chipPlaces[i].y = stream.readInt();
			chipPlaces[i].width = stream.readInt();
			chipPlaces[i].height = stream.readInt();
		}
		for (int i=0; i<lastPlaces.length; i++) {
			lastPlaces[i] = new Rect(0, 0, 0, 0);
			lastPlaces[i].x = stream.readInt();
			lastPlaces[i].y = stream.readInt();
			lastPlaces[i].width = stream.readInt();
			lastPlaces[i].height = stream.readInt();
		}
		for (int i=0; i<rectsAb.length; i++) {
			rectsAb[i] = new Rect(0, 0, 0, 0);
			rectsAb[i].x = stream.readInt();
			rectsAb[i].y = stream.readInt();
			rectsAb[i].width = stream.readInt();
			rectsAb[i].height = stream.readInt();
		}
	}
	
	/**
	 * Writes the marker 1, then every field in the same order load reads them, so load followed by
	 * save gives back the same 11339 bytes.
	 */
	public final void save(DataOutputStream stream) throws IOException {
		stream.writeInt(1);
		stream.writeBoolean(flagA);
		stream.writeBoolean(flagB);
		stream.writeBoolean(flagC);
		stream.writeBoolean(flagD);
		stream.writeBoolean(flagE);
		stream.writeBoolean(flagF);
		stream.writeBoolean(flagG);
		// The flag tables are written one DataOutputStream boolean byte per slot, 400 bytes across
		// the four tables.
		for (int i=0; i<flagsH.length; i++)
			stream.writeBoolean(flagsH[i]);
		for (int i=0; i<flagsI.length; i++)
			stream.writeBoolean(flagsI[i]);
		for (int i=0; i<flagsJ.length; i++)
			stream.writeBoolean(flagsJ[i]);
		for (int i=0; i<flagsK.length; i++)
			stream.writeBoolean(flagsK[i]);
		stream.writeInt(chipCount);
		stream.writeInt(lastCount);
		stream.writeInt(chipIndex);
		stream.writeInt(valueO);
		stream.writeInt(lastNumber);
		stream.writeInt(lastWin);
		stream.writeInt(valueR);
		stream.writeInt(valueS);
		stream.writeInt(valueT);
		stream.writeInt(valueU);
		stream.writeInt(valueV);
		stream.writeInt(valueW);
		stream.writeInt(valueX);
		stream.writeInt(valueY);
		stream.writeInt(valueZ);
		stream.writeInt(valueA2);
		stream.writeInt(valueB2);
		stream.writeInt(valueC2);
		stream.writeInt(valueD2);
		stream.writeInt(valueE2);
		stream.writeInt(valueF2);
		stream.writeInt(valueG2);
		stream.writeInt(valueH2);
		stream.writeInt(valueI2);
		for (int i=0; i<chipBets.length; i++)
			stream.writeInt(chipBets[i]);
		for (int i=0; i<chipValues.length; i++)
			stream.writeInt(chipValues[i]);
		for (int i=0; i<lastBets.length; i++)
			stream.writeInt(lastBets[i]);
		for (int i=0; i<lastValues.length; i++)
			stream.writeInt(lastValues[i]);
		for (int i=0; i<valuesN.length; i++)
			stream.writeInt(valuesN[i]);
		for (int i=0; i<valuesO.length; i++)
			stream.writeInt(valuesO[i]);
		for (int i=0; i<valuesP.length; i++)
			stream.writeInt(valuesP[i]);
		for (int i=0; i<valuesQ.length; i++)
			stream.writeInt(valuesQ[i]);
		for (int i=0; i<valuesR.length; i++)
			stream.writeInt(valuesR[i]);
		for (int i=0; i<valuesS.length; i++)
			stream.writeInt(valuesS[i]);
		for (int i=0; i<valuesT.length; i++)
			stream.writeInt(valuesT[i]);
		for (int i=0; i<valuesU.length; i++)
			stream.writeInt(valuesU[i]);
		for (int i=0; i<valuesV.length; i++)
			stream.writeInt(valuesV[i]);
		for (int i=0; i<valuesW.length; i++)
			stream.writeInt(valuesW[i]);
		for (int i=0; i<valuesX.length; i++)
			stream.writeInt(valuesX[i]);
		for (int i=0; i<valuesY.length; i++)
			stream.writeInt(valuesY[i]);
		// Each rectangle entry must be non-null here, or reading its x field throws a
		// NullPointerException.
		for (int i=0; i<chipPlaces.length; i++) {
			stream.writeInt(chipPlaces[i].x);
			stream.writeInt(chipPlaces[i].y);
			stream.writeInt(chipPlaces[i].width);
			stream.writeInt(chipPlaces[i].height);
		}
		for (int i=0; i<lastPlaces.length; i++) {
			stream.writeInt(lastPlaces[i].x);
			stream.writeInt(lastPlaces[i].y);
			stream.writeInt(lastPlaces[i].width);
			stream.writeInt(lastPlaces[i].height);
		}
		for (int i=0; i<rectsAb.length; i++) {
			stream.writeInt(rectsAb[i].x);
			stream.writeInt(rectsAb[i].y);
			stream.writeInt(rectsAb[i].width);
			stream.writeInt(rectsAb[i].height);
		}
	}

	/**
	 * Writes only the marker 0, a four-byte record that makes load take its reset path.
	 */
	public final void writeEmpty(DataOutputStream stream) throws IOException {
		stream.writeInt(0);
	}

	/**
	 * Opens store slot 2, prepares it only if isReady reports false, reads it, then closes it;
	 * save follows the same sequence with a write.
	 */
	public static void load() {
		StoreRegistry.open(2);
		if (!StoreRegistry.stores[2].isReady())
			StoreRegistry.stores[2].prepare();
		StoreRegistry.stores[2].read();
		// The close comes after the read in every run, but an exception thrown from read would
		// skip it, since no finally block is used.
		StoreRegistry.close(2);
	}
	
	/**
	 * Mirrors the static load method for store slot 2, calling write instead of read between the
	 * same open, prepare check and close.
	 */
	public static void save() {
		StoreRegistry.open(2);
		if (!StoreRegistry.stores[2].isReady())
			StoreRegistry.stores[2].prepare();
		StoreRegistry.stores[2].write();
		StoreRegistry.close(2);
	}
	
}
