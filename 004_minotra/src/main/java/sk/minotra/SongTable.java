/*
 * Lists twenty-four MIDI file paths by index, with two byte arrays that hold one value per song at
 * the same index, plus a shared track index. The column comments give each index so the three
 * arrays stay aligned; adding a song means appending to all three.
 */
package sk.minotra;

public final class SongTable 
{
	//                          0           1        2           3               4                5           6           7
	public final static String songFiles[] = { "/menu.mid","/result.mid","/Challenge.mid","/1.Little.mid","/2.Canon.mid","/3.Jasmine.mid","/4.Moments.mid","/5.Nocturne.mid",
	//                               8            9              10          11           12              13           14             15
	                                           "/6.Bluestone.mid","/7.Waltz.mid","/8.Por.mid","/9.Korobeiniki.mid","/10.Dance.mid","/11.Turkish.mid","/12.Prelude.mid","/13.Cancan.mid",
	//                                   16            17             18            19            20                21             22               23      
	                                           "/14.Sonata.mid","/15.Symphony.mid","/16.Gypsy.mid","/17.Hungarian.mid","/18.The.mid","/19.Santa.mid","/20.American.mid","/bonus.mid" };
	//                                            0       1       2      3     4    5         6        7        8         9      10    11    12    13       14    15    16    17     18    19       20          21       22       23                                           
	public final static byte songFlags[] = { 0,        0,      0,     0,    0,   0,        0,       0,       0,        0,     0,    0,    0,    0,       0,    0,    0,    0,     0,    0,       0,          0,       0,       0 };
	/**
	 * Only the array references are final, so code elsewhere can still change the elements; every
	 * entry currently starts at 4, just as every songFlags entry starts at 0.
	 */
	public final static byte songLimits[] = { 4,        4,      4,     4,    4,   4,        4,       4,       4,        4,     4,    4,    4,    4,       4,    4,    4,    4,     4,    4,       4,          4,       4,       4 };
	
	/**
	 * The value 1 is the index of "/result.mid" in songFiles; since the field is static and not
	 * final, any code can change it.
	 */
	public static int resultTrack = 1;

}
