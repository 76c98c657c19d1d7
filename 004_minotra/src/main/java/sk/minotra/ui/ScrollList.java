package sk.minotra.ui;

import sk.minotra.geom.Rect;

/**
 * A scrollable list of items. Dragging inside the area scrolls the list.
 */
public final class ScrollList {
	// coordinates of the scrollable area
	private Point origin;
	private int width = 0, height = 0;

	private boolean dragging = false;

	// scrollbar thumb
	private Rect thumb;
	
	private int contentWidth;
	// height of the last added item
	public int itemHeight = 4;

	// ratio of the content size to the visible size
	private float ratio = 0;

	// current scroll offset
	public int offset = 0;
	// the maximum amount of pixels the list can be scrolled
	public int maxOffset = 0;

	// drag support
	private int pressX = 0;
	// the offset the drag starts from
	private int dragStartOffset = 0;
	
	private int[] itemPositions = null;
	private int itemCount;
	
	/**
	 * Creates a list at the given position with room for maxItems items.
	 */
	public ScrollList(int pX, int pY, int w, int h, int maxItems) {
		origin = new Point(pX, pY);
		contentWidth = 0;
		width = w;
		height = h;
		itemPositions = new int[maxItems];
	}

	public final void addItem(int posX, int addWidth, int itemHeight){
		contentWidth += addWidth;
		
		ratio = contentWidth / (float)height;
		// repositions and resize the thumb based on the content size
		thumb.x = getRight() - thumb.width;
		thumb.y = origin.y;
		// scale the thumb size by the content ratio
		thumb.height = (int)(height / ratio);
		maxOffset = Math.max(contentWidth - height, 0);
		
		this.itemHeight = itemHeight;
		itemPositions[itemCount++] = posX;
	}
	
	public final int itemY(int i) {
		return itemPositions[i] - offset;
	}
	
	/**
	 * Creates the rect for the scrollbar thumb.
	 */
	public final void start() {
		thumb = new Rect(0, 0, 0, 10);
	}

	/**
	 * Returns the right coordinate of the scrollable area.
	 */
	private int getRight() {
		return origin.x + width;
	}

	public final void press(int pX, int pY) {
		// if touch is inside the scrollable area
		if (pX >= origin.x && pX <= getRight() && pY >= origin.y && pY <= origin.y + height) {
			dragging = true;
			pressX = pY;
		}
	}

	public final void release() {
		dragging = false;
		dragStartOffset = offset;
	}

	public final void drag(int pX) {
		if (dragging) {
			offset = pressX - pX + dragStartOffset;

			if (offset < 0) {
				offset = 0;
			}
			if (offset > maxOffset) {
				offset = maxOffset;
			}
		}
	}
}
