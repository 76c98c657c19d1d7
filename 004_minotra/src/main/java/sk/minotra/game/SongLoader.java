/*
 * Prepares level data and music for the piano game through static state. loadLevel maps a song
 * index to a chart resource, a duration and a score limit, reads the text, and turns each
 * character into codes in the parallel arrays xs, ys and ids of levels. generateLevel builds a
 * random 15-entry chart instead, and randomizeLevel rerolls whatever chart is loaded. Both load
 * paths set musicTrack and the saved duration and limit. playEndless overrides those values, and
 * playNormal or restartLevel later replay or restore them.
 */
package sk.minotra.game;

import java.io.InputStreamReader;
import java.io.Reader;

import sk.minotra.GameScreen;
import sk.minotra.GameSettings;
import sk.minotra.MainMidlet;
import sk.minotra.util.Rng;
import sk.minotra.screen.PianoGame;

public class SongLoader {
	public static IntArrays levels;
	public static int currentLevel = 0;
	public static ItemInfo listener = null;
	public static boolean loaded = false;
	public static int scoreLimit = 100000;
	public static int durationMs = 0;
	private static String fileText;
	private static int fileLength;
	/**
	 * Song index plus 3 for a loaded chart, or 2 for a generated one. restartLevel and playNormal
	 * replay it.
	 */
	private static int musicTrack = 0;
	/**
	 * Copies of the current level's limit and duration. playNormal restores them after playEndless
	 * has replaced the live values.
	 */
	private static int savedScoreLimit = 0;
	private static int savedDurationMs = 0;

