package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Un obiect permite serializarea datelor intr-un RMS.
 *
 */
public final class PersistentStore {

	/**
	 * Numele stocului de inregistrari.
	 */
	private String	recordStoreName;

	/**
	 * Id-ul inregistrarii pe care se lucreaza.
	 */
	private int		recordId	= -1;

	/**
	 * Serializabil.
	 */
	private Persistable serializer;

	/**
	 * Constructorul.
	 * @param storeName Numele stocului de inregistrari.
	 * @param serializer Serializabil.
	 */
	public PersistentStore(String storeName, Persistable serializer) {
		this.recordStoreName = storeName;
		this.serializer = serializer;
	}

	/**
	 * Salveaza continutul in RMS.
	 */
	public final void save() {
		RecordStore rs = null;
		try {
			// trebuie deschis recordstoreul pentru a salva recordul
			rs = RecordStore.openRecordStore(this.recordStoreName, false);
			// obtinem o listare a recordurilor
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			// obtinem urmatorul id de record
			recordId = re.nextRecordId();
			// creez un OutputStream pentru a serializa datele
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// scriu starea
			serializer.writeState(dos);
			// salvez datele
			rs.setRecord(recordId, baos.toByteArray(), 0, baos.toByteArray().length);
		} catch (Exception e) {
			// ignoram eroarea
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Throwable ignored) {
				// nu avem ce face, ignoram eroarea
			}
		}
	}

	/**
	 * Incarca datele in bean.
	 *
	 * @return true daca recordul a fost incarcat cu succes
	 */
	public final boolean load() {

		boolean ok = true;
		RecordStore rs = null;
		try {
			// se deschide recordstoreul pentru a putea citi recordul
			rs = RecordStore.openRecordStore(this.recordStoreName, false);
			// listarea recoardurilor
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			// obtinem id-ul recordului
			recordId = re.nextRecordId();
			// obtinem datele
			byte[] data = rs.getRecord(recordId);
			// citim fiecare camp
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			// citim starea de la serializer
			serializer.readState(dis);

		} catch (final Exception e) {
			ok = false;
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Throwable ignored) {
				// nu avem ce face, ignoram eroarea
			}
		}
		return ok;
	}

	/**
	 * Sterge continutul salvat si scrie datele initiale.
	 */
	public final void delete() {
		try {
			RecordStore.deleteRecordStore(this.recordStoreName);
		} catch (Exception e) {
			// nu exista record store
		}

		RecordStore rs = null;
		try {
			// ca sa cream recordul si sa initializam serializerul cu date
			// default
			rs = RecordStore.openRecordStore(this.recordStoreName, true);

			if (rs.getNumRecords() == 0) {

				// creez un OutputStream pentru a serializa datele
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);

				// scriu initial
				serializer.writeInitial(dos);
				// salvez datele
				recordId = rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
			}
		} catch (Exception e) {
			// ignoram eroarea
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Throwable ignored) {
				// nu avem ce face, ignoram eroarea
			}
		}
	}

	/**
	 * Verifica daca exista un RMS.
	 *
	 * @return true daca exista RMS
	 */
	public final boolean exists() {
		boolean found = true;

		RecordStore rs = null;
		try {

			rs = RecordStore.openRecordStore(this.recordStoreName, false);

		} catch (RecordStoreNotFoundException e) {
			found = false;
		} catch (Exception e) {
			found = true;
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Throwable ignored) {
				// nu avem ce face, ignoram eroarea
			}
		}

		return found;
	}
}
