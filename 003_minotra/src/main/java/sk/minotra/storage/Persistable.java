package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Data that a SaveFile keeps in its record.
 */
public interface Persistable {
	void read(DataInputStream reader) throws IOException;

	void write(DataOutputStream writer) throws IOException;

	/**
	 * Writes the record of a store that holds nothing yet.
	 */
	void writeEmpty(DataOutputStream writer) throws IOException;
}
