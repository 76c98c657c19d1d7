/*
 * Runs one level of a side-scrolling game as a state machine held in screenState. keyPressed loads
 * images, animations, tile layers and layout rectangles, then opens the level intro. advance
 * handles input, enemies, jobs and timers each tick, and paint2 draws the world plus the overlay
 * for the current state. Jobs call onValue to spawn enemies and pickups and to check the level
 * status; countdown events arrive in onDialogEvent, which drives the level clock, HUD blinking,
 * the resume countdown and win or loss. keyReleased highlights buttons and keyRepeated performs
 * the actions, while restartLevel rebuilds the stage and update releases what was loaded.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.anim.AnimData;
import sk.minotra.anim.PositionedAnim;
import sk.minotra.engine.FixedMath;
import sk.minotra.engine.Keys;
import sk.minotra.engine.MovingRect;
import sk.minotra.engine.Particles;
import sk.minotra.engine.RandomUtil;
import sk.minotra.game.GameObject;
import sk.minotra.resources.BorderPainter;
import sk.minotra.text.TextArea;

/**
 * getInstance casts slot 4 of GameMain.screens to this type, so that slot must hold the running
 * instance for the static HUD calls to work.
 */
public final class WorldScreen implements ExitListener, GameObject, Listener
{
	/**
	 * Three pause-menu buttons in a row below textRMenu; the index matches menuChoice on that
	 * menu: 0 continue, 1 restart, 2 options.
	 */
	private MovingRect[] menuItems=new MovingRect[3];
	/**
	 * Soft-key buttons sized to sprite 0: index 0 sits at the bottom right and index 1 at the
	 * bottom left, each inset by unitSize.
	 */
	private MovingRect[] panels=new MovingRect[2];
	/**
	 * Result-screen buttons: index 0, drawn only after a win, lies right of centre and advances
	 * the level; index 1 lies left of centre and retries. On that screen the index equals
	 * menuChoice.
	 */
	private MovingRect[] menuPanels=new MovingRect[2];
	private MovingRect storyBox=null;
	private MovingRect iconBox;
	private MovingRect gamePanel=null;
	private MovingRect infoPanel=null;
	private MovingRect endIconBox;
	private MovingRect menuBox=null;
	private MovingRect endButton=null;
	private MovingRect endBox=null;
	private MovingRect button1=null;
	private MovingRect button2=null;
	private MovingRect buttonLevel1=null;
	private MovingRect buttonLevel2=null;
	private char[] quitText;
	private MovingRect panel7=null;
	private MovingRect quitBox=null;
	private MovingRect[] quitPanels=new MovingRect[2];
	private int quitChoice=-1;
	/**
	 * Current mode, branched on by advance, paint2, keyReleased and keyRepeated: 0 play, 1 pause
	 * menu, 2 level result, 3 brief text, 4 level text intro, 5 resume countdown, 6 quit
	 * confirmation, 7 opening story, 8 instructions sub-screen, 9 and 10 ending texts.
	 */
	private int screenState=3;
	private GameMain host=null;
	public Player2 player=null;
	/**
	 * Fixed pool of enemy slots; onValue reuses a slot when it is null or its enemy is inactive,
	 * searching round-robin from enemyIndex.
	 */
	int enemyMax=20;
	Enemy[] enemies=new Enemy[enemyMax];
	private int menuChoice=0;
	/**
	 * Button marked as pressed by keyReleased and reset to -1 at the end of keyRepeated; curPanel
	 * 0 marks the right soft-key button and 1 the left one.
	 */
	private int curMenuItem=-1;
	private int curPanel=-1;
	private Image groundImage=null;
	private int imgCountW=0;
	private int imgCountH=0;
	private int imgW=0;
	private int imgH=0;
	private int rowH=0;
	private int textH=0;
	private int textW=0;
	private int textH2=0;
	private int textW2=0;
	private int textY2=0;
	private int textY3=0;
	private int x1=0;
	private int x2=0;
	private int x3=0;
	/**
	 * Star rating from 0 to 3 shown on the result screen; onLevelLost sets it to 0 and onLevelWon
	 * derives it from the player's remaining life.
	 */
	private int brief=0;
	private char[] champText=null;
	private char[] jesusText=null;
	private boolean levelWon=false;
	/**
	 * Frame counter for the result animation; it starts at -10, rises by one per paint2 call up to
	 * 100, and the stars fill at 20, 40 and 60.
	 */
	private int counter1=0;
	private Sprite grad=null;
	private Image credits=null;
	private int creditsH=0;
	private Tower pickup=null;
	public HeroOverlay hm=null;
	public EffectSprites effects=null;
	private InstructionsScreen subScreen=null;
	private AnimData heroAnim;
	private AnimData brainAnim;
	private AnimData womanAnim;
	private AnimData indianAnim;
	private AnimData lumberjackAnim;
	private AnimData preacherAnim;
	public AnimData particles1;
	public AnimData particles2;
	private AnimData starAnim;
	public int backX=0;
	private TextArea brief2=null;
	private TextArea textMenu2=null;
	private TextArea storyMsg=null;
	private TextArea jesusMsg1=null;
	private TextArea jesusMsg2=null;
	private MovingRect fullR1;
	private MovingRect textR3;
	private MovingRect pRectBrief;
	private int textRectW=0;
	private int strutMargin=4;
	private MovingRect textRMenu=null;
	private MovingRect menuTextR;
	private MovingRect menuBodyR;
	/**
	 * Collected count per pickup type index; there are nine slots, so getTypeIndex must return 0
	 * to 8.
	 */
	private int[] necount=new int[9];
	/**
	 * Fixed-point divisor that turns the camera x into the middle layer's scroll offset.
	 */
	private int backStrut=0;
	private int ammoIconFrame=1;
	private int timeIconFrame=2;
	private int countIconFrame=3;
	/**
	 * Pixel width of a four-digit value in resourcePack3 per HUD slot; stringWt adds the colon and
	 * the icon width to give the full content width of each slot.
	 */
	private int[] stringWs=new int[4];
	private int spriteW2=0;
	private int[] stringWt=new int[4];
	/**
	 * Left edge of the HUD strip and one eighth of its width; the four values are centred on the
	 * odd eighths.
	 */
	private int hudX=0;
	private int hudSlotW=0;
	private int hudY=0;
	private char[] str1;
	private char[] str2;
	private char[] str3;
	private char[] str4;
	/**
	 * Level clock, created in loadLevel for timed stages and null otherwise. secondTimer refreshes
	 * the time label once a second, and ts drives HUD blinking every 300 ms.
	 */
	private Countdown levelTimer=null;
	private Countdown secondTimer=null;
	private Countdown ts=null;
	/**
	 * Value passed to keyPressed; the restart and next-level paths set it to 4. On the level-text
	 * screen it decides whether the brief appears before play.
	 */
	private int exitCode=-1;
	private Countdown dlgTimer=null;
	/**
	 * Extra lift of the ground line, set only on 640x360 and 800x480 screens.
	 */
	private int topOffset=0;
	/**
	 * Label shown in place of a clock on untimed levels.
	 */
	private char[] time={'0','0',':','0','0'};
	/**
	 * Scratch buffer shared by formatNumber and updateTimeLabel; each call resets it and returns a
	 * new char array, so earlier results stay valid.
	 */
	private StringBuffer vsb=new StringBuffer();
	private TileLayer backLayer;
	private TileLayer midLayer;
	private TileLayer fronLayer;
	private int backTileW;
	private int backTileH;
	private int midTileW;
	private int midTileH;
	private int fronTileW;
	private int fronTileH;
	private DecoLayer itemFront=null;
	private DecoLayer itemBack=null;
	/**
	 * World whose image set keyPressed loaded; restartLevel compares it with the requested world
	 * to decide whether to swap image sets.
	 */
	private int oldPred=0;
	private Image arrowLeft=null;
	private Image arrowRight=null;
	private Image arrowDown=null;
	/**
	 * Image id of the level's special object, or -1 if there is none; specialImage2 is a second
	 * image painted after the player.
	 */
	int specialImage=-1;
	private int specialImage2=-1;
	/**
	 * World x of the special object. specialRuleType 0 and 2 clear enemy targets, while 1 aims
	 * every enemy at specialRuleX. Types other than 0 show a health bar whose fill comes from
	 * specialRuleEnd against specialRuleStart.
	 */
	public int specialRuleX=-1;
	public int specialRuleType=0;
	int specialRuleEnd=400;
	public int specialRuleStart=400;
	private PositionedAnim star=null;
	private int backY=0;
	private int barWidth=0;
	private int specialRuleH=5;
	private int specialRuleColor=0x687A26;
	private boolean overlayFirst=false;
	/**
	 * Bounce offset of the down arrow over a visible pickup; it changes by one pixel per paint
	 * between 0 and bounceMax.
	 */
	private boolean bounceGrow=true;
	private int bounce=0;
	private int bounceMax=20;
	/**
	 * Blink phase of the time, life and count HUD values: 0 means not blinking, 1 shown and 2
	 * hidden; drawWorld skips a value while it is 2.
	 */
	private int timerBlink=0;
	private int lifeBlink=0;
	private int countBlink=0;
	/**
	 * Set while the result screen's star animation runs; both key handlers return at once while it
	 * is true.
	 */
	private boolean inAnim=false;
	/**
	 * Fixed spread, offset, velocity, colour and life parameters that spawnSparks passes to
	 * Particles.spawn.
	 */
	private static int spawnSpread=15;
	private static int spawnOffset=-50;
	private static int velocityMin=1;
	private static int velocityMax=6;
	private static int colorMin=0xFFD700;
	private static int colorSpread=4;
	private static int lifeMin=40;
	/**
	 * Next slot to try in enemies; it wraps to 0 when it reaches enemyMax.
	 */
	private int enemyIndex=0;
	
	// messages
	public Countdown dialog=null;
	
	//particle effect data
	private int effect=0;
	/**
	 * Ring of 20 short rising effects: effectsX holds x and the current y, intencity holds the
	 * age, and effectsY and effectsX2 hold half the sprite size used to centre the drawing.
	 */
	private int[][] effectsX=new int[20][2];
	private int[] intencity=new int[20];
	private boolean[] effectsState=new boolean[20];
	private int[] effectsY=new int[20];
	private int[] effectsX2=new int[20];
	
	//test if game is paused
	boolean paused=false;
	
	/**
	 * Extra movement flags that advance reads next to actions 3 and 4; pause clears them.
	 */
	private boolean leftPressed=false;
	private boolean rightPressed=false;
	
	/**
	 * Only stores the host; all loading and layout happens in keyPressed.
	 */
	public WorldScreen(GameMain host)
	{
		this.host=host;
	}
	
	public static final WorldScreen getInstance()
	{
		return (WorldScreen) GameMain.screens[4];
	}
	
