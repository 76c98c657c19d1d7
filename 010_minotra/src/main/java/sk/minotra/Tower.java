/*
 * A pickup item at a horizontal world position: it takes its remaining count from ItemTable, draws
 * itself shifted by the world scroll, and when the walking player stands over it, marks itself
 * taken and gives the player a fresh copy as weapon. One static image index, shared by every
 * instance, sets both drawing and hit width.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

public final class Tower {
	private int posX=0;
	private boolean taken=false;
	private int type=0;
	private int cost=0;
	/**
	 * Shared by all towers, so setImageId must run before paint or isVisible.
	 */
	private static int imageId=0;
	private int remaining=0;
	private boolean unlimited=false;
	private boolean placed=false;
	
	public Tower(){
		taken=false;
		placed=false;
	}
	
	public Tower(int type, int xpos){
		create(type, xpos);
	}
	
	public int getPosX(){
		return posX;
	}
	
	public static void setImageId(int ref){
		imageId=ref;
	}
	
	public void create(int type, int xpos){
		this.type=type;
		posX=xpos;
		taken=false;
		placed=true;
		int[] widths=Resources.imageWidths;
		int[] heights=Resources.imageHeights;
		String s = "created item at: " + xpos;
		System.out.println(s);
		
		remaining=ItemTable.counts[type];
		// A count of -1 in the table means unlimited.
		if(remaining==-1)unlimited=true; else unlimited=false;
	}
	
	public boolean isUnlimited(){
		return unlimited;
	}
	
	public void consume(int amount){
		remaining-=amount;
		WorldScreen.getInstance().updateAmmoLabel();
	}
	
	public void markTaken(){
		placed=true;
		taken=true;
	}
	
	public boolean isTaken(){
		return taken;
	}
	
	public boolean isPlaced(){
		return placed;
	}
	
	public int getTypeIndex(){
		return type;
	}
	
	public int computeCost(){
		// A new random cost is drawn on every call.
		cost = MathUtil.randomInRange( ItemTable.costMin[type],ItemTable.costMax[type]);
		return cost;
	}
	
	public int getRemaining(){
		return remaining;
	}
	
	public int getTypeValue(){
		return ItemTable.values[type];
	}
	
	public void paint(Graphics g){
		if(!placed) return;
		if(taken) return;
		// Centres the image on posX minus the scroll offset, e.g. width 32, posX 100, backX 40
		// gives x 44; its bottom sits a quarter height below hudTop.
		g.drawImage(Resources.images[imageId], (posX-(Resources.imageWidths[imageId]>>1)-WorldScreen.getInstance().backX), (GameMain.hudTop-Resources.imageHeights[imageId]+(Resources.imageHeights[imageId]>>2)), 0);
	}
	
	public boolean isVisible(){
		if(!placed) return false;
			
		if(taken) return false;
		// Visible when the right edge is past 0 and the left edge is before screenWidth.
		if((posX+(Resources.imageWidths[imageId]>>1)-WorldScreen.getInstance().backX)>0)
			if(posX-(Resources.imageWidths[imageId]>>1)-WorldScreen.getInstance().backX<GameMain.screenWidth) return true;

		return false;
	}
	
	public void tryPlace(){
		if(!placed) return;
		if(taken) return;
		if(WorldScreen.getInstance().player.isJumping()) return;
		if( (WorldScreen.getInstance().player.position2 > posX-(Resources.imageWidths[imageId]>>1) ) && (WorldScreen.getInstance().player.position2 < posX+(Resources.imageWidths[imageId]>>1)) ){
			markTaken();
			// The player gets a new untaken instance with a reloaded count, while this one stays
			// taken and is no longer drawn.
			WorldScreen.getInstance().player.weapon=new Tower(type,posX);
			WorldScreen.getInstance().player.walk();
			WorldScreen.getInstance().spawnTower();
		}
	}
}
