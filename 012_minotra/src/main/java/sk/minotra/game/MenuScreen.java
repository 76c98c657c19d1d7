/*
 * Runs a J2ME game menu as a state machine keyed by the int field state, which picks what paint
 * draws and how each key and pointer handler reacts. update advances the timed splash states to
 * the main menu and requests a repaint. Handlers either change focus fields (cursor, focusIndex,
 * choice, pressed, drag flags) or call changeState. changeState takes an action code rather than a
 * target state, and it does the side effects: reloading language strings, saving the sound
 * setting, starting PlayScreen or exiting. init must run before paint, because it copies every
 * sprite from SpriteSheet and computes every layout Rect that paint and the handlers read.
 */
package sk.minotra.game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.AssetLoader;
import sk.minotra.GameMidlet;
import sk.minotra.GameScreen;
import sk.minotra.ItemCatalog;
import sk.minotra.SettingsLoader;
import sk.minotra.SoundSettings;
import sk.minotra.SpriteSheet;
import sk.minotra.b.KeyInput;
import sk.minotra.b.MenuItem;
import sk.minotra.b.Rect;
import sk.minotra.font.Font;
import sk.minotra.text.TextPainter;

public final class MenuScreen implements GameListener {
	static {
		new Random();
	}
	
	// COMMON
	private int state, cursor = 0, introDelay = 1500, splashDelay = 1500;
	/**
	 * stateTime restarts on some transitions and is frozen while in state 4. totalTime always
	 * grows and drives the blinking start button.
	 */
	private long stateTime, totalTime;
	/**
	 * dragY and scrollY hold the last pointer y for text and list drags. focusIndex (main menu,
	 * 0..3) and choice (settings, 0..3) pick the highlighted control; pointer release sets them to
	 * -1, which hides the cursor. rowSpacing is the vertical step between list rows.
	 */
	private int languageIndex, dragY, scrollY, focusIndex = 0, choice, rowSpacing;
	/**
	 * One value per catalog item, compared against item.getKind() in paintLanguageItem to size its
	 * bar.
	 */
	private int[] levelProgress;
	private Rect screenRect, footerRect, headerRect, panelRect,
		rightButtonRect, leftButtonRect, logoRect, titleRect, startRect,
		rightIconRect, centerIconRect, leftIconRect;
	/**
	 * Six flag buttons laid out by init in three rows of two. Index i matches languages[i] and
	 * buttonSprite frame i.
	 */
	private Rect[] languageButtonRects = new Rect[6];
	/**
	 * One row rect per catalog item, built by buildLanguageList and moved in place by scrollList.
	 */
	private Rect[] itemRects;
	private boolean pressed, listDragging;

	// instructions
	private Rect backRect, textRect, scrollArea, upArrowRect, downArrowRect, titleTextRect;
	/**
	 * textBlock holds the wrapped instructions, versionText the about lines, and textPainter is
	 * re-wrapped for every list row label during paint.
	 */
	private TextPainter textBlock, versionText, textPainter;
	private boolean dragging;

	// dialogs and languages
	private Rect dialogRect;
	/**
	 * Order matters: the position is the languageIndex, the flag frame and the cursor value, and
	 * changeState 11/12 wrap around its ends.
	 */
	private String[] languages = {"en", "de", "fr", "es", "pt", "it"};

	// about
	private Rect aboutRect, aboutTextRect;

	// main menu
	private Rect rightCenterRect;
	
	// settings
	private Rect lineRect, iconRect, iconLeftRect, iconRightRect, confirmRect;
	
	// level list
	private Rect listArea, listContentRect;

	// sprites
	private Image background, panelImage, titleImage, footerImage, buttonImage, textImage, iconImage, barEmptyImage, arrowImage, cursorImage, icon2Image;
	private Sprite buttonSprite, tileSprite, toggleSprite, sliderSprite, ledSprite, spacerSprite, barSprite, listTileSprite, arrowSprite;
	private Font font;
	private Rect leftIcon2Rect;
	private GameScreen display;
	
	
	/**
	 * When state is not 4, loads images, builds the catalog for languages[languageIndex] (still 0
	 * here) and loads settings. When state is 4, no images are loaded, so SpriteSheet.buttonSprite
	 * must already be set. In that case it only recovers languageIndex by matching
	 * AssetLoader.language.
	 */
	public MenuScreen(GameScreen display, int state) {
		this.display = display;
		screenRect = new Rect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		this.state = state;

		if (state != 4) {
			SpriteSheet.loadImages();
			
			ItemCatalog.buildItems(languages[languageIndex]);
			SettingsLoader.loadSettings();
		} else {
			for (int i = 0; i < SpriteSheet.buttonSprite.getFrameSequenceLength(); i++) {
				if (languages[i].compareTo(AssetLoader.language) == 0) {
					languageIndex = i;
					System.out.println("flag 12: " + languageIndex);
					break;
				}
			}
		}
		
		// Maps catalog positions to saved values: 0-4 take savedA, 5-9 savedB, 10-14 savedC, 15 to
		// 19 take savedD through savedH one each, and any later item gets 0. For example, item 7
		// reads savedB.
		levelProgress = new int[ItemCatalog.getItems().size()];
		for (int i = 0; i < levelProgress.length; i++) {
			levelProgress[i] = i < 5 ? SettingsLoader.savedA : i < 10 ? SettingsLoader.savedB
					: i < 15 ? SettingsLoader.savedC : i == 15 ? SettingsLoader.savedD
					: i == 16 ? SettingsLoader.savedE : i == 17 ? SettingsLoader.savedF
					: i == 18 ? SettingsLoader.savedG : i == 19 ? SettingsLoader.savedH : 0;
		}
	}

	public void update(long delta) {
		totalTime += delta;
		if (state != 4) stateTime += delta;
		switch (state) {
		case 2:
			// Skipping sets stateTime to exactly splashDelay, and this check is strict. So the
			// next update with a positive delta switches: for example, 1500 plus delta 16 gives
			// 1516, which is above 1500.
			if (stateTime > splashDelay) {
				// changeState(4) adds two to state and clears stateTime, so from 2 it lands on the
				// main menu 4.
				changeState(4);
			}

			break;
		case 3:
			if (stateTime >= introDelay) {
				// As for state 2, changeState(4) adds two to the current state and resets
				// stateTime.
				changeState(4);
			}

			break;
		default:
		}
		
		((Canvas)display).repaint();
	}