	/**
	 * Loads and lays out the whole level before it is shown; exitCode is stored for the intro
	 * logic in keyRepeated.
	 */
	public final void keyPressed(int exitCode)
	{
		//top bar offset for special screen sizes
		if (GameMain.screenWidth==640 && GameMain.screenHeight==360)
		{
			topOffset=20;
			GameMain.hudTop=4*GameMain.screenHeight/5-topOffset;
		}
		else if (GameMain.screenWidth==800 && GameMain.screenHeight==480)
		{
			topOffset=20;
			GameMain.hudTop=4*GameMain.screenHeight/5-topOffset;
		}
		// A fresh pool drops any enemies left from an earlier run.
		enemies=new Enemy[enemyMax];
		
		//save exitcode to report upon dialog exit
		this.exitCode=exitCode;
		
		Resources.loadImageById(Level.getIcon());
		
		screenState=4;
		System.out.println("ScreenGame - beforeShow");
		
		GameMain.tickCount=0;
		Resources.loadImages(new int[]{0x14,0x13});
		GameMain.tickCount=1;
		Resources.loadSprites(new int[]{0x04,0x05,0x00,0x01,0x02,0x0c,0x08,0x0b,0x07});
		GameMain.tickCount=2;
		
		//write string lengths to array
		stringWs[0]=host.resourcePack3.measureText("0000".toCharArray());
		stringWs[1]=host.resourcePack3.measureText("0000".toCharArray());
		stringWs[2]=host.resourcePack3.measureText("0000".toCharArray());
		stringWs[3]=host.resourcePack3.measureText("0000".toCharArray());
		spriteW2=host.resourcePack3.measureText(":".toCharArray());
		stringWt[0]=stringWs[0]+spriteW2+Resources.spriteWidths[11];
		stringWt[1]=stringWs[1]+spriteW2+Resources.spriteWidths[11];
		stringWt[2]=stringWs[2]+spriteW2+Resources.spriteWidths[11];
		stringWt[3]=stringWs[3]+spriteW2+Resources.spriteWidths[11];
		
		//setup HUD
		credits=Resources.images[0x14];
		hudX=0;
		int width=credits.getWidth();
		creditsH=credits.getHeight();
		// Known screen sizes use a fixed strip position and width; others start at 0 with the HUD
		// image's width. hudSlotW is an eighth of it, for example 350/8 = 43 on 640x360.
		if (GameMain.screenWidth==640 && GameMain.screenHeight==360)
		{
			hudX=145;
			width=350;
		}
		else if (GameMain.screenWidth==800 && GameMain.screenHeight==480)
		{
			hudX=182;
			width=435;
		}
		else if (GameMain.screenWidth==320 && GameMain.screenHeight>190 && GameMain.screenHeight<380)
		{
			hudX=43;
			width=234;
		}
		else if (GameMain.screenWidth==220 && GameMain.screenHeight<190)
		{
			hudX=47;
			width=125;
		}
		else if (GameMain.screenWidth==400 && GameMain.screenHeight==240)
		{
			hudX=84;
			width=232;
		}
		hudSlotW=width/8;
		hudY=credits.getHeight()/2;
		grad=Resources.sprites[8];
		groundImage=Resources.images[0x13];
		imgW=groundImage.getWidth();
		imgH=groundImage.getHeight();
		// One extra tile in each direction covers the remainder; for example, a 240-wide screen
		// with 64-wide tiles needs 240/64+1 = 4 columns.
		imgCountW=GameMain.screenWidth/imgW+1;
		imgCountH=GameMain.screenHeight/imgH+1;
		// step counts the animation files loaded so far; on any failure the remaining fields stay
		// null and step is logged to show where loading stopped.
		int step=0;
		try
		{
			heroAnim=AnimData.load("/hero.anu", ArrayFiller.source());
			step=1;
			updateLoading();
			brainAnim=AnimData.load("/mozog.anu", ArrayFiller.source());
			step=2;
			updateLoading();
			womanAnim=AnimData.load("/zena.anu", ArrayFiller.source());
			step=3;
			updateLoading();
			indianAnim=AnimData.load("/indian.anu", ArrayFiller.source());
			step=4;
			updateLoading();
			lumberjackAnim=AnimData.load("/drevorubac.anu", ArrayFiller.source());
			step=5;
			updateLoading();
			preacherAnim=AnimData.load("/kazatel.anu", ArrayFiller.source());
			step=6;
			updateLoading();
			particles1=AnimData.load("/particle_krv.anu", ArrayFiller.source());
			step=7;
			updateLoading();
			particles2=AnimData.load("/vybuch.anu", ArrayFiller.source());
			step=8;
			updateLoading();
		}
		catch(Exception exc)
		{
			System.out.println("MSpriteLoader.loadMSprite exception: "+exc);
			System.out.println("\tstep: "+step);
		}
		
		Enemy.initAll();
		player=new Player2(heroAnim);
		addJobs(Level.world,Level.stage);
		panels[0]=new MovingRect(GameMain.screenWidth-GameMain.unitSize-Resources.spriteWidths[0],GameMain.screenHeight-GameMain.unitSize-Resources.spriteHeights[0],Resources.spriteWidths[0],Resources.spriteHeights[0]);
		panels[0].setOrigin(panels[0].x,panels[0].y);
		panels[1]=new MovingRect(GameMain.unitSize,GameMain.screenHeight-GameMain.unitSize-Resources.spriteHeights[0],Resources.spriteWidths[0],Resources.spriteHeights[0]);
		panels[1].setOrigin(panels[1].x,panels[1].y);
		menuPanels[1]=new MovingRect(GameMain.halfWidth-GameMain.unitSize/2-GameMain.columnWidth,GameMain.halfHeight+GameMain.unitSize/2,GameMain.columnWidth,GameMain.lineHeight);
		menuPanels[0]=new MovingRect(GameMain.halfWidth+GameMain.unitSize/2,GameMain.halfHeight+GameMain.unitSize/2,GameMain.columnWidth,GameMain.lineHeight);
		storyBox=new MovingRect(menuPanels[1].x,menuPanels[1].y-GameMain.unitSize-GameMain.screenHeight*5/16,menuPanels[0].getRight()-menuPanels[1].x,GameMain.screenHeight*5/16);
		// rowH is a gap scaled to the screen height, for example 320*2/71 = 9. textH adds the
		// title line, that gap and the star height, so textY2 centres the result title and stars
		// vertically in storyBox.
		rowH=(GameMain.screenHeight<<1)/71;
		textH=host.resourcePack0.getLineHeight()+rowH+Resources.spriteHeights[8];
		textY2=storyBox.getCenterY()-textH/2;
		textY3=textY2+host.resourcePack0.getLineHeight()+rowH;
		textW=3*Resources.spriteWidths[8]+2*rowH;
		textH2=Resources.spriteHeights[8];
		textW2=Resources.spriteWidths[8];
		counter1=0;
		// Three star sprites with rowH gaps are centred: x1 is the left edge of the row, x2 the
		// middle star and x3 one star width plus a gap further right.
		x1=GameMain.halfWidth-textW/2;
		x2=GameMain.halfWidth-Resources.spriteWidths[8]/2;
		x3=x2+Resources.spriteWidths[8]+rowH;
		// Panels keep a margin of a fiftieth of the width, and gamePanelH is 500/1173 of the
		// height; for example, 240x320 gives a margin of 4 and a 232x136 panel at y 92.
		int halfPBR=GameMain.screenWidth/50;
		int gamePanelW=GameMain.screenWidth-2*halfPBR;
		int gamePanelH=GameMain.screenHeight*500/1173;
		gamePanel=new MovingRect(halfPBR,GameMain.halfHeight-gamePanelH/2,gamePanelW,gamePanelH);
		
		infoPanel=new MovingRect(panels[1]);
		pickup=new Tower();
		JobManager.addListener(this);
		
		// The brief text takes two thirds of the panel width on the right and the icon box gets
		// the rest, for example 154 and 78 pixels for a 232-pixel panel.
		textRectW=2*gamePanel.width/3;
		pRectBrief=new MovingRect(gamePanel.width-textRectW-strutMargin,gamePanel.y,textRectW,gamePanel.height);
		pRectBrief.setOrigin(pRectBrief.x,pRectBrief.y);
		textR3=new MovingRect(halfPBR,GameMain.halfHeight-(GameMain.halfHeight>>1),gamePanelW,GameMain.halfHeight);
		fullR1=new MovingRect(textR3.x+halfPBR,textR3.y+halfPBR,gamePanelW-(halfPBR<<1),textR3.height-(halfPBR<<1));
		storyMsg=new TextArea(host.resourcePack0);
		storyMsg.setText(Resources.dataFiles[0].getString("STORY"),fullR1.width);
		iconBox=new MovingRect(gamePanel.x,gamePanel.y,gamePanel.width-pRectBrief.width,gamePanel.height);
		iconBox.setOrigin(iconBox.x,iconBox.y);
		
		//pause menu panel
		textRMenu=new MovingRect(halfPBR,halfPBR,gamePanelW,gamePanelH);
		menuTextR=new MovingRect(textRMenu.width-textRectW-strutMargin,textRMenu.y,textRectW,textRMenu.height);
		menuTextR.setOrigin(menuTextR.x,menuTextR.y);
		menuBodyR=new MovingRect(textRMenu.x,textRMenu.y,textRMenu.width-menuTextR.width,textRMenu.height);
		menuBodyR.setOrigin(menuBodyR.x,menuBodyR.y);
		
		//story end panel
		int endPanelH=GameMain.screenHeight-GameMain.unitSize*3-Resources.spriteHeights[0];
		menuBox=new MovingRect(GameMain.unitSize,GameMain.unitSize,GameMain.screenWidth-2*GameMain.unitSize,endPanelH);
		endButton=new MovingRect(panels[1]);
		endBox=new MovingRect(menuBox.width-textRectW-strutMargin,menuBox.y,textRectW,menuBox.height);
		endBox.setOrigin(endBox.x,endBox.y);
		endIconBox=new MovingRect(menuBox.x,menuBox.y,menuBox.width-endBox.width,menuBox.height);
		endIconBox.setOrigin(endIconBox.x,endIconBox.y);
		
		//pause menu items
		int itemW=(GameMain.screenWidth-4*halfPBR)/3;
		menuItems[0]=new MovingRect(halfPBR,textRMenu.getBottom()+halfPBR,itemW,GameMain.lineHeight);
		menuItems[1]=new MovingRect(menuItems[0],itemW+halfPBR,0);
		menuItems[2]=new MovingRect(menuItems[1],itemW+halfPBR,0);
		GameMain.softKey.focus(menuItems[0]);
		brief2=new TextArea(host.resourcePack0);
		jesusMsg1=new TextArea(host.resourcePack0);
		jesusMsg2=new TextArea(host.resourcePack0);
		brief2.setText(Level.getBrief(),pRectBrief.width);
		jesusMsg1.setText(Resources.dataFiles[0].getString("END_1"),endBox.width);
		jesusMsg2.setText(Resources.dataFiles[0].getString("END_2"),endBox.width);
		textMenu2=new TextArea(host.resourcePack0);
		textMenu2.setText(Level.getText(),pRectBrief.width);
		// Each world loads its own image set. Tile sizes come from strips of four back tiles,
		// seven middle tiles and two front rows. backY puts the three front rows flush with the
		// screen bottom, for example at 320-3*32 = 224 with 32-pixel rows.
		if (Level.world==0)
		{
			updateLoading();
			GameMain.tickCount=3;
			Resources.loadImages(new int[]{0x3a,0x3c,0x40,0x3e,0x16,0x17,0x18,0x19,0x1a,0x1b,0x1c,0x1d,0x1e,0x1f,0x20,0x21,0x22,0x23,0x24,0x25,0x26,0x27,0x4c,0x4d,0x45});
			GameMain.tickCount=4;
			updateLoading();
			GameMain.tickCount=5;
			Resources.loadImageById(0x43);
			arrowLeft=ArrayFiller.fill(ArrayFiller.fill(Resources.images[0x43],1));
			arrowRight=Resources.images[0x43];
			arrowDown=ArrayFiller.fill(ArrayFiller.fill(arrowRight,4));
			GameMain.tickCount=6;
			backTileW=Resources.imageWidths[0x3c]/4;
			backTileH=Resources.imageHeights[0x3c];
			midTileW=Resources.imageWidths[0x3a]/7;
			midTileH=Resources.imageHeights[0x3a];
			fronTileW=Resources.imageWidths[0x3e];
			fronTileH=Resources.imageHeights[0x3e]/2;
			backY=GameMain.screenHeight-3*(Resources.imageHeights[0x3e]>>1);
		}
		else
		{
			updateLoading();
			Resources.loadImages(new int[]{0x3b,0x3d,0x41,0x3f,0x28,0x29,0x2a,0x2b,0x2c,0x2d,0x2e,0x2f,0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x39,0x4e,0x4f,0x46});
			updateLoading();
			Resources.loadImageById(0x44);
			arrowLeft=ArrayFiller.fill(ArrayFiller.fill(Resources.images[0x44],1));
			arrowRight=Resources.images[0x44];
			arrowDown=ArrayFiller.fill(ArrayFiller.fill(arrowRight,4));
			backTileW=Resources.imageWidths[0x3d]/4;
			backTileH=Resources.imageHeights[0x3d];
			midTileW=Resources.imageWidths[0x3b]/7;
			midTileH=Resources.imageHeights[0x3b];
			fronTileW=Resources.imageWidths[0x3f];
			fronTileH=Resources.imageHeights[0x3f]/2;
			backY=GameMain.screenHeight-3*(Resources.imageHeights[0x3f]>>1);
		}
		oldPred=Level.world;
		//parallax ratio between the front and middle layer
		int frontSpan=FixedMath.fromInt(40*fronTileW);
		int midSpan=FixedMath.fromInt(17*midTileW);
		FixedMath.fromInt(10*backTileW);
		// backStrut is (40*fronTileW)/(17*midTileW) in fixed point, and drawWorld divides backX by
		// it. For example, 32- and 64-pixel tiles give 1280/1088, so a camera at 400 shifts the
		// middle layer by about 340.
		backStrut=FixedMath.divide(frontSpan,midSpan);
		// The layers load after the tile sizes and backY are set, since the layer grids and
		// decoration y values use them; -1 selects the current level's files.
		loadBackLayer(-1);
		loadMidLayer(-1,-1);
		loadFrontLayer(-1,-1);
		// loadLevel must run before setupLevelWidths, which forces a 16-tile width whenever
		// levelTimer is set.
		resetCounters();
		loadLevel(Level.world,Level.stage);
		setupLevelWidths();
		setupSpecialObject(Level.world,Level.stage);
		player.reset();
		// Levels of type 1 start the player at the level's midpoint.
		if (Level.getType()==1)
		{
			player.setPosition(Level.getCount()>>1);
		}
		hm=new HeroOverlay();
		effects=new EffectSprites();
		setupSpecialObject(Level.world,Level.stage);
		champText=Resources.dataFiles[0].getString("LEVEL_SUCCESS").toCharArray();
		jesusText=Resources.dataFiles[0].getString("LEVEL_FAILED").toCharArray();
		updateLabels();
		player.changeWeapon(Level.world,Level.stage);
		getInstance().updateAmmoLabel();
		
		// A 300 ms timer with id 50; onDialogEvent starts a new one each time it fires, so HUD
		// blinking is checked for as long as the screen runs.
		ts=new Countdown(300,this,50);
		ts.start();
		timerBlink=0;
		lifeBlink=0;
		countBlink=0;
		quitBox=new MovingRect(gamePanel);
		quitText=Resources.dataFiles[0].getString("QUIT").toCharArray();
		quitPanels[0]=new MovingRect(GameMain.screenWidth-GameMain.unitSize-Resources.spriteWidths[0],GameMain.screenHeight-GameMain.unitSize-Resources.spriteHeights[0],Resources.spriteWidths[0],Resources.spriteHeights[0]);
		quitPanels[0].setOrigin(quitPanels[0].x,quitPanels[0].y);
		quitPanels[1]=new MovingRect(GameMain.unitSize,GameMain.screenHeight-GameMain.unitSize-Resources.spriteHeights[0],Resources.spriteWidths[0],Resources.spriteHeights[0]);
		quitPanels[1].setOrigin(quitPanels[1].x,quitPanels[1].y);
		panel7=new MovingRect(GameMain.halfWidth-(host.resourcePack0.measureText(quitText)>>1),GameMain.halfHeight-host.resourcePack0.getLineHeight(),host.resourcePack0.measureText(quitText),host.resourcePack0.getLineHeight()<<2);
		panel7.setOrigin(panel7.x,panel7.y);
		// The very first stage opens with the story panel (state 7) instead of the level text.
		if (Level.world==0 && Level.stage==0)
		{
			screenState=7;
		}
		
		// Four bottom-edge rectangles: two placed around an eighth of the width and two around
		// seven eighths, or around a fifth and four fifths on screens narrower than 320.
		int p1=GameMain.screenWidth/8;
		int p2=7*GameMain.screenWidth/8;
		int w=GameMain.screenWidth/8;
		int h=GameMain.screenHeight/5;
		int off=GameMain.unitSize;
		if (GameMain.screenWidth<320)
		{
			p1=GameMain.screenWidth/5;
			p2=4*GameMain.screenWidth/5;
			w=GameMain.screenWidth/6;
			h=GameMain.screenHeight/5;
		}
		button1=new MovingRect(off+p1-w-off,GameMain.screenHeight-h,w,h);
		button2=new MovingRect(off+p1+off,GameMain.screenHeight-h,w,h);
		buttonLevel1=new MovingRect(p2-w-off-off,GameMain.screenHeight-h,w,h);
		buttonLevel2=new MovingRect(p2+off-off,GameMain.screenHeight-h,w,h);
		if (GameMain.audio.isEnabled())
		{
			GameMain.audio.stopAll();
			GameMain.audio.play(0);
		}
	}
	
