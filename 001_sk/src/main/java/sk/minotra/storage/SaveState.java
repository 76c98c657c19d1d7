package sk.minotra.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sk.minotra.level.LevelData;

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
    LevelData data = (LevelData)this.states.firstElement();

    dos.writeInt(1);  // データあり
    dos.writeInt(data.header);
    dos.writeInt(data.entryCount); // 件数
    for (int i = 0; i < data.entryCount; i++) dos.writeInt(((Integer)data.firstColumn.elementAt(i)).intValue());
    for (int i = 0; i < data.entryCount; i++) dos.writeInt(((Integer)data.secondColumn.elementAt(i)).intValue());
    for (int i = 0; i < data.entryCount; i++) dos.writeInt(((Integer)data.thirdColumn.elementAt(i)).intValue());
    for (int i = 0; i < data.entryCount; i++) dos.writeInt(((Integer)data.fourthColumn.elementAt(i)).intValue());
    for (int i = 0; i < data.entryCount; i++) dos.writeInt(((Integer)data.fifthColumn.elementAt(i)).intValue());
    for (int i = 0; i < data.entryCount; i++) dos.writeInt(((Integer)data.sixthColumn.elementAt(i)).intValue());
    dos.writeInt(data.firstTrailer);
    dos.writeInt(data.secondTrailer);
  }
  

  public final void read(DataInputStream dis) throws IOException
  {
    this.states.removeAllElements();
    if (dis.readInt() != 0)
    {
      LevelData localLevelData = new LevelData();
      localLevelData.header = dis.readInt();
      localLevelData.entryCount = dis.readInt();
      for (int i = 0; i < localLevelData.entryCount; i++) localLevelData.firstColumn.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localLevelData.entryCount; i++) localLevelData.secondColumn.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localLevelData.entryCount; i++) localLevelData.thirdColumn.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localLevelData.entryCount; i++) localLevelData.fourthColumn.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localLevelData.entryCount; i++) localLevelData.fifthColumn.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localLevelData.entryCount; i++) localLevelData.sixthColumn.addElement(new Integer(dis.readInt()));
      localLevelData.firstTrailer = dis.readInt();
      localLevelData.secondTrailer = dis.readInt();
      
      this.states.addElement(localLevelData);
    }
  }
  
  public SaveState()
  {
    this.states = new Vector();
  }
  public final LevelData getState() {
    if (this.states.size() > 0) {
      return (LevelData)this.states.firstElement();
    }
    return null;
  }
  public final void setState(LevelData data) {
    if (this.states.size() > 0) this.states.setElementAt(data, 0); else
      this.states.addElement(data);
  }
}
