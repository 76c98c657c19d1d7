/*
 * Contract for a game screen: per-frame update with a time value, painting, pointer input, and
 * show/hide hooks.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.Graphics;

public interface Scene {

	public void update(long time);
	public void paint(Graphics g);
	public void pointerPressed(int x, int y);
	public void pointerDragged(int y);
	public void init();
	public void onHide();
	public void onShow();

	public void pointerReleased();

}