	/**
	 * Moves the transition animation forward between load steps so it keeps running while loading;
	 * does nothing when no transition is active.
	 */
	private static void updateLoading()
	{
		if (GameMain.inTransition)
		{
			MainMidlet.screen.advanceFrame();
		}
	}

	/**
	 * Queues the level's jobs. Their second arguments, 2, 0 and 3, match the event types onValue
	 * handles: pickup, enemy and status check. The delay computed below goes with the enemy job.
	 */
	private static void addJobs(int world,int stage)
	{
		// The first stage of world 0 gets no pickup job.
		if (world!=0 || stage!=0)
		{
			JobManager.addJob(new Job(0,2,1000));
		}
		int delay;
		if (Level.stage>5)
		{
			delay=2700;
		}
		else
		{
			delay=3300;
		}
		// For example, world 0 stage 7 first gets 2700 from the stage>5 rule, then 2200 from the
		// override; every world 1 stage starts from 1500.
		if (world==0)
		{
			if (stage==7)
			{
				delay=2200;
			}
			if (stage==14)
			{
				delay=2000;
			}
			if (stage==15)
			{
				delay=1800;
			}
		}
		else
		{
			delay=1500;
			if (stage==1)
			{
				delay=1200;
			}
			if (stage==5)
			{
				delay=1000;
			}
			if (stage==15)
			{
				delay=1000;
			}
		}
		JobManager.addJob(new Job(1,0,delay));
		JobManager.addJob(new Job(2,3,2000));
	}

	/**
	 * Creates the level clock for timed stages only: world 0 stages 6, 7, 9 and 15, and world 1
	 * stages 2, 5, 11 and 15. onDialogEvent maps id 40 to onLevelWon and id 2 to onLevelLost, so
	 * stages created with 40 are won by lasting until the clock runs out. The clock is started
	 * later, when the intro closes; secondTimer starts now.
	 */
	private void loadLevel(int world,int stage)
	{
		// Reset first, so untimed stages leave the level clock null.
		levelTimer=null;
		if (world==0)
		{
			if (stage==6)
			{
				levelTimer=new Countdown(2*60*1000,this,2,true);
				secondTimer=new Countdown(1000,this,10);
				secondTimer.start();
				return;
			}
			if (stage==7)
			{
				levelTimer=new Countdown(3*60*1000,this,40,true);
				secondTimer=new Countdown(1000,this,10);
				secondTimer.start();
				return;
			}
			if (stage==9)
			{
				levelTimer=new Countdown(3*60*1000,this,2,true);
				secondTimer=new Countdown(1000,this,10);
				secondTimer.start();
				return;
			}
			if (stage==15)
			{
				levelTimer=new Countdown(5*60*1000,this,40,true);
				secondTimer=new Countdown(1000,this,10);
				secondTimer.start();
				return;
			}
		}
		else
		{
			if (stage==2)
			{
				levelTimer=new Countdown(3*60*1000,this,2,true);
				secondTimer=new Countdown(1000,this,10);
				secondTimer.start();
				return;
			}
			if (stage==5)
			{
				levelTimer=new Countdown(5*60*1000,this,40,true);
				secondTimer=new Countdown(1000,this,10);
				secondTimer.start();
				return;
			}
			if (stage==11)
			{
				levelTimer=new Countdown(3*60*1000+30*1000,this,2,true);
				secondTimer=new Countdown(1000,this,10);
				secondTimer.start();
				return;
			}
			if (stage==15)
			{
				levelTimer=new Countdown(4*60*1000+30*1000,this,2,true);
				secondTimer=new Countdown(1000,this,10);
				secondTimer.start();
			}
		}
	}
	
	/**
	 * Rebuilds all four HUD strings from the current counts, life, ammo and clock.
	 */
	private void updateLabels()
	{
		updateCountLabel();
		updateLifeLabel();
		updateAmmoLabel();
		updateTimeLabel();
	}
	
	//updates remaining count label
	private void updateCountLabel()
	{
		// Three modes. With no threshold, the label shows the total collected. With a threshold
		// but no target type, it shows how many remain; for example, threshold 20 with 7 collected
		// gives 0013. Otherwise only items of the target type count.
		if (Level.thresholds[Level.world][Level.stage]==-1)
		{
			str4=formatNumber(getEnemyCount());
		}
		else if (Level.targets[Level.world][Level.stage]==-1)
		{
			str4=formatNumber(Level.thresholds[Level.world][Level.stage]-getEnemyCount());
		}
		else
		{
			str4=formatNumber(Level.thresholds[Level.world][Level.stage]-countOf(Level.targets[Level.world][Level.stage]));
		}
	}
	
	//updates player life label
	public final void updateLifeLabel()
	{
		str1=formatNumber(player.life);
	}
	
	//updates ammo label
	public final void updateAmmoLabel()
	{
		// Negative ammo is shown as 0000.
		if (player.getAmmo()<0)
		{
			str2=formatNumber(0);
		}
		else
		{
			str2=formatNumber(player.getAmmo());
		}
	}
	
	private void updateTimeLabel()
	{
		// Untimed levels show the fixed 00:00 label.
		if (levelTimer==null)
		{
			str3=time;
		}
		else
		{
			vsb.setLength(0);
			// sec is the distance between getSeconds and the whole minutes; for example, 2 minutes
			// with getSeconds 150 gives |120-150| = 30, shown as 02:30.
			int min=levelTimer.getMinutes();
			int sec=Math.abs(min*60-levelTimer.getSeconds());
			if (min<10)
			{
				vsb.append("0");
			}
			vsb.append(min);
			vsb.append(":");
			if (sec<10)
			{
				vsb.append("0");
			}
			vsb.append(sec);
			str3=vsb.toString().toCharArray();
		}
	}

	//pads the number to four digits
	private char[] formatNumber(int i) {
		// Pads with zeros to four characters: 7 gives 0007 and 123 gives 0123; values of 1000 or
		// more print in full, for example 12345.
		vsb.setLength(0);
		if (i>=1000) {
			vsb.append(i);
		} else if (i>=100) {
			vsb.append("0");
			vsb.append(i);
		} else if (i>=10) {
			vsb.append("00");
			vsb.append(i);
		} else {
			vsb.append("000");
			vsb.append(i);
		}
		return vsb.toString().toCharArray();

	}

	private void resetCounters() {
		// A new array sets all nine type counts to zero.
		necount=new int[9];
	}

	/**
	 * Counts a collected item
	 * @param upd
	 */
	public final void onCollected(Tower upd)
	{
		// Counts the item under its type index and refreshes the count label at once.
		necount[upd.getTypeIndex()]++;
		updateCountLabel();
	}
	
	/**
	 * Get collected count
	 * @return
	 */
	public final int getEnemyCount()
	{
		int sum=0;
		for (int i=0;i<9;i++)
		{
			sum+=necount[i];
		}
		return sum;
	}
	
	/**
	 * Get collected count for the given type
	 * @param type
	 * @return
	 */
	public final int countOf(int type)
	{
		// -1 stands for any type, so the total is returned.
		if (type!=-1)
		{
			return necount[type];
		}
		return getEnemyCount();
	}

	/**
	 * Stores level lengths in front-tile widths: 35 tiles by default for every stage of both
	 * worlds, fewer for the listed stages, and 16 for any timed stage. Both worlds use the length
	 * of Level.counts[0], so each row must have at least that many entries.
	 */
	private void setupLevelWidths() {
		for (int i = 0; i < Level.counts[0].length;++i) {
			Level.counts[0][i]=35*fronTileW;
			Level.counts[1][i]=35*fronTileW;
		}
		if (Level.world==0)
		{
			if (Level.stage==0)
			{
				Level.counts[Level.world][Level.stage]=16*fronTileW;
			}
			if (Level.stage==3)
			{
				Level.counts[Level.world][Level.stage]=10*fronTileW;
			}
			if (Level.stage==4)
			{
				Level.counts[Level.world][Level.stage]=16*fronTileW;
			}
			if (Level.stage==13)
			{
				Level.counts[Level.world][Level.stage]=10*fronTileW;
			}
		}
		else
		{
			if (Level.stage==2)
			{
				Level.counts[Level.world][Level.stage]=20*fronTileW;
			}
			if (Level.stage==3)
			{
				Level.counts[Level.world][Level.stage]=10*fronTileW;
			}
			if (Level.stage==8)
			{
				Level.counts[Level.world][Level.stage]=10*fronTileW;
			}
			if (Level.stage==9)
			{
				Level.counts[Level.world][Level.stage]=9*fronTileW;
			}
			if (Level.stage==10)
			{
				Level.counts[Level.world][Level.stage]=16*fronTileW;
			}
			if (Level.stage==13)
			{
				Level.counts[Level.world][Level.stage]=10*fronTileW;
			}
			if (Level.stage==14)
			{
				Level.counts[Level.world][Level.stage]=9*fronTileW;
			}
			if (Level.stage==15)
			{
				Level.counts[Level.world][Level.stage]=16*fronTileW;
			}
		}
		if (levelTimer!=null)
		{
			Level.counts[Level.world][Level.stage]=16*fronTileW;
		}
	}
	
	//loads the back tile layer
	private void loadBackLayer(int pred)
	{
		// A 10x1 grid using the world's back image. pred selects another world's file, and -1
		// selects the current level's file. The stream holds layer count, columns and rows as
		// chars, then a type char per layer; layer 0 has one more char before its cells, and layer
		// 1 is read and discarded.
		backLayer=new TileLayer(10,1,Resources.images[0x3c+Level.world],backTileW,backTileH);
		// Any read failure, including a missing resource, is caught and ignored, leaving the cells
		// set so far.
		try
		{
			InputStream in;
			if (pred!=-1)
			{
				in=getClass().getResourceAsStream("/"+Level.getMusicName(pred));
			}
			else
			{
				in=getClass().getResourceAsStream("/"+Level.getMusicName());
			}
			
			DataInputStream ds=new DataInputStream(in);
			char layers=ds.readChar();
			char columns=ds.readChar();
			char rows=ds.readChar();
			for (int i=0; i<layers; i++)
			{
				ds.readChar();
				
				switch (i)
				{
				case 0:
					//tiles
					ds.readChar();
					for (int ro=0; ro<columns; ro++)
					{
						for (int co=0; co<rows; co++)
						{
							// readChar yields an unsigned 16-bit value and stored indices are
							// one-based, so a stored 0 becomes -1. ro runs over columns and co
							// over rows, in setCell's argument order.
							int index=ds.readChar()-1;
							backLayer.setCell(ro,co,index);
						}
					}
					break;
				case 1:
					//colision data
					for (int ro=0; ro<columns; ro++)
					{
						for (int co=0; co<rows; co++)
						{
							ds.readChar();
						}
					}
					break;
				default:
					break;
				}
			}
			ds.close();
			in.close();
		}
		catch (Exception exc)
		{
		}
	}
	
