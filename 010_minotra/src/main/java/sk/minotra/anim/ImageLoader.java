package sk.minotra.anim;

import javax.microedition.lcdui.Image;

/**
 * Returns one tile set's images, which AnimPlayer indexes by flip variant.
 */
public interface ImageLoader {
  Image[] loadImages(String p0, int p1);
}
