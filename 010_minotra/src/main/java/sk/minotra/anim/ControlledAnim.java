package sk.minotra.anim;

/**
 * Plays an animation whose position and flip come from an AnimSource, and calls the source's
 * advance when a non-looping sequence ends. Its translate leaves the source unchanged, so frame
 * offsets do not move it.
 */
public final class ControlledAnim extends AnimPlayer {
  private AnimSource source;

  public ControlledAnim(final AnimData data, final AnimSource source) {
    super(data);
    this.source = source;
  }

  @Override
  public final void onFrameEnd() {
    this.source.advance();
  }

  @Override
  public final byte getFlip() {
    return this.source.getFlip();
  }

  @Override
  public final int getX() {
    return this.source.getX();
  }

  @Override
  public final int getY() {
    return this.source.getY();
  }

  @Override
  public final void translate(final int dx, final int dy) {
    final AnimSource source = this.source;
  }
}