	/**
	 * An index outside 0..19 leaves filename empty and keeps the previous durationMs and
	 * scoreLimit. loaded is reset to false here, while generateLevel sets it to true.
	 */
	public static boolean loadLevel(int index, ItemInfo listener) {
		String filename = "";
		musicTrack = index + 3;
		switch (index) {
		case 0: {
			filename = "/1.Little.txt";
			durationMs = 57600000;
		}
			scoreLimit = 100000;
			break;
		case 1: {
			filename = "/2.Canon.txt";
			durationMs = 97479000;
			scoreLimit = 71400;
		}
			break;
		case 2: {
			filename = "/3.Jasmine.txt";
			durationMs = 90993500;
			scoreLimit = 120724;
		}
			break;
		case 3:
			filename = "/4.Moments.txt";
			durationMs = 80088000;
			scoreLimit = 96000;
			break;
		case 4:
			filename = "/5.Nocturne.txt";
			durationMs = 135517600;
			scoreLimit = 70019;
			break;
		case 5:
			filename = "/6.Bluestone.txt";
			durationMs = 107260800;
			scoreLimit = 105000;
			break;
		case 6:
			filename = "/7.Waltz.txt";
			durationMs = 93319500;
			scoreLimit = 125959;
			break;
		case 7:
			filename = "/8.Por.txt";
			durationMs = 121068200;
			scoreLimit = 120000;
			break;
		case 8:
			filename = "/9.Korobeiniki.txt";
			durationMs = 76799100;
			scoreLimit = 150000;
			break;
		case 9:
			filename = "/10.Dance.txt";
			durationMs = 65998600;
			scoreLimit = 80000;
			break;
		case 10:
			filename = "/11.Turkish.txt";
			durationMs = 149061800;
			scoreLimit = 128000;
			break;
		case 11:
			filename = "/12.Prelude.txt";
			durationMs = 48096400;
			scoreLimit = 120000;
			break;
		case 12:
			filename = "/13.Cancan.txt";
			durationMs = 45624000;
			scoreLimit = 120000;
			break;
		case 13:
			filename = "/14.Sonata.txt";
			durationMs = 56000000;
			scoreLimit = 120000;
			break;
		case 14:
			filename = "/15.Symphony.txt";
			durationMs = 108046900;
			scoreLimit = 120000;
			break;
		case 15:
			filename = "/16.Gypsy.txt";
			durationMs = 119249000;
			scoreLimit = 120000;
			break;
		case 16:
			filename = "/17.Hungarian.txt";
			durationMs = 49750000;
			scoreLimit = 120000;
			break;
		case 17:
			filename = "/18.The.txt";
			durationMs = 117749000;
			scoreLimit = 120000;
			break;
		case 18:
			filename = "/19.Santa.txt";
			durationMs = 23950000;
			scoreLimit = 120000;
			break;
		case 19:
			filename = "/20.American.txt";
			durationMs = 57749000;
			scoreLimit = 120000;
			break;
		default:
			break;
		}
		savedDurationMs = durationMs;
		savedScoreLimit = scoreLimit;
		String filepath = filename;
		currentLevel = index;
		SongLoader.listener = listener;
		loaded = false;
		if (readResource(filepath)) {
			filepath.substring(1, filepath.length() - 4);
			levels = new IntArrays(fileLength);
			char[] chars = fileText.toCharArray();
			boolean sameTypeSelected = false;
			int lastSelected = -1;
			int currentPick = -1;
			// Outside a run, each character gets a random type 1..3 that picks which array
			// receives its code; the other two arrays are set to 0. A draw equal to the last type
			// is bumped by one and wraps after 3, so last 3 and draw 3 gives type 1. A drawn type
			// outside 1..3 writes nothing for that character.
			for (int i = 0; i < chars.length; i++) {
				if (!sameTypeSelected) {
					int type = Rng.nextBits(3) + 1;
					if ((lastSelected > 0) && (lastSelected == type)) {
						type++;
						if (type > 3) {
							type = 1;
						}
					}
					if (type == 1) {
						levels.ys[i] = 0;
						levels.ids[i] = 0;
						lastSelected = 1;
						// 'E' gives 0 and 'T' gives 1. 'A' gives 2 and starts a run. 'D' sets xs
						// and ids to 1 whatever the type. Any other character leaves the chosen
						// array unwritten.
						if (chars[i] == 'E') {
							levels.xs[i] = 0;
						} else {
							if (chars[i] == 'T') {
								levels.xs[i] = 1;
							} else {
								if (chars[i] == 'A') {
									sameTypeSelected = true;
									currentPick = 1;
									levels.xs[i] = 2;
								} else {
									if (chars[i] == 'D') {
										levels.xs[i] = 1;
										levels.ids[i] = 1;
									}
								}
							}
						}
						continue;
					}
					if (type == 2) {
						levels.xs[i] = 0;
						levels.ids[i] = 0;
						lastSelected = 2;
						if (chars[i] == 'E') {
							levels.ys[i] = 0;
						} else {
							if (chars[i] == 'T') {
								levels.ys[i] = 1;
							} else {
								if (chars[i] == 'A') {
									sameTypeSelected = true;
									currentPick = 2;
									levels.ys[i] = 2;
								} else {
									if (chars[i] == 'D') {
										levels.xs[i] = 1;
										levels.ys[i] = 0;
										levels.ids[i] = 1;
									}
								}
							}
						}
						continue;
					}
					if (type == 3) {
						levels.xs[i] = 0;
						levels.ys[i] = 0;
						lastSelected = 3;
						if (chars[i] == 'E') {
							levels.ids[i] = 0;
						} else {
							if (chars[i] == 'T') {
								levels.ids[i] = 1;
							} else {
								if (chars[i] == 'A') {
									sameTypeSelected = true;
									currentPick = 3;
									levels.ids[i] = 2;
								} else {
									if (chars[i] == 'D') {
										levels.xs[i] = 1;
										levels.ids[i] = 1;
									}
								}
							}
						}
						continue;
					}
				} else {
					// Inside a run the type stays fixed: 'B' writes 3 and 'C' writes 4 into the
					// same array and ends the run. "ABC" on type 2 therefore gives ys codes 2,3,4,
					// while the other arrays are not written for B and C.
					if (currentPick == 1) {
						if (chars[i] == 'B') {
							levels.xs[i] = 3;
						}
						if (chars[i] == 'C') {
							levels.xs[i] = 4;
							lastSelected = 1;
							sameTypeSelected = false;
							currentPick = -1;
						}
					} else {
						if (currentPick == 2) {
							if (chars[i] == 'B') {
								levels.ys[i] = 3;
							}
							if (chars[i] == 'C') {
								levels.ys[i] = 4;
								lastSelected = 2;
								sameTypeSelected = false;
								currentPick = -1;
							}
						} else {
							if (currentPick == 3) {
								if (chars[i] == 'B') {
									levels.ids[i] = 3;
								}
								if (chars[i] == 'C') {
									levels.ids[i] = 4;
									lastSelected = 3;
									sameTypeSelected = false;
									currentPick = -1;
								}
							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Fills 15 entries from random rolls. A ys of 1 only appears when xs is 0 and forces ids to 0,
	 * so no entry has all three set. listener becomes an all-zero placeholder record.
	 */
	public static boolean generateLevel(int index) {
		currentLevel = index;
		listener = new ItemInfo("", 0, 0, 0, 0, 0);
		loaded = true;
		boolean twoModifierTouch = false;
		fileLength = 15;
		levels = new IntArrays(fileLength);
		int i = 0;
		while (i < fileLength) {
			int probability = 0;
			int randomNumber = Rng.nextBits(8);
			if (randomNumber <= 3) {
				levels.xs[i] = 0;
				twoModifierTouch = false;
			} else {
				probability = 1;
				twoModifierTouch = true;
				levels.xs[i] = 1;
			}
			randomNumber = Rng.nextBits(8);
			// The ys threshold is 4, or 5 when xs is 1. A high ys roll raises the ids threshold to
			// 7.
			if (randomNumber <= probability + 4) {
				levels.ys[i] = 0;
			} else {
				probability = 3;
				if (twoModifierTouch) {
					twoModifierTouch = false;
					levels.ys[i] = 0;
				} else {
					twoModifierTouch = true;
					levels.ys[i] = 1;
				}
			}
			randomNumber = Rng.nextBits(8);
			if (randomNumber <= probability + 4) {
				levels.ids[i] = 0;
			} else {
				if (twoModifierTouch) {
					levels.ids[i] = 0;
				} else {
					levels.ids[i] = 1;
				}
			}
			i++;
		}
		musicTrack = 2;
		durationMs = 141000000;
		scoreLimit = 120000;
		savedDurationMs = durationMs;
		savedScoreLimit = scoreLimit;
		return true;
	}

	/**
	 * Rerolls the existing levels across fileLength entries with the same exclusion rules. Its
	 * thresholds are higher (4, then probability 2 and 4), so a 0 is at least as likely as in
	 * generateLevel. A load or generate must have run first.
	 */
	public static void randomizeLevel() {
		boolean twoModifierTouch = false;
		int i = 0;
		while (i < fileLength) {
			int probability = 0;
			int randomNumber = Rng.nextBits(8);
			if (randomNumber <= 4) {
				levels.xs[i] = 0;
				twoModifierTouch = false;
			} else {
				probability = 2;
				twoModifierTouch = true;
				levels.xs[i] = 1;
			}
			randomNumber = Rng.nextBits(8);
			if (randomNumber <= probability + 4) {
				levels.ys[i] = 0;
			} else {
				probability = 4;
				if (twoModifierTouch) {
					twoModifierTouch = false;
					levels.ys[i] = 0;
				} else {
					twoModifierTouch = true;
					levels.ys[i] = 1;
				}
			}
			randomNumber = Rng.nextBits(8);
			if (randomNumber <= probability + 4) {
				levels.ids[i] = 0;
			} else {
				if (twoModifierTouch) {
					levels.ids[i] = 0;
				} else {
					levels.ids[i] = 1;
				}
			}
			i++;
		}
	}

	/**
	 * Reads the resource one char at a time with the default encoding into fileText and
	 * fileLength. A missing resource makes getResourceAsStream return null, so the reader
	 * constructor throws, false comes back, and the old text stays.
	 */
	private static boolean readResource(String filepath) {
		if (filepath == null) {
			return false;
		}
		StringBuffer sb = null;
		Reader reader = null;
		try {
			reader = new InputStreamReader(SongLoader.class
					.getResourceAsStream(filepath));
			sb = new StringBuffer();
			int ch;
			while ((ch = reader.read()) != (-1)) {
				sb.append((char) ch);
			}
			fileText = sb.toString();
			fileLength = fileText.length();
		} catch (Throwable ioe) {
			if (reader != null) {
				try {
					reader.close();
					return true;
				} catch (Exception ignore) {
					return false;
				}
			}
			return false;
		}
		try {
			reader.close();
		} catch (Exception ignore) {
			return false;
		}
		return true;
	}

	/**
	 * Returns 20 flags, each 1 when its roll is 4 or less.
	 */
	public static int[] generatePattern(int songIndex, int magic) {
		int[] flags = new int[20];
		for (int i = 0; i < flags.length; i++) {
			if (Rng.nextBits(8) <= 4) {
				flags[i] = 1;
			} else {
				flags[i] = 0;
			}
		}
		return flags;
	}

	public static void restartLevel() {
		PianoGame.startMusic(musicTrack);
	}

	/**
	 * Replaces the live duration and limit but leaves the saved copies, so playNormal can bring
	 * them back.
	 */
	public static void playEndless() {
		durationMs = 59059500;
		scoreLimit = 130000;
		PianoGame.startMusic(23);
	}

	public static void playNormal() {
		durationMs = savedDurationMs;
		scoreLimit = savedScoreLimit;
		PianoGame.startMusic(musicTrack);
	}

	/** Lays out a Challenge chart: a new one for a negative mode, else the same one shuffled again. */
	public static void setMode(int mode) {
		if (mode < 0) {
			generateLevel(mode);
		} else {
			randomizeLevel();
		}
	}

	/**
	 * Stops the engine only while the sound setting is on.
	 */
	public static void stopSound() {
		if (GameSettings.soundEnabled) {
			GameScreen.engine.stop();
		}
	}
}
