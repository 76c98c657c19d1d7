package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Data that a {@link RecordStore} keeps in one record. */
public interface Persistable {

	/** Reads the data back from the record. */
	void load(DataInputStream in) throws IOException;

	/** Writes the data into the record. */
	void save(DataOutputStream out) throws IOException;

	/** Writes the record of a store that holds nothing yet. */
	void writeEmpty(DataOutputStream out) throws IOException;
}
