package sk.minotra.f;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Data that a {@link sk.minotra.storage.RecordSlot} keeps in one record of a record store. */
public interface Storable {

    void writeTo(DataOutputStream d) throws IOException;

    void readFrom(DataInputStream d) throws IOException;

    /** Writes the data of a slot that holds nothing yet. */
    void writeEmpty(DataOutputStream d) throws IOException;
}
