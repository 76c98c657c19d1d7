/*
 * Declares a screen's lifecycle: setup, per-frame update with elapsed milliseconds, painting,
 * showing, hiding, key handling and disposal.
 */
package sk.minotra.scene;

import javax.microedition.lcdui.Graphics;

public interface Screen {
	void init();
	void update(long deltaMs);
	void paint(Graphics gfx);
	void show();
	void hide();
	void onKey(int keyCode);
	void dispose();
}
