/*
 * Game scene contract: restart, tick, draw on MIDP Graphics, receive elapsed time, level and
 * result, and end.
 */
package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

public interface Scene {

	void restart();

	void tick();

	void draw(Graphics g);

	void setElapsed(long t);

	void setLevel(int level);

	void setResult(int result);

	void end();

}
