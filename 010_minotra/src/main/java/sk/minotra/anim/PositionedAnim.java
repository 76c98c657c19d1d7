package sk.minotra.anim;

/**
 * Plays an animation at a position it holds itself. Frame offsets from advance move that position
 * through translate. When a non-looping sequence ends it stays on its last frame, because
 * onFrameEnd does nothing.
 */
public final class PositionedAnim extends AnimPlayer {
  private int x;
  private int y;
  /**
   * Defaults to 0, meaning no mirroring, until setFlip changes it.
   */
  private byte flip;

  public PositionedAnim(final AnimData data, final int posX, final int posY) {
    super(data);
    this.x = posX;
    this.y = posY;
  }

  public final void setX(final int x) {
    this.x = x;
  }

  public final void setY(final int y) {
    this.y = y;
  }

  @Override
  public final void onFrameEnd() {
  }

  public final void setFlip(final byte flip) {
    this.flip = flip;
  }

  @Override
  public final byte getFlip() {
    return this.flip;
  }

  @Override
  public final int getX() {
    return this.x;
  }

  @Override
  public final int getY() {
    return this.y;
  }

  @Override
  public final void translate(final int dx, final int dy) {
    this.x += dx;
    this.y += dy;
  }
}
