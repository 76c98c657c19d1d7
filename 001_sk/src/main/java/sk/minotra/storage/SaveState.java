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
    SaveData data = (SaveData)this.states.firstElement();

    dos.writeInt(1);  // データあり
    dos.writeInt(data.currentLevel);
    dos.writeInt(data.mapCount); // 件数
    for (int i = 0; i < data.mapCount; i++) dos.writeInt(((Integer)data.mapLayers.elementAt(i)).intValue());
    for (int i = 0; i < data.mapCount; i++) dos.writeInt(((Integer)data.enemies.elementAt(i)).intValue());
    for (int i = 0; i < data.mapCount; i++) dos.writeInt(((Integer)data.items.elementAt(i)).intValue());
    for (int i = 0; i < data.mapCount; i++) dos.writeInt(((Integer)data.projectiles.elementAt(i)).intValue());
    for (int i = 0; i < data.mapCount; i++) dos.writeInt(((Integer)data.effects.elementAt(i)).intValue());
    for (int i = 0; i < data.mapCount; i++) dos.writeInt(((Integer)data.pickups.elementAt(i)).intValue());
    dos.writeInt(data.coins);
    dos.writeInt(data.score);
  }
  

  public final void read(DataInputStream dis) throws IOException
  {
    this.states.removeAllElements();
    if (dis.readInt() != 0)
    {
      SaveData localSaveData = new SaveData();
      localSaveData.currentLevel = dis.readInt();
      localSaveData.mapCount = dis.readInt();
      for (int i = 0; i < localSaveData.mapCount; i++) localSaveData.mapLayers.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localSaveData.mapCount; i++) localSaveData.enemies.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localSaveData.mapCount; i++) localSaveData.items.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localSaveData.mapCount; i++) localSaveData.projectiles.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localSaveData.mapCount; i++) localSaveData.effects.addElement(new Integer(dis.readInt()));
      for (int i = 0; i < localSaveData.mapCount; i++) localSaveData.pickups.addElement(new Integer(dis.readInt()));
      localSaveData.coins = dis.readInt();
      localSaveData.score = dis.readInt();
      
      this.states.addElement(localSaveData);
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