	//loads the middle tile layer
	private void loadMidLayer(int pred,int opred)
	{
		// Same format as the back layer on a 20x1 grid; a named file is used only when both pred
		// and opred are set, otherwise the current level's file.
		midLayer=new TileLayer(20,1,Resources.images[0x3a+Level.world],midTileW,midTileH);
		
		try
		{
			InputStream in;
			if (pred!=-1 && opred!=-1)
			{
				in=getClass().getResourceAsStream("/"+Level.getAmbientName(pred,opred));
			}
			else
			{
				in=getClass().getResourceAsStream("/"+Level.getAmbientName());
			}
			
			DataInputStream ds=new DataInputStream(in);
			char layers=ds.readChar();
			char columns=ds.readChar();
			char rows=ds.readChar();
			for (int i=0; i<layers; i++)
			{
				ds.readChar();
				
				switch (i)
				{
				case 0:
					//tiles
					ds.readChar();
					for (int ro=0; ro<columns; ro++)
					{
						for (int co=0; co<rows; co++)
						{
							int index=ds.readChar()-1;
							midLayer.setCell(ro,co,index);
						}
					}
					break;
				case 1:
					//colision data
					for (int ro=0; ro<columns; ro++)
					{
						for (int co=0; co<rows; co++)
						{
							ds.readChar();
						}
					}
					break;
				default:
					break;
				}
			}
			ds.close();
			in.close();
		}
		catch (Exception exc)
		{
		}
	}
	
	//loads the front tile layer and its decorations
	private void loadFrontLayer(int pred,int opred)
	{
		// 40 columns by 3 rows; after the tiles, the file holds two decoration lists.
		fronLayer=new TileLayer(40,3,Resources.images[0x3e+Level.world],fronTileW,fronTileH);
		
		// itemFront is painted behind the enemies and player in drawWorld, and itemBack is painted
		// over them.
		itemFront=new DecoLayer();
		itemBack=new DecoLayer();
		itemFront.clear();
		itemBack.clear();

		// Decoration coordinates are divided by 71/scale1 and 81/scale2 in fixed point, which
		// multiplies them by scale/71 and scale/81; on 640x360, an x of 71 becomes about 107.
		int v0=FixedMath.fromInt(71);
		int scale1=1;
		int v1=FixedMath.fromInt(81);
		int scale2=1;
	
		//decoration coordinates are scaled for each special resolution
		if (GameMain.screenHeight==360 && GameMain.screenWidth==640)
		{
			scale1=FixedMath.fromInt(107);
			scale2=FixedMath.fromInt(121);
		}
		else if (GameMain.screenHeight==480 && GameMain.screenWidth==800)
		{
			scale1=FixedMath.fromInt(142);
			scale2=FixedMath.fromInt(161);
		}
		else if (GameMain.screenWidth==320 && GameMain.screenHeight>190 && GameMain.screenHeight<380)
		{
			scale1=FixedMath.fromInt(50);
			scale2=FixedMath.fromInt(56);
		}
		else if (GameMain.screenWidth==176 && GameMain.screenWidth<GameMain.screenHeight)
		{
			scale1=FixedMath.fromInt(50);
			scale2=FixedMath.fromInt(56);
		}
		else if (GameMain.screenWidth==128 && GameMain.screenWidth<GameMain.screenHeight)
		{
			scale1=FixedMath.fromInt(38);
			scale2=FixedMath.fromInt(42);
		}
		else if (GameMain.screenWidth==220 && GameMain.screenHeight==176)
		{
			scale1=FixedMath.fromInt(38);
			scale2=FixedMath.fromInt(42);
		}
		else if (GameMain.screenWidth==400 && GameMain.screenWidth>GameMain.screenHeight)
		{
			scale1=FixedMath.fromInt(50);
			scale2=FixedMath.fromInt(56);
		}
		
		int divX=FixedMath.divide(v0, scale1);
		int divY=FixedMath.divide(v1, scale2);
		// 240-wide portrait screens use divisors of 1, so file coordinates stay unchanged.
		if (GameMain.screenWidth==240 && GameMain.screenWidth<GameMain.screenHeight)
		{
			divX=FixedMath.fromInt(1);
			divY=FixedMath.fromInt(1);
		}
		try
		{
			InputStream in;
			if (pred!=-1 && opred!=-1)
			{
				in=getClass().getResourceAsStream("/"+Level.getSoundName(pred,opred));
			}
			else
			{
				in=getClass().getResourceAsStream("/"+Level.getSoundName());
			}
			
			DataInputStream ds=new DataInputStream(in);
			char layers=ds.readChar();
			char columns=ds.readChar();
			char rows=ds.readChar();
			for (int i=0; i<layers; i++)
			{
				char type=ds.readChar();
				System.out.println("layer ["+i+"] type: "+(int)type);
				switch (i)
				{
				case 0:
				{
					//tiles
					ds.readChar();
					for (int ro=0; ro<columns; ro++)
					{
						for (int co=0; co<rows; co++)
						{
							int index=ds.readChar()-1;
							fronLayer.setCell(ro,co,index);
						}
					}
					break;
				}
				case 1:
				{
					//front decorations
					short decos=ds.readShort();
					System.out.println("decorations: "+decos);
					for (int ro=0; ro<decos; ro++)
					{
						char decoType=ds.readChar();
						int decoX=ds.readInt();
						int decoY=ds.readInt();
						int temp1=FixedMath.toInt((long)FixedMath.divide(FixedMath.fromInt(decoX), divX));
						int temp2=FixedMath.toInt((long)FixedMath.divide(FixedMath.fromInt(decoY), divY));
						itemFront.add(temp1, backY+temp2, decoType);
					}
					break;
				}
				case 2:
				{
					//back decorations
					short decos=ds.readShort();
					System.out.println("decorations: "+decos);
					for (int ro=0; ro<decos; ro++)
					{
						char decoType=ds.readChar();
						int decoX=ds.readInt();
						int decoY=ds.readInt();
						int temp1=FixedMath.toInt((long)FixedMath.divide(FixedMath.fromInt(decoX), divX));
						int temp2=FixedMath.toInt((long)FixedMath.divide(FixedMath.fromInt(decoY), divY));
						itemBack.add(temp1, backY+temp2, decoType);
					}
					break;
				}
				default:
					break;
				}
			}
			ds.close();
			in.close();
		}
		catch (Exception exc)
		{
		}
	}
	
	//second init before game (re-init items)
	private void restartLevel(int pred,int opred)
	{
		// Rebuilds the stage for world pred and stage opred without reloading animations; jobs are
		// cleared, this screen is registered again as listener, and the jobs are re-added.
		JobManager.clear();
		JobManager.addListener(this);
		addJobs(pred,opred);
		itemFront.clear();
		itemBack.clear();
		backLayer.release();
		backLayer=null;
		midLayer.release();
		midLayer=null;
		fronLayer.release();
		fronLayer=null;
		if (pred==0)
		{
			Tower.setImageId(0x4c);
		}
		else
		{
			Tower.setImageId(0x4e);
		}
		// Image sets are swapped only when moving between worlds 0 and 1, judged against oldPred;
		// the arrows are rebuilt from the new world's arrow image.
		if (oldPred==0 && pred==1)
		{
			Resources.unloadImages(new int[]{0x3a,0x3c,0x40,0x3e,0x16,0x17,0x18,0x19,0x1a,0x1b,0x1c,0x1d,0x1e,0x1f,0x20,0x21,0x22,0x23,0x24,0x25,0x26,0x27,0x4c,0x4d,0x45});
			Resources.unloadImage(0x43);
			Resources.loadImages(new int[]{0x3b,0x3d,0x41,0x3f,0x28,0x29,0x2a,0x2b,0x2c,0x2d,0x2e,0x2f,0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x39,0x4e,0x4f,0x46});
			Resources.loadImageById(0x44);
			arrowLeft=ArrayFiller.fill(ArrayFiller.fill(Resources.images[0x44],1));
			arrowRight=Resources.images[0x44];
			arrowDown=ArrayFiller.fill(ArrayFiller.fill(arrowRight,4));
		}
		else if (oldPred==1 && pred==0)
		{
			Resources.unloadImages(new int[]{0x3b,0x3d,0x41,0x3f,0x28,0x29,0x2a,0x2b,0x2c,0x2d,0x2e,0x2f,0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x39,0x4e,0x4f,0x46});
			Resources.unloadImage(0x44);
			Resources.loadImages(new int[]{0x3a,0x3c,0x40,0x3e,0x16,0x17,0x18,0x19,0x1a,0x1b,0x1c,0x1d,0x1e,0x1f,0x20,0x21,0x22,0x23,0x24,0x25,0x26,0x27,0x4c,0x4d,0x45});
			Resources.loadImageById(0x43);
			arrowLeft=ArrayFiller.fill(ArrayFiller.fill(Resources.images[0x43],1));
			arrowRight=Resources.images[0x43];
			arrowDown=ArrayFiller.fill(ArrayFiller.fill(arrowRight,4));
		}
		pickup=null;
		
		loadBackLayer(pred);
		loadMidLayer(pred,opred);
		loadFrontLayer(pred,opred);

		// The brief rectangle and both texts are rebuilt for the new stage.
		pRectBrief=new MovingRect(gamePanel.width-textRectW-strutMargin,gamePanel.y,textRectW,gamePanel.height);
		pRectBrief.setOrigin(pRectBrief.x,pRectBrief.y);
		brief2.setText(Level.getBrief(pred,opred),pRectBrief.width);
		textMenu2.setText(Level.getText(pred,opred),pRectBrief.width);
		
		// Overlays, effects, enemies and counts are cleared before loadLevel, so nothing carries
		// over from the previous attempt.
		ArrayFiller.clear(hm.items);
		ArrayFiller.clear(effects.xs);
		enemies=new Enemy[enemyMax];
		resetCounters();
		loadLevel(Level.world,Level.stage);
		setupLevelWidths();
		setupSpecialObject(pred,opred);
		player.reset();
		// The camera is placed before syncPosition, and again after a type 1 player moves to the
		// midpoint, so the first frame is already centred.
		updateCamera(player);
		player.syncPosition();
		if (Level.getType()==1)
		{
			player.setPosition(Level.getCount()>>1);
			updateCamera(player);
		}
		updateLabels();
		enemyIndex=0;
		player.changeWeapon(pred,opred);
		getInstance().updateAmmoLabel();
		timerBlink=0;
		lifeBlink=0;
		countBlink=0;
		paused=false;
	}
	
	//sets up the special object (and its health bar) for the level
	private void setupSpecialObject(int world,int stage)
	{
		specialImage=-1;
		specialImage2=-1;
		specialRuleType=0;
		specialRuleEnd=400;
		star=null;
		if (world==0)
		{
			if (stage!=3 && stage!=4)
			{
				if (stage==13 || stage==14)
				{
					Resources.loadImageById(0x52);
					specialImage=0x52;
					specialRuleEnd=600;
					if (stage==13)
					{
						specialRuleType=0;
					}
					else if (stage==14)
					{
						specialRuleType=1;
					}
					// Type 0 sits near the level's right end and type 1 just right of the middle;
					// for example, length 1120, halfWidth 120 and width 64 give 1120-120-32 = 968
					// for type 0 and 560+64 = 624 for type 1.
					if (specialRuleType==0)
					{
						specialRuleX=Level.getCount()-GameMain.halfWidth-(Resources.imageWidths[specialImage]>>1);
					}
					else
					{
						specialRuleX=(Level.getCount()>>1)+Resources.imageWidths[specialImage];
					}
				}
			}
			else
			{
				Resources.loadImageById(0x51);
				specialImage=0x51;
				if (stage==3)
				{
					specialRuleType=0;
				}
				else if (stage==4)
				{
					specialRuleType=1;
				}
				if (specialRuleType==0)
				{
					specialRuleX=Level.getCount()-GameMain.halfWidth-(Resources.imageWidths[specialImage]>>1);
				}
				else
				{
					specialRuleX=(Level.getCount()>>1)+Resources.imageWidths[specialImage];
				}
			}
		}
		else if (stage!=3 && stage!=4)
		{
			if (stage==8 || stage==9 || stage==13 || stage==14)
			{
				specialRuleEnd=700;
				if (stage==14)
				{
					specialRuleEnd=1500;
				}
				Resources.loadImageById(0x53);
				Resources.loadImageById(0x54);
				specialImage=0x53;
				specialImage2=0x54;
				if (stage!=8 && stage!=13)
				{
					specialRuleType=2;
					specialRuleX=(Level.getCount()>>1)+Resources.imageWidths[specialImage];
				}
				else
				{
					specialRuleX=Level.getCount()-GameMain.halfWidth-Resources.imageWidths[specialImage];
					specialRuleType=0;
				}
			}
		}
		else
		{
			Resources.loadImageById(0x50);
			specialImage=0x50;
			if (stage==3)
			{
				specialRuleType=0;
			}
			else if (stage==4)
			{
				specialRuleType=1;
			}
			if (specialRuleType==0)
			{
				specialRuleX=Level.getCount()-GameMain.halfWidth-(Resources.imageWidths[specialImage]>>1);
			}
			else
			{
				specialRuleX=(Level.getCount()>>1)+Resources.imageWidths[specialImage];
			}
		}
		// Both bar values start equal. The star animation uses sequence 1 for images 0x51 and
		// 0x52, 0 for 0x50 and 2 for the pair.
		if (specialImage!=-1)
		{
			specialRuleStart=specialRuleEnd;
			try
			{
				starAnim=AnimData.load("/hviezdicky.anu", ArrayFiller.source());
				star=new PositionedAnim(starAnim,-100,-100);
				if (specialImage!=0x51 && specialImage!=0x52)
				{
					if (specialImage==0x50)
					{
						star.setSequence(0);
					}
					else
					{
						star.setSequence(2);
					}
				}
				else
				{
					star.setSequence(1);
				}
				star.setLoopFrame(0);
			}
			catch (Exception exc)
			{
				System.out.println("chyba: "+exc);
			}
		}
	}
	
