package sk.minotra.state;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.storage.Persistable;

/** Stand-in: the slots save (casinoGameSlots.conf), empty until the slots issue fills it. */
public final class SlotsState implements Persistable {

	public final void load(DataInputStream in) throws IOException {
	}

	public final void save(DataOutputStream out) throws IOException {
		out.writeInt(0);
	}

	public final void writeEmpty(DataOutputStream out) throws IOException {
		out.writeInt(0);
	}
}
