/*
 * Gives ControlledAnim its position and flip, and takes its end-of-sequence call.
 */
package sk.minotra.anim;

public interface AnimSource {
  int getX();

  int getY();

  byte getFlip();

  void advance();
}
