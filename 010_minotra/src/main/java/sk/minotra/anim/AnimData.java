/*
 * Reads a binary animation resource into flat arrays that AnimPlayer indexes directly. A header is
 * skipped, then sequences, frames, per-part segment lists, tiles, arcs, lines, rectangles, round
 * rectangles and anchors are read in that fixed order. Each tile set's images are requested from
 * the ImageLoader as its set is read. The arrays are copied into the public fields only after
 * every table has been read.
 */
package sk.minotra.anim;

import java.io.DataInputStream;
import java.util.Vector;

public final class AnimData {
  /**
   * Pairs of first and last frame index for each sequence, both inclusive.
   */
  public short[] sequenceRanges;
  /**
   * Four entries per frame: part id, duration, and the x and y offsets that AnimPlayer.advance
   * applies.
   */
  public short[] frameTable;
  /**
   * Four entries per segment: table index, x, y and type, grouped by part.
   */
  public short[] segments;
  public short[] tiles;
  public int[] arcs;
  public int[] lines;
  public int[] rects;
  public int[] roundRects;
  public short[] anchors;
  /**
   * Index of the first tile of each tile set, used to find a tile's position within its set.
   */
  public short[] imageIndexTable;
  /**
   * For each part, the index of its first segment entry and of its last entry.
   */
  short[] partRanges;
  /**
   * Left false by the constructor. AnimPlayer.paint uses it to choose between per-tile Image[][]
   * lookup and clipping from one sheet.
   */
  boolean loaded;
  /**
   * One element per tile set, in set order, each being what the loader returned for that set.
   */
  Vector images;

  private AnimData() {
    this.images = new Vector();
    this.loaded = false;
  }

  public final void clearImages() {
    this.images.removeAllElements();
  }

