/*
 * Looks up text by numeric id in a resource laid out as a row count followed by pairs of id and
 * value strings, and caches each value it finds. On a cache miss it reopens the resource and scans
 * from the start. Ids that are not found are not cached, so every lookup for them re-reads the
 * resource.
 */
package sk.minotra.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class StringTable {
  private String resourcePath;
  private Hashtable cache = null;
  private MIDlet midlet;

  public StringTable(MIDlet midlet, String resourcePath) {
    this.resourcePath = resourcePath;
    this.midlet = midlet;

    cache = new Hashtable();
  }

  public final String getText(int nId) {
    String sId = "" + nId;
    if(cache.containsKey(sId))
      return (String) cache.get(sId);
    else {
      String sValue = readFromResource(sId);
      if (sValue != null)
        cache.put(sId, sValue);
      return sValue;
    }
  }

  /**
   * Returns the trimmed value of the first row whose id matches. It returns null when no row
   * matches or when reading fails, since every Throwable is swallowed.
   */
  private String readFromResource(String sId) {
    String sValue = null;
    InputStream is = null;
    try {
      is = midlet.getClass().getResourceAsStream(resourcePath);
      DataInputStream dis = new DataInputStream(is);

      int nRows = dis.readInt();
      while (nRows > 0) {
        String sRowId = dis.readUTF();
        String sRowValue = dis.readUTF();
        if(sRowId.equals(sId)) {
          sValue = sRowValue.trim();
          break;
        }
        nRows--;
      }
    } catch (Throwable t) {
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
        }
      }
    }
    return sValue;
  }

}
