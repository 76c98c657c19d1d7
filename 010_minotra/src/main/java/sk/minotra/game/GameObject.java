/*
 * Contract for a game-loop object: key press, release and repeat events, advance by elapsed time,
 * update, and painting.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

public abstract interface GameObject {
   public abstract void keyPressed(int keyCode);

   public abstract void update();

   public abstract void advance(long dt);

   public abstract void paint2(Graphics g);

   public abstract void keyReleased(int keyCode);

   public abstract void keyRepeated(int keyCode);
}
