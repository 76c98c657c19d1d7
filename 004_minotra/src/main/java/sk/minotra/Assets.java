/*
 * Loads images, frame-split sprites, bitmap fonts and a language-specific string table, and keeps
 * them in public static arrays indexed by small integer ids. Callers pass lists of ids to
 * loadImages, loadSprites and loadFonts. Each id maps through a switch to a resource path built on
 * basePath (backgroundPath for one image), and a slot is filled only while it is still null, so
 * repeating a load costs nothing. readImage turns any load failure into null, which leaves the
 * slot empty so a later call tries again. setLanguage has to run before loadMapData, because
 * loadMapData reads languagePath at call time.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.font.BitmapFont;
import sk.minotra.text.StringTable;

public class Assets
{
    /**
     * Prefix for almost every asset path. The leading "/" makes each path absolute, so
     * Image.createImage looks it up from the root of the application's resources.
     */
    static String basePath       = "/";    
    /**
     * Used only by image id 3, so changing it moves that one image without touching the paths
     * built on basePath.
     */
    static String backgroundPath = "/";
    

    /**
     * Slots match the ids in loadImage, with 29 entries for ids 0 to 28. Id 9 has no case there,
     * so its slot is never filled. A null entry means the image is not loaded yet or its load
     * failed.
     */
    public static Image       images[]  = new Image[29];         
    /**
     * Slots match the ids 0 to 22 handled in loadSprites. A null entry means the sprite is not
     * loaded or could not be built.
     */
    public static Sprite      sprites[] = new Sprite[23];
    
    /**
     * loadFonts fills slots 0 and 1 through createFont (full character set) and slots 2 and 3
     * through createNumberFont (digits only).
     */
    public static BitmapFont  fonts[]   = new BitmapFont[4];
    
    /**
     * Rewritten by setLanguage and read by loadMapData to find the string table file.
     */
    static String     languagePath = "/";
	/**
	 * Holds a single table, because loadMapData always writes index 0.
	 */
	public static StringTable mapData[]    = new StringTable[1];
    
    
    /**
     * Catches every Throwable, so a missing or undecodable resource gives null instead of an
     * exception, and every caller has to check for null. Each path is printed to the console
     * before loading, and "null" is printed after a failure.
     */
    private static Image readImage( String path )
    {
        Image img = null;
        try 
        {
            System.out.println(path);
            img = Image.createImage( path );
        } 
        catch( Throwable t )
        {

        }
        if( img == null ) System.out.println("null");
        return img;
    }

    /**
     * Cuts img into a framesX by framesY grid of equal frames, using integer division. For
     * example, a 100-pixel-wide image with 3 frames gives 33-pixel frames. 100 is not a multiple
     * of 33, so the Sprite constructor throws and the method returns null. A null img or a zero
     * frame count also throws inside the try and gives null.
     */
    private static Sprite createSprite( Image img, int framesX, int framesY )
    {
        Sprite s = null;
        try {
            int frameW = img.getWidth() / framesX;
            int frameH = img.getHeight() / framesY;
            s = new Sprite( img, frameW, frameH );
        } catch( Exception e )
        {
            
        }
        return s;
    }
    
    /**
     * Ids with no case (9, negatives, anything above 28) leave path null, and the call does
     * nothing. Ids 1 and 2 name the same file but fill separate slots, so that file is read once
     * for each.
     */
    public static void loadImage( int imgID )
    {
        String path = null;
        
        switch( imgID )
        {
            case 0:
            	path = basePath + "rot.png";
            break;
            case 1:
            	path = basePath + "inlogicAbout.png";
            break;
            case 2:
            	path = basePath + "inlogicAbout.png";
            break;
            case 3:
            	path = backgroundPath + "game_bg.png";
            break;
            case 4:
            	path = basePath + "game_tiles2.png";
            break;
            case 5:
            	path = basePath + "game_tiles1a.png";
            break;
            case 6:
            	path = basePath + "game_tiles1b.png";
            break;
            case 7:
            	path = basePath + "game_tiles1c.png";
            break;
            case 8:
            	path = basePath + "game_tiles3.png";
            break;
            case 10:
            	path = basePath + "game_tiles1at.png";
            break;
            case 11:
            	path = basePath + "game_tiles1bt.png";
            break;
            case 12:
            	path = basePath + "game_tiles1ct.png";
            break;
            case 13:
                path = basePath + "tileBP1.png";
            break;
            case 14:
                path = basePath + "game_tiles5.png";
            break;
            case 15:
                path = basePath + "game_tiles4.png";
            break;
            case 16:
                path = basePath + "game_tiles1.png";
            break;
            case 17:
            	path = basePath + "number_bg.png";
            break;
            case 18:
            	path = basePath + "number_bg2.png";
            break;
            case 19:
            	path = basePath + "level_bg.png";
            break;
            case 20:
            	path = basePath + "lock.png";
            break;
            case 21:
            	path = basePath + "chalenge_bg.png";
            break;
            case 22:
            	path = basePath + "splash.png";
            break;
            case 23:
            	path = basePath + "chalenge_bg_big.png";
            break;
            case 24:
            	path = basePath + "level_bg_big.png";
            break;
            case 25:
            	path = basePath + "master_bg_big.png";
            break;
            case 26:
                path = basePath + "pausa.png";
            break;
            case 27:
                path = basePath + "aaa.png";
            break;
            case 28:
                path = basePath + "start.png";
            break;
        }
        
        // A slot that is already filled is never reloaded. A failed read stores null, so the next
        // call with that id tries the file again.
        if( path != null )
        {
            if( images[ imgID ] == null )
            {
                images[ imgID ] = readImage( path );
            }
        }
    }
    
    /**
     * Loads the ids in array order. A repeated id does nothing after its first load, because
     * loadImage skips filled slots.
     */
    public static void loadImages( int[] ids )
    {
        for( int i = 0; i < ids.length; i++ )
        {
            loadImage( ids[ i ] );
        }
    }
    
    /**
     * Uses the same lookup-then-fill-if-empty pattern as loadImage, but each id also gives its
     * frame grid. For example, id 7 cuts dialog_white.png into a 3 by 3 grid of nine frames. An id
     * with no case is skipped.
     */
    public static void loadSprites( int[] ids )
    {
        for( int i = 0; i < ids.length; i++ )
        {
            int id = ids[ i ];
            String path = null;
            // The 1 by 1 default would keep the whole image as one frame. Every listed case sets
            // both values explicitly.
            int framesX = 1, framesY = 1;
            
            switch( id )
            {
                case 0:
                    path = basePath + "vlajky.png";
                    framesX = 6; framesY = 1;
                break;
                case 1:
                	path = basePath + "button_bg1.png";
                    framesX = 3; framesY = 1;
                break;
                case 2:
                	path = basePath + "button_bg2.png";
                    framesX = 3; framesY = 1;
                break;
                case 3:
                	path = basePath + "button_bg3.png";
                    framesX = 3; framesY = 1;
                break;
                case 4:
                	path = basePath + "button_bg4.png";
                    framesX = 3; framesY = 1;
                break;
                case 5:
                	path = basePath + "bar_back.png";
                    framesX = 4; framesY = 1;
                break;
                case 6:
                	path = basePath + "bar_arows.png";
                    framesX = 4; framesY = 1;
                break;
                case 7:
                	path = basePath + "dialog_white.png";
                    framesX = 3; framesY = 3;
                break;
                case 8:
                	path = basePath + "dialog_blue.png";
                    framesX = 3; framesY = 3;
                break;
                case 9:
                	path = basePath + "bar_bg1.png";
                    framesX = 1; framesY = 1;
                break;
                case 10:
                	path = basePath + "bar_bg2.png";
                    framesX = 1; framesY = 1;
                break;
                case 11:
                	path = basePath + "bar_bg3.png";
                    framesX = 1; framesY = 1;
                break;
                case 12:
                	path = basePath + "bar_bg4.png";
                    framesX = 1; framesY = 1;
                break;
                case 13:
                	path = basePath + "bar_top.png";
                    framesX = 1; framesY = 1;
                break;
                case 14:
                	path = basePath + "stars_big.png";
                	framesX = 2; framesY = 1;
                break;                
                case 15:
                	path = basePath + "crown_big.png";
                	framesX = 2; framesY = 1;
                break;
                case 16:
                    path = basePath + "dialog_icons.png";
                    framesX = 4; framesY = 1;
                break;
                case 17:
                    path = basePath + "level_top_bg.png";
                    framesX = 1; framesY = 1;
                break;
                case 18:
                    path = basePath + "level_top_bar.png";
                    framesX = 1; framesY = 1;
                break;
                case 19:
                    path = basePath + "game_icon.png";
                    framesX = 2; framesY = 1;
                break;
                case 20:
                    path = basePath + "menu_icons.png";
                    framesX = 3; framesY = 1;
                break;
                case 21:
                    path = basePath + "menu_icons_selector.png";
                    framesX = 1; framesY = 1;
                break;
                case 22:
                    path = basePath + "selector.png";
                    framesX = 4; framesY = 1;
                break;
            }
            
            if( path != null )
            {
                if( sprites[ id ] == null )
                {
                    // If the image fails to load, readImage's null goes straight into
                    // createSprite, which returns null. The slot stays empty, so a later call
                    // retries.
                    sprites[ id ] = createSprite( readImage( path ), framesX, framesY );
                }
            }
        }
    }
    
    /**
     * Builds a proportional font from one glyph strip. keys and widths are matched by index, so
     * the n-th width is the pixel width of the n-th character in the strip.
     */
    private static BitmapFont createFont( Image img )
    {
        char[] keys = {
			'A','\u00C6','B','C','D','\u00D0',
			'E','F','G','H','I','J',
			'K','L','M','N','O','\u00D8',
			'P','Q','R','S','T','U',
			'V','W','X','Y','Z',
			'\u00C1','\u00C0','\u00C4','\u00C5','\u00C2','\u00C3','\u00C7','\u010C','\u010E',
			'\u00C9','\u00C8','\u00CB','\u00CA','\u011A',
			'\u00CD','\u00CC','\u00CF','\u00CE','\u0130',
			'\u013D','\u0147','\u00D1',
			'\u00D3','\u00D2','\u00D6','\u00D4','\u00D5',
			'\u00DA','\u00D9','\u00DC','\u00DB','\u016E',
			'\u0154','\u0158','\u015A','\u0160',
			'\u0164','\u017D','\u010C','\u011E','\u015E',
			'\u00DD','\u00DF','$','\u00A3','\u00A5','#',
			'&','*','@','\\','\\','\u20AC','\u00A9','\u00AE','\u2122','[',
			'(','{','}',')',']','|','%','\u00B0','<','>',
			'+','=','\u00F7','~','^','\u2019','.',',',':',';',
			'/','/','`','\u201C','!','?','\u00A1','\u00BF','_','-',
			'1','2','3','4','5','6','7','8','9','0'
		};
		
        // Every listed height sets spacing to 1. It is passed to BitmapFont along with the widths.
        int spacing = 0;
        
		short[] widths = null;
        // The image height picks the size variant, so a font image must be 11, 13, 16, 21, 24 or
        // 32 pixels tall. Any other height leaves widths null, and reading widths[0] below then
        // throws.
        switch( img.getHeight() ) 
        {
            case 11:
            	spacing = 1;
            	widths = new short[] {
            			4,5,4,4,4,5,3,3,4,4,1,4,4,3,5,4,4,5,4,4,4,4,3,4,5,5,5,4,4,
            			4,4,4,4,4,4,4,4,4,3,3,3,3,3,2,2,3,3,2,3,4,4,4,4,4,4,4,4,4,4,4,4,
            			4,4,4,4,5,4,4,4,4,5,4,5,5,5,5,5,3,5,4,4,5,5,5,5,2,2,3,3,2,2,1,5,
            			3,3,3,5,3,5,5,3,2,1,1,1,1,4,4,2,3,1,4,1,4,2,3,2,4,4,4,4,4,4,4,4,
            			4
            		};
            break;
            case 13:
            	spacing = 1;
            	widths = new short[] {
            			5,7,5,5,5,6,5,5,5,5,2,5,5,4,7,5,5,5,5,5,5,5,6,5,5,7,5,6,5,
            			5,5,5,5,5,5,5,5,5,5,5,5,5,5,2,2,3,3,2,5,5,5,5,5,5,5,5,5,5,5,5,5,
            			5,5,5,5,6,6,4,5,5,6,5,5,5,5,5,6,5,7,4,4,4,7,7,8,2,3,3,3,3,2,1,7,
            			3,3,3,5,5,5,4,5,2,1,2,1,2,4,4,2,4,1,5,1,5,6,4,4,5,5,6,5,5,5,5,5,
            			5
            		};
            break;
            case 16:
            	spacing = 1;
            	widths = new short[] {
            			9,11,7,8,8,10,6,6,9,8,3,5,8,6,10,9,10,10,7,9,7,6,7,7,8,12,8,
            			8,8,8,8,9,9,8,9,8,7,9,6,6,6,6,6,3,3,5,3,4,6,8,9,9,10,10,9,9,8,8,
            			7,8,8,7,7,7,6,7,8,8,9,6,8,7,6,6,8,7,9,6,10,4,4,8,9,5,8,3,3,3,3,3,
            			3,2,11,5,7,8,7,7,7,7,8,3,3,3,2,3,4,5,3,5,3,5,2,5,7,4,4,7,6,7,7,7,
            			7,7,7,7
            		};
            break;
            case 21:
            	spacing = 1;
            	widths = new short[] {
            			11,15,9,10,11,13,8,8,11,10,3,7,10,8,13,10,12,13,9,11,8,9,9,10,
            			10,16,10,10,10,11,11,11,10,11,11,10,10,11,8,8,8,8,8,4,4,6,5,3,8,11,10,
            			12,12,12,12,12,10,10,10,10,10,9,9,8,8,10,9,10,11,8,10,9,8,9,8,8,11,6,
            			12,5,5,9,11,7,11,4,4,5,4,4,4,2,15,5,9,9,10,9,9,10,9,3,3,3,3,3,5,5,
            			3,6,3,6,3,7,9,5,5,8,8,9,8,9,8,9,8,9
            		};
            break;
            case 24:
            	spacing = 1;
            	widths = new short[] {
            			13,16,10,12,12,14,9,9,12,11,4,7,11,9,16,12,14,14,10,14,10,10,12,
            			12,12,18,11,11,11,13,13,13,13,13,13,12,11,12,9,9,9,9,9,5,5,8,6,4,9,11,
            			12,14,14,14,14,14,12,11,11,11,12,10,11,10,10,11,11,11,12,10,12,11,9,10,
            			11,10,13,9,15,6,7,11,14,8,13,5,5,6,6,5,5,3,17,6,11,11,10,11,11,11,11,
            			4,3,4,4,4,7,7,4,8,3,8,4,7,10,6,6,10,9,11,10,11,9,10,10,11
            		};
            break;
            case 32:
            	spacing = 1;
            	widths = new short[] {
            			17,22,14,14,16,19,12,11,17,16,4,10,15,12,21,16,18,18,13,18,14,13,
            			15,16,17,24,16,16,15,17,16,17,17,16,17,15,15,17,12,13,12,12,12,7,7,9,9,
            			5,11,15,17,18,18,19,18,19,15,15,16,15,16,14,14,13,13,15,15,15,17,13,16,
            			14,12,13,15,14,17,12,19,9,9,15,18,10,17,6,6,8,7,6,6,4,22,8,14,14,15,
            			15,15,15,14,6,5,5,5,6,9,11,5,10,5,10,4,10,15,7,8,13,13,15,13,14,13,14,
            			13,14
            		};
            break;
        }
        
		// The last argument is the width of the first key, 'A'. For example, it is 13 for the
		// 24-pixel font and 4 for the 11-pixel font.
		return new BitmapFont( img, keys, widths, spacing, widths[0] );
    }
    
    /**
     * Builds a fixed-width digit font. By default it has 12 keys: digits, '.' at half width, and
     * space. Some heights switch to an 11-key set with no '.' and equal widths. A height with no
     * case keeps the 40-pixel default table, which is the same as the case for 50. For example,
     * height 20 gives 16-pixel digits, an 8-pixel '.' and a 16-pixel space.
     */
    private static BitmapFont createNumberFont( Image img )
    {
    	char[] keys = { '1','2','3','4','5','6','7','8','9','0','.',' ' };
    	short[] widths = { 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 20, 40 };
    
		switch( img.getHeight() ) 
        {
        // Here and in each case that replaces keys, the keys array and the widths array both
        // shrink to 11 entries, so they stay the same length.
        case 16:
			keys = new char[] { '1','2','3','4','5','6','7','8','9','0',' ' };
			widths = new short[] { 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };
        break;
        case 20:
        	widths = new short[] { 16,16,16,16,16,16,16,16,16,16,8,16 };
        break;
        case 25:
        	widths = new short[] { 20,20,20,20,20,20,20,20,20,20,10,20 };
        break;
        case 35:
        	widths = new short[] { 28,28,28,28,28,28,28,28,28,28,14,28 };
        break;
        case 45:
			keys = new char[]{ '1','2','3','4','5','6','7','8','9','0',' ' };
			widths = new short[] { 33,33,33,33,33,33,33,33,33,33,33 };
        break;
        case 50:
        	widths = new short[] { 40,40,40,40,40,40,40,40,40,40,20,40 };
        break;
        case 62:
			keys = new char[] { '1','2','3','4','5','6','7','8','9','0',' ' };
			widths = new short[] { 45,45,45,45,45,45,45,45,45,45,45 };
        break;
        case 10:
			widths = new short[] { 8,8,8,8,8,8,8,8,8,8,4,8 };
		break;
        case 23:
			keys = new char[] { '1','2','3','4','5','6','7','8','9','0',' ' };
			widths = new short[] { 17,17,17,17,17,17,17,17,17,17,17 };
		break;
        case 38:
        	widths = new short[] { 30,30,30,30,30,30,30,30,30,30,15,30 };
		break;
        case 41:
			keys = new char[]{ '1','2','3','4','5','6','7','8','9','0',' ' };
			widths = new short[] { 30,30,30,30,30,30,30,30,30,30,30 };
		break;
        case 31:
			keys = new char[]{ '1','2','3','4','5','6','7','8','9','0',' ' };
			widths = new short[] { 23,23,23,23,23,23,23,23,23,23,23 };
		break;
        }
        // Spacing is 0 because the glyph widths already contain the gaps between them. As in
        // createFont, the last argument is the first width, which here is always a digit's width.
        return new BitmapFont( img, keys, widths, 0, widths[0] );
    }

    /**
     * ids must be in the range 0 to 3, because fonts[id] is read before the switch, and any other
     * index throws. A slot that is already filled is skipped. If the image read fails, the slot
     * stays null, so a later call tries again.
     */
    public static void loadFonts( int[] ids )
    {
        Image tmp;
        
        for( int i = 0; i < ids.length; i++ )
        {
            int id = ids[ i ];            
            if( fonts[ id ] == null )
            {
                switch( id )
                {
                    // Slots 0 and 1 are built with createFont, so their images must have one of
                    // createFont's supported heights.
                    case 0: // font_blue                        
                        tmp = readImage( basePath + "font_blue.png" );
                        if( tmp != null )
                        {
                            fonts[ id ] = createFont( tmp );
                        }
                    break;
                    case 1:
                        tmp = readImage( basePath + "font_white.png" );
                        if( tmp != null )
                        {
                            fonts[ id ] = createFont( tmp );
                        }
                    break;
                    // Slots 2 and 3 are built with createNumberFont, where the image height picks
                    // the digit widths.
                    case 2:
                        tmp = readImage( basePath + "score.png" );
                        if( tmp != null )
                        {
                            fonts[ id ] = createNumberFont( tmp );
                        }
                    break;
                    case 3:
                        tmp = readImage( basePath + "level_number.png" );
                        if( tmp != null )
                        {
                            fonts[ id ] = createNumberFont( tmp );
                        }
                    break;
                }
            }            
        }
    }

    /**
     * For example, "en" gives "/lang/en/". Only later calls to loadMapData see the change; tables
     * that are already loaded are not reloaded.
     */
    public static void setLanguage( String language )
    {
        languagePath = "/lang/" + language + "/";
    }
    
    /**
     * The id argument is not used. Each call reads m.csr from the current language folder and
     * replaces whatever table was in slot 0, passing MainMidlet.instance to the StringTable
     * constructor.
     */
    public static void loadMapData( int id )
    {
    	String path = languagePath + "m.csr";
	    mapData[ 0 ] = new StringTable( MainMidlet.instance, path );
    }
}
