package sk.minotra.d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Data that a SettingsFile writes to and reads from its record store.
 */
public interface Persistable {
    void load(DataInputStream in) throws IOException;

    void save(DataOutputStream out) throws IOException;

    /** Writes the record of a store that holds nothing yet. */
    void saveEmpty(DataOutputStream out) throws IOException;
}