	//keeps the camera centered on the player within the level bounds
	private void updateCamera(Player2 hitter)
	{
		// Centres the camera on the player and clamps it to the level. For example, a 240 screen,
		// a 1000 level and a player at 950 give 830, clamped to 760. A level narrower than the
		// screen gets half the difference, for example (240-200)>>1 = 20, since subtraction binds
		// before the shift.
		if (hitter!=null)
		{
			backX=hitter.position2-GameMain.halfWidth;
		}
		else
		{
			backX=0-GameMain.halfWidth;
		}
		if (backX<0)
		{
			backX=0;
		}
		if (Level.getCount()>=GameMain.screenWidth)
		{
			if (backX+GameMain.screenWidth>Level.getCount())
			{
				backX=Level.getCount()-GameMain.screenWidth;
			}
		}
		else
		{
			backX=GameMain.screenWidth-Level.getCount()>>1;
		}
	}
	
	public final void update()
	{
		// Releases what keyPressed loaded: both world image sets, the arrows, tile layers,
		// animations, rectangles and jobs. Most fields are left null, so the instance needs
		// keyPressed again before reuse.
		Resources.unloadImages(new int[]{0x14,0x13});
		Resources.unloadSprites(new int[]{0x04,0x05,0x00,0x01,0x02,0x0c,0x08,0x0b,0x07});
		Resources.unloadImages(new int[]{0x3a,0x3c,0x40,0x3e,0x16,0x17,0x18,0x19,0x1a,0x1b,0x1c,0x1d,0x1e,0x1f,0x20,0x21,0x22,0x23,0x24,0x25,0x26,0x27,0x4c,0x4d,0x45});
		Resources.unloadImages(new int[]{0x3b,0x3d,0x41,0x3f,0x28,0x29,0x2a,0x2b,0x2c,0x2d,0x2e,0x2f,0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x39,0x4e,0x4f,0x46});
		Resources.unloadImage(0x43);
		Resources.unloadImage(0x44);
		arrowLeft=null;
		arrowRight=null;
		arrowDown=null;
		groundImage=null;
		grad=null;
		credits=null;
		backLayer.release();
		backLayer=null;
		midLayer.release();
		midLayer=null;
		fronLayer.release();
		fronLayer=null;
		itemFront=null;
		itemBack=null;
		pRectBrief=null;
		brief2=null;
		textMenu2=null;
		player=null;
		for (int i=0;i<enemies.length;i++)
		{
			enemies[i]=null;
		}
		enemies=null;
		clear(menuItems);
		menuItems=null;
		clear(panels);
		panels=null;
		clear(menuPanels);
		menuPanels=null;
		storyBox=null;
		gamePanel=null;
		infoPanel=null;
		pickup=null;
		heroAnim.clearImages();
		brainAnim.clearImages();
		womanAnim.clearImages();
		indianAnim.clearImages();
		lumberjackAnim.clearImages();
		preacherAnim.clearImages();
		particles1.clearImages();
		particles2.clearImages();
		heroAnim=null;
		brainAnim=null;
		womanAnim=null;
		indianAnim=null;
		lumberjackAnim=null;
		preacherAnim=null;
		particles1=null;
		particles2=null;
		JobManager.clear();
		if (starAnim!=null)
		{
			starAnim.clearImages();
		}
		starAnim=null;
		star=null;
	}
	
	private static void clear(MovingRect[] rects)
	{
		for (int i=0;i<rects.length;i++)
		{
			rects[i]=null;
		}
	}
	
	//opens the pause menu
	public final void pause()
	{
		// Opens the pause menu: loads the level icon for the menu body, returns focus to the first
		// item, stops the level clock and clears the movement latches.
		Resources.loadImageById(Level.getIcon());
		screenState=1;
		GameMain.softKey.focus(menuItems[0]);
		menuChoice=0;
		if (levelTimer!=null)
		{
			levelTimer.pause();
		}
		paused=false;
		leftPressed=false;
		rightPressed=false;
	}
	
	public final void advance(long delta)
	{
		if (screenState==0)
		{
			// While paused is false, actions 3 and 4 move the player; targeting runs while action
			// 5 is held or paused is set.
			if (!paused)
			{
				if (Keys.isHeld(3) || leftPressed)
				{
					player.moveLeft();
				}
				else if (Keys.isHeld(4) || rightPressed)
				{
					player.moveRight();
				}
			}
			if (Keys.isHeld(5) || paused)
			{
				player.findTargets(enemies);
			}
			// Types 0 and 2 clear enemy targets each tick, and type 1 aims every enemy at the
			// special object.
			if (specialRuleType==0 || specialRuleType==2)
			{
				for (int i=0;i<enemyMax;i++)
				{
					if (enemies[i]!=null)
					{
						enemies[i].setTarget(-1);
					}
				}
			}
			else if (specialRuleType==1)
			{
				for (int i=0;i<enemyMax;i++)
				{
					if (enemies[i]!=null)
					{
						enemies[i].setTarget(specialRuleX);
					}
				}
			}
			if (pickup!=null)
			{
				pickup.tryPlace();
			}
			if (dialog!=null)
			{
				dialog.tick();
			}
			// The camera is updated before JobManager.update, so enemies spawned in onValue use
			// this tick's camera position.
			player.update2();
			updateCamera(player);
			JobManager.update();
			//update particle effects
			for (int i=0;i<20;i++)
			{
				if (effectsState[i])
				{
					effectsX[i][1]-=5;
					intencity[i]+=5;
					if (intencity[i]>=50)
					{
						effectsState[i]=false;
					}
				}
			}
			if (ts!=null)
			{
				ts.tick();
			}
		}
		else if (screenState==1)
		{
			for (int i=0;i<panels.length;i++)
			{
				panels[i].update();
			}
			GameMain.softKey.update();
		}
		else if (screenState==2)
		{
			GameMain.softKey.update();
		}
		else if (screenState==5)
		{
			if (dlgTimer!=null)
			{
				dlgTimer.tick();
			}
		}
		else if (screenState==8)
		{
			if (subScreen!=null)
			{
				subScreen.advance(delta);
			}
			GameMain.softKey.update();
		}
		// The level clock ticks in every state, but pause and the result handlers pause it;
		// secondTimer ticks only when a level clock exists.
		if (levelTimer!=null)
		{
			levelTimer.tick();
			if (secondTimer!=null)
			{
				secondTimer.tick();
			}
		}
		host.refresh();
	}
	
	private void drawWorld(Graphics gx)
	{
		// Draws in depth order: the sky image; back, middle and front layers with parallax; image
		// 0x45+world centred at the player on hudTop; enemy backs; itemFront; the special object;
		// enemies; the player; pickup, effects and itemBack; arrows; rising effects; then the HUD.
		// hm.drawsFirst decides whether the overlay goes before or after the player.
		overlayFirst=hm.drawsFirst(player);
		ArrayFiller.paint(gx);

		gx.drawImage(Resources.images[0x40+Level.world],0,creditsH,0);

		// The back layer scrolls at an eighth of the camera speed and is centred vertically by
		// (screenHeight-height)>>1, since subtraction binds before the shift.
		backLayer.paint(gx,-(backX>>3),GameMain.screenHeight-Resources.imageHeights[0x3c+Level.world]>>1);
		midLayer.paint(gx,-FixedMath.toInt((long)FixedMath.divide(FixedMath.fromInt(backX),backStrut)),GameMain.screenHeight-(Resources.imageHeights[0x3e+Level.world]>>1)-Resources.imageHeights[0x3a+Level.world]+topOffset);
		fronLayer.paint(gx,-backX,backY);
		gx.drawImage(Resources.images[0x45+Level.world],player.position2-(Resources.imageWidths[0x45+Level.world]>>1)-backX,GameMain.hudTop-(Resources.imageHeights[0x45+Level.world]>>1),0);
		for (int i=0;i<enemyMax;i++)
		{
			if (enemies[i]!=null)
			{
				enemies[i].paintBack(gx);
			}
		}
		if (overlayFirst)
		{
			hm.paint(gx,player);
		}
		itemFront.paint(gx);

		if (specialImage!=-1)
		{
			if (specialImage2==-1)
			{
				// (height<<3)/8 equals the full height, so the image's bottom rests on hudTop.
				// Two-image objects draw the first image one width left of specialRuleX, 7/8 of
				// its height above hudTop, and draw specialImage2 after the player.
				gx.drawImage(Resources.images[specialImage],specialRuleX-backX-(Resources.imageWidths[specialImage]>>1),GameMain.hudTop-(Resources.imageHeights[specialImage]<<3)/8,0);
				star.setX(specialRuleX-backX);
				star.setY(GameMain.hudTop);
				star.paint(gx);
				star.advance();
			}
			else
			{
				gx.drawImage(Resources.images[specialImage],specialRuleX-backX-Resources.imageWidths[specialImage],GameMain.hudTop-Resources.imageHeights[specialImage]*7/8,0);
			}
		}
		for (int i=0;i<enemyMax;i++)
		{
			if (enemies[i]!=null)
			{
				enemies[i].paint(gx);
			}
		}
		player.paint3(gx);
		if (!overlayFirst)
		{
			hm.paint(gx,player);
		}
		if (specialImage2!=-1)
		{
			gx.drawImage(Resources.images[specialImage2],specialRuleX-backX,GameMain.hudTop-Resources.imageHeights[specialImage2]*7/8,0);
			star.setX(specialRuleX-backX);
			star.setY(GameMain.hudTop);
			star.paint(gx);
			star.advance();
		}
		
		//health bar of the special object, above it when visible, else in the corner
		if (specialImage!=-1 && specialRuleType!=0)
		{
			if (specialRuleX-backX>=0 && specialRuleX-backX<=GameMain.screenWidth)
			{
				// The bar is a quarter of the screen wide, and its filled part comes from
				// ArrayFiller.scale of specialRuleEnd against specialRuleStart. Type 0 objects get
				// no bar.
				barWidth=ArrayFiller.scale(specialRuleEnd,specialRuleStart,GameMain.screenWidth>>2);
				gx.setColor(0xff0000);
				gx.fillRect(specialRuleX-backX-(GameMain.screenWidth>>2>>1),GameMain.hudTop-Resources.imageHeights[specialImage]-(specialRuleH<<1),GameMain.screenWidth>>2,specialRuleH);
				gx.setColor(specialRuleColor);
				gx.fillRect(specialRuleX-backX-(GameMain.screenWidth>>2>>1),GameMain.hudTop-Resources.imageHeights[specialImage]-(specialRuleH<<1),barWidth,specialRuleH);
				gx.setColor(0);
				gx.drawRect(specialRuleX-backX-(GameMain.screenWidth>>2>>1),GameMain.hudTop-Resources.imageHeights[specialImage]-(specialRuleH<<1),GameMain.screenWidth>>2,specialRuleH);
			}
			else
			{
				barWidth=ArrayFiller.scale(specialRuleEnd,specialRuleStart,GameMain.screenWidth>>2);
				gx.setColor(0xff0000);
				gx.fillRect(specialRuleH,credits.getHeight()+specialRuleH,GameMain.screenWidth>>2,specialRuleH);
				gx.setColor(specialRuleColor);
				gx.fillRect(specialRuleH,credits.getHeight()+specialRuleH,barWidth,specialRuleH);
				gx.setColor(0);
				gx.drawRect(specialRuleH,credits.getHeight()+specialRuleH,GameMain.screenWidth>>2,specialRuleH);
			}
		}
		if (pickup!=null)
		{
			pickup.paint(gx);
		}
		effects.paint(gx);
		itemBack.paint(gx);
		//arrows pointing to the placed pickup
		if (pickup!=null && !pickup.isTaken() && pickup.isPlaced())
		{
			// Off screen, a side arrow points toward the pickup relative to the player. On screen,
			// a down arrow bounces over it between 0 and a twelfth of the screen width, for
			// example 20 pixels on a 240 screen.
			if (!pickup.isVisible())
			{
				if (pickup.getPosX()>player.position2)
				{
					gx.drawImage(arrowRight,GameMain.screenWidth-(arrowRight.getWidth()<<1),GameMain.halfHeight,0);
				}
				else
				{
					gx.drawImage(arrowLeft,arrowRight.getWidth(),GameMain.halfHeight,0);
				}
			}
			else
			{
				bounceMax=GameMain.screenWidth/12;
				if (bounceGrow)
				{
					bounce++;
				}
				else
				{
					bounce--;
				}
				if (bounce>=bounceMax)
				{
					bounceGrow=false;
				}
				if (bounce<=0)
				{
					bounceGrow=true;
				}
				gx.drawImage(arrowDown,pickup.getPosX()-backX-arrowDown.getWidth()/2,GameMain.halfHeight+bounce,0);
			}
		}
		//paint particle effects
		for (int i=0;i<20;i++)
		{
			if (effectsState[i])
			{
				Resources.sprites[0x0b].setFrame(0);
				((Layer)Resources.sprites[0x0b]).setPosition(effectsX[i][0]-effectsX2[i]-backX,effectsX[i][1]-effectsY[i]);
				Resources.sprites[0x0b].paint(gx);
			}
		}
		gx.drawImage(credits, 0, 0, 0);
		//HUD values: life, ammo, time, count
		if (lifeBlink!=2)
		{
			// Each slot draws its icon left of the slot centre and right-aligns its value at the
			// centre plus half the content width; on 640x360 the centres are 188, 274, 360 and
			// 446. A blink value of 2 hides life, time or count, while ammo is always drawn.
			Resources.sprites[0x0b].setFrame(0);
			((Layer)Resources.sprites[0x0b]).setPosition(hudX+hudSlotW-(stringWt[0]>>1),hudY-(((Layer)Resources.sprites[0x0b]).getHeight()>>1));
			Resources.sprites[0x0b].paint(gx);
			host.resourcePack3.drawText(gx,str1,hudX+hudSlotW+(stringWt[0]>>1),hudY,Graphics.RIGHT|Graphics.VCENTER);
		}
		Resources.sprites[0x0b].setFrame(ammoIconFrame);
		((Layer)Resources.sprites[0x0b]).setPosition(hudX+hudSlotW*3-(stringWt[1]>>1),hudY-(((Layer)Resources.sprites[0x0b]).getHeight()>>1));
		Resources.sprites[0x0b].paint(gx);
		host.resourcePack3.drawText(gx,str2,hudX+hudSlotW*3+(stringWt[1]>>1),hudY,Graphics.RIGHT|Graphics.VCENTER);
		if (timerBlink!=2)
		{
			Resources.sprites[0x0b].setFrame(timeIconFrame);
			((Layer)Resources.sprites[0x0b]).setPosition(hudX+hudSlotW*5-(stringWt[2]>>1),hudY-(((Layer)Resources.sprites[0x0b]).getHeight()>>1));
			Resources.sprites[0x0b].paint(gx);
			host.resourcePack3.drawText(gx,str3,hudX+hudSlotW*5+(stringWt[2]>>1),hudY,Graphics.RIGHT|Graphics.VCENTER);
		}
		if (countBlink!=2)
		{
			Resources.sprites[0x0b].setFrame(countIconFrame);
			((Layer)Resources.sprites[0x0b]).setPosition(hudX+hudSlotW*7-(stringWt[3]>>1),hudY-(((Layer)Resources.sprites[0x0b]).getHeight()>>1));
			Resources.sprites[0x0b].paint(gx);
			host.resourcePack3.drawText(gx,str4,hudX+hudSlotW*7+(stringWt[3]>>1),hudY,Graphics.RIGHT|Graphics.VCENTER);
		}
	}
	
