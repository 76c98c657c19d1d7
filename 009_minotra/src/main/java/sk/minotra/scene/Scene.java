package sk.minotra.scene;

import javax.microedition.lcdui.Graphics;

public interface Scene {

	public void update(long time);
	public void paint(Graphics g);
	public void setPosition(int x, int y);
	public void setFrame(int frame);
	public void reset();
	public void show();
	public void hide();

	public void pause();

}
