/*
 * Declares something that paints onto an LCDUI Graphics context and advances through elapsed-time
 * ticks.
 */
package sk.minotra.menu;

import javax.microedition.lcdui.Graphics;

public interface Renderer {
	public void paint(Graphics g);
	public void start();
	public void setLevel(int width);
	public void setSpeed(int i); 
	public void stop();
	public void tick(long deltaTime);
	
}