	public final void paint2(Graphics gx)
	{
		// State 0 draws the world without dimming; the other states, except 5, dim it with
		// drawBackground before drawing their panels.
		if (screenState==0)
		{
			drawWorld(gx);
			// The highlighted soft-key button is drawn with 1 as the second paintLayer argument,
			// the others with 0.
			if (curPanel==0)
			{
				panels[0].paintLayer(gx,1,5);
			}
			else
			{
				panels[0].paintLayer(gx,0,5);
			}
		}
		else if (screenState==1)
		{
			drawWorld(gx);
			drawBackground(gx);
			if (curPanel==0)
			{
				panels[0].paintLayer(gx,1,5);
			}
			else
			{
				panels[0].paintLayer(gx,0,5);
			}
			if (curPanel==1)
			{
				// Sound toggle: frame 0 while audio is on and 1 while off, taken from sprite 1
				// when highlighted and from sprite 0 otherwise.
				if (GameMain.audio.isEnabled())
				{
					Resources.sprites[1].setFrame(0);
				}
				else
				{
					Resources.sprites[1].setFrame(1);
				}
				((Layer)Resources.sprites[1]).setPosition(panels[1].x,panels[1].y);
				Resources.sprites[1].paint(gx);
			}
			else
			{
				if (GameMain.audio.isEnabled())
				{
					Resources.sprites[0].setFrame(0);
				}
				else
				{
					Resources.sprites[0].setFrame(1);
				}
				((Layer)Resources.sprites[0]).setPosition(panels[1].x,panels[1].y);
				Resources.sprites[0].paint(gx);
			}
			for (int i=0;i<menuItems.length;i++)
			{
				if (i==curMenuItem)
				{
					BorderPainter.drawFrame(gx,Resources.sprites[5],menuItems[i]);
				}
				else
				{
					BorderPainter.drawFrame(gx,Resources.sprites[4],menuItems[i]);
				}
			}
			// Each item's label is drawn with 12 as the second argument when highlighted and 2
			// otherwise; the third argument picks the label.
			if (curMenuItem==0)
			{
				menuItems[0].paintLayerCentered(gx,12,0);
			}
			else
			{
				menuItems[0].paintLayerCentered(gx,2,0);
			}
			if (curMenuItem==1)
			{
				menuItems[1].paintLayerCentered(gx,12,3);
			}
			else
			{
				menuItems[1].paintLayerCentered(gx,2,3);
			}
			if (curMenuItem==2)
			{
				menuItems[2].paintLayerCentered(gx,12,1);
			}
			else
			{
				menuItems[2].paintLayerCentered(gx,2,1);
			}
			GameMain.softKey.paint(gx);
			BorderPainter.drawFrame(gx,Resources.sprites[5],textRMenu);
			brief2.paint(gx,menuTextR,0,3);
			menuBodyR.drawTileCentered(gx,Level.getIcon());
		}
		else if (screenState==2)
		{
			drawWorld(gx);
			drawBackground(gx);
			
			// Buttons appear only after the star animation ends, and the next-level button (index
			// 0) only after a win.
			if (!inAnim)
			{
				for (int i=0;i<menuPanels.length;i++)
				{
					if (levelWon || i!=0)
					{
						if (i==curMenuItem)
						{
							BorderPainter.drawFrame(gx,Resources.sprites[5],menuPanels[i]);
						}
						else
						{
							BorderPainter.drawFrame(gx,Resources.sprites[4],menuPanels[i]);
						}
					}
				}
				if (levelWon)
				{
					if (curMenuItem==0)
					{
						menuPanels[0].paintLayerCentered(gx,12,0);
					}
					else
					{
						menuPanels[0].paintLayerCentered(gx,2,0);
					}
				}
				if (curMenuItem==1)
				{
					menuPanels[1].paintLayerCentered(gx,12,3);
				}
				else
				{
					menuPanels[1].paintLayerCentered(gx,2,3);
				}
			}
			BorderPainter.drawFrame(gx,Resources.sprites[5],storyBox);
			if (curPanel==0)
			{
				panels[0].paintLayer(gx,1,5);
			}
			else
			{
				panels[0].paintLayer(gx,0,5);
			}
			if (levelWon)
			{
				host.resourcePack0.drawText(gx,champText,storyBox.getCenterX(),textY2,Graphics.HCENTER|Graphics.TOP);
			}
			else
			{
				host.resourcePack0.drawText(gx,jesusText,storyBox.getCenterX(),textY2,Graphics.HCENTER|Graphics.TOP);
			}
			// counter1 advances here, so the animation speed follows the paint rate.
			if (counter1<100)
			{
				counter1++;
			}
			//stars are revealed one by one
			switch (brief)
			{
			// With brief 0 (a loss), focus moves to retry when counter1 reaches 20. Otherwise star
			// n fills and sparks at 20*n; the last star ends the animation and, after a win,
			// focuses the next-level button.
			case 0:
				drawStarEmpty(gx,x1,textY3);
				drawStarEmpty(gx,x2,textY3);
				drawStarEmpty(gx,x3,textY3);
				if (counter1>=20)
				{
					inAnim=false;
				}
				if (counter1==20)
				{
					GameMain.softKey.focus(menuPanels[1]);
				}
				break;
			case 1:
				if (counter1==20)
				{
					spawnSparks(x1+textW2/2,textY3+3*textH2/4);
					if (levelWon)
					{
						GameMain.softKey.focus(menuPanels[0]);
					}
				}
				if (counter1<20)
				{
					drawStarEmpty(gx,x1,textY3);
				}
				else
				{
					drawStarFilled(gx,x1,textY3);
					inAnim=false;
				}
				drawStarEmpty(gx,x2,textY3);
				drawStarEmpty(gx,x3,textY3);
				break;
			case 2:
				if (counter1==20)
				{
					spawnSparks(x1+textW2/2,textY3+3*textH2/4);
				}
				if (counter1==40)
				{
					spawnSparks(x2+textW2/2,textY3+3*textH2/4);
					if (levelWon)
					{
						GameMain.softKey.focus(menuPanels[0]);
					}
				}
				if (counter1<20)
				{
					drawStarEmpty(gx,x1,textY3);
				}
				else
				{
					drawStarFilled(gx,x1,textY3);
				}
				if (counter1<40)
				{
					drawStarEmpty(gx,x2,textY3);
				}
				else
				{
					drawStarFilled(gx,x2,textY3);
					inAnim=false;
				}
				drawStarEmpty(gx,x3,textY3);
				break;
			case 3:
				if (counter1==20)
				{
					spawnSparks(x1+textW2/2,textY3+3*textH2/4);
				}
				if (counter1==40)
				{
					spawnSparks(x2+textW2/2,textY3+3*textH2/4);
				}
				if (counter1==60)
				{
					spawnSparks(x3+textW2/2,textY3+3*textH2/4);
					if (levelWon)
					{
						GameMain.softKey.focus(menuPanels[0]);
					}
				}
				if (counter1<20)
				{
					drawStarEmpty(gx,x1,textY3);
				}
				else
				{
					drawStarFilled(gx,x1,textY3);
				}
				if (counter1<40)
				{
					drawStarEmpty(gx,x2,textY3);
				}
				else
				{
					drawStarFilled(gx,x2,textY3);
				}
				if (counter1<60)
				{
					drawStarEmpty(gx,x3,textY3);
				}
				else
				{
					drawStarFilled(gx,x3,textY3);
					inAnim=false;
				}
				break;
			default:
				break;
			}
			Particles.render(gx);
			GameMain.softKey.paint(gx);
		}
		else if (screenState==3)
		{
			drawWorld(gx);
			drawBackground(gx);
			System.out.println("1");
			BorderPainter.drawFrame(gx,Resources.sprites[5],gamePanel);
			if (curPanel==0)
			{
				infoPanel.paintLayer(gx,1,3);
			}
			else
			{
				infoPanel.paintLayer(gx,0,3);
			}
			brief2.paint(gx,pRectBrief,0,3);
			iconBox.drawTileCentered(gx,Level.getIcon());
			System.out.println("2");
		}
		else if (screenState==4)
		{
			drawWorld(gx);
			drawBackground(gx);
			BorderPainter.drawFrame(gx,Resources.sprites[5],gamePanel);
			if (curPanel==0)
			{
				infoPanel.paintLayer(gx,1,3);
			}
			else
			{
				infoPanel.paintLayer(gx,0,3);
			}
			textMenu2.paint(gx,pRectBrief,0,3);
			if (Resources.images[Level.getIcon()]!=null)
			{
				iconBox.drawTileCentered(gx,Level.getIcon());
			}
		}
		else if (screenState==5)
		{
			if (dlgTimer!=null)
			{
				drawWorld(gx);
				BorderPainter.drawFrame(gx,Resources.sprites[4],menuItems[1]);
				// Shows 3 minus getSeconds over the middle item until event id 20 resumes play.
				host.resourcePack1.drawText(gx,(""+(3-dlgTimer.getSeconds())).toCharArray(),menuItems[1].getCenterX(),menuItems[1].getCenterY(),Graphics.HCENTER|Graphics.VCENTER);
			}
		}
		else if (screenState==6)
		{
			drawWorld(gx);
			drawBackground(gx);
			BorderPainter.drawFrame(gx,Resources.sprites[5],quitBox);
			host.resourcePack0.drawText(gx,quitText,quitBox.getCenterX(),quitBox.getCenterY(),Graphics.HCENTER|Graphics.VCENTER);
			// Frames 2 and 3 are the two quit buttons, taken from sprite 1 for the one being
			// pressed and from sprite 0 otherwise.
			if (quitChoice==0)
			{
				Resources.sprites[1].setFrame(2);
				((Layer)Resources.sprites[1]).setPosition(quitPanels[0].x,quitPanels[0].y);
				Resources.sprites[1].paint(gx);
			}
			else
			{
				Resources.sprites[0].setFrame(2);
				((Layer)Resources.sprites[0]).setPosition(quitPanels[0].x,quitPanels[0].y);
				Resources.sprites[0].paint(gx);
			}
			if (quitChoice==1)
			{
				Resources.sprites[1].setFrame(3);
				((Layer)Resources.sprites[1]).setPosition(quitPanels[1].x,quitPanels[1].y);
				Resources.sprites[1].paint(gx);
			}
			else
			{
				Resources.sprites[0].setFrame(3);
				((Layer)Resources.sprites[0]).setPosition(quitPanels[1].x,quitPanels[1].y);
				Resources.sprites[0].paint(gx);
			}
		}
		else if (screenState==7)
		{
			drawWorld(gx);
			drawBackground(gx);
			BorderPainter.drawFrame(gx,Resources.sprites[5],gamePanel);
			if (curPanel==0)
			{
				infoPanel.paintLayer(gx,1,3);
			}
			else
			{
				infoPanel.paintLayer(gx,0,3);
			}
			BorderPainter.drawFrame(gx,Resources.sprites[5],textR3);
			storyMsg.paint(gx,fullR1,0,3);
		}
		else if (screenState==8)
		{
			drawWorld(gx);
			drawBackground(gx);
			if (subScreen!=null)
			{
				subScreen.paint2(gx);
			}
			GameMain.softKey.paint(gx);
		}
		else if (screenState==9)
		{
			drawWorld(gx);
			drawBackground(gx);
			// States 9 and 10 differ only in the ending text; image 74 (0x4a) is loaded when the
			// ending opens.
			BorderPainter.drawFrame(gx,Resources.sprites[5],menuBox);
			if (curPanel==0)
			{
				endButton.paintLayer(gx,1,3);
			}
			else
			{
				endButton.paintLayer(gx,0,3);
			}
			jesusMsg1.paint(gx,endBox,0,3);
			endIconBox.drawTileCentered(gx,74);
		}
		else if (screenState==10)
		{
			drawWorld(gx);
			drawBackground(gx);
			BorderPainter.drawFrame(gx,Resources.sprites[5],menuBox);
			if (curPanel==0)
			{
				endButton.paintLayer(gx,1,3);
			}
			else
			{
				endButton.paintLayer(gx,0,3);
			}
			jesusMsg2.paint(gx,endBox,0,3);
			endIconBox.drawTileCentered(gx,74);
		}
	}
	
