package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Interfata pentru serializeri.
 *
 */
public interface Persistable {
    /**
     * Citeste starea.
     * @param dis
     */
    void readState (DataInputStream dis);
    /**
     * Scrie starea.
     * @param dos
     */
    void writeState (DataOutputStream dos);
    /**
     * Scrie date initiale.
     * @param dos
     */
    void writeInitial(DataOutputStream dos);
}
