/*
 * Shows a four-page statistics panel inside the main menu popup and slides it horizontally from
 * page to page. layout reads the localized labels and derives the vertical geometry and the two
 * arrow rectangles from MainMenu.popupRect. update advances the slide or snap-back animation once
 * per frame, and paint draws the current page shifted by offset. The touch handlers turn drags
 * into either a page slide through startSlide or a settle back to rest. paint needs layout to have
 * run first, because it reads the labels and the buttons entries that layout sets.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.layout.Rect;
import sk.minotra.game.MainMenu;

public final class SlidePanel
{
	/**
	 * Current page index, kept within 0..3 by the clamps in update; 0 is the summary page drawn
	 * inline in paint, and 1 to 3 are drawn by paintPage1 to paintPage3.
	 */
	private int page;
	/**
	 * Horizontal pixel shift applied to the title and the content; 0 means at rest, and a negative
	 * value moves the page left toward the next page.
	 */
	private int offset;
	/**
	 * 0 while the old page slides out, 1 while the new page slides in from the opposite edge.
	 */
	private int phase;
	private int panelX; // title top
	private int panelY; // content top
	private int panelHeight; // content height
	/**
	 * Touch-down x, compared against the release x in onTouchUp to decide whether the drag went
	 * far enough to change page.
	 */
	private int dragStartX;
	/**
	 * While either direction flag is set, startSlide and onTouchDown ignore new input.
	 */
	private boolean movingLeft;
	private boolean movingRight;
	private boolean dragging;
	/**
	 * Set by settle; update then moves offset back to 0 without changing page.
	 */
	private boolean settling;
	
	private String title;
	private String label1;
	private String label2;
	private String label3;
	private String label4;
	private String label5;
	private String label6;
	private String bigWinLabel;
	private String bigBetLabel;
	private String valueLabel1;
	private String valueLabel2;
	private String valueLabel3;
	private String valueLabel4;
	private String valueLabel5;
	
	public SlidePanel()
	{
		page = 0;
		offset = 0;
		phase = 0;
		panelX = 0;
		panelY = 0;
		panelHeight = 0;
		dragStartX = 0;
		movingLeft = false;
		movingRight = false;
		dragging = false;
		settling = false;
		
		// Index 0 is the left arrow (previous page) and index 1 the right arrow (next page); the
		// entries stay null until layout runs.
		buttons = new Rect[2];
	}
	
	public final void layout(int buttonSize, int buttonMargin)
	{
		// Labels are re-read from text table 0 on every call.
		title = Assets.texts[0].getText(127);
		label1 = Assets.texts[0].getText(128);
		label2 = Assets.texts[0].getText(129);
		label3 = Assets.texts[0].getText(130);
		label4 = Assets.texts[0].getText(131);
		label5 = Assets.texts[0].getText(132);
		label6 = Assets.texts[0].getText(133);
		// Italian on screens below 320x480 replaces table entries 134 and 135 with fixed captions.
		boolean smallCaption = Assets.lang.compareTo("it") == 0 && (MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480);
		if (!smallCaption)
		{
			bigWinLabel = Assets.texts[0].getText(134);
			bigBetLabel = Assets.texts[0].getText(135);
		}
		else if (Assets.lang.compareTo("it") == 0)
		{
			bigWinLabel = "VINCITA GRANDE";
			bigBetLabel = "PUNTATA GRANDE";
		}
		valueLabel1 = Assets.texts[0].getText(136);
		valueLabel2 = Assets.texts[0].getText(137);
		valueLabel3 = Assets.texts[0].getText(138);
		valueLabel4 = Assets.texts[0].getText(139);
		valueLabel5 = Assets.texts[0].getText(140);
		
		reset();
		
		int textHeight = MainMenu.textFont.getHeight2();
		// The title starts one text line below the popup top, and the content starts below the
		// title. Content height leaves one text line free at the bottom. Example: y=100, text
		// height 20, title height 30, bottom 600 gives panelX=120, panelY=150, panelHeight=430.
		panelX = MainMenu.popupRect.y + textHeight;
		panelY = panelX + MainMenu.titleFont.getHeight2();
		panelHeight = MainMenu.popupRect.getBottom() - panelY - textHeight;
		// Below 480x800, screens of at least 360x640 that are taller than 640 push the content
		// down by 1/16 and shrink it by 1/8 (430 gives +26 and 377). Small screens from 240 by 321
		// upward push both title and content down by 1/8. Exactly 360x640 is left unchanged.
		if (MainCanvas.screenWidth < 480 || MainCanvas.screenHeight < 800)
		{
			if (MainCanvas.screenWidth >= 360 && MainCanvas.screenHeight >= 640)
			{
				if (MainCanvas.screenHeight > 640)
				{
					panelY += panelHeight >> 4;
					panelHeight -= panelHeight >> 3;
				}
			}
			else if ((MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) && MainCanvas.screenWidth >= 240 && MainCanvas.screenHeight >= 320 && MainCanvas.screenHeight > 320)
			{
				panelX += panelHeight >> 3;
				panelY += panelHeight >> 3;
				panelHeight -= panelHeight >> 3;
			}
		}
		
		movingLeft = false;
		movingRight = false;
		dragging = false;
		// Each arrow is centred horizontally on a popup side edge, so half of it lies outside the
		// popup; its top is buttonMargin above the popup's vertical centre.
		buttons[0] = new Rect(MainMenu.popupRect.x - (buttonSize >> 1), MainMenu.popupRect.getCenterY() - buttonMargin, buttonSize, buttonMargin);
		buttons[1] = new Rect(MainMenu.popupRect.getRight() - (buttonSize >> 1), MainMenu.popupRect.getCenterY() - buttonMargin, buttonSize, buttonMargin);
	}
	
	/**
	 * Does not clear the moving or settling flags, so a slide already running keeps going after
	 * reset.
	 */
	public final void reset()
	{
		page = 0;
		offset = 0;
		phase = 0;
		dragStartX = 0;
	}
	
	/**
	 * Called once per frame. The step is 3/8 of the screen width, so a 240-wide screen moves
	 * 60+30=90 px per frame.
	 */
	public final void update()
	{
		// A snap-back runs alone: offset moves toward 0 and is clamped there, the flag clears, and
		// the method returns before any slide logic.
		if (settling)
		{
			if (offset != 0)
			{
				int step = (MainCanvas.screenWidth >> 2) + (MainCanvas.screenWidth >> 3);
				if (offset < 0)
				{
					offset += step;
					if (offset > 0)
					{
						offset = 0;
					}
				}
				else if (offset > 0)
				{
					offset -= step;
					if (offset < 0)
					{
						offset = 0;
					}
				}
				
				if (offset == 0)
				{
					settling = false;
				}
			}
			return;
		}
		
		if (!movingLeft && !movingRight)
		{
			return;
		}
		
		int step = (MainCanvas.screenWidth >> 2) + (MainCanvas.screenWidth >> 3);
		
		// Example at width 240 and step 90: offset goes 0, -90, -180, -270, which passes -240 and
		// switches to phase 1. page then increments and offset becomes 240, then 150, 60, and -30
		// clamped to 0, which ends the slide. A slide that starts after a drag begins from the
		// dragged offset.
		if (movingLeft)
		{
			if (phase == 0)
			{
				offset -= step;
				if (offset <= -MainCanvas.screenWidth)
				{
					phase = 1;
					page += 1;
					if (page > 3)
					{
						page = 3;
					}
					offset = MainCanvas.screenWidth;
				}
			}
			else if (phase == 1)
			{
				offset -= step;
				if (offset < 0)
				{
					offset = 0;
				}
				
				if (offset == 0)
				{
					movingLeft = false;
				}
			}
		}
		else if (movingRight)
		{
			if (phase == 0)
			{
				offset += step;
				if (offset >= MainCanvas.screenWidth)
				{
					phase = 1;
					page -= 1;
					if (page < 0)
					{
						page = 0;
					}
					offset = -MainCanvas.screenWidth;
				}
			}
			else if (phase == 1)
			{
				offset += step;
				if (offset > 0)
				{
					offset = 0;
				}
				
				if (offset == 0)
				{
					movingRight = false;
				}
			}
		}
	}
	
	/**
	 * Starts a snap-back only when the page is actually displaced.
	 */
	private void settle()
	{
		if (offset != 0)
		{
			settling = true;
		}
	}
	
	/**
	 * i 0 means previous page (content moves right), i 1 means next page. The call is ignored
	 * during a slide or at the first or last page. Touch releases pass highlight false, so only
	 * the caller's own requests set the MainMenu arrow flags and timer.
	 */
	public final void startSlide(int i, boolean highlight)
	{
		if (movingLeft || movingRight)
		{
			return;
		}
		
		if (i == 0)
		{
			if (page > 0)
			{
				phase = 0;
				movingLeft = false;
				movingRight = true;
				if (highlight)
				{
					MainMenu.rightActive = false;
					MainMenu.leftActive = true;
					MainMenu.popupTimer = 125;
				}
			}
		}
		else if (i == 1)
		{
			if (page < 3)
			{
				phase = 0;
				movingRight = false;
				movingLeft = true;
				if (highlight)
				{
					MainMenu.leftActive = false;
					MainMenu.rightActive = true;
					MainMenu.popupTimer = 125;
				}
			}
		}
	}
	
	public final void paint(Graphics g, boolean leftPressed, boolean rightPressed)
	{
		// The clip is narrowed to the popup interior minus the border, so sliding content is cut
		// at the popup sides. It is restored before the arrows are drawn, since they extend past
		// the popup edge.
		int borderThickness = MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480 ? 1 : 2;
		int panelContentX = MainMenu.popupRect.x + offset;
		int labelInsetX = MainMenu.popupRect.width >> 3;
		boolean compactLayout = (MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640) || MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480;
		// Compact screens use width/8 - width/32 (320 gives 40-10=30). Landscape adds width/8, and
		// square screens above 208 add width/16.
		int textpadding = compactLayout ? (MainMenu.popupRect.width >> 3) - (MainMenu.popupRect.width >> 5) : labelInsetX;
		if (MainCanvas.screenWidth > MainCanvas.screenHeight)
		{
			textpadding += (MainMenu.popupRect.width >> 3);
		}
		else if (MainCanvas.screenWidth == MainCanvas.screenHeight && MainCanvas.screenHeight > 208)
		{
			textpadding += (MainMenu.popupRect.width >> 4);
		}
		
		int vcenter = panelY + (panelHeight >> 1);
		int footerHeight = MainMenu.textFont.getHeight2() << 2;
		
		Rect savedClip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		g.setClip(MainMenu.popupRect.x + borderThickness, savedClip.y, MainMenu.popupRect.width - (borderThickness << 1), savedClip.height);
		
		String titleToDraw = page == 0 ? title : MainMenu.optionLabels[page - 1];
		// The title is centred on the screen middle and moves with offset, like the content.
		MainMenu.titleFont.drawString(g, titleToDraw.toCharArray(), (MainCanvas.screenWidth >> 1) + offset, panelX, Graphics.HCENTER | Graphics.TOP);
		
		if (page == 0)
		{
			// on these screens long labels are split over two lines
			boolean wrapLabels = (MainCanvas.screenWidth == 480 && MainCanvas.screenHeight == 800) || (MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640) || MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480;
			// Each label of 16 or more characters reserves an extra row for wrapping.
			int rows = 3;
			
			if (wrapLabels)
			{
				if (label1.length() >= 16)
				{
					rows++;
				}
				if (label2.length() >= 16)
				{
					rows++;
				}
				if (label3.length() >= 16)
				{
					rows++;
				}
			}
			
			int rowHeight = MainMenu.textFont.getHeight2() * rows;
			
			// The free space is split into rows-1 gaps and clamped between a quarter and two text
			// lines. Example: (400-60-80)/2=130 is clamped to 40 when the text height is 20.
			int gap = (panelHeight - rowHeight - footerHeight) / (rows - 1);
			
			if (gap < (MainMenu.textFont.getHeight2() >> 2))
			{
				gap = MainMenu.textFont.getHeight2() >> 2;
			}
			else if (gap > (MainMenu.textFont.getHeight2() << 1))
			{
				gap = MainMenu.textFont.getHeight2() << 1;
			}
			
			// The block is centred on vcenter; wrapped layouts shift down half a line.
			int y = vcenter - ((rowHeight + (gap * (rows - 1))) >> 1);
			if (wrapLabels)
			{
				y += MainMenu.textFont.getHeight2() >> 1;
			}
			
			String value = "";
			String label = "";
			
			for (int i = 0; i < 3; i++)
			{
				switch (i)
				{
					case 0:
						label = label1;
						value = "$" + TextUtil.formatNumber(GameSettings.chipLimit);
						break;
					case 1:
						label = label2;
						value = "$" + TextUtil.formatNumber(GameStats.coins);
						break;
					case 2:
						label = label3;
						value = TextUtil.formatTime(GameStats.profileTime + GameStats.casinoTime + GameStats.gameTime);
						break;
				}
				
				label += ":";
				boolean multiline = false;
				if (MainCanvas.screenWidth == 480 && MainCanvas.screenHeight == 800)
				{
					multiline = label.length() >= 16;
				}
				else if (MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640)
				{
					multiline = label.length() >= 16;
				}
				else if ((MainCanvas.screenWidth < 320 || MainCanvas.screenHeight < 480) && label.length() >= 16)
				{
					multiline = true;
				}
				
				// The label is split at its last space. The tail shares the second line with the
				// value; without a space, the whole label goes on the first line and the second
				// carries only the value.
				if (multiline)
				{
					int p = label.lastIndexOf(' ');
					String label0 = p < 0 ? label : label.substring(0, p);
					String label1 = p < 0 ? "" : label.substring(p + 1, label.length());
					MainMenu.textFont.drawString(g, label0.toCharArray(), panelContentX + textpadding, y, Graphics.LEFT | Graphics.TOP);
					y += MainMenu.textFont.getHeight2();
					MainMenu.textFont.drawString(g, label1.toCharArray(), panelContentX + textpadding, y, Graphics.LEFT | Graphics.TOP);
					MainMenu.textFont.drawString(g, value.toCharArray(), panelContentX + MainMenu.popupRect.width - textpadding, y, Graphics.RIGHT | Graphics.TOP);
				}
				else
				{
					MainMenu.textFont.drawString(g, label.toCharArray(), panelContentX + textpadding, y, Graphics.LEFT | Graphics.TOP);
					MainMenu.textFont.drawString(g, value.toCharArray(), panelContentX + MainMenu.popupRect.width - textpadding, y, Graphics.RIGHT | Graphics.TOP);
				}
				// The row advance counts the label's second line only through the extra y step
				// taken inside the multiline branch.
				y += MainMenu.textFont.getHeight2() + gap;
			}
		}
		else if (page == 1)
		{
			paintPage1(g, panelContentX, textpadding, vcenter, footerHeight);
		}
		else if (page == 2)
		{
			paintPage2(g, panelContentX, textpadding, vcenter, footerHeight);
		}
		else if (page == 3)
		{
			paintPage3(g, panelContentX, textpadding, vcenter, footerHeight);
		}
		
		g.setClip(savedClip.x, savedClip.y, savedClip.width, savedClip.height);

		// Each arrow is drawn only where a page exists in that direction.
		if (page > 0)
		{
			MainMenu.drawToggleItem(g, buttons[0], 1, leftPressed);
		}
		
		if (page < 3)
		{
			MainMenu.drawToggleItem(g, buttons[1], 0, rightPressed);
		}
	}
	
	private void paintPage1(Graphics g, int panelContentX, int textpadding, int vcenter, int footerHeight)
	{
		// Six rows. Unlike page 0, the gap may shrink to 0 here instead of a quarter line.
		int rows = 6;
		int rowHeight = MainMenu.textFont.getHeight2() * rows;
		int gap = (panelHeight - rowHeight - footerHeight) / (rows - 1);
		if (gap < 0)
		{
			gap = 0;
		}
		else if (gap > (MainMenu.textFont.getHeight2() << 1))
		{
			gap = (MainMenu.textFont.getHeight2() << 1);
		}
		int y = vcenter - ((rowHeight + (gap * (rows - 1))) >> 1);
		
		String value = "";
		String label = "";
		for (int i = 0; i < rows; i++)
		{
			switch (i)
			{
				case 0:
					label = label4;
					value = GameStats.bet + "";
					break;
				case 1:
					label = label5;
					value = GameStats.lines + "";
					break;
				case 2:
					label = label6;
					value = GameStats.rounds + "";
					break;
				case 3:
					label = bigWinLabel;
					value = "$" + TextUtil.formatNumber(GameStats.bestWin);
					break;
				case 4:
					label = bigBetLabel;
					value = "$" + TextUtil.formatNumber(GameStats.bestStreak);
					break;
				case 5:
					label = valueLabel1;
					value = TextUtil.formatTime(GameStats.profileTime);
					break;
			}
			
			label += ":";
			MainMenu.textFont.drawString(g, label.toCharArray(), panelContentX + textpadding, y, Graphics.LEFT | Graphics.TOP);
			MainMenu.textFont.drawString(g, value.toCharArray(), panelContentX + MainMenu.popupRect.width - textpadding, y, Graphics.RIGHT | Graphics.TOP);
			
			y += MainMenu.textFont.getHeight2() + gap;
		}
	}
	
	/**
	 * Same layout as paintPage1 with five rows, using the casino counters and casino time.
	 */
	private void paintPage2(Graphics g, int panelContentX, int textpadding, int vcenter, int footerHeight)
	{
		int rows = 5;
		int rowHeight = MainMenu.textFont.getHeight2() * rows;
		int gap = (panelHeight - rowHeight - footerHeight) / (rows - 1);
		if (gap < 0)
		{
			gap = 0;
		}
		else if (gap > (MainMenu.textFont.getHeight2() << 1))
		{
			gap = (MainMenu.textFont.getHeight2() << 1);
		}
		int y = vcenter - ((rowHeight + ((rows - 1) * gap)) >> 1);
		
		String value = "";
		String label = "";
		
		for (int i = 0; i < rows; i++)
		{
			switch (i)
			{
				case 0:
					label = valueLabel2;
					value = GameStats.wins + "";
					break;
				case 1:
					label = valueLabel3;
					value = GameStats.losses + "";
					break;
				case 2:
					label = bigWinLabel;
					value = "$" + TextUtil.formatNumber(GameStats.jackpots);
					break;
				case 3:
					label = bigBetLabel;
					value = "$" + TextUtil.formatNumber(GameStats.bonuses);
					break;
				case 4:
					label = valueLabel1;
					value = TextUtil.formatTime(GameStats.casinoTime);
					break;
			}
			
			label += ":";
			MainMenu.textFont.drawString(g, label.toCharArray(), panelContentX + textpadding, y, Graphics.LEFT | Graphics.TOP);
			MainMenu.textFont.drawString(g, value.toCharArray(), panelContentX + MainMenu.popupRect.width - textpadding, y, Graphics.RIGHT | Graphics.TOP);
			
			y += MainMenu.textFont.getHeight2() + gap;
		}
	}
	
	/**
	 * Same five-row layout, listing per-game counters and game time.
	 */
	private void paintPage3(Graphics g, int panelContentX, int textpadding, int vcenter, int footerHeight)
	{
		int rows = 5;
		int rowHeight = MainMenu.textFont.getHeight2() * rows;
		int gap = (panelHeight - rowHeight - footerHeight) / (rows - 1);
		if (gap < 0)
		{
			gap = 0;
		}
		else if (gap > (MainMenu.textFont.getHeight2() << 1))
		{
			gap = (MainMenu.textFont.getHeight2() << 1);
		}
		int y = vcenter - ((rowHeight + ((rows - 1) * gap)) >> 1);
		
		String value = "";
		String label = "";
		
		for (int i = 0; i < rows; i++)
		{
			switch (i)
			{
				case 0:
					label = valueLabel2;
					value = GameStats.pokerHands + "";
					break;
				case 1:
					label = valueLabel3;
					value = GameStats.rouletteSpins + "";
					break;
				case 2:
					label = valueLabel4;
					value = GameStats.slotSpins + "";
					break;
				case 3:
					label = valueLabel5;
					value = GameStats.slotWins + "";
					break;
				case 4:
					label = valueLabel1;
					value = TextUtil.formatTime(GameStats.gameTime);
					break;
			}
			
			label += ":";
			MainMenu.textFont.drawString(g, label.toCharArray(), panelContentX + textpadding, y, Graphics.LEFT | Graphics.TOP);
			MainMenu.textFont.drawString(g, value.toCharArray(), panelContentX + MainMenu.popupRect.width - textpadding, y, Graphics.RIGHT | Graphics.TOP);
			
			y += MainMenu.textFont.getHeight2() + gap;
		}
	}
	
	public final void onTouchDown(int touchX)
	{
		if (movingLeft || movingRight)
		{
			return;
		}
		// Resetting offset here cancels any snap-back in progress, so the page jumps straight to
		// rest when touched.
		offset = 0;
		settling = false;
		dragStartX = touchX;
		dragging = true;
	}
	
	public final void onTouchMove(int touchX)
	{
		if (dragging)
		{
			// MainCanvas.touchX serves as the last seen x. Storing the new x after each move keeps
			// each delta incremental: previous 100 and now 90 gives delta 10, moving the page 10
			// px left.
			int delta = MainCanvas.touchX - touchX;
			offset -= delta;
			MainCanvas.touchX = touchX;
		}
	}
	
	public final void onTouchUp(int touchX)
	{
		if (dragging)
		{
			dragging = false;
			if (offset < 0)
			{
				// The drag must exceed 1/16 of the popup width (20 px for 320) past the start
				// point. A leftward drag on the last page, or a short drag, snaps back.
				if (touchX < dragStartX - (MainMenu.popupRect.width >> 4))
				{
					if (page < 3)
					{
						startSlide(1, false);
					}
					else
					{
						settle();
					}
					// Returning here skips the settle below after a slide has started.
					return;
				}
				settle();
			}
			else if (offset > 0)
			{
				// Mirror rule for rightward drags; with offset exactly 0, release does nothing.
				if (touchX > dragStartX + (MainMenu.popupRect.width >> 4))
				{
					if (page > 0)
					{
						startSlide(0, false);
					}
					else
					{
						settle();
					}
				}
				else
				{
					settle();
				}
			}
		}
	}
	
	/**
	 * Public; both entries are filled by layout and read by paint.
	 */
	public Rect[] buttons;
}