	/**
	 * Bursts eight particles at the point: four with positive spread and velocity, and four
	 * mirrored to the left.
	 */
	private static void spawnSparks(int mx, int my) {
		for (int i=0;i<4;i++)
		{
			Particles.spawn(mx, my, spawnSpread+(RandomUtil.nextDigit()<<1), spawnOffset+RandomUtil.nextInt(spawnOffset),
					velocityMin, velocityMax, colorSpread, colorMin, lifeMin);
		}
		for (int i=0;i<4;i++)
		{
			Particles.spawn(mx, my, -(spawnSpread+(RandomUtil.nextDigit()<<1)), spawnOffset+RandomUtil.nextInt(spawnOffset),
					-velocityMin, velocityMax, colorSpread, colorMin, lifeMin);
		}
	}
	
	//tiles the dimming image over the whole screen
	private void drawBackground(Graphics gx)
	{
		for (int i2=0;i2<imgCountW;i2++)
		{
			for (int j2=0;j2<imgCountH;j2++)
			{
				gx.drawImage(groundImage,i2*imgW,j2*imgH,0);
			}
		}
	}
	
	/**
	 * grad is sprite 8: frame 0 draws the filled star and frame 1 the empty one.
	 */
	private void drawStarFilled(Graphics gx,int i,int j)
	{
		grad.setFrame(0);
		((Layer)grad).setPosition(i,j);
		grad.paint(gx);
	}
	
	private void drawStarEmpty(Graphics gx,int i,int j)
	{
		grad.setFrame(1);
		((Layer)grad).setPosition(i,j);
		grad.paint(gx);
	}
	
	public static void log (String str) {
		System.out.println(str);
	}
	
	//creates a new pickup and places it away from the player
	public final void spawnTower()
	{
		if (getInstance().player!=null)
		{
			getInstance().updateAmmoLabel();
		}
		if (pickup==null)
		{
			pickup=new Tower();
		}
		else
		{
			pickup=null;
			pickup=new Tower();
		}
		if (Level.world==0)
		{
			Tower.setImageId(0x4c);
		}
		else
		{
			Tower.setImageId(0x4e);
		}
		int type;
		// When the level has no target type, the pickup type is rolled again until it differs from
		// the player's current weapon type.
		if (Level.targets[Level.world][Level.stage]==-1)
		{
			while ((type=Level.pickOption())==player.getWeapon().getTypeIndex())
			{
			}
		}
		else
		{
			type=Level.pickOption();
		}
		// Levels of type 3 with status 0 return here, leaving the new pickup uncreated.
		if (Level.getType()==3 && Level.getStatus()==0)
		{
			return;
		}
		int r;
		if (Level.getType()==1)
		{
			r=1;
		}
		else
		{
			r=3;
		}
		boolean duel=Level.getType()==3;
		int temp;
		// Outside duels, a spot is rolled more than half a screen beyond the player on a random
		// side, within r screen widths (1 for type 1, 3 otherwise), and rolled again until it lies
		// at least half a screen inside both level ends. Duels place it only to the right,
		// checking only the left bound.
		if (!duel)
		{
			do
			{
				if (MathUtil.random(2)==0)
				{
					temp=player.position2-GameMain.halfWidth-MathUtil.random(r*GameMain.screenWidth);
				}
				else
				{
					temp=player.position2+GameMain.halfWidth+MathUtil.random(r*GameMain.screenWidth);
				}
			}
			while (temp<GameMain.halfWidth || temp>Level.getCount()-GameMain.halfWidth);
		}
		else
		{
			while ((temp=player.position2+GameMain.halfWidth+MathUtil.random(r*GameMain.screenWidth))<GameMain.halfWidth)
			{
			}
		}
		pickup.create(type,temp);
	}
	
	//job events: 0 spawns an enemy, 2 spawns a pickup, 3 checks the level status
	public final void onValue(int atype)
	{
		if (atype==2)
		{
			spawnTower();
		}
		else if (atype==0)
		{
			//find a free enemy slot
			boolean ready=false;
			int count=0;
			// Walks from enemyIndex past active enemies; once count exceeds enemyMax every slot is
			// full and nothing spawns. With 20 active enemies, that happens after 21 steps.
			while (enemies[enemyIndex]!=null && enemies[enemyIndex].active)
			{
				if (count>enemyMax)
				{
					ready=true;
					break;
				}
				enemyIndex++;
				if (enemyIndex>=enemyMax)
				{
					enemyIndex=0;
				}
				count++;
			}
			if (ready)
			{
				return;
			}
			// With a threshold, spawning stops once collected plus active enemies reach it; for
			// example, threshold 10 with 7 collected and 3 active gives 10 > 9, so no spawn.
			if (Level.thresholds[Level.world][Level.stage]!=-1)
			{
				int count1=countOf(Level.targets[Level.world][Level.stage]);
				int count2=0;
				for (int i=0; i<enemyMax; i++)
				{
					if (enemies[i]!=null && enemies[i].active)
					{
						count2++;
					}
				}
				if (count1+count2>Level.thresholds[Level.world][Level.stage]-1)
				{
					return;
				}
			}
			if (enemies[enemyIndex]==null || !enemies[enemyIndex].active)
			{
				enemies[enemyIndex]=null;
				// A first pick of type 4 is rolled again when MathUtil.random(100) is below 50.
				int type=Level.pickExtra();
				int temp=MathUtil.random(100);
				if (type==4 && temp<50)
				{
					type=Level.pickExtra();
				}
				switch (type)
				{
				case 0:
					enemies[enemyIndex]=new Enemy(brainAnim,0,player);
					break;
				case 1:
					enemies[enemyIndex]=new Enemy(womanAnim,1,player);
					break;
				case 2:
					enemies[enemyIndex]=new Enemy(indianAnim,2,player);
					break;
				case 3:
					enemies[enemyIndex]=new Enemy(lumberjackAnim,3,player);
					break;
				case 4:
					enemies[enemyIndex]=new Enemy(preacherAnim,4,player);
					break;
				default:
					break;
				}
				// Type 1 levels spawn one and a half half-widths beyond whichever is farther out
				// on the chosen side, the player or the special object. Other levels spawn on the
				// right, unless getFlip returns 1, when MathUtil.random(100) is at most 60, and on
				// a random side otherwise.
				if (Level.getType()==1)
				{
					if (MathUtil.random(2)==0)
					{
						if (player.position2<specialRuleX)
						{
							enemies[enemyIndex].placeAt(specialRuleX+GameMain.halfWidth+(GameMain.halfWidth>>1),GameMain.hudTop);
						}
						else
						{
							enemies[enemyIndex].placeAt(player.position2+GameMain.halfWidth+(GameMain.halfWidth>>1),GameMain.hudTop);
						}
					}
					else if (player.position2>specialRuleX)
					{
						enemies[enemyIndex].placeAt(specialRuleX-GameMain.halfWidth-(GameMain.halfWidth>>1),GameMain.hudTop);
					}
					else
					{
						enemies[enemyIndex].placeAt(player.position2-GameMain.halfWidth-(GameMain.halfWidth>>1),GameMain.hudTop);
					}
				}
				else if (MathUtil.random(100)<=60)
				{
					if (player.getFlip()!=1)
					{
						enemies[enemyIndex].placeAt(player.position2+GameMain.halfWidth+(GameMain.halfWidth>>1),GameMain.hudTop);
					}
					else
					{
						enemies[enemyIndex].placeAt(player.position2-GameMain.halfWidth-(GameMain.halfWidth>>1),GameMain.hudTop);
					}
				}
				else if (MathUtil.random(2)==0)
				{
					enemies[enemyIndex].placeAt(player.position2+GameMain.halfWidth+(GameMain.halfWidth>>1),GameMain.hudTop);
				}
				else
				{
					enemies[enemyIndex].placeAt(player.position2-GameMain.halfWidth-(GameMain.halfWidth>>1),GameMain.hudTop);
				}
				//at the level edges spawn just outside the screen
				if (backX==0 || backX==Level.getCount()-GameMain.screenWidth)
				{
					// This replaces the placement above whenever the camera touches either level
					// end.
					if (backX==0)
					{
						if (MathUtil.random(2)==0)
						{
							enemies[enemyIndex].placeAt(-(GameMain.halfWidth>>1),GameMain.hudTop);
						}
						else
						{
							enemies[enemyIndex].placeAt(GameMain.screenWidth+(GameMain.halfWidth>>1),GameMain.hudTop);
						}
					}
					else if (backX==Level.getCount()-GameMain.screenWidth)
					{
						if (MathUtil.random(2)==0)
						{
							enemies[enemyIndex].placeAt(Level.getCount()+(GameMain.halfWidth>>1),GameMain.hudTop);
						}
						else
						{
							enemies[enemyIndex].placeAt(Level.getCount()-GameMain.screenWidth-(GameMain.halfWidth>>1),GameMain.hudTop);
						}
					}
				}
				// Moves past the filled slot, so the next search starts with the following one.
				enemyIndex++;
				if (enemyIndex>=enemyMax)
				{
					enemyIndex=0;
				}
			}
		}
		else if (atype==3)
		{
			// Status 0 wins and 1 loses; other values, such as 2, which the quit dialog treats as
			// a level still running, change nothing.
			int result=Level.getStatus();
			if (result==0)
			{
				onLevelWon();
			}
			else if (result==1)
			{
				onLevelLost();
			}
		}
	}
	
	private void onLevelLost()
	{
		// Shows the result screen with no stars: retry is preselected, the animation flag blocks
		// input until counter1 reaches 20, the clock pauses, the player is frozen, and soft-key
		// focus starts off screen to the right.
		screenState=2;
		GameMain.softKey.moveTo(GameMain.screenWidth+GameMain.halfWidth,menuPanels[0].y);
		menuChoice=1;
		levelWon=false;
		brief=0;
		inAnim=true;
		if (levelTimer!=null)
		{
			levelTimer.pause();
		}
		player.canMove=false;
		player.idle=true;
		player.jumping=false;
		counter1=-10;
	}
	
	private void onLevelWon()
	{
		screenState=2;
		Particles.reset();
		GameMain.softKey.moveTo(GameMain.screenWidth+GameMain.halfWidth,menuPanels[0].y);
		menuChoice=0;
		levelWon=true;
		// Stars come from remaining life: below 60 gives one, 60 to 80 two and above 80 three; for
		// example, life 75 gives 2.
		if (player.life<60)
		{
			brief=1;
		}
		else if (player.life<=80)
		{
			brief=2;
		}
		else
		{
			brief=3;
		}
		inAnim=true;
		if (levelTimer!=null)
		{
			levelTimer.pause();
		}
		player.canMove=false;
		player.idle=true;
		player.jumping=false;
		counter1=-10;
		// A saved rating is replaced only by a better one.
		if ((byte)brief>GameMain.saveData[Level.world][Level.stage])
		{
			GameMain.saveData[Level.world][Level.stage]=(byte)brief;
		}
		//unlock the next level
		int w=0;
		int s=0;
		// World 0 stage 15 unlocks world 1 stage 0, and other stages unlock the next one; after
		// world 1 stage 15, w and s stay 0. Since -1 marks a locked entry, only locked entries
		// become 0.
		if (Level.world==0 && Level.stage+1>15)
		{
			w=1;
			s=0;
		}
		else if (Level.stage+1<=15)
		{
			w=Level.world;
			s=Level.stage+1;
		}
		if (GameMain.saveData[w][s]==-1)
		{
			GameMain.saveData[w][s]=0;
		}
		// hasSave follows whether world 1 stage 0 is unlocked, and the record store is written
		// after every win.
		if (GameMain.saveData[1][0]!=-1)
		{
			GameMain.hasSave=true;
		}
		else
		{
			GameMain.hasSave=false;
		}
		GameMain.recordStore.save();
	}
	