  public static AnimData load(final String filename, final ImageLoader loader) {
    try {
      // A null loader skips parsing; the exception thrown below is caught and rethrown unchanged.
      if (loader != null) {
        final AnimData data = new AnimData();
        // A missing resource gives a null stream, so the first read fails and the error
        // propagates.
        final DataInputStream is = new DataInputStream(data.getClass().getResourceAsStream(filename));
        try {
          // The leading short and UTF string are read only to move past them.
          is.readShort();
          is.readUTF();
          short[] sequenceRanges;
          final byte nSequences = is.readByte();
          sequenceRanges = new short[nSequences << 1];
          for (int t = 0; t < nSequences; ++t) {
            sequenceRanges[2 * t] = is.readShort();
            sequenceRanges[2 * t + 1] = is.readShort();
          }
          short[] frameTable;
          final short nFrames = is.readShort();
          frameTable = new short[nFrames << 2];
          for (int t2 = 0; t2 < nFrames; ++t2) {
            frameTable[4 * t2] = is.readShort();
            frameTable[4 * t2 + 1] = (short)is.readByte();
            frameTable[4 * t2 + 2] = is.readShort();
            frameTable[4 * t2 + 3] = is.readShort();
          }
          final short nSegments = is.readShort();
          final short nLoops = is.readShort();
          // Sized by the count read, which has to cover four entries for every segment of every
          // part.
          short[] segments = new short[nSegments];
          short segP = 0;
          short[] partRanges = new short[nLoops << 1];
          for (int t3 = 0; t3 < nLoops; ++t3) {
            partRanges[2 * t3] = segP;
            final short nPartSegs = is.readShort();
            for (int t4 = 0; t4 < nPartSegs; ++t4) {
              segments[segP++] = is.readShort();
              segments[segP++] = is.readShort();
              segments[segP++] = is.readShort();
              segments[segP++] = (short)is.readByte();
            }
            // Stores the index of the part's last entry. Example: two segments starting at 0 give
            // range 0 to 7, and AnimPlayer's loop reads from i = 0 and i = 4.
            partRanges[2 * t3 + 1] = (short)(segP - 1);
          }
          final short nTiles = is.readShort();
          final byte nTileSets = is.readByte();
          short[] tiles = new short[nTiles << 2];
          short tileP = 0;
          short[] imageIndexTable = new short[nTileSets];
          short imageIndexAccumulator = 0;
          for (int t5 = 0; t5 < nTileSets; ++t5) {
            // Example: sets of 3 and 5 tiles give [0, 3], so tile 4 is entry 1 of set 1.
            imageIndexTable[t5] = imageIndexAccumulator;
            final short nSetTiles = is.readShort();
            for (int t6 = 0; t6 < nSetTiles; ++t6) {
              tiles[tileP++] = is.readShort();
              tiles[tileP++] = is.readShort();
              tiles[tileP++] = is.readShort();
              tiles[tileP++] = is.readShort();
            }
            imageIndexAccumulator += nSetTiles;
            // The loader is called once per set, with the file name and the set's index.
            data.images.addElement(loader.loadImages(filename, t5));
          }
          int[] arcs;
          final short nArcs = is.readShort();
          // Five ints per arc: width, height, start angle, arc angle and colour, as AnimPlayer
          // reads them.
          arcs = new int[nArcs * 5];
          for (int t7 = 0; t7 < nArcs; ++t7) {
            arcs[5 * t7] = is.readShort();
            arcs[5 * t7 + 1] = is.readShort();
            arcs[5 * t7 + 2] = is.readShort();
            arcs[5 * t7 + 3] = is.readShort();
            arcs[5 * t7 + 4] = is.readInt();
          }
          int[] lines;
          final short nLines = is.readShort();
          // Three ints per line: end x, end y and colour.
          lines = new int[nLines * 3];
          for (int t8 = 0; t8 < nLines; ++t8) {
            lines[3 * t8] = is.readShort();
            lines[3 * t8 + 1] = is.readShort();
            lines[3 * t8 + 2] = is.readInt();
          }
          int[] rects;
          final short nRects = is.readShort();
          // Three ints per rectangle: width, height and colour.
          rects = new int[nRects * 3];
          for (int t9 = 0; t9 < nRects; ++t9) {
            rects[3 * t9] = is.readShort();
            rects[3 * t9 + 1] = is.readShort();
            rects[3 * t9 + 2] = is.readInt();
          }
          int[] roundRects;
          final short nRoundRects = is.readShort();
          // Five ints per round rectangle: width, height, arc width, arc height and colour.
          roundRects = new int[nRoundRects * 5];
          for (int t10 = 0; t10 < nRoundRects; ++t10) {
            roundRects[5 * t10] = is.readShort();
            roundRects[5 * t10 + 1] = is.readShort();
            roundRects[5 * t10 + 2] = is.readShort();
            roundRects[5 * t10 + 3] = is.readShort();
            roundRects[5 * t10 + 4] = is.readInt();
          }
          short[] anchors;
          final short nAnchors = is.readShort();
          // Two values per anchor, read by findAnchor as the extent used when mirroring.
          anchors = new short[nAnchors << 1];
          for (int t11 = 0; t11 < nAnchors; ++t11) {
            anchors[2 * t11] = is.readShort();
            anchors[2 * t11 + 1] = is.readShort();
          }
          data.sequenceRanges = sequenceRanges;
          data.frameTable = frameTable;
          data.partRanges = partRanges;
          data.segments = segments;
          data.tiles = tiles;
          data.arcs = arcs;
          data.lines = lines;
          data.rects = rects;
          data.roundRects = roundRects;
          data.anchors = anchors;
          data.imageIndexTable = imageIndexTable;
          return data;
        }
        catch (Exception ex) {
          throw ex;
        }
        finally {
          // Closes the stream whether parsing returns or throws.
          is.close();
        }
      }
      throw new IllegalArgumentException("Image Loader cannot be null");
    }
    catch (Throwable thrown) {
      // Passes checked exceptions such as IOException through to the caller without wrapping them.
      throw AnimData.<RuntimeException>rethrow(thrown);
    }
  }

  // Rethrows any exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
