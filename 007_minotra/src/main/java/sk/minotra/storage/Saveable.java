package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Settings that a RecordStore reads and writes as one record
public interface Saveable {
	void loadSettings(DataInputStream dis) throws IOException;

	void saveSettings(DataOutputStream dos) throws IOException;

	void saveDefaults(DataOutputStream dos) throws IOException;
}