	//timer events
	public final void onDialogEvent(int id)
	{
		// Handles countdown ids: 2 and 40 end the level, 10 refreshes the time label and starts a
		// new one-second timer, 20 ends the resume countdown and resumes the clock, and 30 drops
		// the dialog.
		if (id==1)
		{
		}
		else if (id==2)
		{
			onLevelLost();
		}
		else if (id==10)
		{
			updateTimeLabel();
			secondTimer=new Countdown(1000,this,10);
			secondTimer.start();
		}
		else if (id==20)
		{
			screenState=0;
			dlgTimer=null;
			if (levelTimer!=null)
			{
				levelTimer.resume();
			}
		}
		else if (id==30)
		{
			dialog=null;
		}
		else if (id==40)
		{
			onLevelWon();
		}
		else if (id==50)
		{
			//blinking of low HUD values
			ts=null;
			// A blinking value flips between shown (1) and hidden (2). A value at 0 starts
			// blinking, hidden, when the clock shows at most 0 minutes and 15 seconds, life is 10
			// or less, or at most three items remain. Once started, only restartLevel sets it back
			// to 0.
			ts=new Countdown(300,this,50);
			ts.start();
			
			if (timerBlink==1)
			{
				timerBlink=2;
			}
			else if (timerBlink==2)
			{
				timerBlink=1;
			}
			if (lifeBlink==1)
			{
				lifeBlink=2;
			}
			else if (lifeBlink==2)
			{
				lifeBlink=1;
			}
			if (countBlink==1)
			{
				countBlink=2;
			}
			else if (countBlink==2)
			{
				countBlink=1;
			}
			if (timerBlink==0)
			{
				if (levelTimer!=null)
				{
					if (levelTimer.getMinutes()<=0 && levelTimer.getSeconds()<=15)
					{
						timerBlink=2;
					}
					else
					{
						timerBlink=0;
					}
				}
				else
				{
					timerBlink=0;
				}
			}
			if (lifeBlink==0)
			{
				if (player.life<=10)
				{
					lifeBlink=2;
				}
				else
				{
					lifeBlink=0;
				}
			}
			if (countBlink==0)
			{
				if (Level.thresholds[Level.world][Level.stage]!=-1)
				{
					if (Level.targets[Level.world][Level.stage]==-1)
					{
						if (Level.thresholds[Level.world][Level.stage]-getEnemyCount()<=3)
						{
							countBlink=2;
						}
						else
						{
							countBlink=0;
						}
					}
					else
					{
						if (Level.thresholds[Level.world][Level.stage]-countOf(Level.targets[Level.world][Level.stage])<=3)
						{
							countBlink=2;
						}
						else
						{
							countBlink=0;
						}
					}
				}
				else
				{
					countBlink=0;
				}
			}
		}
	}
	
	public final void addEffect(int x,int y)
	{
		// Uses 20 slots as a ring, overwriting the oldest once all are used; half the sprite size
		// is stored so the drawing centres on the point.
		if (effect>=20)
		{
			effect=0;
		}
		effectsX[effect][0]=x;
		effectsX[effect][1]=y;
		effectsState[effect]=true;
		intencity[effect]=0;
		effectsY[effect]=Resources.spriteHeights[0x0b]>>1;
		effectsX2[effect]=Resources.spriteWidths[0x0b]>>1;
		effect++;
	}
	
	public final void keyReleased(int key)
	{
		// Marks the pressed button in curMenuItem, curPanel or quitChoice for drawing; keyRepeated
		// performs the action and resets the marks.
		if (inAnim)
		{
			return;
		}
		if (screenState==0)
		{
			// In play, action 5 here sets paused, which stops movement and keeps targeting until
			// keyRepeated clears it.
			if (Keys.matchesAction(5,key))
			{
				paused=true;
			}
			if (Keys.isRightSoftKey(key))
			{
				curPanel=0;
			}
		}
		else if (screenState==1)
		{
			if (Keys.matchesAction(5,key))
			{
				GameMain.softKey.press();
				curMenuItem=menuChoice;
			}
			if (Keys.isLeftSoftKey(key))
			{
				curPanel=1;
			}
			if (Keys.isRightSoftKey(key))
			{
				curPanel=0;
			}
		}
		else if (screenState==2)
		{
			if (Keys.matchesAction(5,key))
			{
				GameMain.softKey.press();
				curMenuItem=menuChoice;
			}
			if (Keys.isRightSoftKey(key))
			{
				curPanel=0;
			}
		}
		else if (screenState==3 || screenState==4)
		{
			if (Keys.isLeftSoftKey(key))
			{
				curPanel=0;
			}
		}
		else if (screenState==6)
		{
			if (Keys.isLeftSoftKey(key))
			{
				quitChoice=1;
			}
			if (Keys.isRightSoftKey(key))
			{
				quitChoice=0;
			}
		}
		else if (screenState==7)
		{
			if (Keys.isLeftSoftKey(key))
			{
				curPanel=0;
			}
		}
		else if (screenState==8)
		{
			if (Keys.isRightSoftKey(key))
			{
				subScreen.activate();
			}
		}
		else if ((screenState==9 || screenState==10) && Keys.isLeftSoftKey(key))
		{
			curPanel=0;
		}
	}

	public final void keyRepeated(int key) {
		// Performs each state's actions; input is ignored during the result animation, and all
		// press marks are cleared at the end of every call.
		if (inAnim) {
			return;
		}
		if (screenState==1) {
			// Actions 3 and 4 cycle the three items with wrap-around; for example, action 3 from
			// item 0 goes to item 2.
			if (Keys.matchesAction(3,key)) {
				menuChoice--;
				if (menuChoice < 0) {
					menuChoice = 2;
				}
				GameMain.softKey.focus(menuItems[menuChoice]);
			}
			if (Keys.matchesAction(4,key)) {
				menuChoice++;
				if (menuChoice >= 3) {
					menuChoice = 0;
				}
				GameMain.softKey.focus(menuItems[menuChoice]);
			}
			// The left soft key toggles audio and restarts track 0 when audio is turned on.
			if (Keys.isLeftSoftKey(key)) {
				GameMain.audio.setEnabled(!GameMain.audio.isEnabled());
				if (GameMain.audio.isEnabled()) {
					GameMain.audio.stopAll();
					GameMain.audio.play(0);
				}
			}
			
			if (Keys.isRightSoftKey(key)) {
				screenState=6;
			}
			
			if (Keys.matchesAction(5,key)) {
				GameMain.softKey.release();
				GameMain.softKey.update();
				// Continue starts a 3000 ms countdown with id 20 in state 5, unloads the icon and
				// freezes the player.
				if (menuChoice==0) {
					//continue after a countdown
					dlgTimer=new Countdown(3000,this,20,false);
					dlgTimer.start();
					screenState=5;
					Resources.unloadImage(Level.getIcon());
					player.canMove=false;
					player.idle=true;
					player.jumping=false;
				}
				else if (menuChoice==1) {
					//restart
					restartLevel(Level.world,Level.stage);
					Resources.unloadImage(Level.getIcon());
					Resources.loadImageById(Level.getIcon());
					screenState=4;
					exitCode=4;
					player.canMove=false;
					player.idle=true;
					player.jumping=false;
				}
				else if (menuChoice==2) {
					//options
					screenState=8;
					// The instructions sub-screen opens with keyPressed(4), and the soft-key focus
					// moves off screen.
					subScreen=new InstructionsScreen(host);
					subScreen.keyPressed(4);
					GameMain.softKey.moveTo(GameMain.screenWidth+GameMain.halfWidth,GameMain.halfHeight);
				}
			}
		}
		else if (screenState==0) {
			if (Keys.isRightSoftKey(key)) {
				pause();
			}
			Keys.isLeftSoftKey(key);

			if (Keys.matchesAction(3,key) || Keys.matchesAction(4,key)) {
				player.returnToIdle();
			}

			if (Keys.matchesAction(1,key)) {
				player.startSpecial();
			}
			if (Keys.matchesAction(5,key)) {
				paused=false;
			}
			// Returns the player to idle unless jumping or attacking.
			if (!player.isJumping() && !player.attacking) {
				player.idle=true;
			}
		}
		else if (screenState==2) {
			if (Keys.matchesAction(3,key)) {
				// After a loss only retry (1) is available; after a win, actions 3 and 4 switch
				// between the two buttons.
				if (!levelWon) {
					menuChoice=1;
				}
				else {
					menuChoice--;
					if (menuChoice<0) {
						menuChoice=1;
					}
					GameMain.softKey.focus(menuPanels[menuChoice]);
				}
			}
			else if (Keys.matchesAction(4,key)) {
				if (!levelWon) {
					menuChoice=1;
				}
				else {
					menuChoice++;
					if (menuChoice>=2) {
						menuChoice=0;
					}
					GameMain.softKey.focus(menuPanels[menuChoice]);
				}
			}
			else if (Keys.isRightSoftKey(key)) {
				screenState=6;
			}
			else if (Keys.matchesAction(5,key)) {
				exitCode=4;
				if (menuChoice==0) {
					if (Level.world==1 && Level.stage==15) {
						//last level finished, show the story ending
						if (GameMain.sumSaveData() == 96) {
							screenState=10;
						}
						else {
							screenState=9;
						}
						Resources.loadImageById(0x4a);
					}
					else {
						// The finished stage's special images are released before
						// Level.advanceLevel moves on.
						if (specialImage!=-1)
						{
							Resources.unloadImage(specialImage);
						}
						if (specialImage2!=-1)
						{
							Resources.unloadImage(specialImage2);
						}
						Level.advanceLevel();
						restartLevel(Level.world,Level.stage);
						Resources.unloadImage(Level.getIcon());
						Resources.loadImageById(Level.getIcon());
						screenState=4;
					}
				}
				else {
					restartLevel(Level.world,Level.stage);
					Resources.unloadImage(Level.getIcon());
					Resources.loadImageById(Level.getIcon());
					screenState=4;
					exitCode=4;
				}
				player.canMove=false;
				player.idle=true;
				player.jumping=false;
			}
			
			GameMain.softKey.release();
			GameMain.softKey.update();
		}
		else if (screenState==3) {
			if (Keys.isLeftSoftKey(key)) {
				Resources.unloadImage(Level.getIcon());
				screenState=0;
				if (levelTimer!=null) {
					levelTimer.start();
				}
			}
		}
		else if (screenState==4) {
			if (Keys.isLeftSoftKey(key)) {
				// Without exitCode 4, play starts at once with the clock running. With it, the
				// listed stages also start at once, while the others show the brief (state 3)
				// first.
				if (exitCode!=4) {
					Resources.unloadImage(Level.getIcon());
					screenState=0;
					if (levelTimer!=null) {
						levelTimer.start();
					}
				}
				else {
					Resources.unloadImage(Level.getIcon());
					if (Level.world==0 && Level.stage==14 || Level.world==1 && Level.stage==4 || Level.world==1 && Level.stage==8) {
						screenState=0;
						if (levelTimer!=null) {
							levelTimer.start();
						}
					}
					else if (Level.world==1 && Level.stage==9 || Level.world==0 && Level.stage==4 || Level.world==0 && Level.stage==14 || Level.world==1 && Level.stage==4) {
						screenState=0;
						if (levelTimer!=null) {
							levelTimer.start();
						}
					}
					else {
						Resources.loadImageById(Level.getIcon());
						screenState=3;
					}
				}
			}
		}
		else if (screenState==5) {
			// The right soft key cancels the resume countdown and reopens the pause menu.
			if (Keys.isRightSoftKey(key)) {
				dlgTimer=null;
				pause();
			}
		}
		else if (screenState==6) {
			if (Keys.isRightSoftKey(key)) {
				// The right soft key returns to the pause menu while the level runs (status 2) and
				// to the result screen otherwise; the left soft key switches to the menu music and
				// host screen 3.
				if (Level.getStatus()==2) {
					screenState=1;
				}
				else {
					screenState=2;
				}
			}
			else if (Keys.isLeftSoftKey(key)) {
				if (GameMain.audio.isEnabled()) {
					GameMain.audio.stopAll();
					GameMain.audio.play(GameConfig.menuTrack);
				}
				host.setScreen(3);
			}
		}
		else if (screenState==7) {
			if (Keys.isLeftSoftKey(key)) {
				screenState=4;
			}
		}
		else if (screenState==8) {
			// Actions 2 and 1 scroll the sub-screen; the right soft key closes it and puts focus
			// back on the chosen pause item.
			if (Keys.matchesAction(2,key)) {
				subScreen.keyRepeated(key);
			}
			else if (Keys.matchesAction(1,key)) {
				subScreen.keyRepeated(key);
			}
			else if (Keys.isRightSoftKey(key)) {
				subScreen.deactivate();
				GameMain.softKey.focus(menuItems[menuChoice]);
				subScreen.update();
				subScreen=null;
				screenState=1;
			}
		}
		else if (screenState==9) {
			if (Keys.isLeftSoftKey(key)) {
				exitCode=4;
				// The first ending sets the current level back to world 0 stage 0 and releases its
				// images before changing screen.
				Resources.unloadImage(0x4a);
				Level.world=0;
				Level.stage=0;
				if (specialImage!=-1) {
					Resources.unloadImage(specialImage);
				}
				if (specialImage2!=-1) {
					Resources.unloadImage(specialImage2);
				}
				host.setScreen(8);
			}
		}
		else if (screenState==10 && Keys.isLeftSoftKey(key)) {
			Resources.unloadImage(0x4a);
			if (specialImage!=-1) {
				Resources.unloadImage(specialImage);
			}
			if (specialImage2!=-1) {
				Resources.unloadImage(specialImage2);
			}
			GameMain.softKey.moveTo(GameMain.screenWidth+GameMain.halfWidth,GameMain.halfHeight);
			host.setScreen(9);
		}
		// Press marks set in keyReleased are cleared after every action.
		curMenuItem=-1;
		curPanel=-1;
		quitChoice=-1;
	}
}
