package sk.minotra.resource;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/** A text table of the game (m.csr): an int count, then count pairs of UTF id and UTF text. */
public final class ResourceFile
{
	private Hashtable texts = new Hashtable();

	public ResourceFile( MIDlet midlet, String path )
	{
		InputStream in = null;
		try
		{
			in = midlet.getClass().getResourceAsStream( path );
			DataInputStream data = new DataInputStream( in );
			for( int count = data.readInt(); count > 0; count-- )
			{
				String id = data.readUTF();
				texts.put( id, data.readUTF().trim() );
			}
		}
		catch( Exception e )
		{
			// an unreadable table leaves its texts missing
		}
		finally
		{
			if( in != null )
			{
				try
				{
					in.close();
				}
				catch( Exception e )
				{
				}
			}
		}
	}

	/** The text under the id, or null. */
	public final String getText( int id )
	{
		return (String)texts.get( String.valueOf( id ) );
	}
}
