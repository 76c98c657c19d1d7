/*
 * Keeps up to ten one-shot effect animations that share one PositionedAnim built from
 * WorldScreen's particles2; each slot stores a world x, a y, a frame index and a tick count, and
 * is in use while its x differs from -9999999. paint() draws every used slot shifted by the
 * screen's backX, advances its frame after frameDelay ticks, and frees the slot once the last
 * frame has been shown for frameDelay ticks.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.anim.PositionedAnim;

public final class EffectSprites {
    int slotCount = 10, cursor = 0;
    int[] xs;
    int[] ys;
    int[] frames;
    int[] ticks;
    private int frameDelay = 3;
    private PositionedAnim sprite;

    public EffectSprites() {
        xs = new int[slotCount];
        ys = new int[slotCount];
        frames = new int[ slotCount ];
        ticks = new int[ slotCount ];
        sprite = new PositionedAnim( WorldScreen.getInstance().particles2, -500, -500 );
        sprite.setSequence( 0 );
        ArrayFiller.clear( xs );
    }

    public final void paint(Graphics g) {
        // The delay follows GameMain.displayFps on every paint; with displayFps 3 a frame advances
        // once ticks reaches 3, that is on every fourth paint.
        frameDelay = 1 * GameMain.displayFps;

        if ( frameDelay <= 0 )
            frameDelay = 1;
        for ( int i = 0; i < slotCount; i++ ) {
            if ( this.xs[ i ] != -9999999 ) {
                this.sprite.setX( this.xs[ i ] - WorldScreen.getInstance().backX );
                this.sprite.setY( this.ys[ i ] );
                // The sprite is shared, so sequence, loop frame and frame index are set again for
                // each slot before it is drawn.
                this.sprite.setSequence( 0 );
                this.sprite.setLoopFrame( -1 );
                this.sprite.setFrameIndex( this.frames[ i ] );
                this.sprite.paint( g );
                if ( this.frames[ i ] < ( this.sprite.getFrameCount() - 1 ) ) {
                    if ( this.ticks[ i ] >= ( this.frameDelay ) ) {
                        this.frames[ i ]++;
                        this.ticks[ i ] = 0;
                    } else {
                        this.ticks[ i ]++;
                    }
                } else {
                    if ( this.ticks[ i ] >= ( this.frameDelay ) ) {
                        this.xs[ i ] = -9999999;
                        this.ys[ i ] = 0;
                        this.frames[ i ] = 0;
                        this.ticks[ i ] = 0;
                    }
                    this.ticks[ i ]++;
                }
            }
        }
    }
}
