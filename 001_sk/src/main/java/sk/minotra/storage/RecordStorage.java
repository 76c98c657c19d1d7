/*
 * Keeps one SaveState in a named MIDP record store, reading and writing the first record its
 * enumeration returns. clear must run first on a new device, because save and load open the store
 * without creating it; clear builds it with a single record holding the int 0, which
 * SaveState.read takes as no saved data. Each method swallows store errors, and load reports them
 * only as false.
 */
package sk.minotra.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage
{
  private String storeName; // ストレージの名前
  private SaveState state; // セーブデータ
  /**
   * Only clear's addRecord and the enumerations in save and load assign it.
   */
  private int recordId = -1; // レコードID

  // コンストラクタ
  public RecordStorage(String storeName, SaveState state)
  {
    this.storeName = storeName;
    this.state = state;
  }

  // セーブデータを保存する
  public final void save()
  {
    RecordStore recStore = null;
    try
    {
      recStore = RecordStore.openRecordStore(this.storeName,false);
      // The enumeration has no filter or order; with the one record clear creates, this is that
      // record.
      this.recordId = recStore.enumerateRecords(null, null, false).nextRecordId();

      /// Write PersistentData to a byte array
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The bytes are built in memory first, and setRecord then replaces the whole record with
      // them.
      DataOutputStream dos = new DataOutputStream(baos);

      // セーブデータを書き込む
      this.state.write(dos);

      // Write the byte array to the record store
      recStore.setRecord(this.recordId, baos.toByteArray(), 0, baos.toByteArray().length);
      recStore.closeRecordStore();
    }
    catch (Exception _ex)
    {
    }
    finally
    {
      try
      {
        // Also runs when the try already closed the store or the open failed; that second close or
        // the null store's exception is ignored here.
        recStore.closeRecordStore();
      }
      catch (Throwable ignored)
      {
      }
    }
  }

  // セーブデータを読み込む
  public final boolean load()
  {
    RecordStore recordStore = null;
    try
    {
      recordStore = RecordStore.openRecordStore(this.storeName, false);
      this.recordId = recordStore.enumerateRecords(null, null, false).nextRecordId();

      // Read data into a byte array
      byte[] record = recordStore.getRecord(this.recordId);
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
      this.state.read(dis);
      recordStore.closeRecordStore();
    }
    catch (Exception _ex)
    {
      // A missing store, an empty one or a read that runs past the record's end all land here;
      // finally still closes the store.
      return false;
    }
    finally
    {
      try
      {
        recordStore.closeRecordStore();
      }
      catch (Throwable ignored)
      {
      }
    }
    return true;
  }

  // セーブデータを初期化する
  public final void clear()
  {
    try {
      // Fails harmlessly when the store doesn't exist yet; the open below then creates it empty.
      RecordStore.deleteRecordStore(this.storeName);
    } catch (Exception ignored) {
    }
    RecordStore recordStore = null;
    try
    {
      recordStore = RecordStore.openRecordStore(this.storeName, true);
      if (recordStore.getNumRecords() == 0) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(0);
        this.recordId = recordStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
      }
      recordStore.closeRecordStore();
    }
    catch (Exception _ex)
    {
    }
    finally {
      try
      {
        recordStore.closeRecordStore();
      }
      catch (Throwable ignored)
      {
      }
    }
  }

  // セーブデータが存在するかどうか確かめる
  public final boolean exists()
  {
    RecordStore recordStore = null;
    try
    {
      recordStore = RecordStore.openRecordStore(this.storeName, false);
    }
    catch (RecordStoreNotFoundException notFound)
    {
      // Only a missing store reports false; other open errors still return true.
      return false;
    }
    catch (Exception _ex)
    {
    }
    finally
    {
      try
      {
        recordStore.closeRecordStore();
      }
      catch (Throwable ignored)
      {
      }
    }
    return true;
  }
}
