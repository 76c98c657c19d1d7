/*
 * Serialises one SaveData to and from a data stream as a flat list of ints, holding it at index 0
 * of a vector that read and setState keep to at most one element. write and read must list the
 * fields in the same order, since nothing else marks them; a leading flag of 0, as clear writes,
 * makes read leave the vector empty so getState returns null.
 */
package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sk.minotra.data.SaveData;

public final class SaveState
{
  private Vector states;
  
  /**
   * DataOutputStreamへstate配列の情報を書き込む。
   * @param dos
   * @throws IOException
   */
  public final void write(DataOutputStream dos) throws IOException
  {
    // Needs setState or a successful read first: on an empty vector firstElement throws
    // NoSuchElementException.
    SaveData data = (SaveData)this.states.firstElement();

    dos.writeInt(1);  // データあり
    dos.writeInt(data.shotCount);
    // levelCount also sets the length of each of the six lists that follow, and each list needs at
    // least that many entries; with 10 levels the record holds 3 + 60 + 2 = 65 ints.
    dos.writeInt(data.levelCount); // 件数
    for (int i = 0; i < data.levelCount; i++) dos.writeInt(((Integer)data.easyStars.elementAt(i)).intValue());
    for (int i = 0; i < data.levelCount; i++) dos.writeInt(((Integer)data.mediumStars.elementAt(i)).intValue());
    for (int i = 0; i < data.levelCount; i++) dos.writeInt(((Integer)data.hardStars.elementAt(i)).intValue());
    for (int i = 0; i < data.levelCount; i++) dos.writeInt(((Integer)data.easyBest.elementAt(i)).intValue());
    for (int i = 0; i < data.levelCount; i++) dos.writeInt(((Integer)data.mediumBest.elementAt(i)).intValue());
    for (int i = 0; i < data.levelCount; i++) dos.writeInt(((Integer)data.hardBest.elementAt(i)).intValue());
    dos.writeInt(data.unlockStage);
    dos.writeInt(data.tutorialStage);
  }
  

  public final void read(DataInputStream dis) throws IOException
  {
    // Clearing first, and adding data only after every field is read, means a zero flag or a read
    // that fails partway leaves the vector empty.
    this.states.removeAllElements();
    // Any non-zero flag counts as data present, not only the 1 that write emits.
    if (dis.readInt() != 0)
    {
      SaveData data = new SaveData();
      data.shotCount = dis.readInt();
      data.levelCount = dis.readInt();
      for (int i = 0; i < data.levelCount; i++) data.easyStars.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < data.levelCount; i++) data.mediumStars.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < data.levelCount; i++) data.hardStars.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < data.levelCount; i++) data.easyBest.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < data.levelCount; i++) data.mediumBest.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < data.levelCount; i++) data.hardBest.addElement(new Integer(dis.readInt()));
      data.unlockStage = dis.readInt();
      data.tutorialStage = dis.readInt();
      
      this.states.addElement(data);
    }
  }
  
  public SaveState()
  {
    this.states = new Vector();
  }
  public final SaveData getState() {
    if (this.states.size() > 0) {
      return (SaveData)this.states.firstElement();
    }
    return null;
  }
  public final void setState(SaveData data) {
    if (this.states.size() > 0) this.states.setElementAt(data, 0); else
      this.states.addElement(data);
  }
}