	// RENDER
	public void paint(Graphics g) {
		// Background and footer are drawn first in every state, so each state's content paints
		// over them.
		AssetLoader.drawImageInRect(g, background, screenRect);
		
		AssetLoader.drawImageInRect(g, footerImage, footerRect);

		switch (state) {
		case 0:
			// language select
			paintTiledPanel(g, headerRect);
			paintTiledPanel(g, panelRect);

			font.drawText(g, AssetLoader.csrFiles[0].getString(27).toCharArray(), headerRect.getCenterX(), headerRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			
			for (int i = 0; i < languageButtonRects.length; i++) {
				// Frame i of buttonSprite is the flag for languages[i], so button order and frame
				// order must agree.
				AssetLoader.drawSpriteFrame(g, buttonSprite, languageButtonRects[i]	, i);
			}

			break;
		case 1:
			paintDialog(g, 0);
			
			paintMenuButtons(g);

			break;
		case 2:
			AssetLoader.drawImageInRect(g, panelImage, logoRect);

			break;
		case 4:
			// title
			AssetLoader.drawImageInRect(g, titleImage, titleRect);
			
			// menu items
			boolean blink = (totalTime%1000) < 500;
			// Frame 1 shows during the first half of each 1000-unit period of totalTime. For
			// example, 1250 % 1000 = 250 < 500 gives frame 1.
			AssetLoader.drawSpriteFrame(g, toggleSprite, startRect, blink ? 1 : 0);
			
			AssetLoader.drawImageInRect(g, buttonImage, leftIcon2Rect);
			// Centers the arrow frame in the rect by offsetting the rect's center by half the
			// sprite size; the same pattern recurs for every icon below.
			AssetLoader.drawSpriteFrameAt(g, arrowSprite, leftIcon2Rect.getCenterX() - (arrowSprite.getWidth() >> 1), leftIcon2Rect.getCenterY() - (arrowSprite.getHeight() >> 1), 4);
			
			// Frame 1 is the pushed look, shown only while this icon has focus and pressed is set.
			AssetLoader.drawSpriteFrame(g, sliderSprite, leftIconRect, (focusIndex == 1 && pressed)? 1 : 0);
			AssetLoader.drawSpriteFrameAt(g, arrowSprite, leftIconRect.getCenterX() - (arrowSprite.getWidth() >> 1), leftIconRect.getCenterY() - (arrowSprite.getHeight() >> 1), 5);
			
			AssetLoader.drawSpriteFrame(g, sliderSprite, centerIconRect, (focusIndex == 2 && pressed)? 1 : 0);
			AssetLoader.drawImageInRect(g, arrowImage, centerIconRect);
			
			AssetLoader.drawSpriteFrame(g, sliderSprite, rightCenterRect, (focusIndex == 3 && pressed)? 1 : 0);
			AssetLoader.drawImageInRect(g, iconImage, rightCenterRect);
			
			AssetLoader.drawImageInRect(g, buttonImage, rightIconRect);
			AssetLoader.drawSpriteFrameAt(g, arrowSprite, rightIconRect.getCenterX() - (arrowSprite.getWidth() >> 1), rightIconRect.getCenterY() - (arrowSprite.getHeight() >> 1), 1);
		
			break;
		case 7:
			// exit dialog
			paintTiledPanel(g, dialogRect);
			paintDialog(g, 1);

			paintMenuButtons(g);

			break;
		case 8:
			// settings
			paintTiledPanel(g, headerRect);
			paintTiledPanel(g, panelRect);

			font.drawText(g, AssetLoader.csrFiles[0].getString(16).toCharArray(), headerRect.getCenterX(), headerRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			font.drawText(g, AssetLoader.csrFiles[0].getString(27).toCharArray(), panelRect.getCenterX(), lineRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
	
			AssetLoader.drawSpriteFrame(g, buttonSprite, iconRect, languageIndex);
			
			AssetLoader.drawImageInRect(g, buttonImage, iconLeftRect);
			// arrowSprite is shared by every arrow drawn in the menu, so its transform must be put
			// back to TRANS_NONE after rotated draws. Otherwise later arrows, such as the back
			// button, would come out rotated.
			arrowSprite.setTransform(Sprite.TRANS_ROT180);
			AssetLoader.drawSpriteFrameAt(g, arrowSprite, iconLeftRect.getCenterX() - (arrowSprite.getWidth() >> 1), iconLeftRect.getCenterY() - (arrowSprite.getHeight() >> 1), 6);
			
			AssetLoader.drawImageInRect(g, buttonImage, iconRightRect);
			arrowSprite.setTransform(Sprite.TRANS_NONE);
			AssetLoader.drawSpriteFrameAt(g, arrowSprite, iconRightRect.getCenterX() - (arrowSprite.getWidth() >> 1), iconRightRect.getCenterY() - (arrowSprite.getHeight() >> 1), 6);
			
			// The confirm label sits a quarter button height above confirmRect, not centered in
			// it.
			font.drawText(g, AssetLoader.csrFiles[0].getString(29).toCharArray(), panelRect.getCenterX(), confirmRect.y - (buttonImage.getHeight() >> 2), Graphics.HCENTER | Graphics.VCENTER);
			AssetLoader.drawSpriteFrame(g, ledSprite, confirmRect, (choice == 3 && pressed)? 1 : 0);
			AssetLoader.drawImageInRect(g, icon2Image, confirmRect);
			
			// sound on (icon 2) or off (icon 3)
			AssetLoader.drawImageInRect(g, buttonImage, leftButtonRect);
			// Arrow frame 2 marks sound on and frame 3 sound off, read from the shared
			// SoundSettings flag each frame.
			AssetLoader.drawSpriteFrameAt(g, arrowSprite, leftButtonRect.getCenterX() - (arrowSprite.getWidth() >> 1), leftButtonRect.getCenterY() - (arrowSprite.getHeight() >> 1), SoundSettings.soundEnabled ? 2 : 3);
			paintBackButton(g);
			
			break;
		case 9:
			// instructions
			paintTiledPanel(g, headerRect);
			paintTiledPanel(g, panelRect);

			font.drawText(g, AssetLoader.csrFiles[0].getString(17).toCharArray(), headerRect.getCenterX(), headerRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			
			AssetLoader.drawImageInRect(g, textImage, titleTextRect);
			
			// scroll text
			g.setClip(scrollArea.x, scrollArea.y, scrollArea.width, scrollArea.height);
			// textRect moves as the text scrolls, while the clip keeps drawing inside scrollArea.
			// The clip is then widened back to the full screen for the arrows and back button.
			textBlock.draw(g, textRect, Graphics.HCENTER | Graphics.TOP);
			g.setClip(screenRect.x, screenRect.y, screenRect.width, screenRect.height);
			
			// The up arrow appears once the text top has been scrolled above the window. The down
			// arrow appears while text still extends below the window bottom.
			if (scrollArea.y > textRect.y) {
				arrowSprite.setTransform(Sprite.TRANS_ROT270);
				AssetLoader.drawSpriteFrame(g, arrowSprite, upArrowRect, 6);
			}
			
			if (scrollArea.getBottom() < textRect.getBottom()) {
				arrowSprite.setTransform(Sprite.TRANS_ROT90);
				AssetLoader.drawSpriteFrame(g, arrowSprite, downArrowRect, 6);
			}
			
			arrowSprite.setTransform(Sprite.TRANS_NONE);
			
			paintBackButton(g);

			break;
		case 10:
			// about
			paintTiledPanel(g, headerRect);
			paintTiledPanel(g, panelRect);

			font.drawText(g, AssetLoader.csrFiles[0].getString(20).toCharArray(), headerRect.getCenterX(), headerRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			
			AssetLoader.drawImageInRect(g, panelImage, aboutRect);
			versionText.draw(g, aboutTextRect, Graphics.HCENTER | Graphics.TOP);
			
			paintBackButton(g);

			break;
		case 11:
			// level list
			paintTiledPanel(g, headerRect);
			paintTiledPanel(g, panelRect);
			paintBackButton(g);

			font.drawText(g, AssetLoader.csrFiles[0].getString(21).toCharArray(), headerRect.getCenterX(), headerRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			
			g.setClip(listArea.x, listArea.y, listArea.width, listArea.height);
			for (int i = 0; i < ItemCatalog.getItems().size(); i++) {
				// itemX starts one spacer width inside the row. The id is drawn horizontally
				// centered on that x, and the label starts one spacer further right.
				int itemX = itemRects[i].x + spacerSprite.getWidth();
				MenuItem item = (MenuItem) ItemCatalog.getItems().elementAt(i);
				
				// tile
				Rect rect = itemRects[i];
				// Each row is a nine-slice from listTileSprite: edges use frames 1 (top), 7
				// (bottom), 3 (left) and 5 (right), and the inside uses frame 4.
				for (int x = rect.x + listTileSprite.getWidth(); x < rect.getRight() - listTileSprite.getWidth(); x += listTileSprite.getWidth()) {
					AssetLoader.drawSpriteFrameAt(g, listTileSprite, x, rect.y, 1);
					AssetLoader.drawSpriteFrameAt(g, listTileSprite, x, rect.getBottom() - listTileSprite.getHeight(), 7);
				}
				
				for (int y = rect.y + listTileSprite.getHeight(); y < rect.getBottom() - listTileSprite.getHeight(); y += listTileSprite.getWidth()) {
					AssetLoader.drawSpriteFrameAt(g, listTileSprite, rect.x, y, 3);
					AssetLoader.drawSpriteFrameAt(g, listTileSprite, rect.getRight() - listTileSprite.getWidth(), y, 5);
				}
				
				for (int y = rect.y + listTileSprite.getHeight(); y < rect.getBottom() - listTileSprite.getHeight(); y += listTileSprite.getWidth()) {
					for (int x = rect.x + listTileSprite.getWidth(); x < rect.getRight() - listTileSprite.getWidth(); x += listTileSprite.getWidth()) {
						AssetLoader.drawSpriteFrameAt(g, listTileSprite, x, y, 4);
					}
				}
				
				// Corners (frames 0, 2, 6, 8) are drawn last so they cover the ends of the edge
				// runs.
				AssetLoader.drawSpriteFrameAt(g, listTileSprite, rect.x, rect.y, 0);
				AssetLoader.drawSpriteFrameAt(g, listTileSprite, rect.getRight() - listTileSprite.getWidth(), rect.y, 2);
				AssetLoader.drawSpriteFrameAt(g, listTileSprite, rect.x, rect.getBottom() - listTileSprite.getHeight(), 6);
				AssetLoader.drawSpriteFrameAt(g, listTileSprite, rect.getRight() - listTileSprite.getWidth(), rect.getBottom() - listTileSprite.getHeight(), 8);
				
				// ID
				font.drawText(g, (item.getId() + ".").toCharArray(), itemX, itemRects[i].getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
				itemX += spacerSprite.getWidth();
				
				// label
				int textWidthMax = itemRects[i].getRight() - spacerSprite.getWidth() - item.getBounds().width - itemX - spacerSprite.getWidth();
				textPainter.setText(item.getLabel(), textWidthMax);
				// Line count comes from the wrapped height; the label block is then centered on
				// the row. For example, a 12 px font with two lines gives a 24 px rect starting 12
				// px above the row center.
				int numLines = textPainter.getHeight() / font.getHeight();
				Rect textRect;
				if (numLines == 1) {
					textRect = new Rect(itemX, itemRects[i].getCenterY() - (font.getHeight() >> 1), textWidthMax, font.getHeight());
				} else {
					textRect = new Rect(itemX, itemRects[i].getCenterY() - ((font.getHeight() * numLines) >> 1), textWidthMax, font.getHeight() * numLines);
				}
				textPainter.draw(g, textRect, Graphics.LEFT | Graphics.TOP);

				// progress bar
				paintLanguageItem(g, i, item);
			}
			// Clip is restored before the scroll arrows, which sit partly outside listArea.
			g.setClip(0, 0, screenRect.width, screenRect.height);

			// Arrows sit just outside listArea, each overlapping it by a quarter of its height.
			// They show only when list content lies beyond that edge.
			if (listArea.y > listContentRect.y) {
				arrowSprite.setTransform(Sprite.TRANS_ROT270);
				AssetLoader.drawSpriteFrameAt(g, arrowSprite, screenRect.getCenterX() - (arrowSprite.getWidth() >> 1), listArea.y - arrowSprite.getHeight() + (arrowSprite.getHeight() >> 2), 6);
			}
			
			if (listArea.getBottom() < listContentRect.getBottom()) {
				arrowSprite.setTransform(Sprite.TRANS_ROT90);
				AssetLoader.drawSpriteFrameAt(g, arrowSprite, screenRect.getCenterX() - (arrowSprite.getWidth() >> 1), listArea.getBottom() - (arrowSprite.getHeight() >> 2), 6);
			}
			
			arrowSprite.setTransform(Sprite.TRANS_NONE);
			
			break;
		default:
		}
		
		// focus cursor
		Rect rect = null;
		// Copies the focused control's rect. focusIndex or choice of -1 matches no branch, so no
		// cursor is drawn.
		switch (state) {
		case 0:
			rect = new Rect(languageButtonRects[cursor]);
			break;
		case 4:
			if (focusIndex == 0) {
				rect = new Rect(startRect);
			} else if (focusIndex == 1) {
				rect = new Rect(leftIconRect);
			} else if (focusIndex == 2) {
				rect = new Rect(centerIconRect);
			} else if (focusIndex == 3) {
				rect = new Rect(rightCenterRect);
			}

			break;
		case 8:
			if (choice == 0) {
				rect = new Rect(iconLeftRect);
			} else if (choice == 1) {
				rect = new Rect(iconRightRect);
			} else if (choice == 2) {
				rect = new Rect(leftButtonRect);
			} else if (choice == 3) {
				rect = new Rect(confirmRect);
			}
			
			break;
		default:
		}
		
		if (rect != null) {
			AssetLoader.drawImage(g, cursorImage, rect.getCenterX(), rect.getCenterY());
		}
	}

	
	// INPUT
	// key codes 53/52/54/50/56 are the number keys 5/4/6/2/8 (fire, left, right, up, down)
	public void keyPressed() {
		// Press events only mark the pushed look, scroll, or cycle languages in settings; most
		// selections happen in keyReleased.
		switch (state) {
		case 4:
			if (KeyInput.isPending(53) || KeyInput.isHeld(5)) {
				pressed = true;
			}
			break;
			
		case 8:
			if (KeyInput.isPending(52) || KeyInput.isHeld(3)) {
				choice = 0;
			} else if (KeyInput.isPending(54) || KeyInput.isHeld(4)) {
				choice = 1;
			} else if (KeyInput.isPending(56) || KeyInput.isHeld(2)) {
				// Down toggles between the sound button (2) and the tutorial button (3). From 0 or
				// 1 it goes to 3, from 3 to 2, and from 2 back to 3.
				choice = choice == 3 ? 2 : 3;
			} else if (KeyInput.isPending(50) || KeyInput.isHeld(1)) {
				choice = 0;
			} else if (KeyInput.isPending(53) || KeyInput.isHeld(5)) {
				// Choices 0 and 1 cycle the language as soon as the key goes down. Choice 2 only
				// shows the pushed frame, and the toggle happens on release.
				if (choice == 0) {
					changeState(11);
				} else if (choice == 1) {
					changeState(12);
				} else if (choice == 2) {
					pressed = true;
				}
			}
			break;
			
		case 9:
			if (KeyInput.isPending(56) || KeyInput.isHeld(2)) {
				// Each key event scrolls the instructions by one font height.
				scrollTextPage(true);
			} else if (KeyInput.isPending(50) || KeyInput.isHeld(1)) {
				scrollTextPage(false);
			}
			
			break;
			
		case 11:
			if (KeyInput.isPending(56) || KeyInput.isHeld(2)) {
				scrollListPage(true);
			} else if (KeyInput.isPending(50) || KeyInput.isHeld(1)) {
				scrollListPage(false);
			}
			
			break;
		default:
		}
	}
	
	/**
	 * Drives selection: most states act here, on release, using KeyInput's pending and held
	 * checks, while soft keys are tested against the released keyCode.
	 */
	public void keyReleased(int keyCode) {
		switch (state) {
		case 0:
			if (KeyInput.isPending(53) || KeyInput.isHeld(5)) {
				// changeState(0) applies the language under the cursor and moves on to the sound
				// dialog.
				changeState(0);
			} else if (KeyInput.isPending(52) || KeyInput.isHeld(3)) {
				// Left and right step one flag; up and down step two because the grid has two
				// columns. The result is clamped to 0..frame count - 1: for example, cursor 5 plus
				// 2 with six frames is clamped back to 5.
				cursor--;
				if (cursor < 0) {
					cursor = 0;
				}
			} else if (KeyInput.isPending(54) || KeyInput.isHeld(4)) {
				cursor++;
				if (cursor >= buttonSprite.getFrameSequenceLength()) {
					cursor = buttonSprite.getFrameSequenceLength() - 1;
				}
			} else if (KeyInput.isPending(50) || KeyInput.isHeld(1)) {
				cursor -= 2;
				if (cursor < 0) {
					cursor = 0;
				}
			} else if (KeyInput.isPending(56) || KeyInput.isHeld(2)) {
				cursor += 2;
				if (cursor >= buttonSprite.getFrameSequenceLength()) {
					cursor = buttonSprite.getFrameSequenceLength() - 1;
				}
			}
			
			break;
		case 1:
			// Both soft keys lead to the splash state 2: soft left through changeState(1), which
			// turns sound on, and soft right through changeState(2), which turns it off.
			if (KeyInput.isSoftLeft(keyCode)) {
				changeState(1);
			} else if (KeyInput.isSoftRight(keyCode)) {
				changeState(2);
			}
			
			break;
		case 2:
			if (KeyInput.isPending(53) || KeyInput.isHeld(5)) {
				// Moves stateTime to the delay so the next update ends the splash.
				stateTime = splashDelay;
			}
			
			break;
		case 3:
			if (KeyInput.isPending(53) || KeyInput.isHeld(5)) {
				stateTime = introDelay;
			}
			
			break;
			
		case 4:
			// Soft left goes through changeState(7) to settings (state 8). Soft right goes through
			// changeState(6) to the exit dialog (state 7).
			if (KeyInput.isSoftLeft(keyCode)) {
				changeState(7);
			} else if (KeyInput.isSoftRight(keyCode)) {
				changeState(6);
			}
			
			if (KeyInput.isPending(53) || KeyInput.isHeld(5)) {
				if (pressed) pressed = false;
				
				// Fire uses action codes: 0 starts the game, 1 opens settings, 2 the level list
				// and 3 the about screen.
				if (focusIndex == 0) {
					changeState(5);
				} else if (focusIndex == 1) {
					changeState(8);
				} else if (focusIndex == 2) {
					changeState(14);
				} else if (focusIndex == 3) {
					changeState(13);
				}
			} else if (KeyInput.isPending(52) || KeyInput.isHeld(3)) {
				// Left and right move only among icons 1..3, and the start button is reached only
				// by up. For example, left from 1 gives 0, which is pushed back to 1; right from 0
				// gives 1, which is pushed back to 0.
				focusIndex--;
				if (focusIndex == 0) {
					focusIndex = 1;
				} else if (focusIndex < 0) {
					focusIndex = 0;
				}
			} else if (KeyInput.isPending(54) || KeyInput.isHeld(4)) {
				focusIndex++;
				if (focusIndex == 4) {
					focusIndex = 3;
				} else if (focusIndex == 1) {
					focusIndex = 0;
				}
			} else if (KeyInput.isPending(50) || KeyInput.isHeld(1)) {
				focusIndex = 0;
			} else if (KeyInput.isPending(56) || KeyInput.isHeld(2)) {
				focusIndex = 2;
			}
			
			break;
		
		case 7:
			// Exit dialog: soft left ends the application through changeState(10); soft right
			// returns to the main menu.
			if (KeyInput.isSoftLeft(keyCode)) {
				changeState(10);
			} else if (KeyInput.isSoftRight(keyCode)) {
				changeState(9);
			}
			
			break;
		case 8:
			if (KeyInput.isSoftRight(keyCode)) {
				changeState(9);
			}
			
			if (KeyInput.isPending(53) || KeyInput.isHeld(5)) {
				if (pressed) pressed = false;
				
				// Releasing fire on the sound button flips the setting. changeState(2) and
				// changeState(1) do not advance state while in settings, so the screen stays.
				if (choice == 2) {
					if (SoundSettings.soundEnabled) {
						changeState(2);
					} else {
						changeState(1);
					}
				} else if (choice == 3) {
					changeState(15);
				}
			}
			
			break;
		case 9:
		case 10:
		case 11:
			// Instructions, about and the level list all return to the main menu on soft right via
			// changeState(9).
			if (KeyInput.isSoftRight(keyCode)) {
				changeState(9);
			}
			
			break;
		default:
		}
	}
	
	/**
	 * On the main menu a press only highlights an icon and the action waits for release. In
	 * settings the language arrows act immediately. On scroll screens a press inside the area
	 * starts a drag.
	 */
	public void pointerPressed(int x, int y) {
		switch (state) {
		case 4:
			if (leftIconRect.contains(x, y)) {
				focusIndex = 1;
				pressed = true;
			} else if (centerIconRect.contains(x, y)) {
				focusIndex = 2;
				pressed = true;
			} else if (rightCenterRect.contains(x, y)) {
				focusIndex = 3;
				pressed = true;
			}
			
			break;
		case 8:
			if (iconLeftRect.contains(x, y)) {
				changeState(11);
			} else if (iconRightRect.contains(x, y)) {
				changeState(12);
			} else if (leftButtonRect.contains(x, y)) {
				choice = 2;
				pressed = true;
			} else if (confirmRect.contains(x, y)) {
				choice = 3;
				pressed = true;
			}
			
			break;
		case 9:
			if (scrollArea.contains(x, y)) {
				dragging = true;
				dragY = y;
			}
	
			break;
		case 11:
			if (listArea.contains(x, y)) {
				listDragging = true;
				scrollY = y;
			}
	
			break;
		default:
		}
	}
	
	public void pointerDragged(int x, int y) {
		if (state == 9) {
			if (scrollArea.contains(x, y) && dragging) {
				// Distance is previous y minus current y, so dragging upward gives a positive
				// value that moves content up. For example, 200 to 190 scrolls by 10. Movement
				// outside the area is ignored.
				scrollText(dragY - y);
				dragY = y;
			}
		} else if (state == 11) {
			if (listArea.contains(x, y) && listDragging) {
				scrollList(scrollY - y);
				scrollY = y;
			}
		}
	}
	
	public void pointerReleased(int x, int y) {
		switch (state) {
		case 0:
			for (int i = 0; i < languageButtonRects.length; i++) {
				if (languageButtonRects[i].contains(x, y)) {
					// A tapped flag becomes the cursor and is applied at once, like fire.
					cursor = i;
					changeState(0);
					
					break;
				}
			}

			break;
		case 1:
			if (leftButtonRect.contains(x, y)) {
				changeState(1);
			} else if (rightButtonRect.contains(x, y)) {
				changeState(2);
			}
			
			break;
		case 2:
			if (screenRect.contains(x, y)) {
				stateTime = splashDelay;
			}
	
			break;
		case 3:
			if (screenRect.contains(x, y)) {
				stateTime = introDelay;
			}
			
			break;
			
		case 4:
			if (startRect.contains(x, y)) {
				changeState(5);
				pressed = false;
			} else if (leftIconRect.contains(x, y)) {
				changeState(8);
				pressed = false;
			} else if (centerIconRect.contains(x, y)) {
				changeState(14);
				pressed = false;
			} else if (rightCenterRect.contains(x, y)) {
				changeState(13);
				pressed = false;
			} else if (rightIconRect.contains(x, y)) {
				changeState(6);
				pressed = false;
			} else if (leftIcon2Rect.contains(x, y)) {
				changeState(7);
				pressed = false;
			}
			
			// After any release on the main menu the key cursor is hidden until a key sets
			// focusIndex again.
			focusIndex = -1;
			
			break;
			
		case 7:
			if (leftButtonRect.contains(x, y)) {
				changeState(10);
			} else if (rightButtonRect.contains(x, y)) {
				changeState(9);
			}
			
			break;
			
		case 8:
			if (leftButtonRect.contains(x, y)) {
				pressed = false;
				
				if (SoundSettings.soundEnabled) {
					changeState(2);
				} else {
					changeState(1);
				}
			} else if (confirmRect.contains(x, y)) {
				pressed = false;
				changeState(15);
			}
			
			// The back check is separate from the branches above, so it is tested on every release
			// in settings.
			if (backRect.contains(x, y)) {
				changeState(9);
			}
			
			// Hides the settings cursor after pointer use.
			choice = -1;
			
			break;
		case 9:
			if (scrollArea.contains(x, y)) {
				dragging = false;
			} else if (backRect.contains(x, y)) {
				changeState(9);
			}
			
			break;
		case 10:
			if (backRect.contains(x, y)) {
				changeState(9);
			}
			
			break;
		case 11:
			if (listArea.contains(x, y)) {
				listDragging = false;
			} else if (backRect.contains(x, y)) {
				changeState(9);
			}
			
			break;
			
		default:
		}
	}

	// HELPERS
	public void loadImages() {
	}

	/**
	 * Builds all layout from sprite sizes and screen size. Later rects depend on earlier ones
	 * (panelRect, then settings rows, scrollArea, then buildTexts), so reordering these steps
	 * changes or breaks the layout.
	 */
	public void init() {
		// acquire sprites and images
		SpriteSheet.loadImages();
		background = SpriteSheet.background;
		panelImage = SpriteSheet.panelImage;
		titleImage = SpriteSheet.titleImage;
		footerImage = SpriteSheet.footerImage;
		buttonImage = SpriteSheet.buttonImage;
		textImage = SpriteSheet.textImage;
		iconImage = SpriteSheet.iconImage;
		barEmptyImage = SpriteSheet.barEmptyImage;
		arrowImage = SpriteSheet.arrowImage;
		cursorImage = SpriteSheet.cursorImage;
		icon2Image = SpriteSheet.icon2Image;
		
		
		buttonSprite = SpriteSheet.buttonSprite;
		tileSprite = SpriteSheet.tileSprite;
		toggleSprite = SpriteSheet.toggleSprite;
		arrowSprite = SpriteSheet.arrowSprite;
		sliderSprite = SpriteSheet.sliderSprite;
		ledSprite = SpriteSheet.ledSprite;
		spacerSprite = SpriteSheet.spacerSprite;
		barSprite = SpriteSheet.barSprite;
		listTileSprite = SpriteSheet.listTileSprite;
		
		font = SpriteSheet.font;
		
		// define panel
		int w = screenRect.width;
		// Header width is three quarters of the screen rounded down to whole tiles. For example,
		// 240 gives 180 and, with 16 px tiles, 176. The header is four tiles tall at the top.
		w -= w >> 2;
		w /= tileSprite.getWidth();
		w *= tileSprite.getWidth();
		int h = tileSprite.getHeight() * 4;
		int x = screenRect.getCenterX() - (w >> 1);
		int y = 0;
		headerRect = new Rect(x, y, w, h);
		
		// Panel height is counted in tiles: four button heights converted to tiles, plus 4 or 8
		// tiles picked by screen size. For example, 32 px buttons and 16 px tiles give 8, and 240
		// px high adds 4, making 12 tiles or 192 px.
		h = buttonSprite.getHeight() * 4;
		h /= tileSprite.getHeight();
		if (GameScreen.screenHeight <= 240) {
			h += 4;
		} else if (GameScreen.screenHeight <= 307 || (GameScreen.screenHeight == 416) || GameScreen.screenHeight >= 696) {
			h += 8;
		} else if (GameScreen.screenHeight <= 320 || GameScreen.screenHeight == 432 || (GameScreen.screenHeight == 640 && GameScreen.screenWidth == 480)) {
			h += 4;
		}
		
		w = headerRect.width;
		if (GameScreen.screenHeight == 224 || GameScreen.screenHeight == 240 || (GameScreen.screenHeight == 416) || GameScreen.screenWidth == 640) {
			w -= w >> 2;
		}
		
		h *= tileSprite.getHeight();
		x = screenRect.getCenterX() - (w >> 1);
		// Centers the panel in the space under the header. For example, screen 320, header 64 and
		// panel 192 give 128 - 96 + 64 = 96.
		y = (screenRect.height - headerRect.height) >> 1;
		y -= h >> 1;
		y += headerRect.height;
		
		panelRect = new Rect(x, y, w, h);
		
		w = buttonSprite.getWidth();
		h = buttonSprite.getHeight();
		// sv splits the spare panel height into four gaps around three rows. The two columns are
		// centered at one quarter and three quarters of the panel width, and rects are filled row
		// by row so index k matches the language order.
		int sv = (panelRect.height - (buttonSprite.getHeight() * 3)) >> 2;
		int sh = panelRect.width >> 2;
		y = panelRect.y + sv;
		int k = 0;
		for (int i = 0; i < 3; i++) {
			x = sh + panelRect.x;
			for (int j = 0; j < 2; j++) {
				languageButtonRects[k++] = new Rect(x - (w >> 1), y, w, h);
				x += panelRect.width >> 1;
			}
			
			y += sv + buttonSprite.getHeight();
		}
		
		// dialog
		w = screenRect.width >> 1;
		w /= tileSprite.getWidth();
		w *= tileSprite.getWidth();
		h = tileSprite.getHeight() * 10;
		x = screenRect.getCenterX() - (w >> 1);
		y = screenRect.getCenterY() - (h >> 1);
		dialogRect = new Rect(x, y, w, h);
		
		// menu buttons
		h = buttonImage.getHeight();
		w = buttonImage.getWidth();
		// Bottom corner buttons are inset by a quarter of their width from the sides and a quarter
		// of their height from the bottom.
		x = w >> 2;
		y = GameScreen.screenHeight - h - (h >> 2);
		leftButtonRect = new Rect(x, y, w, h);
		
		x = screenRect.width - (w >> 2) - w;
		y = GameScreen.screenHeight - h - (h >> 2);
		rightButtonRect = new Rect(x, y, w, h);
		
		w = panelImage.getWidth();
		h = panelImage.getHeight();
		x = (GameScreen.screenWidth >> 1);
		y = (GameScreen.screenHeight >> 1);
		x -= w >> 1;
		y -= h >> 1;
		logoRect = new Rect(x, y, w, h);
		
		w = titleImage.getWidth();
		h = titleImage.getHeight();
		x = screenRect.getCenterX() - (w >> 1);
		y = titleImage.getHeight() >> 2;
		// Short screens move the title up to half a toggle height from the top.
		if (GameScreen.screenHeight < 300) {
			y = toggleSprite.getHeight() >> 1;
		}
		titleRect = new Rect(x, y, w, h);
		
		w = toggleSprite.getWidth();
		h = toggleSprite.getHeight();
		x = screenRect.getCenterX() - (w >> 1);
		y = screenRect.getCenterY() + h;
		startRect = new Rect(x, y, w, h);
		
		w = sliderSprite.getWidth();
		h = sliderSprite.getHeight();
		// Icons sit at center-2w, center-w/2 and center+w, leaving half a width between
		// neighbours. Their row is centered between the start button's bottom and the bottom
		// button row.
		x = screenRect.getCenterX() - (w << 1);
		y = (screenRect.height - buttonImage.getHeight() - startRect.getBottom()) >> 1;
		y += startRect.getBottom() - (h >> 1);
		leftIconRect = new Rect(x, y, w, h);
		
		x = screenRect.getCenterX() - (w >> 1);
		centerIconRect = new Rect(x, y, w, h);
		
		x = screenRect.getCenterX() + w;
		rightCenterRect = new Rect(x, y, w, h);
		
		x = buttonImage.getWidth() >> 2;
		y = screenRect.height - buttonImage.getHeight() - (buttonImage.getHeight() >> 2);
		leftIcon2Rect = new Rect(x, y, buttonImage.getWidth(), buttonImage.getHeight());
		
		x = screenRect.width - (buttonImage.getWidth() >> 2) - buttonImage.getWidth();
		y = screenRect.height - buttonImage.getHeight() - (buttonImage.getHeight() >> 2);
		rightIconRect = new Rect(x, y, buttonImage.getWidth(), buttonImage.getHeight());

		// settings
		x = screenRect.getCenterX();
		y = panelRect.getCenterY();
		w = panelRect.width;
		
		h = buttonImage.getHeight();
		x -= w >> 1;
		y = panelRect.getCenterY();
		// Lifts the settings stack so it is centered on the panel: label row, flag row, a gap of
		// half a led height, and the led button.
		y -= ((buttonImage.getHeight() << 1) + ledSprite.getHeight() + (ledSprite.getHeight() >> 1) + buttonSprite.getHeight()) >> 1;
		lineRect = new Rect(x, y, w, h);
		
		w = buttonSprite.getWidth();
		h = buttonSprite.getHeight();
		x = screenRect.getCenterX() - (w >> 1);
		y += buttonImage.getHeight();
		iconRect = new Rect(x, y, w, h);
		
		w = buttonImage.getWidth();
		h = buttonImage.getHeight();
		// The arrows sit half a button width outside the flag on each side and are vertically
		// centered on it.
		x = iconRect.x - (buttonImage.getWidth() << 1) + (buttonImage.getWidth() >> 1);
		y += (buttonSprite.getHeight() >> 1) - (buttonImage.getHeight() >> 1);
		iconLeftRect = new Rect(x, y, w, h);
		
		x = iconRect.getRight() + (buttonImage.getWidth()) - (buttonImage.getWidth() >> 1);
		iconRightRect = new Rect(x, y, w, h);
		
		x = screenRect.getCenterX();
		y = iconRect.getBottom();
		w = ledSprite.getWidth();
		h = ledSprite.getHeight();
		x -= w >> 1;
		y += h + (h >> 1);
		confirmRect = new Rect(x, y, w, h);
		
		w = footerImage.getWidth();
		h = footerImage.getHeight();
		x = 0;
		y = screenRect.height - h;
		footerRect = new Rect(x, y, w, h);
		
		// Strings must be loaded before buildTexts below, which reads csrFiles[0].
		AssetLoader.setLanguage(languages[languageIndex]);
		AssetLoader.loadMenuCsr(0);
		
		w = buttonImage.getWidth();
		h = buttonImage.getHeight();
		x = screenRect.width - (w >> 2) - w;
		y = screenRect.height - (h >> 2) - h;
		backRect = new Rect(x, y, w, h);
		
		w = panelRect.width;
		w -= buttonImage.getWidth() << 1;
		h = textImage.getHeight();
		x = screenRect.getCenterX() - (w >> 1);
		// Instruction image sits at the panel bottom, one arrow width above its edge.
		y = panelRect.getBottom() - h - arrowSprite.getWidth();
		titleTextRect = new Rect(x, y, w, h);
		
		// text scroll area
		h = titleTextRect.y - panelRect.y;
		h -= buttonImage.getHeight() << 1;
		y = panelRect.y + buttonImage.getHeight();
		scrollArea = new Rect(x, y, w, h);
		
		// text scroll arrows
		h = arrowSprite.getHeight();
		w = arrowSprite.getWidth();
		// Width and height are swapped because these arrows are drawn rotated a quarter turn. The
		// up arrow sits just above the window and the down arrow just below.
		x = screenRect.getCenterX() - (h >> 1);
		y = scrollArea.y - w;
		upArrowRect = new Rect(x, y, h, w);
		y = scrollArea.getBottom();
		downArrowRect = new Rect(x, y, h, w);

		// texts and level list
		buildTexts();
		System.out.println("fontMain: " + font);
		
		// about & version
		h = panelImage.getHeight() + versionText.getHeight() + font.getHeight();
		w = panelImage.getWidth();
		x = screenRect.getCenterX() - (w >> 1);
		y = panelRect.getCenterY() - (h >> 1);
		h = panelImage.getHeight();
		aboutRect = new Rect(x, y, w, h);
		
		w = panelRect.width;
		w -= buttonImage.getWidth();
		x = screenRect.getCenterX() - (w >> 1);
		y = aboutRect.getBottom() + font.getHeight();
		aboutTextRect = new Rect(x, y, w, versionText.getHeight());
		
	}

	public void unload() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void loadSceens() {
		
	}

	public void loadSounds() {
		
	}

	/**
	 * Rebuilds every language-dependent text and the level list, so it runs after each language
	 * change. It resets the instructions scroll to the top.
	 */
	private void buildTexts() {
		// instructions text
		String s = AssetLoader.csrFiles[0].getString(2);
		s += "\n\n" + AssetLoader.csrFiles[0].getString(4);
		s += "\n\n" + AssetLoader.csrFiles[0].getString(44);
		s = s.toUpperCase();
		
		textBlock = new TextPainter(font);
		// Wrap width equals scrollArea's width, so the text fits the clip window.
		textBlock.setText(s, panelRect.width - (buttonImage.getWidth() << 1));
		
		textRect = new Rect(scrollArea.x, scrollArea.y, scrollArea.width, textBlock.getHeight());
		
		// about
		versionText = new TextPainter(font);
		// MIDlet-Name and MIDlet-Version are standard MIDP application properties read from the
		// descriptor.
		versionText.setText(GameMidlet.instance.getAppProperty("MIDlet-Name").toUpperCase() + "\n" + GameMidlet.instance.getAppProperty("MIDlet-Version"), panelRect.width - buttonImage.getWidth());
		
		textPainter = new TextPainter(font);
		
		// choose level
		buildLanguageList();
	}
	
	/**
	 * Takes action codes, not target states. 5 and 15 start PlayScreen (normal and tutorial), 6
	 * opens the exit dialog, 7 opens settings with the tutorial button focused, 8 instructions, 9
	 * main menu, 10 exit, 11 and 12 step the language, 13 about, 14 level list.
	 */
	private void changeState(int newState) {
		switch (newState) {
		case 0:
			System.out.println("FLAG");
			languageIndex = cursor;
			
			AssetLoader.setLanguage(languages[cursor]);
			AssetLoader.loadMenuCsr(0);
			System.out.println("selected language: " + languages[cursor]);
			
			buildTexts();
			
			// Advances from language select 0 to the sound dialog 1.
			state++;
			stateTime = 0;
			
			break;
		case 1:
			SoundSettings.setSoundEnabled(true);
			SettingsLoader.saveSettings();
			// Only the sound dialog advances, to the splash; in settings the toggle leaves state
			// unchanged.
			if (state == 1) {
				state++;
				stateTime = 0;
			}
			
			break;
		case 2:
			SoundSettings.setSoundEnabled(false);
			SettingsLoader.saveSettings();
			if (state != 8) {
				state++;
				stateTime = 0;
			}
			
			break;
		case 3:
		case 4:
			// Adds two to state.
			state++;
			state++;
			stateTime = 0;
			
			break;
		case 5:
			display.setScreen(new PlayScreen(display, false, languageIndex));
			
			break;
		case 6:
			state = 7;
			
			break;
		case 7:
			state = 8;
			choice = 3;
			
			break;
		case 8:
			System.out.println("INSTRUCT");
			state = 9;
			
			break;
		case 9:
			state = 4;
			
			break;
		case 10:
			System.out.println("EXIT APPLICATION");
			GameMidlet.exit();
			
			break;
		case 11:
			// Wraps around, for example from index 0 to 5, then reloads strings and rebuilds texts
			// and the list.
			if (languageIndex == 0) {
				languageIndex = languages.length - 1;
			} else {
				languageIndex--;
			}
			
			AssetLoader.setLanguage(languages[languageIndex]);
			AssetLoader.loadMenuCsr(0);
			buildTexts();
			
			break;
		case 12:
			if (languageIndex == languages.length - 1) {
				languageIndex = 0;
			} else {
				languageIndex++;
			}
			
			AssetLoader.setLanguage(languages[languageIndex]);
			AssetLoader.loadMenuCsr(0);
			buildTexts();
			
			break;
		case 13:
			System.out.println("ABOUT");
			state = 10;
			
			break;
		case 14:
			state = 11;
			
			break;
		case 15:
			System.out.println("TUTORIAL FROM MENU");
			display.setScreen(new PlayScreen(display, true, languageIndex));
			
			break;
		default:
		}
	}
	
	/**
	 * Draws the dialog panel with a centered message: id 0 uses string 19, id 1 string 28.
	 */
	private void paintDialog(Graphics g, int id) {
		switch (id) {
		case 0:
			paintTiledPanel(g, dialogRect);
			
			font.drawText(g, AssetLoader.csrFiles[0].getString(19).toCharArray(), dialogRect.getCenterX(), dialogRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);

			break;
		case 1:
			paintTiledPanel(g, dialogRect);
			
			font.drawText(g, AssetLoader.csrFiles[0].getString(28).toCharArray(), dialogRect.getCenterX(), dialogRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
			break;
		default:
		}
	}
	
	private void paintMenuButtons(Graphics g) {
		AssetLoader.drawImageInRect(g, buttonImage, leftButtonRect);
		// Left and right bottom buttons carry arrow frames 11 and 7.
		AssetLoader.drawSpriteFrameAt(g, arrowSprite, leftButtonRect.getCenterX() - (arrowSprite.getWidth() >> 1), leftButtonRect.getCenterY() - (arrowSprite.getHeight() >> 1), 11);
		
		AssetLoader.drawImageInRect(g, buttonImage, rightButtonRect);
		AssetLoader.drawSpriteFrameAt(g, arrowSprite, rightButtonRect.getCenterX() - (arrowSprite.getWidth() >> 1), rightButtonRect.getCenterY() - (arrowSprite.getHeight() >> 1), 7);
	}
	
	private void paintBackButton(Graphics g) {
		AssetLoader.drawImageInRect(g, buttonImage, backRect);
		AssetLoader.drawSpriteFrameAt(g, arrowSprite, backRect.getCenterX() - (arrowSprite.getWidth() >> 1), backRect.getCenterY() - (arrowSprite.getHeight() >> 1), 8);
	}

	// draws a panel from the 3x3 frames of the tile sprite (corners, edges, fill)
	private void paintTiledPanel(Graphics g, Rect rect) {
		// Integer division drops leftover pixels, so a panel is only as large as its whole tiles.
		// For example, 176/16 gives 11 columns: one left piece, nine middle and one right. At
		// least two columns are drawn, because the right piece always follows the left.
		int cols = rect.width / tileSprite.getWidth();
		int rows = rect.height / tileSprite.getHeight();
		int y = rect.y;
		int x = rect.x;
		for (int row = 0; row < rows; row++) {
			// Row 0 wins over the last-row test, so a one-row panel uses only top frames.
			if (row == 0) {
				AssetLoader.drawSpriteFrameAt(g, tileSprite, x, y, 0);
			} else if (row == rows - 1) {
				AssetLoader.drawSpriteFrameAt(g, tileSprite, x, y, 6);
			} else {
				AssetLoader.drawSpriteFrameAt(g, tileSprite, x, y, 3);
			}
			
			int tileX = x + tileSprite.getWidth();
			for (int col = 1; col < cols - 1; col++) {
				if (row == 0) {
					AssetLoader.drawSpriteFrameAt(g, tileSprite, tileX, y, 1);
				} else if (row == rows - 1) {
					AssetLoader.drawSpriteFrameAt(g, tileSprite, tileX, y, 7);
				} else {
					AssetLoader.drawSpriteFrameAt(g, tileSprite, tileX, y, 4);
				}
				tileX += tileSprite.getWidth();
			}
			
			if (row == 0) {
				AssetLoader.drawSpriteFrameAt(g, tileSprite, tileX, y, 2);
			} else if (row == rows - 1) {
				AssetLoader.drawSpriteFrameAt(g, tileSprite, tileX, y, 8);
			} else {
				AssetLoader.drawSpriteFrameAt(g, tileSprite, tileX, y, 5);
			}
			
			x = rect.x;
			y += tileSprite.getHeight();
		}
	}
	
	/**
	 * Clamps the text so its top never drops below the window top and its bottom never rises above
	 * the window bottom. For example, window 80..180 and text 300 high: dist 250 gives y -170,
	 * bottom 130, reset to 180-300 = -120.
	 */
	private void scrollText(int dist) {
		textRect.y -= dist;
		
		if (textRect.y > scrollArea.y) {
			textRect.y = scrollArea.y;
		} else if (textRect.getBottom() < scrollArea.getBottom()) {
			textRect.y = scrollArea.getBottom() - textRect.height;
		}
	}
	
	/**
	 * listArea is the panel narrowed by half an arrow width and shortened by two arrow heights,
	 * leaving room for the scroll arrows.
	 */
	private void buildLanguageList() {
		int w = panelRect.width;
		w -= arrowSprite.getWidth() >> 1;
		int h = panelRect.height;
		h -= arrowSprite.getHeight() << 1;
		int x = panelRect.getCenterX();
		x -= w >> 1;
		int y = panelRect.getCenterY();
		y -= h >> 1;
		
		listArea = new Rect(x, y, w, h);
		itemRects = new Rect[ItemCatalog.getItems().size()];
		
		w = (listArea.width / listTileSprite.getWidth()) * listTileSprite.getWidth();
		// Row height is four font heights converted to whole tiles. For example, font 12 and 8 px
		// tiles give 6 tiles or 48 px, and rowSpacing adds a quarter: 60.
		int th = (font.getHeight() << 2) / listTileSprite.getWidth();
		h  = th * listTileSprite.getHeight();
		
		x = panelRect.getCenterX();
		x -= (w >> 1);
		
		y = listArea.y;
		
		rowSpacing = (h >> 2) + (h);
		
		// The catalog is rebuilt for the current language, so labels follow language changes.
		ItemCatalog.getItems().removeAllElements();
		ItemCatalog.buildItems(languages[languageIndex]);

		for (int i = 0; i < ItemCatalog.getItems().size(); i++) {
			itemRects[i] = new Rect(x, y, w, h);

			// progress bar
			int barWidth = barEmptyImage.getWidth() + 4;
			int barHeight = barSprite.getHeight() + 4;
			int barX = itemRects[i].getRight() - barWidth - listTileSprite.getWidth() - 2;
			int barY = itemRects[i].getCenterY() - (barHeight >> 1) - 2;
			
			// save to items
			MenuItem item = (MenuItem) ItemCatalog.getItems().elementAt(i);
			item.setBounds(barX, barY, barWidth, barHeight);
			ItemCatalog.getItems().setElementAt(item, i);
			
			y += rowSpacing;
		}

		// Content height leaves off the last row's trailing gap. For example, 20 rows at spacing
		// 60 and height 48 give 1200 - 12 = 1188.
		h = ItemCatalog.getItems().size() * rowSpacing - (h >> 2);
		y = listArea.y;
		listContentRect = new Rect(x, y, w, h);
	}

	private void paintLanguageItem(Graphics g, int index, MenuItem item) {
		int progress = levelProgress[index];
		// When progress reaches the item's kind, the whole bar image is drawn and nothing is
		// computed.
		if (progress >= item.getKind()) {
			AssetLoader.drawImageInRect(g, barEmptyImage, item.getBounds());
			return;
		}
		
		AssetLoader.fillRectangle(g, item.getBounds(), 0);
		// Bar pixel count is inner width times progress over kind; scaling by 100000 keeps
		// precision through the division by kind. For example, width 54, kind 10 and progress 3
		// give 5,000,000/10*3/100000 = 15.
		int length = (item.getBounds().width - 4) * 100000 / item.getKind() * progress / 100000;
		int x = item.getBounds().x + 2;
		for (int i = 0; i < length; i++) {
			// One barSprite frame is drawn per pixel column, each one pixel to the right of the
			// last.
			AssetLoader.drawSpriteFrameAt(g, barSprite, x++, item.getBounds().y + 2, 0);
		}
	}
	
	/**
	 * Moves the content rect and every row, and keeps each bar's y centered on its row with the
	 * same 2 px shift used by buildLanguageList.
	 */
	private void scrollList(int dist) {
		listContentRect.y -= dist;
		
		for (int i = 0; i < ItemCatalog.getItems().size(); i++) {
			itemRects[i].y -= dist;
			
			MenuItem item = (MenuItem) ItemCatalog.getItems().elementAt(i);
			item.setY(itemRects[i].getCenterY() - (item.getBounds().height >> 1) - 2);
		}
		
		// When clamped, rows are laid out again from the clamped top at rowSpacing, so rows and
		// content rect stay aligned.
		if (listContentRect.y > listArea.y) {
			listContentRect.y = listArea.y;
			
			int y = listArea.y;
			for (int i = 0; i < ItemCatalog.getItems().size(); i++) {
				itemRects[i].y = y;
				
				MenuItem item = (MenuItem) ItemCatalog.getItems().elementAt(i);
				item.setY(itemRects[i].getCenterY() - (item.getBounds().height >> 1) - 2);
				y += rowSpacing;
			}
		} else if (listContentRect.getBottom() < listArea.getBottom()) {
			listContentRect.y = listArea.getBottom() - listContentRect.height;
			
			int y = listArea.getBottom() - listContentRect.height;
			for (int i = 0; i < ItemCatalog.getItems().size(); i++) {
				itemRects[i].y = y;
				
				MenuItem item = (MenuItem) ItemCatalog.getItems().elementAt(i);
				item.setY(itemRects[i].getCenterY() - (item.getBounds().height >> 1) - 2);
				y += rowSpacing;
			}
		}
	}
	
	private void scrollTextPage(boolean down) {
		int amount;
		if (down) {
			amount = font.getHeight();
		} else {
			amount = -font.getHeight();
		}

		// One key step scrolls by one font height; positive moves the text up.
		scrollText(amount);
	}
	
	private void scrollListPage(boolean down) {
		int amount;
		if (down) {
			// One key step moves the list by a spacer height and a quarter.
			amount = spacerSprite.getHeight() + (spacerSprite.getHeight() >> 2);
		} else {
			amount = -(spacerSprite.getHeight() + (spacerSprite.getHeight() >> 2));
		}

		scrollList(amount);
	}
}
