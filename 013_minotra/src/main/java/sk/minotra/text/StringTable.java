package sk.minotra.text;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/** String table.
 * This corresponds to a string resource file that is read
 * and cached when a string is used the first time.
 * 
 */
public final class StringTable {

	public StringTable(MIDlet midlet, String fileName)
	{
		resourcePath = fileName;
		this.midlet = midlet;
		cache = new Hashtable();
	}
	
	public final String getString(int id)
	{
	    String strId = String.valueOf(id);
        String result;
        
        if (cache.containsKey(strId)) {
            result = (String)cache.get(strId);
            return result;
        }
        
		result = lookupString(strId);
		// Misses are not cached, so an unknown id reopens and rescans the whole resource on every
		// call.
		if (result != null) {
			cache.put(strId, result);
		}

		return result;
	}
		
	private String lookupString(String strId)
	{
		String result = null;
		
        InputStream inputStream = null;
        try {
			inputStream = midlet.getClass().getResourceAsStream(resourcePath);
			DataInputStream is = new DataInputStream (inputStream);
            // Resource layout: an int count, then that many UTF key/text pairs; keys are decimal
            // ids, so id 42 matches key "42".
            int counter = is.readInt();
		
			while (counter > 0)
			{
				String key = is.readUTF();
				String text = is.readUTF();
				
				if (key.equals(strId) == true)
				{
					// Surrounding whitespace is dropped from the returned text.
					result = text.trim();
					break;
				}
				counter--;
			}
		} catch (Throwable e) {
			// Unreadable resource: the string stays null
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return result;
	}
	
	/** String file pointer */
	private String resourcePath;
	
    private Hashtable cache = null;
    
    private MIDlet midlet;
	
}
