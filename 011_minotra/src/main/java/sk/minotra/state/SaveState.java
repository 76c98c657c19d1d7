package sk.minotra.state;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.StoreRegistry;
import sk.minotra.storage.Persistable;
import sk.minotra.layout.Rect;

public final class SaveState implements Persistable {
	
	public static boolean flagA 	= false;
	public static boolean flagB 	= false;
	public static boolean flagC 	= false;
	public static boolean flagD		= false;
	public static boolean flagE 	= false;
	public static boolean flagF 	= false;
	public static boolean flagG 	= false;
	public static boolean[] flagsH = new boolean[100];
	public static boolean[] flagsI = new boolean[100];
	public static boolean[] flagsJ = new boolean[100];
	public static boolean[] flagsK = new boolean[100];
	public static int valueL		= 0;
	public static int valueM		= 0;
	public static int valueN		= 0;
	public static int valueO		= 0;
	public static int valueP		= -1;
	public static int valueQ		= 0;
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
	public static int[] valuesJ		= new int[100];
	public static int[] valuesK		= new int[100];
	public static int[] valuesL		= new int[100];
	public static int[] valuesM		= new int[100];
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
	public static int[] valuesY		= new int[8];
	public static Rect[] rectsZ		= new Rect[100];
	public static Rect[] rectsAa	= new Rect[100];
	public static Rect[] rectsAb	= new Rect[100];
	
	public final void load(DataInputStream stream) throws IOException {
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
			valueL = 0;
			valueM = 0;
			valueN = 0;
			valueO = 0;
			valueP = 0;
			valueQ = 0;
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
			for (int i=0; i<valuesJ.length; i++)
				valuesJ[i] = 0;
			for (int i=0; i<valuesK.length; i++)
				valuesK[i] = 0;
			for (int i=0; i<valuesL.length; i++)
				valuesL[i] = 0;
			for (int i=0; i<valuesM.length; i++)
				valuesM[i] = 0;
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
			for (int i=0; i<rectsZ.length; i++)
				rectsZ[i] = new Rect(0,0,0,0);
			for (int i=0; i<rectsAa.length; i++)
				rectsAa[i] = new Rect(0,0,0,0);
			for (int i=0; i<rectsAb.length; i++)
				rectsAb[i] = new Rect(0,0,0,0);
			return;
		}
		flagA = stream.readBoolean();
		flagB = stream.readBoolean();
		flagC = stream.readBoolean();
		flagD = stream.readBoolean();
		flagE = stream.readBoolean();
		flagF = stream.readBoolean();
		flagG = stream.readBoolean();
		for (int i=0; i<flagsH.length; i++)
			flagsH[i] = stream.readBoolean();
		for (int i=0; i<flagsI.length; i++)
			flagsI[i] = stream.readBoolean();
		for (int i=0; i<flagsJ.length; i++)
			flagsJ[i] = stream.readBoolean();
		for (int i=0; i<flagsK.length; i++)
			flagsK[i] = stream.readBoolean();
		valueL = stream.readInt();
		valueM = stream.readInt();
		valueN = stream.readInt();
		valueO = stream.readInt();
		valueP = stream.readInt();
		valueQ = stream.readInt();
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
		for (int i=0; i<valuesJ.length; i++)
			valuesJ[i] = stream.readInt();
		for (int i=0; i<valuesK.length; i++)
			valuesK[i] = stream.readInt();
		for (int i=0; i<valuesL.length; i++)
			valuesL[i] = stream.readInt();
		for (int i=0; i<valuesM.length; i++)
			valuesM[i] = stream.readInt();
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
		for (int i=0; i<rectsZ.length; i++) {
			rectsZ[i] = new Rect(0, 0, 0, 0);
			rectsZ[i].x = stream.readInt();
			rectsZ[i].y = stream.readInt();
			rectsZ[i].width = stream.readInt();
			rectsZ[i].height = stream.readInt();
		}
		for (int i=0; i<rectsAa.length; i++) {
			rectsAa[i] = new Rect(0, 0, 0, 0);
			rectsAa[i].x = stream.readInt();
			rectsAa[i].y = stream.readInt();
			rectsAa[i].width = stream.readInt();
			rectsAa[i].height = stream.readInt();
		}
		for (int i=0; i<rectsAb.length; i++) {
			rectsAb[i] = new Rect(0, 0, 0, 0);
			rectsAb[i].x = stream.readInt();
			rectsAb[i].y = stream.readInt();
			rectsAb[i].width = stream.readInt();
			rectsAb[i].height = stream.readInt();
		}
	}
	
	public final void save(DataOutputStream stream) throws IOException {
		stream.writeInt(1);
		stream.writeBoolean(flagA);
		stream.writeBoolean(flagB);
		stream.writeBoolean(flagC);
		stream.writeBoolean(flagD);
		stream.writeBoolean(flagE);
		stream.writeBoolean(flagF);
		stream.writeBoolean(flagG);
		for (int i=0; i<flagsH.length; i++)
			stream.writeBoolean(flagsH[i]);
		for (int i=0; i<flagsI.length; i++)
			stream.writeBoolean(flagsI[i]);
		for (int i=0; i<flagsJ.length; i++)
			stream.writeBoolean(flagsJ[i]);
		for (int i=0; i<flagsK.length; i++)
			stream.writeBoolean(flagsK[i]);
		stream.writeInt(valueL);
		stream.writeInt(valueM);
		stream.writeInt(valueN);
		stream.writeInt(valueO);
		stream.writeInt(valueP);
		stream.writeInt(valueQ);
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
		for (int i=0; i<valuesJ.length; i++)
			stream.writeInt(valuesJ[i]);
		for (int i=0; i<valuesK.length; i++)
			stream.writeInt(valuesK[i]);
		for (int i=0; i<valuesL.length; i++)
			stream.writeInt(valuesL[i]);
		for (int i=0; i<valuesM.length; i++)
			stream.writeInt(valuesM[i]);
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
		for (int i=0; i<rectsZ.length; i++) {
			stream.writeInt(rectsZ[i].x);
			stream.writeInt(rectsZ[i].y);
			stream.writeInt(rectsZ[i].width);
			stream.writeInt(rectsZ[i].height);
		}
		for (int i=0; i<rectsAa.length; i++) {
			stream.writeInt(rectsAa[i].x);
			stream.writeInt(rectsAa[i].y);
			stream.writeInt(rectsAa[i].width);
			stream.writeInt(rectsAa[i].height);
		}
		for (int i=0; i<rectsAb.length; i++) {
			stream.writeInt(rectsAb[i].x);
			stream.writeInt(rectsAb[i].y);
			stream.writeInt(rectsAb[i].width);
			stream.writeInt(rectsAb[i].height);
		}
	}

	public final void writeEmpty(DataOutputStream stream) throws IOException {
		stream.writeInt(0);
	}

	public static void saveGame() {
		StoreRegistry.open(2);
		if (!StoreRegistry.stores[2].isReady())
			StoreRegistry.stores[2].prepare();
		StoreRegistry.stores[2].read();
		StoreRegistry.close(2);
	}
	
	public static void loadGame() {
		StoreRegistry.open(2);
		if (!StoreRegistry.stores[2].isReady())
			StoreRegistry.stores[2].prepare();
		StoreRegistry.stores[2].write();
		StoreRegistry.close(2);
	}
	
}
