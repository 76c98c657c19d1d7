/*
 * Runs a five-seat Texas hold'em table where seat 0 is the human and seats 1 to 4 are computer
 * players, from choosing the stakes through blinds, dealing, four betting rounds, showdown and
 * side-pot payouts to the final game result. update is called once per frame and drives everything
 * through a numbered phase plus a set of flags and countdowns. Each animation flag clears itself
 * when its pieces arrive and then usually calls computeActionDelay, which schedules advanceStage
 * to move the phase on. Betting walks the seats with nextTurn: computer seats decide inside update
 * after a delay, the human chooses through onKey, and both end in the fold, check, bet, call and
 * raise helpers. Hands are scored in update's dealing branch into per-seat tables that showResult
 * reads to settle each pot, highest-index pot first. Most table state lives in static arrays that
 * initLayout and initRound reallocate, and saveState and loadState copy them field by field to and
 * from ArcadeLevels.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.data.ArcadeLevels;
import sk.minotra.font.BitmapFont;
import sk.minotra.g.GameScreen;
import sk.minotra.g.GameScreen2;
import sk.minotra.layout.KeyState;
import sk.minotra.layout.Rect;
import sk.minotra.layout.TextWrapper;
import sk.minotra.support.Random;

public final class BidRoundScreen {
    /**
     * Phase in which hole cards are dealt; while phase equals it, paintBlocks and
     * paintBlockOverlays draw every hole card face down, even for seats already shown.
     */
    private static final int PHASE_DISHOUT = 6;
    /**
     * One panel per seat, created in seat order by buildTiles; index 0 is the human's panel, and
     * it is the only one that update slides in and out.
     */
    private BettingPanel[] seats;
    /**
     * Chip icon drawn inside every money marker by paintMarker, to the left of the amount.
     */
    private Image     cardBackImage;
    /**
     * Drawn at the right end of the pot bar by paintTitleBar.
     */
    private Image     chipImage;
    /**
     * Drawn mirrored in the bottom-left box while fast-forward is available, as canEscape decides.
     */
    private Sprite    buttonSprite;
    /**
     * Dealer, small blind and big blind markers; paintPlayerSprites picks each marker's frame from
     * GameConstants.ORDER, and the sprite's size also bounds layout spans in initLayout.
     */
    private Sprite    cursorSprite;
    /**
     * Frame drawn around each card of a winning hand by paintClipped.
     */
    private Sprite chipSprite;
    /**
     * Pot pile drawn above the board; paintTitleBar picks one of five frames by pot size.
     */
    private Sprite    buttonSprite2;
    /**
     * Update calls the bet-adjust key has been held; checkRepeatInput starts repeating after 10,
     * and increaseSpeed and decreaseSpeed grow their step from it.
     */
    private int betCounter;
    // Number of hands played
    private int bonusRounds;
    /**
     * Stage of the table: -1 before anything starts, 0 the stakes dialog, 1 to 5 markers and
     * blinds, 6 hole cards, 7, 9, 11 and 13 betting rounds, 8, 10 and 12 the flop, turn and river,
     * 14 the reveal, 15 scoring and payouts, and 16 the game result. advanceStage moves it on by
     * one.
     */
    private int phase;
    /**
     * Set to 5 by initLayout, or taken from the save by loadState; every per-seat array is sized
     * from it.
     */
    private int seatCount;
    /**
     * Seat at which the current betting round closes: it starts as the first seat to act, moves to
     * any seat that bets or raises, and is advanced past seats that fold. nextTurn ends the round
     * when play comes back here with nothing to match.
     */
    private int actingSeat2;
    /**
     * Seat whose turn it is.
     */
    private int currentIndex;
    /**
     * Seats holding at least a big blind when the hand starts (initRound, startNextHand), later
     * recounted as seats still in the hand once bets are collected.
     */
    private int activePlayers;
    /**
     * Seats still able to act: seated, not folded and not all in. At one or fewer, betting is
     * skipped and the remaining cards are dealt on short delays.
     */
    private int playerCount;
    /**
     * Dealer seat; the small blind (activeSeat) and big blind (bigBlindSeat) are the next seated
     * seats after it.
     */
    private int dealerSeat;
    /**
     * Small blind seat; dealCard also starts each deal here.
     */
    private int activeSeat;
    /**
     * Big blind seat; preflop action starts at the next seated seat after it.
     */
    private int bigBlindSeat;
    // Highest blind level every player could afford at the start
    private int blindLevelMax;
    /**
     * Index into GameConstants.BET_VALUES giving the small blind; startNextHand raises it by one
     * after five hands if every seated player can cover the next big blind, but never past
     * blindLevelMax.
     */
    private int blindLevel;
    /**
     * Hands dealt since the blind level last changed.
     */
    private int handsAtLevel;
    /**
     * Small blind, and the step that bet amounts are rounded to.
     */
    private int betUnit;
    /**
     * Big blind, recomputed as betUnit << 1 wherever the level changes; a seat holding less than
     * this sits out the next hand.
     */
    private int bidStep;
    /**
     * Smallest amount the acting seat may put in when betting or raising, set in nextTurn and
     * lowered to limitHigh when that is smaller.
     */
    private int chipY;
    /**
     * Most the acting seat may put in: the largest amount any live opponent could still match,
     * capped at the seat's own chips.
     */
    private int limitHigh;
    /**
     * Chips in the pot; shown in the pot bar and reduced as each pot is paid.
     */
    private int baseBid;
    /**
     * Index of the next card to deal; dealing takes deck[deckPointer] and moves down from 51.
     */
    private int deckPointer;
    /**
     * Hole cards dealt so far this hand, from 0 to seatCount * 2.
     */
    private int actionCount;
    /**
     * Board cards dealt so far, from 0 to 5.
     */
    private int hitCount;
    /**
     * Largest total any seat has committed in the current betting round (seatBets plus roundBets);
     * the amount to call is this minus the seat's own total.
     */
    private int highestBid = 0;
    /**
     * Amount the human has set with the bet arrows, kept between chipY and limitHigh.
     */
    private int currentBet;
    /**
     * The human's selected action, an index into actionNames: 1 fold, 2 check, 3 bet, 4 call, 5
     * raise.
     */
    private int mode;
    /**
     * Seat being turned face up during the reveal pass in update; -1 before the pass begins.
     */
    private int actingSeat;
    /**
     * Seat whose panel is drawn as acting, or -1 for none.
     */
    private int activeIndex;
    /**
     * Winners of the pot being paid; 0 until showResult or the payout step counts them.
     */
    private int winnerCount;
    /**
     * Share of the current pot paid to each winner; paintMarkers shows it on each flying payout.
     */
    private int ante;
    /**
     * Whole amount of the pot being paid, before it is divided between the winners.
     */
    private int allInCount;
    /**
     * Step of the result announcement, advanced by advanceTurn: 1 opens the result dialog, 2 pays
     * the pot, 3 returns the cards, and values above 3 follow the final game result.
     */
    private int announceState;
    /**
     * Base-two logarithm of the animation step in pixels per update call: 6 on screens of at least
     * 360x640, 5 down to 240x290, otherwise 4. Fast mode shifts once more to double the speed.
     */
    private int betShift;
    /**
     * Bottom of the header area, one and a half pot-bar heights; layoutTitle centres the pot bar
     * inside it and the table centre is measured below it.
     */
    private int headerBottom;
    /**
     * Horizontal span buildTiles uses to place the side seats; it starts at three and a half
     * cardWidth capped at the screen width minus one marker, then grows or shrinks by screen size
     * and orientation.
     */
    private int countdown;
    /**
     * Vertical span buildTiles uses to place the side seats around the table centre, based on six
     * card heights and adjusted by screen size.
     */
    private int delayTicks;
    /**
     * Y of the table centre, halfway down the space between the header and the area kept for the
     * player's panel; the board row and side seats are placed around it.
     */
    private int bettingSeat;
    /**
     * Height of a card face sprite; used to centre the board slots on the table centre.
     */
    private int pieceHeight;
    /**
     * Top-left corner of the pot bar, set by layoutTitle.
     */
    private int titleX;
    private int titleY;
    /**
     * Width of the centre touch button (centerRect) and the base for barWidth.
     */
    private int cardAreaWidth;
    /**
     * Height of the pot bar, and how far the player's panel rises when it slides in.
     */
    private int cardAreaHeight;
    /**
     * Two card widths plus the margin; the base unit for seat panel widths and horizontal offsets.
     */
    private int cardWidth;
    /**
     * Two font line heights, a quarter line less on mid-size screens; part of each seat panel's
     * height.
     */
    private int cardSpanHeight;
    /**
     * Gap term in the width of the player's card pair, equal to cardWidth.
     */
    private int cardGap;
    /**
     * Height of one card; places the bet arrows beside the player's cards and sets the bottom
     * seat's y.
     */
    private int cardHeight;
    /**
     * Size of a money marker (logoImage); its half height lifts the pot pile above the board
     * slots.
     */
    private int cardDrawWidth;
    private int cardDrawHeight;
    private int bonusCounter;
    private int dialogX;
    /**
     * Side of the square touch buttons; dialogX, chipSpacing and dialogWidth are all equal to
     * cardAreaHeight.
     */
    private int chipSpacing;
    private int dialogWidth;
    /**
     * Width of the pot bar image.
     */
    private int barWidth;
    /**
     * X of the pot's centre, just right of the screen centre.
     */
    private int hintX;
    /**
     * Y of the bottom of the pot pile, half a marker above the board slots.
     */
    private int infoX;
    /**
     * Point that bet markers fly to when collected, a marker-centred spot at the pot.
     */
    private int potX;
    private int potY;
    /**
     * Resting y of the player's panel when it is fully slid in.
     */
    private int baselineRef;
    /**
     * Current top of the player's panel: canvasHeight when hidden, baselineRef when shown. The
     * player's hole cards and markers are drawn raised by canvasHeight minus this value.
     */
    private int panelY;
    // Initial table cards x position (used for card dealing effect)
    private int startX;
    // Initial table cards y position (used for card dealing effect)
    private int startY;
    /**
     * Small margin in pixels: a sixteenth of a card face width but at least 1, and exactly 1 on
     * screens under 320x480.
     */
    private int dealIndex;
    /**
     * Update calls left before advanceStage runs; counted only while actionPending is set and no
     * reveal pass or deal pause is running.
     */
    private int actionTimer;
    /**
     * Update calls to wait before dealing the next hole or board card.
     */
    private int deckIndex;
    /**
     * Update calls to wait after an action before nextTurn runs.
     */
    private int turnDelay;
    /**
     * Update calls to wait between steps of the reveal pass.
     */
    private int seatTimer;
    /**
     * Update calls before a computer seat decides.
     */
    private int actDelay;
    /**
     * Update calls between the end of betting and the start of bet collection.
     */
    private int dealDelay;
    /**
     * Update calls before the next announcement step; a key press in phases 15 and 16 cuts it to
     * 5.
     */
    private int lastBet;
    /**
     * Update calls before hands are scored in phase 15.
     */
    private int actionCode;
    /**
     * Update calls between paying one pot and announcing the next.
     */
    private int delayTimer;
    /**
     * Per board slot, update calls left during which a landed board card is still drawn face down;
     * they are counted down one slot at a time, so the cards turn over in order.
     */
    private int[] blinkCounters = new int[5];
    /**
     * Milliseconds the pressed look of a dialog or action button lasts.
     */
    private int buttonFlashTimer = 0;
    /**
     * Milliseconds the pressed look of a bet arrow lasts once its key is released.
     */
    private int arrowFlashTimer = 0;
    /**
     * Set by computeActionDelay; while it is set, update counts actionTimer down and then calls
     * advanceStage, and onKey ignores the action keys, though the skip keys still work.
     */
    private boolean actionPending;
    /**
     * Dealer and blind markers are still sliding to their seats.
     */
    private boolean chipsMoving;
    /**
     * A deal pause is running; when deckIndex reaches 0 the next hole or board card is dealt.
     */
    private boolean dealFinished;
    /**
     * Hole cards are still flying to the seats.
     */
    private boolean bonusMoving;
    /**
     * Board cards are still flying to their slots.
     */
    private boolean betMoving;
    /**
     * An action was taken; after turnDelay, play passes to the next seat.
     */
    private boolean turnStarted;
    /**
     * The seat to act faces a bet it has not yet matched; set by the blinds, bets and raises, and
     * cleared in nextTurn when the seat's total already reaches highestBid.
     */
    private boolean aggressive;
    /**
     * The human is choosing an action; this enables the bet-adjust key repeat, the panel's touch
     * buttons and the panel blink.
     */
    private boolean active;
    /**
     * Set when a betting round begins and cleared at the first seat to act, so the opening seat is
     * not taken for the closing seat before anyone has acted.
     */
    private boolean roundOpening;
    /**
     * Bet markers are flying into the pot.
     */
    private boolean collecting;
    /**
     * Chips just put in are flying from the seats to their bet spots.
     */
    private boolean betsMoving;
    /**
     * Reveal pass running: the hole cards of seats still in are turned face up one seat at a time.
     * While set, it holds back actionPending, deal pauses and bet collection.
     */
    private boolean actingRound;
    /**
     * A computer seat will decide once actDelay reaches 0.
     */
    private boolean decisionPending;
    /**
     * The betting round is over; after dealDelay, bet collection starts.
     */
    private boolean bidsClosed;
    /**
     * Pot markers are flying to the winners.
     */
    private boolean payoutMoving;
    /**
     * Folded seats' cards are flying back to the deck.
     */
    private boolean cleanupPending;
    /**
     * Every card is flying back to the deck at the end of the hand.
     */
    private boolean cardsReturning;
    /**
     * An announcement step is waiting on lastBet; it also gates the frames drawn around winning
     * cards.
     */
    private boolean showdown;
    /**
     * Hands will be scored once actionCode reaches 0.
     */
    private boolean dealing;
    /**
     * Waiting delayTimer before announcing the next pot.
     */
    private boolean delaying;
    /**
     * The player's panel is sliding in (blockedA) or out (blockedB); while either is set, the
     * button and arrow flash timers stand still and fast-forward is unavailable.
     */
    private boolean blockedA;
    private boolean blockedB;
    /**
     * A dialog box is drawn; this also holds back the payout animation.
     */
    private boolean dialogVisible = false;
    /**
     * The hand ended because every seat but one folded: the whole pot goes to that seat, no hand
     * is named and no winning cards are framed.
     */
    private boolean fixedPayout = false;
    // Fast mode used to hurry game along
    private boolean fastMode = false;
    /**
     * Fast-forward is allowed: set when at least two seats remain in the hand after the human
     * acts, folds or skips, and cleared when the human must act again.
     */
    private boolean severalActive = false;
    /**
     * Pressed looks of the confirm button (hasBlinds) and of the two choice buttons (hasDealer,
     * bonusFlash); cleared when buttonFlashTimer runs out.
     */
    private boolean hasBlinds = false;
    private boolean hasDealer = false;
    private boolean bonusFlash = false;
    /**
     * A bet arrow key is down; arrowFlashTimer does not count while this is set, and resetHold
     * clears it.
     */
    private boolean animating = false;
    /**
     * Pressed looks of the raise arrow (arrowLeftLit, set by increaseSpeed) and of the lower arrow
     * (arrowRightLit, set by decreaseSpeed).
     */
    private boolean arrowLeftLit = false;
    private boolean arrowRightLit = false;
    /**
     * Set by announceWinners when the human ends the game with the most chips; the table then
     * restarts through initLayout instead of leaving.
     */
    private boolean hasPot = false;
    private int heldKey = 0; // the key a finger holds down on the touch build
    /**
     * Current positions of the three markers: dealer, small blind and big blind.
     */
    private static int[] cursorX;
    private static int[] cursorY;
    /**
     * Target positions of the three markers, next to their seats' icons.
     */
    private static int[] blindX;
    private static int[] blindY;
    /**
     * Shuffled card codes 0 to 51, set to -1 once dealt; the suit is code / 13 and the rank is
     * code % 13, with rank 0 ranked highest.
     */
    private static byte[] deck;
    /**
     * Two cards per seat, at indexes seat * 2 and seat * 2 + 1; -1 means empty.
     */
    private static byte[] holeCards;
    /**
     * The five board cards in dealing order; -1 means not yet dealt.
     */
    private static byte[] backgroundTiles;
    /**
     * 1 if the seat plays this hand, holding at least a big blind; 0 if it sits out.
     */
    private static byte[] slotActive;
    /**
     * 1 once a seat's hole cards are shown face up; seat 0 starts at 1, and the reveal pass turns
     * the others.
     */
    private static byte[] slotEnabled;
    // Chips of player i
    private static int[] seatChips;
    // Chips of player i at the start of the hand
    private static int[] startChips;
    // Total amount betted on a round
    private static int[] roundBets;
    /**
     * Chips each seat has committed this betting round that rest at its bet spot; collection moves
     * them into the pot.
     */
    private static int[] seatBets;
    /**
     * Amount in each pot, main pot first, refilled from baseBid in layers capped by tableC.
     */
    private static int[] pots;
    /**
     * Per pot and seat slot (pot * seatCount + slot), the seat eligible for that pot or -1; pot j
     * lists the activePlayers - j seats with the largest starting stacks.
     */
    private static byte[] codesC;
    /**
     * Per pot and seat slot, 1 while that slot's seat is still tied for the pot in showResult,
     * else -1.
     */
    private static int[] contenders;
    /**
     * Copy of pots taken before each payout.
     */
    private static int[] chipStacksBackup;
    /**
     * Per side-pot layer, what each seat deep enough puts in: the next-smallest starting stack
     * minus all smaller layers.
     */
    private static int[] tableB;
    /**
     * Per layer, its full size: tableB times the seats still deep enough to fill it; pot amounts
     * are capped at these.
     */
    private static int[] tableC;
    // Dealt cards x position
    private static int[] cardX;
    // Dealt cards y position
    private static int[] cardY;
    /**
     * Where each hole card lands on its seat's panel, indexed like holeCards.
     */
    private static int[] cardTargetX;
    private static int[] cardTargetY;
    /**
     * Current positions of the board cards.
     */
    private static int[] boardCardX;
    private static int[] boardCardY;
    /**
     * Board slot positions, where board cards land.
     */
    private static int[] backdropX;
    private static int[] backdropY;
    /**
     * Current positions of chips flying from a seat to its bet spot.
     */
    private static int[] betX;
    private static int[] betY;
    /**
     * Position of each seat's resting bet marker: on the bet spot at rest, moving toward the pot
     * during collection.
     */
    private static int[] potBetX;
    private static int[] potBetY;
    /**
     * Each seat's bet spot, taken from its panel's padding values.
     */
    private static int[] betTargetX;
    private static int[] betTargetY;
    /**
     * Current positions of the pot markers flying to winners; -1 when idle.
     */
    private static int[] payoutX;
    private static int[] payoutY;
    /**
     * Where payouts land on each seat's panel.
     */
    private static int[] anchorX;
    private static int[] anchorY;
    /**
     * Each seat's last action, an index into actionNames: 0 none, 1 folded, 2 checked, 3 bet, 4
     * called, 5 raised, 6 all in.
     */
    private static byte[] seatStates;
    /**
     * 1 for each seat winning the pot being paid, otherwise -1.
     */
    private static byte[] winners;
    /**
     * Computer seat style 0 to 4, which picks its row of decision weights; seat 0 keeps 0.
     */
    private static byte[] playerStyles;
    /**
     * Per seat, an index into GameConstants.PLAYER_NAMES, distinct among the opponents; -1 for the
     * human.
     */
    private static byte[] bytesF;
    private static String   titleText;
    private static String   subtitleText;
    private static String   foldText;
    private static String winPluralText;
    private static String winText;
    private static String gameTiedText;
    private static String gameWonText;
    private static String gameLostText;
    private static String   andText;
    private static String[] listText;
    private static String[] actionNames;
    private static String[] nameText;
    /**
     * Two bytes per seat: the hand rank 1 to 10 (high card to royal flush), then a coarser
     * category.
     */
    private static byte[] handRanks;
    /**
     * Seven cards per seat: the best five first, then the kickers, highest first.
     */
    private static byte[] bestHands;
    /**
     * Per seat, 52 slots at rank * 4 + suit holding the card code or -1, so a card can be looked
     * up by rank and suit.
     */
    private static byte[] cardGrid;
    /**
     * Cards of each suit per seat among its seven.
     */
    private static byte[] suitCounts;
    /**
     * Cards of each rank per seat among its seven.
     */
    private static byte[] rankCounts;
    /**
     * Update calls the pot flash lasts after a bet marker lands.
     */
    private int flashCount = 0;
    /**
     * Update calls the winners' seats flash after a payout lands.
     */
    private int dealerIndex = 0;
    private boolean highlight = false;
    private boolean highlightFlag = false;
    /**
     * Seats flashing after receiving a payout; resetSlotUsed clears them.
     */
    private boolean[] seatActive;
    /**
     * Dialog frame, sized by buildMessageBox for the stakes dialog and by layoutPanels for
     * results.
     */
    private Rect dialogBox;
    /**
     * Lower and raise buttons of the stakes dialog.
     */
    private Rect[] buttonBoxes;
    /**
     * Touch buttons left and right of centerRect, giving keys -3 and -4 while the human acts.
     */
    private Rect[] botPlayers;
    /**
     * The two bet arrow buttons beside the player's cards.
     */
    private Rect[] indicatorBoxes;
    /**
     * Centre touch button on the player's panel, giving the confirm key.
     */
    private Rect centerRect;
    /**
     * Wrapped dialog body text.
     */
    private TextWrapper deckA;
    /**
     * Wrapped stakes line shown under the stakes dialog text.
     */
    private TextWrapper deckB;
    /**
     * Update calls before startNextHand deals the next hand; 0 when no hand is queued.
     */
    private int countdown2 = 0;
    /**
     * Milliseconds counted toward the next blink of the player's panel.
     */
    private int blinkTimer = 0;
    private boolean blinkOn = true;
    private Image bufferImage; // plocha (barWidth x cardAreaHeight)
    private Image logoImage; // cardDrawWidth x cardDrawHeight
    /**
     * Set while a skip key finishes a deal; dealCard and dealBackground then keep dealing without
     * pausing.
     */
    private boolean isGameOver = false;
    /**
     * Upper bound of the computer seats' decision roll, read together with the weight rows as
     * percentages.
     */
    private int luckRange = 100;
    // AI decision weights per player style
    private int[] cardWeights = {20, 80, 0, 50, 50};
    private int[] botAggression = {35, 65, 30, 45, 25};
    private int[] balancedWeights = {50, 50, 50, 40, 10};
    private int[] aggressiveWeights = {65, 35, 80, 15, 5};
    private int[] bluffWeights = {80, 20, 100, 0, 0};

    /**
     * Takes images, sprites and text strings from Assets by fixed index; the text fields are
     * static, so building a new instance replaces them for every instance.
     */
    public BidRoundScreen()
    {
        this.cardBackImage   = Assets.images[13];
        this.chipImage       = Assets.images[14];
        this.buttonSprite    = Assets.sprites[15];
        this.cursorSprite    = Assets.sprites[16];
        this.chipSprite      = Assets.sprites[14];
        this.buttonSprite2   = Assets.sprites[17];
        new TextWrapper(GameScreen2.font);
        this.deckA = new TextWrapper(GameScreen2.font);
        this.deckB = new TextWrapper(GameScreen2.font);
        titleText      = Assets.texts[0].getText(60);
        subtitleText   = Assets.texts[0].getText(61);
        foldText       = Assets.texts[0].getText(69);
        winPluralText  = Assets.texts[0].getText(70);
        winText        = Assets.texts[0].getText(71);
        gameTiedText   = Assets.texts[0].getText(72);
        gameWonText    = Assets.texts[0].getText(73);
        gameLostText   = Assets.texts[0].getText(74);
        andText        = Assets.texts[0].getText(75);

        // Labels indexed both by seat state and by mode; index 0 is blank.
        actionNames    = new String[7];
        actionNames[0] = "";
        actionNames[1] = "FOLD";
        actionNames[2] = "CHECK";
        actionNames[3] = "BET";
        actionNames[4] = "CALL";
        actionNames[5] = "RAISE";
        actionNames[6] = "ALL IN";

        // Texts read from Assets by index and kept in a static array.
        listText     = new String[13];
        listText[0]  = Assets.texts[0].getText(77);
        listText[1]  = Assets.texts[0].getText(78);
        listText[2]  = Assets.texts[0].getText(79);
        listText[3]  = Assets.texts[0].getText(80);
        listText[4]  = Assets.texts[0].getText(81);
        listText[5]  = Assets.texts[0].getText(82);
        listText[6]  = Assets.texts[0].getText(83);
        listText[7]  = Assets.texts[0].getText(84);
        listText[8]  = Assets.texts[0].getText(85);
        listText[9]  = Assets.texts[0].getText(86);
        listText[10] = Assets.texts[0].getText(87);
        listText[11] = Assets.texts[0].getText(88);
        listText[12] = Assets.texts[0].getText(89);

        // Hand names indexed by hand rank 1 to 10, as showResult reads them; index 0 is blank.
        nameText     = new String[11];
        nameText[0]  = "";
        nameText[1]  = Assets.texts[0].getText(91);
        nameText[2]  = Assets.texts[0].getText(92);
        nameText[3]  = Assets.texts[0].getText(93);
        nameText[4]  = Assets.texts[0].getText(94);
        nameText[5]  = Assets.texts[0].getText(95);
        nameText[6]  = Assets.texts[0].getText(96);
        nameText[7]  = Assets.texts[0].getText(97);
        nameText[8]  = Assets.texts[0].getText(98);
        nameText[9]  = Assets.texts[0].getText(99);
        nameText[10] = Assets.texts[0].getText(100);
    }


    /**
     * Advances the table by one frame. Each block serves one flag and runs independently, so
     * several animations can move in the same call, and most blocks finish by scheduling the next
     * stage through computeActionDelay instead of calling advanceStage directly. Counters are in
     * update calls, except updateBlink and updateTimers, which use timeMs.
     */
    public final void update(long timeMs) {
        // The stage delay runs only while no reveal pass or deal pause is going on, so those
        // finish before the next stage.
        if (actionPending && !actingRound && !dealFinished) {
            if (actionTimer > 0) {
                actionTimer--;
            } else {
                // advanceStage runs once per expiry; the next stage needs a new
                // computeActionDelay.
                actionTimer = 0;
                actionPending = false;
                advanceStage();
            }
        }

        // slide the bottom panel in or out
        if (seats != null && (blockedA || blockedB) && seats[0] != null) {
            // The panel moves a sixteenth of the screen width per call, e.g. 15 pixels on a
            // 240-wide screen.
            int delta = GameView.canvasWidth >> 4;
            if (blockedA) {
                panelY -= delta;
                // Clamped so the panel stops exactly on its resting line, which is what ends the
                // slide.
                if (panelY < baselineRef) {
                    panelY = baselineRef;
                }
                if (panelY == baselineRef) {
                    blockedA = false;
                }
            }
            if (blockedB) {
                panelY += delta;
                if (panelY > GameView.canvasHeight) {
                    panelY = GameView.canvasHeight;
                }
                if (panelY == GameView.canvasHeight) {
                    blockedB = false;
                }
            }
            // Only a panel whose viewType is 0 takes the slide offset.
            BettingPanel first = seats[0];
            int newOff = GameView.canvasHeight - panelY;
            if (first.viewType == 0) {
                first.scrollOffset = newOff;
            }
        }

        if (chipsMoving) {
            // On the first hand the markers leave one after another, the small blind marker from
            // phase 2 and the big blind marker from phase 3; on later hands all three move
            // together.
            if (cursorX[0] != blindX[0] || cursorY[0] != blindY[0]) {
                stepCursor(0);
            }
            if ((phase >= 2 || bonusRounds > 0) && (cursorX[1] != blindX[1] || cursorY[1] != blindY[1])) {
                stepCursor(1);
            }
            if ((phase >= 3 || bonusRounds > 0) && (cursorX[2] != blindX[2] || cursorY[2] != blindY[2])) {
                stepCursor(2);
            }
            // The flag clears only when all three markers have arrived.
            if (cursorX[0] == blindX[0] && cursorY[0] == blindY[0]
                    && cursorX[1] == blindX[1] && cursorY[1] == blindY[1]
                    && cursorX[2] == blindX[2] && cursorY[2] == blindY[2]) {
                chipsMoving = false;
            }
        }

        // Deal pause: after deckIndex calls, phase 6 deals the next hole card and any other phase
        // the next board card.
        if (!actingRound && dealFinished) {
            if (deckIndex > 0) {
                deckIndex--;
            } else {
                dealFinished = false;
                if (phase == 6) {
                    dealCard();
                } else {
                    dealBackground();
                }
            }
        }

        // hole cards travelling to the seats
        if (bonusMoving) {
            boolean all = true;
            // seatCount << 1 is the number of hole-card slots, two per seat.
            for (int i = 0; i < seatCount << 1; i++) {
                if (holeCards[i] != -1 && (cardX[i] != cardTargetX[i] || cardY[i] != cardTargetY[i])) {
                    if (all) {
                        all = false;
                    }
                    int offsetX = cardTargetX[i] - cardX[i];
                    int offsetY = cardTargetY[i] - cardY[i];
                    int stepX = 0;
                    int stepY = 0;
                    // Each step is about 2^betShift pixels along the line: the offset is scaled up
                    // and divided by the approximate distance. E.g. with betShift 5 and an offset
                    // of (60, 80), approxDistance gives 110 and the step is (17, 23).
                    int distance = approxDistance(cardX[i], cardY[i], cardTargetX[i], cardTargetY[i]);
                    // This test keeps the division away from a zero distance.
                    if (cardX[i] != cardTargetX[i] || cardY[i] != cardTargetY[i]) {
                        if (fastMode) {
                            stepX = (offsetX << betShift + 1) / distance;
                            stepY = (offsetY << betShift + 1) / distance;
                        } else {
                            stepX = (offsetX << betShift) / distance;
                            stepY = (offsetY << betShift) / distance;
                        }
                    }
                    cardX[i] += stepX;
                    cardY[i] += stepY;
                    // Snaps onto the target when the offset left on both axes is no larger than
                    // the step, so a card never overshoots.
                    if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                        cardX[i] = cardTargetX[i];
                        cardY[i] = cardTargetY[i];
                    }
                }
            }
            // Not complete until at least one full lap of hole cards has been dealt, even if every
            // dealt card has landed.
            if (actionCount < seatCount) {
                all = false;
            }
            if (all) {
                bonusMoving = false;
            }
        }

        // board cards travelling to the table
        if (betMoving) {
            boolean all = true;
            for (int i = 0; i < 5; i++) {
                if (backgroundTiles[i] != -1 && (boardCardX[i] != backdropX[i] || boardCardY[i] != backdropY[i])) {
                    if (all) {
                        all = false;
                    }
                    int offsetX = backdropX[i] - boardCardX[i];
                    int offsetY = backdropY[i] - boardCardY[i];
                    int stepX = 0;
                    int stepY = 0;
                    int distance = approxDistance(boardCardX[i], boardCardY[i], backdropX[i], backdropY[i]);
                    if (boardCardX[i] != backdropX[i] || boardCardY[i] != backdropY[i]) {
                        if (fastMode) {
                            stepX = (offsetX << betShift + 1) / distance;
                            stepY = (offsetY << betShift + 1) / distance;
                        } else {
                            stepX = (offsetX << betShift) / distance;
                            stepY = (offsetY << betShift) / distance;
                        }
                    }
                    boardCardX[i] += stepX;
                    boardCardY[i] += stepY;
                    if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                        boardCardX[i] = backdropX[i];
                        boardCardY[i] = backdropY[i];
                    }
                    // A moving board card keeps its counter at 5, so it still shows its back for a
                    // while after landing.
                    blinkCounters[i] = 5;
                }
            }
            // The flop, turn and river are complete at 3, 4 and 5 board cards.
            if (phase == 8 && hitCount < 3 || phase == 10 && hitCount < 4 || phase == 12 && hitCount < 5) {
                all = false;
            }
            if (all) {
                betMoving = false;
            }
        }

        if (phase >= 6) {
            // Only the first non-zero counter is lowered per call, so landed board cards turn face
            // up from left to right.
            for (int i = 0; i < 5; i++) {
                if (blinkCounters[i] > 0) {
                    blinkCounters[i]--;
                    break;
                }
            }
        }

        // folded players' cards going back to the deck
        if (cleanupPending) {
            boolean done = true;
            for (int i = 0; i < seatCount << 1; i++) {
                if (holeCards[i] != -1) {
                    // Only the cards of seated seats that have folded (state 1) are collected
                    // here.
                    int seat = i / 2;
                    if (slotActive[seat] == 1 && seatStates[seat] == 1) {
                        // A card that has reached the deck point leaves the hand.
                        if (cardX[i] == startX && cardY[i] == startY) {
                            holeCards[i] = -1;
                        } else {
                            if (done) {
                                done = false;
                            }
                            stepCardToCollect(i);
                        }
                    }
                }
            }
            if (done) {
                cleanupPending = false;
            }
        }

        // all cards going back to the deck at the end of the hand
        if (cardsReturning) {
            boolean done = true;
            for (int i = 0; i < seatCount << 1; i++) {
                if (holeCards[i] != -1) {
                    if (cardX[i] == startX && cardY[i] == startY) {
                        holeCards[i] = -1;
                    } else {
                        if (done) {
                            done = false;
                        }
                        stepCardToCollect(i);
                    }
                }
            }
            for (int i = 0; i < 5; i++) {
                if (backgroundTiles[i] != -1) {
                    if (boardCardX[i] == startX && boardCardY[i] == startY) {
                        backgroundTiles[i] = -1;
                    } else {
                        if (done) {
                            done = false;
                        }
                        int offsetX = startX - boardCardX[i];
                        int offsetY = startY - boardCardY[i];
                        int stepX = 0;
                        int stepY = 0;
                        int distance = approxDistance(boardCardX[i], boardCardY[i], startX, startY);
                        if (boardCardX[i] != startX || boardCardY[i] != startY) {
                            if (fastMode) {
                                stepX = (offsetX << betShift + 1) / distance;
                                stepY = (offsetY << betShift + 1) / distance;
                            } else {
                                stepX = (offsetX << betShift) / distance;
                                stepY = (offsetY << betShift) / distance;
                            }
                        }
                        boardCardX[i] += stepX;
                        boardCardY[i] += stepY;
                        if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                            boardCardX[i] = startX;
                            boardCardY[i] = startY;
                        }
                    }
                }
            }
            // Once every card is back, the hand is over: stats are recorded, and the next hand is
            // queued if the human and at least one other seat can still post a big blind.
            // Otherwise the next stage is the game result in phase 16.
            if (done) {
                cardsReturning = false;
                GameScreen2.g_dialog.play(GameSettings.soundEnabled);
                Stopwatch.recordBestStreak();
                if (GameStats.roundActive) {
                    GameStats.lines++;
                    Stopwatch.recordBest(0);
                } else {
                    Stopwatch.recordBestStreak();
                }
                GameStats.loadStats();
                int bidders = 0;
                for (int i = 0; i < seatCount; i++) {
                    if (seatChips[i] >= bidStep) {
                        bidders++;
                    }
                }
                // E.g. with a big blind of 100, stacks 400, 50, 0, 0 and 0 give one bidder, so the
                // game ends even though the human could still pay.
                if (bidders > 1 && !(seatChips[0] < bidStep)) {
                    // startNextHand counts this down once per update call and deals the new hand
                    // on the third.
                    countdown2 = 3;
                } else {
                    computeActionDelay();
                }
            }
        }

        // After the pause, play passes to the seat after the one that acted.
        if (turnStarted) {
            if (turnDelay > 0) {
                turnDelay--;
            } else {
                turnStarted = false;
                currentIndex = (currentIndex + 1) % seatCount;
                nextTurn();
            }
        }

        // computer player decision
        if (decisionPending) {
            if (actDelay > 0) {
                actDelay--;
            } else {
                decisionPending = false;
                // Opponents still able to respond: seated, not folded and not all in.
                int opponents = 0;
                for (int i = 0; i < seatCount; i++) {
                    if (i != currentIndex && slotActive[i] == 1 && seatStates[i] != 6 && seatStates[i] != 1) {
                        opponents++;
                    }
                }
                if (opponents > 0) {
                    // Preflop, when play has come round to the big blind with no raise, the big
                    // blind calls nothing on rolls 0 to 7, calls or folds on 8 depending on its
                    // chips, and on 9 raises if it holds a big blind, else calls.
                    if (phase == 7 && currentIndex == bigBlindSeat && highestBid == bidStep) {
                        int roll = Random.nextInt(10);
                        if (roll >= 8) {
                            if (roll < 9) {
                                dispatchPlay();
                            } else if (seatChips[currentIndex] >= bidStep) {
                                raiseBid();
                            } else {
                                bidFull();
                            }
                        } else {
                            bidFull();
                        }
                    } else {
                        int[] attrs;
                        // The style picks the weight row; an unknown value falls back to
                        // balancedWeights.
                        switch (playerStyles[currentIndex]) {
                            case 0:
                                attrs = cardWeights;
                                break;
                            case 1:
                                attrs = botAggression;
                                break;
                            case 2:
                                attrs = balancedWeights;
                                break;
                            case 3:
                                attrs = aggressiveWeights;
                                break;
                            case 4:
                                attrs = bluffWeights;
                                break;
                            default:
                                attrs = balancedWeights;
                                break;
                        }
                        // E.g. style 3 facing a bet: rolls 0 to 79 raise, 80 to 94 fold, and 95 to
                        // 99 call if the stack exceeds the amount to call, else fold.
                        int roll = Random.nextInt(luckRange);
                        // Here aggressive means the seat faces a bet.
                        if (aggressive) {
                            if (roll < attrs[2]) {
                                if (seatChips[currentIndex] < bidStep) {
                                    bidFull();
                                } else {
                                    raiseBid();
                                }
                            } else if (roll < attrs[2] + attrs[3]) {
                                passTurn();
                            } else if (seatChips[currentIndex] > highestBid - seatBets[currentIndex] - roundBets[currentIndex]) {
                                dispatchPlay();
                            } else {
                                passTurn();
                            }
                        } else if (roll < attrs[0]) {
                            bidLow();
                        } else if (seatChips[currentIndex] > 0) {
                            markHold();
                        } else {
                            bidLow();
                        }
                    }
                } else if (aggressive) {
                    passTurn();
                } else {
                    bidLow();
                }
                // Every path ends the turn the same way; startTurn does nothing when a turn change
                // is already queued.
                startTurn();
            }
        }

        // bets travelling into the pot
        if (!actingRound && collecting) {
            boolean done = true;
            for (int i = 0; i < seatCount; i++) {
                if (seatBets[i] > 0) {
                    if (potBetX[i] == potX && potBetY[i] == potY) {
                        // Each arriving marker adds to the pot, and the whole pot is split into
                        // layers again from scratch.
                        baseBid += seatBets[i];
                        int allChips = 0;
                        for (int j = 0; j < tableC.length; j++) {
                            allChips += tableC[j];
                        }
                        // The pot is capped at the total of all layers whenever any layer exists.
                        if (allChips > 0 && baseBid > allChips) {
                            baseBid = allChips;
                        }
                        // split the pot into chip stacks
                        int remaining = baseBid;
                        int stack = 0;
                        while (remaining > 0) {
                            int limit = stack < tableC.length ? tableC[stack] : remaining;
                            int amount = remaining <= limit ? remaining : limit;
                            pots[stack] = amount;
                            remaining -= amount;
                            stack++;
                        }
                        seatBets[i] = 0;
                        // The marker returns to the bet spot, ready for the next round.
                        potBetX[i] = betTargetX[i];
                        potBetY[i] = betTargetY[i];
                    } else {
                        done = false;
                        int offsetX = potX - potBetX[i];
                        int offsetY = potY - potBetY[i];
                        int stepX = 0;
                        int stepY = 0;
                        int distance = approxDistance(potBetX[i], potBetY[i], potX, potY);
                        if (potBetX[i] != potX || potBetY[i] != potY) {
                            if (fastMode) {
                                stepX = (offsetX << betShift + 1) / distance;
                                stepY = (offsetY << betShift + 1) / distance;
                            } else {
                                stepX = (offsetX << betShift) / distance;
                                stepY = (offsetY << betShift) / distance;
                            }
                        }
                        potBetX[i] += stepX;
                        potBetY[i] += stepY;
                        if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                            potBetX[i] = potX;
                            potBetY[i] = potY;
                            // A landed marker makes the pot flash for 24 update calls.
                            flashCount = 24;
                            highlight = true;
                        }
                    }
                }
            }
            if (done) {
                collecting = false;
                // Seats still in the hand; if only one is left, it takes the whole pot at once,
                // skipping further streets and scoring.
                activePlayers = 0;
                int last = 0;
                for (int i = 0; i < seatCount; i++) {
                    if (slotActive[i] == 1 && seatStates[i] != 1) {
                        activePlayers++;
                        last = i;
                    }
                }
                if (activePlayers <= 1) {
                    fixedPayout = true;
                    winners[last] = 1;
                    if (seatStates[last] != 0) {
                        seatStates[last] = 0;
                    }
                    initTables();
                    // Phase jumps straight to 15, the scoring and payout stage, with fixedPayout
                    // set so no hands are compared.
                    phase = 15;
                    showResult(true);
                } else {
                    // Two or more seats remain, so the next stage follows after the usual delay.
                    computeActionDelay();
                }
            }
        }

        // chips travelling from the seats to their bet spots
        if (betsMoving) {
            boolean animating = true;
            for (int i = 0; i < seatCount; i++) {
                if (roundBets[i] > 0) {
                    if (betX[i] == betTargetX[i] && betY[i] == betTargetY[i]) {
                        // On arrival the chips join the seat's committed bet, and the flying
                        // marker returns to the seat.
                        seatBets[i] += roundBets[i];
                        roundBets[i] = 0;
                        betX[i] = seats[i].getLabelX();
                        betY[i] = seats[i].getTopY();
                    } else {
                        animating = false;
                        int offsetX = betTargetX[i] - betX[i];
                        int offsetY = betTargetY[i] - betY[i];
                        int stepX = 0;
                        int stepY = 0;
                        int distance = approxDistance(betX[i], betY[i], betTargetX[i], betTargetY[i]);
                        if (betX[i] != betTargetX[i] || betY[i] != betTargetY[i]) {
                            if (fastMode) {
                                stepX = (offsetX << betShift + 1) / distance;
                                stepY = (offsetY << betShift + 1) / distance;
                            } else {
                                stepX = (offsetX << betShift) / distance;
                                stepY = (offsetY << betShift) / distance;
                            }
                        }
                        betX[i] += stepX;
                        betY[i] += stepY;
                        if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                            betX[i] = betTargetX[i];
                            betY[i] = betTargetY[i];
                        }
                    }
                }
            }
            if (animating) {
                betsMoving = false;
            }
        }

        // the pot travelling to the winners
        if (payoutMoving && !dialogVisible) {
            boolean animating = true;
            for (int i = 0; i < seatCount; i++) {
                if (winners[i] == 1 && (payoutX[i] != anchorX[i] || payoutY[i] != anchorY[i])) {
                    animating = false;
                    int offsetX = anchorX[i] - payoutX[i];
                    int offsetY = anchorY[i] - payoutY[i];
                    int stepX = 0;
                    int stepY = 0;
                    int distance = approxDistance(payoutX[i], payoutY[i], anchorX[i], anchorY[i]);
                    if (payoutX[i] != anchorX[i] || payoutY[i] != anchorY[i]) {
                        if (fastMode) {
                            stepX = (offsetX << betShift + 1) / distance;
                            stepY = (offsetY << betShift + 1) / distance;
                        } else {
                            stepX = (offsetX << betShift) / distance;
                            stepY = (offsetY << betShift) / distance;
                        }
                    }
                    payoutX[i] += stepX;
                    payoutY[i] += stepY;
                    if (Math.abs(offsetX) <= Math.abs(stepX) && Math.abs(offsetY) <= Math.abs(stepY)) {
                        payoutX[i] = anchorX[i];
                        payoutY[i] = anchorY[i];
                        // Landing makes the winner's seat flash for 12 update calls.
                        seatActive[i] = true;
                        dealerIndex = 12;
                        highlightFlag = true;
                    }
                }
            }
            if (animating) {
                payoutMoving = false;
                for (int i = 0; i < seatCount; i++) {
                    if (winners[i] == 1) {
                        seatChips[i] += ante;
                        // Stacks are capped at 9,999,999.
                        if (seatChips[i] > 9999999) {
                            seatChips[i] = 9999999;
                        }
                        winners[i] = -1;
                    }
                }
                ante = 0;
                // Announces the next pot if chips remain in it, else goes on to returning the
                // cards.
                tryAdvance();
            }
        }

        // pick the next seat that still has to act
        if (actingRound && !collecting) {
            if (seatTimer > 0) {
                seatTimer--;
            } else {
                boolean reset = false;
                search: {
                    if (actingSeat != -1) {
                        actingSeat = (actingSeat + 1) % seatCount;
                        do {
                            // A seat qualifies if it plays this hand, has not folded and is not
                            // yet shown; seat 0 counts as shown from the start.
                            if (slotActive[actingSeat] != 0 && seatStates[actingSeat] != 1 && slotEnabled[actingSeat] != 1) {
                                break search;
                            }
                            actingSeat = (actingSeat + 1) % seatCount;
                        } while (actingSeat != actingSeat2);
                        actingRound = false;
                    } else {
                        // At the final reveal, all-in seats go back to state 0 first so their ALL
                        // IN label clears; that costs one wait of the timer before the reveal
                        // begins.
                        if (phase == 14) {
                            for (int i = 0; i < seatCount; i++) {
                                if (slotActive[i] == 1 && seatStates[i] == 6) {
                                    if (!reset) {
                                        reset = true;
                                    }
                                    seatStates[i] = 0;
                                }
                            }
                        }
                        if (!reset) {
                            actingSeat = actingSeat2;
                            do {
                                if (slotActive[actingSeat] != 0 && seatStates[actingSeat] != 1 && slotEnabled[actingSeat] != 1) {
                                    break search;
                                }
                                actingSeat = (actingSeat + 1) % seatCount;
                            } while (actingSeat != actingSeat2);
                            actingRound = false;
                        }
                    }
                }
                if (reset) {
                    seatTimer = 10;
                    if (fastMode) {
                        seatTimer = 3;
                    }
                } else if (actingRound) {
                    slotEnabled[actingSeat] = 1;
                    seatTimer = 10;
                    if (fastMode) {
                        seatTimer = 3;
                    }
                } else {
                    // The pass is over, so the next stage is scheduled.
                    computeActionDelay();
                }
            }
        }

        // evaluate every seat's best five-card hand
        if (dealing) {
            // Scoring waits actionCode calls: 15, or 3 when fast mode was on.
            if (actionCode > 0) {
                actionCode--;
            } else {
                dealing = false;
                // Fresh tables, so every seat's counts start from zero.
                initTables();
                for (int seat = 0; seat < seatCount; seat++) {
                    if (slotActive[seat] == 1) {
                        // two hole cards followed by the five board cards
                        byte[] cards = new byte[7];
                        cards[0] = holeCards[seat << 1];
                        cards[1] = holeCards[(seat << 1) + 1];
                        for (int i = 0; i < 5; i++) {
                            cards[i + 2] = backgroundTiles[i];
                        }
                        for (int i = 0; i < 7; i++) {
                            // Each card goes into the grid at rank * 4 + suit; e.g. card 40 has
                            // rank 1 and suit 3, so for seat 1 it lands at 52 + 4 + 3 = 59.
                            byte rank = rankOf(cards[i]);
                            byte suit = (byte) (cards[i] / 13);
                            cardGrid[seat * 52 + (rank << 2) + suit] = cards[i];
                            suitCounts[(seat << 2) + suit]++;
                            rankCounts[seat * 13 + rank]++;
                        }

                        // royal flush
                        boolean royalFlush = false;
                        for (int suit = 0; suit < 4; suit++) {
                            int count = 0;
                            // The ace of the suit (rank 0) first, then king down to ten of the
                            // same suit; five in a row is a royal flush.
                            byte ace = cardGrid[seat * 52 + suit];
                            if (ace != -1) {
                                bestHands[seat * 7] = ace;
                                count = 1;
                                byte card;
                                for (int rank = 12; rank >= 9 && (card = cardGrid[seat * 52 + (rank << 2) + suit]) != -1; rank--) {
                                    count++;
                                    bestHands[seat * 7 + (count - 1)] = card;
                                }
                            }
                            if (count != 5) {
                                continue;
                            }
                            royalFlush = true;
                            // The two cards left out become kickers, highest first.
                            int kickerCount = 0;
                            byte[] kickers = new byte[2];
                            for (int i = 0; i < 7; i++) {
                                boolean unused = true;
                                for (int k = 0; k < 5; k++) {
                                    if (cards[i] == bestHands[seat * 7 + k]) {
                                        unused = false;
                                        break;
                                    }
                                }
                                if (unused) {
                                    kickers[kickerCount] = cards[i];
                                    kickerCount++;
                                }
                            }
                            byte[] sorted = sortByRank(kickers);
                            bestHands[seat * 7 + 5] = sorted[0];
                            bestHands[seat * 7 + 6] = sorted[1];
                            break;
                        }
                        if (!royalFlush) {
                            clearSlotCards(seat);
                        }
                        int handRank;
                        if (!royalFlush) {
                            // straight flush
                            boolean straightFlush = false;
                            for (int suit = 0; suit < 4; suit++) {
                                int run = 0;
                                // Walks ranks 12 down to 0 in one suit, restarting the run at any
                                // present card whose next-higher rank is missing; the run reaches
                                // 5 on five consecutive ranks, including 5-4-3-2-A, since rank 0
                                // comes last and follows rank 1.
                                for (int rank = 12; rank >= 0; rank--) {
                                    byte card = cardGrid[seat * 52 + (rank << 2) + suit];
                                    // A missing card is skipped without ending the run; the reset
                                    // happens at the next present card.
                                    if (card == -1 || run >= 5) {
                                        continue;
                                    }
                                    if (rank < 12 && cardGrid[seat * 52 + ((rank + 1) << 2) + suit] == -1) {
                                        run = 1;
                                    } else {
                                        run++;
                                    }
                                    if (run <= 5) {
                                        bestHands[seat * 7 + (run - 1)] = card;
                                    }
                                    if (run == 5) {
                                        break;
                                    }
                                }
                                if (run == 5) {
                                    straightFlush = true;
                                    int kickerCount = 0;
                                    byte[] kickers = new byte[2];
                                    for (int i = 0; i < 7; i++) {
                                        boolean unused = true;
                                        for (int k = 0; k < 5; k++) {
                                            if (cards[i] == bestHands[seat * 7 + k]) {
                                                unused = false;
                                                break;
                                            }
                                        }
                                        if (unused) {
                                            kickers[kickerCount] = cards[i];
                                            kickerCount++;
                                        }
                                    }
                                    byte[] sorted = sortByRank(kickers);
                                    bestHands[seat * 7 + 5] = sorted[0];
                                    bestHands[seat * 7 + 6] = sorted[1];
                                    break;
                                }
                            }
                            if (!straightFlush) {
                                clearSlotCards(seat);
                            }
                            if (straightFlush) {
                                handRank = 9;
                            } else {
                                // four of a kind
                                boolean fourOfAKind = false;
                                int quadRank = 0;
                                // Four aces (rank 0) are checked first, since the loop below runs
                                // from rank 12 down to rank 1 only.
                                if (rankCounts[seat * 13] != 4) {
                                    for (int rank = 12; rank >= 1; rank--) {
                                        if (rankCounts[seat * 13 + rank] == 4) {
                                            quadRank = rank;
                                            fourOfAKind = true;
                                            break;
                                        }
                                    }
                                } else {
                                    quadRank = 0;
                                    fourOfAKind = true;
                                }
                                // The four cards of that rank fill the first slots, then the three
                                // other cards follow as kickers.
                                if (fourOfAKind) {
                                    int filled = 0;
                                    for (int suit = 0; suit < 4; suit++) {
                                        byte card = cardGrid[seat * 52 + (quadRank << 2) + suit];
                                        if (card != -1) {
                                            bestHands[seat * 7 + filled] = card;
                                            filled++;
                                        }
                                    }
                                    int kickerCount = 0;
                                    byte[] kickers = new byte[3];
                                    for (int i = 0; i < 7; i++) {
                                        boolean unused = true;
                                        for (int k = 0; k < 4; k++) {
                                            if (cards[i] == bestHands[seat * 7 + k]) {
                                                unused = false;
                                                break;
                                            }
                                        }
                                        if (unused) {
                                            kickers[kickerCount] = cards[i];
                                            kickerCount++;
                                        }
                                    }
                                    byte[] sorted = sortByRank(kickers);
                                    bestHands[seat * 7 + 4] = sorted[0];
                                    bestHands[seat * 7 + 5] = sorted[1];
                                    bestHands[seat * 7 + 6] = sorted[2];
                                }
                                if (!fourOfAKind) {
                                    clearSlotCards(seat);
                                }
                                if (fourOfAKind) {
                                    handRank = 8;
                                } else {
                                    // full house
                                    boolean fullHouse = false;
                                    int fullHouseTrips = 0;
                                    int fullHousePair = 0;
                                    // Aces are tried first as the three of a kind and then as the
                                    // pair, since the loops below only cover ranks 12 to 1.
                                    if (rankCounts[seat * 13] >= 3) {
                                        fullHouseTrips = 0;
                                        for (int rank = 12; rank >= 1; rank--) {
                                            if (rankCounts[seat * 13 + rank] >= 2) {
                                                fullHousePair = rank;
                                                fullHouse = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        // E.g. three kings and two fives give trips rank 12 and
                                        // pair rank 4.
                                        for (int rank = 12; rank >= 1; rank--) {
                                            if (rankCounts[seat * 13 + rank] >= 3) {
                                                fullHouseTrips = rank;
                                                if (rankCounts[seat * 13] >= 2) {
                                                    fullHousePair = 0;
                                                    fullHouse = true;
                                                    break;
                                                }
                                                for (int other = 12; other >= 1; other--) {
                                                    if (other != rank && rankCounts[seat * 13 + other] >= 2) {
                                                        fullHousePair = other;
                                                        fullHouse = true;
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    if (fullHouse) {
                                        int filled = 0;
                                        // Three cards of the trips rank, then two of the pair
                                        // rank.
                                        for (int suit = 0; suit < 4; suit++) {
                                            byte card = cardGrid[seat * 52 + (fullHouseTrips << 2) + suit];
                                            if (card != -1) {
                                                bestHands[seat * 7 + filled] = card;
                                                filled++;
                                            }
                                            if (filled == 3) {
                                                break;
                                            }
                                        }
                                        for (int suit = 0; suit < 4; suit++) {
                                            byte card = cardGrid[seat * 52 + (fullHousePair << 2) + suit];
                                            if (card != -1) {
                                                bestHands[seat * 7 + filled] = card;
                                                filled++;
                                            }
                                            if (filled == 5) {
                                                break;
                                            }
                                        }
                                        int kickerCount = 0;
                                        byte[] kickers = new byte[2];
                                        for (int i = 0; i < 7; i++) {
                                            boolean unused = true;
                                            for (int k = 0; k < 5; k++) {
                                                if (cards[i] == bestHands[seat * 7 + k]) {
                                                    unused = false;
                                                    break;
                                                }
                                            }
                                            if (unused) {
                                                kickers[kickerCount] = cards[i];
                                                kickerCount++;
                                            }
                                        }
                                        byte[] sorted = sortByRank(kickers);
                                        bestHands[seat * 7 + 5] = sorted[0];
                                        bestHands[seat * 7 + 6] = sorted[1];
                                    }
                                    if (!fullHouse) {
                                        clearSlotCards(seat);
                                    }
                                    if (fullHouse) {
                                        handRank = 7;
                                    } else {
                                        // flush
                                        boolean flush = false;
                                        int flushSuit = 0;
                                        for (int suit = 0; suit < 4; suit++) {
                                            // The first suit holding at least five of the seven
                                            // cards.
                                            if (suitCounts[(seat << 2) + suit] >= 5) {
                                                flushSuit = suit;
                                                flush = true;
                                                break;
                                            }
                                        }
                                        if (flush) {
                                            int filled = 0;
                                            // The suit's ace first if present, then the highest
                                            // others down to five cards.
                                            byte ace = cardGrid[seat * 52 + flushSuit];
                                            if (ace != -1) {
                                                bestHands[seat * 7] = ace;
                                                filled++;
                                            }
                                            for (int rank = 12; rank >= 1; rank--) {
                                                byte card = cardGrid[seat * 52 + (rank << 2) + flushSuit];
                                                if (card != -1) {
                                                    bestHands[seat * 7 + filled] = card;
                                                    filled++;
                                                }
                                                if (filled == 5) {
                                                    break;
                                                }
                                            }
                                            int kickerCount = 0;
                                            byte[] kickers = new byte[2];
                                            for (int i = 0; i < 7; i++) {
                                                boolean unused = true;
                                                for (int k = 0; k < 5; k++) {
                                                    if (cards[i] == bestHands[seat * 7 + k]) {
                                                        unused = false;
                                                        break;
                                                    }
                                                }
                                                if (unused) {
                                                    kickers[kickerCount] = cards[i];
                                                    kickerCount++;
                                                }
                                            }
                                            byte[] sorted = sortByRank(kickers);
                                            bestHands[seat * 7 + 5] = sorted[0];
                                            bestHands[seat * 7 + 6] = sorted[1];
                                        }
                                        if (!flush) {
                                            clearSlotCards(seat);
                                        }
                                        if (flush) {
                                            handRank = 6;
                                        } else {
                                            // straight; an ace may also head the run
                                            boolean straight = false;
                                            int straightLength = 0;
                                            // An ace preloads a run of one at the top, so
                                            // ace-king-queen-jack-ten counts when rank 12
                                            // continues it; without a king, the next present card
                                            // restarts the run.
                                            if (rankCounts[seat * 13] >= 1) {
                                                straightLength = 1;
                                                for (int suit = 0; suit < 4; suit++) {
                                                    byte card = cardGrid[seat * 52 + suit];
                                                    if (card != -1) {
                                                        bestHands[seat * 7] = card;
                                                        break;
                                                    }
                                                }
                                            }
                                            // Same run rule as the straight flush, but on rank
                                            // counts of any suit, taking one card per rank.
                                            for (int rank = 12; rank >= 0; rank--) {
                                                if (rankCounts[seat * 13 + rank] >= 1) {
                                                    if (rank < 12 && rankCounts[seat * 13 + (rank + 1)] < 1) {
                                                        straightLength = 1;
                                                    } else {
                                                        straightLength++;
                                                    }
                                                    if (straightLength <= 5) {
                                                        for (int suit = 0; suit < 4; suit++) {
                                                            byte card = cardGrid[seat * 52 + (rank << 2) + suit];
                                                            if (card != -1) {
                                                                bestHands[seat * 7 + (straightLength - 1)] = card;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (straightLength == 5) {
                                                        break;
                                                    }
                                                }
                                            }
                                            if (straightLength == 5) {
                                                straight = true;
                                                int kickerCount = 0;
                                                byte[] kickers = new byte[2];
                                                for (int i = 0; i < 7; i++) {
                                                    boolean unused = true;
                                                    for (int k = 0; k < 5; k++) {
                                                        if (cards[i] == bestHands[seat * 7 + k]) {
                                                            unused = false;
                                                            break;
                                                        }
                                                    }
                                                    if (unused) {
                                                        kickers[kickerCount] = cards[i];
                                                        kickerCount++;
                                                    }
                                                }
                                                byte[] sorted = sortByRank(kickers);
                                                bestHands[seat * 7 + 5] = sorted[0];
                                                bestHands[seat * 7 + 6] = sorted[1];
                                            }
                                            if (!straight) {
                                                clearSlotCards(seat);
                                            }
                                            if (straight) {
                                                handRank = 5;
                                            } else {
                                                // three of a kind
                                                boolean threeOfAKind = false;
                                                int tripsRank = 0;
                                                // Aces first, as above.
                                                if (rankCounts[seat * 13] < 3) {
                                                    for (int rank = 12; rank >= 1; rank--) {
                                                        if (rankCounts[seat * 13 + rank] >= 3) {
                                                            tripsRank = rank;
                                                            threeOfAKind = true;
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    tripsRank = 0;
                                                    threeOfAKind = true;
                                                }
                                                if (threeOfAKind) {
                                                    int filled = 0;
                                                    for (int suit = 0; suit < 4; suit++) {
                                                        byte card = cardGrid[seat * 52 + (tripsRank << 2) + suit];
                                                        if (card != -1) {
                                                            bestHands[seat * 7 + filled] = card;
                                                            filled++;
                                                        }
                                                        if (filled == 3) {
                                                            break;
                                                        }
                                                    }
                                                    int kickerCount = 0;
                                                    // Four cards remain; sortByRank puts them in order,
                                                    // so the two highest become cards four and five of
                                                    // the best hand.
                                                    byte[] kickers = new byte[4];
                                                    for (int i = 0; i < 7; i++) {
                                                        boolean unused = true;
                                                        for (int k = 0; k < 3; k++) {
                                                            if (cards[i] == bestHands[seat * 7 + k]) {
                                                                unused = false;
                                                                break;
                                                            }
                                                        }
                                                        if (unused) {
                                                            kickers[kickerCount] = cards[i];
                                                            kickerCount++;
                                                        }
                                                    }
                                                    byte[] sorted = sortByRank(kickers);
                                                    bestHands[seat * 7 + 3] = sorted[0];
                                                    bestHands[seat * 7 + 4] = sorted[1];
                                                    bestHands[seat * 7 + 5] = sorted[2];
                                                    bestHands[seat * 7 + 6] = sorted[3];
                                                }
                                                if (!threeOfAKind) {
                                                    clearSlotCards(seat);
                                                }
                                                if (threeOfAKind) {
                                                    handRank = 4;
                                                } else {
                                                    // two pair
                                                    boolean twoPair = false;
                                                    int highPairRank = 0;
                                                    int lowPairRank = 0;
                                                    // With a pair of aces, aces are the high pair and
                                                    // the highest other pair the low one; otherwise the
                                                    // highest pair comes first, then aces or the next
                                                    // pair.
                                                    if (rankCounts[seat * 13] >= 2) {
                                                        highPairRank = 0;
                                                        for (int rank = 12; rank >= 1; rank--) {
                                                            if (rankCounts[seat * 13 + rank] >= 2) {
                                                                lowPairRank = rank;
                                                                twoPair = true;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        for (int rank = 12; rank >= 1; rank--) {
                                                            if (rankCounts[seat * 13 + rank] >= 2) {
                                                                highPairRank = rank;
                                                                if (rankCounts[seat * 13] >= 2) {
                                                                    lowPairRank = 0;
                                                                    twoPair = true;
                                                                    break;
                                                                }
                                                                for (int other = 12; other >= 1; other--) {
                                                                    if (other != rank && rankCounts[seat * 13 + other] >= 2) {
                                                                        lowPairRank = other;
                                                                        twoPair = true;
                                                                        break;
                                                                    }
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (twoPair) {
                                                        int filled = 0;
                                                        for (int suit = 0; suit < 4; suit++) {
                                                            byte card = cardGrid[seat * 52 + (highPairRank << 2) + suit];
                                                            if (card != -1) {
                                                                bestHands[seat * 7 + filled] = card;
                                                                filled++;
                                                            }
                                                            if (filled == 2) {
                                                                break;
                                                            }
                                                        }
                                                        for (int suit = 0; suit < 4; suit++) {
                                                            byte card = cardGrid[seat * 52 + (lowPairRank << 2) + suit];
                                                            if (card != -1) {
                                                                bestHands[seat * 7 + filled] = card;
                                                                filled++;
                                                            }
                                                            if (filled == 4) {
                                                                break;
                                                            }
                                                        }
                                                        int kickerCount = 0;
                                                        // Three cards remain; the highest becomes the fifth
                                                        // card of the best hand.
                                                        byte[] kickers = new byte[3];
                                                        for (int i = 0; i < 7; i++) {
                                                            boolean unused = true;
                                                            for (int k = 0; k < 4; k++) {
                                                                if (cards[i] == bestHands[seat * 7 + k]) {
                                                                    unused = false;
                                                                    break;
                                                                }
                                                            }
                                                            if (unused) {
                                                                kickers[kickerCount] = cards[i];
                                                                kickerCount++;
                                                            }
                                                        }
                                                        byte[] sorted = sortByRank(kickers);
                                                        bestHands[seat * 7 + 4] = sorted[0];
                                                        bestHands[seat * 7 + 5] = sorted[1];
                                                        bestHands[seat * 7 + 6] = sorted[2];
                                                    }
                                                    if (!twoPair) {
                                                        clearSlotCards(seat);
                                                    }
                                                    if (twoPair) {
                                                        handRank = 3;
                                                    } else {
                                                        // one pair
                                                        boolean onePair = false;
                                                        int pairRank = 0;
                                                        if (rankCounts[seat * 13] < 2) {
                                                            for (int rank = 12; rank >= 1; rank--) {
                                                                if (rankCounts[seat * 13 + rank] >= 2) {
                                                                    pairRank = rank;
                                                                    onePair = true;
                                                                    break;
                                                                }
                                                            }
                                                        } else {
                                                            pairRank = 0;
                                                            onePair = true;
                                                        }
                                                        if (onePair) {
                                                            int filled = 0;
                                                            for (int suit = 0; suit < 4; suit++) {
                                                                byte card = cardGrid[seat * 52 + (pairRank << 2) + suit];
                                                                if (card != -1) {
                                                                    bestHands[seat * 7 + filled] = card;
                                                                    filled++;
                                                                }
                                                                if (filled == 2) {
                                                                    break;
                                                                }
                                                            }
                                                            int kickerCount = 0;
                                                            // Five cards remain; the three highest complete the
                                                            // best five.
                                                            byte[] kickers = new byte[5];
                                                            for (int i = 0; i < 7; i++) {
                                                                boolean unused = true;
                                                                for (int k = 0; k < 2; k++) {
                                                                    if (cards[i] == bestHands[seat * 7 + k]) {
                                                                        unused = false;
                                                                        break;
                                                                    }
                                                                }
                                                                if (unused) {
                                                                    kickers[kickerCount] = cards[i];
                                                                    kickerCount++;
                                                                }
                                                            }
                                                            byte[] sorted = sortByRank(kickers);
                                                            bestHands[seat * 7 + 2] = sorted[0];
                                                            bestHands[seat * 7 + 3] = sorted[1];
                                                            bestHands[seat * 7 + 4] = sorted[2];
                                                            bestHands[seat * 7 + 5] = sorted[3];
                                                            bestHands[seat * 7 + 6] = sorted[4];
                                                        }
                                                        if (!onePair) {
                                                            clearSlotCards(seat);
                                                        }
                                                        if (onePair) {
                                                            handRank = 2;
                                                        } else {
                                                            // high card
                                                            byte[] sorted = sortByRank(cards);
                                                            bestHands[seat * 7] = sorted[0];
                                                            bestHands[seat * 7 + 1] = sorted[1];
                                                            bestHands[seat * 7 + 2] = sorted[2];
                                                            bestHands[seat * 7 + 3] = sorted[3];
                                                            bestHands[seat * 7 + 4] = sorted[4];
                                                            bestHands[seat * 7 + 5] = sorted[5];
                                                            bestHands[seat * 7 + 6] = sorted[6];
                                                            handRank = 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A royal flush scores 10.
                            handRank = 10;
                        }
                        if (handRank == 0) {
                            byte[] sorted = sortByRank(cards);
                            for (int i = 0; i < 7; i++) {
                                bestHands[seat * 7 + i] = sorted[i];
                            }
                        }
                        // Byte seat * 2 holds the rank and byte seat * 2 + 1 a coarser category: 1
                        // and 2 stay as they are, three of a kind becomes 3, two pair and four of
                        // a kind 4, and every other made hand 5.
                        handRanks[seat << 1] = (byte) handRank;
                        int category;
                        if (handRank == 0) {
                            category = 0;
                        } else if (handRank == 1) {
                            category = 1;
                        } else if (handRank == 2) {
                            category = 2;
                        } else if (handRank == 4) {
                            category = 3;
                        } else if (handRank != 8 && handRank != 3) {
                            category = 5;
                        } else {
                            category = 4;
                        }
                        handRanks[(seat << 1) + 1] = (byte) category;
                    }
                }
                // Announces the highest non-empty pot first.
                showResult(true);
            }
        }

        // After a pot is paid with chips left over, the next pot's result is shown.
        if (delaying) {
            if (delayTimer > 0) {
                delayTimer--;
            } else {
                delaying = false;
                announceState = 0;
                showResult(true);
            }
        }

        // Betting round over: after dealDelay, bets start flying into the pot.
        if (!actingRound && bidsClosed) {
            if (dealDelay > 0) {
                dealDelay--;
            } else {
                bidsClosed = false;
                activeIndex = -1;
                collecting = true;
                startNextHand();
            }
        }

        // Announcement steps, each waiting lastBet calls: phase 16 leaves the table; otherwise
        // announceState 1 or less opens the result dialog, 2 starts paying the pot, and any later
        // value returns the cards.
        if (showdown) {
            if (lastBet > 0) {
                lastBet--;
            } else {
                showdown = false;
                if (phase == 16) {
                    hideDialog();
                    // The human's final stack becomes the stored chip limit and dealerHint is
                    // cleared, so the next initLayout starts a fresh table.
                    GameSettings.chipLimit = seatChips[0];
                    GameSettings.dealerHint = false;
                    GameSettings.hideBanner();
                    // With no human win, control goes back to the shell through its pending flag;
                    // after a human win the table restarts here.
                    if (!hasPot) {
                        if (touchBuild()) {
                            GameScreen.pendingRestart = true;
                        } else {
                            GameScreen2.pendingStart = true;
                        }
                    } else {
                        hasPot = false;
                        initLayout();
                    }
                } else if (announceState <= 1) {
                    showDialog();
                    advanceTurn();
                } else if (announceState == 2) {
                    hideDialog();
                    activeIndex = -1;
                    for (int i = 0; i < seatCount; i++) {
                        if (winners[i] == 1) {
                            // Payout markers start at the pot.
                            payoutX[i] = potX;
                            payoutY[i] = potY;
                        }
                    }
                    // A single remaining seat has no count from showResult, so the winners are
                    // counted here and the whole pot is paid.
                    if (winnerCount <= 0) {
                        winnerCount = 0;
                        for (int i = 0; i < seatCount; i++) {
                            if (winners[i] == 1) {
                                winnerCount++;
                            }
                        }
                        // allInCount takes the whole pot and pots[0] is emptied, since baseBid
                        // already holds all of it.
                        allInCount = baseBid;
                        pots[0] = 0;
                    }
                    if (winnerCount >= 1) {
                        // Integer share: e.g. a 3000 pot with two winners pays 1500 each.
                        ante = allInCount / winnerCount;
                        baseBid -= allInCount;
                        chipStacksBackup = new int[pots.length];
                        for (int i = 0; i < pots.length; i++) {
                            chipStacksBackup[i] = pots[i];
                        }
                        payoutMoving = true;
                    } else {
                        System.out.println("Exception> the number of winners is less than 1");
                        tryAdvance();
                    }
                } else {
                    cardsReturning = true;
                }
            }
        }

        // Runs on every call but returns at once unless countdown2 is counting down.
        startNextHand();
        tickFlash();
        tickTicker();
        updateBlink(timeMs);
        checkRepeatInput();
        updateTimers(timeMs);
    }


	// toggles the blink state of the first seat every 500 ms
	private void updateBlink(long dt) {
		// Runs only while the human is choosing an action.
		if (active) {
			blinkTimer += dt;
			if (blinkTimer >= 500) {
				blinkTimer = 0;
				blinkOn = !blinkOn;
				if (seats[0] != null) {
					seats[0].highlightEnabled = blinkOn;
				}
			}
		}
	}

	/**
	 * Key repeat for the bet amount: while a bet or raise is selected and there is room above the
	 * minimum, each call with an arrow held adds to betCounter, and after 10 calls one step is
	 * applied per call. Holding both keys does nothing.
	 */
	private void checkRepeatInput() {
		if (active && limitHigh > chipY) {
			if ((mode == 5 || mode == 3) && currentBet > 0) {
				if (KeyState.isActionPressed(1) || KeyState.isActionPressed(2)) {
					betCounter++;
					if (betCounter > 10) {
						if (KeyState.isActionPressed(1) && !KeyState.isActionPressed(2)) {
							increaseSpeed();
						}
						if (KeyState.isActionPressed(2) && !KeyState.isActionPressed(1)) {
							decreaseSpeed();
						}
					}
				}
			}
		}
	}

	/**
	 * In the stakes dialog, recomputes the blinds from blindLevel and rewraps the stakes line;
	 * e.g. a table value of 50 gives betUnit 50, bidStep 100 and the line $50/$100. Other phases
	 * change nothing.
	 */
	private void showStatus() {
		String stakes = null;
		switch (phase) {
		case 0:
			betUnit = GameConstants.BET_VALUES[blindLevel];
			bidStep = betUnit << 1;
			stakes = new StringBuffer().append("$")
					.append(TextUtil.formatNumber(betUnit)).append("/$")
					.append(TextUtil.formatNumber(bidStep)).toString();
			deckB.wrap(stakes, GameView.canvasWidth);
			break;
		default:
			break;
		}
	}

	/**
	 * Sizes every layout value from the canvas and the card and font images, resets the table to
	 * phase -1 with one-element placeholder arrays, then allocates the deck and board and places
	 * the five board slots. It must run before update or paint, and unless GameSettings.dealerHint
	 * is set it ends by starting phase 0.
	 */
	public final void initLayout() {
		dealIndex = GameScreen2.pieceSprite.getWidth() >> 4;
		if (dealIndex < 1) {
			dealIndex = 1;
		}
		// Small screens get the minimum margin.
		if (GameView.canvasWidth < 320 || GameView.canvasHeight < 480) {
			dealIndex = 1;
		}
		cardWidth = (GameScreen2.overlayImage.getWidth() << 1)
				+ dealIndex;
		cardSpanHeight = GameScreen2.font.getHeight2() << 1;
		cardGap = cardWidth;
		cardHeight = GameScreen2.overlayImage.getHeight();
		cardDrawWidth = cardWidth;
		cardDrawHeight = cardSpanHeight >> 1;
		cardAreaWidth = cardWidth + (cardWidth >> 1);
		cardAreaHeight = GameScreen2.font.getHeight2()
				+ (GameScreen2.font.getHeight2() >> 1);
		barWidth = cardAreaWidth + (cardAreaWidth >> 2);
		// Screen-size tiers adjust sizes; the empty branches keep the defaults.
		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800) {
			;
		} else if (GameView.canvasWidth >= 360 && GameView.canvasHeight >= 640) {
			cardDrawWidth -= cardDrawWidth >> 5;
		} else if (GameView.canvasWidth >= 320 && GameView.canvasHeight >= 480) {
			barWidth -= cardAreaWidth >> 2;
		} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
			;
		} else {
			cardDrawWidth += cardWidth >> 3;
		}

		if (GameView.canvasWidth >= 320 && GameView.canvasHeight >= 480) {
			;
		} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
			cardSpanHeight = (GameScreen2.font.getHeight2() << 1)
					- (GameScreen2.font.getHeight2() >> 2);
			cardAreaHeight = GameScreen2.font.getHeight2()
					+ (GameScreen2.font.getHeight2() >> 2);
			barWidth = cardAreaWidth + (cardAreaWidth >> 2);
		} else {
			cardSpanHeight = GameScreen2.font.getHeight2() << 1;
			cardAreaHeight = GameScreen2.font.getHeight2()
					+ (GameScreen2.font.getHeight2() >> 2);
			cardAreaWidth += cardWidth >> 2;
			barWidth = cardAreaWidth + (cardAreaWidth >> 2);
		}

		bonusCounter = cardAreaWidth;
		dialogX = cardAreaHeight;
		chipSpacing = cardAreaHeight;
		dialogWidth = cardAreaHeight;
		GameScreen2.pieceSprite.getWidth();
		pieceHeight = GameScreen2.pieceSprite.getHeight();
		// The header is one and a half bar heights tall.
		headerBottom = cardAreaHeight + (cardAreaHeight >> 1);
		int reserved = dialogX + (dealIndex << 1)
				+ GameScreen2.pieceSprite.getHeight();
		// Table centre y: halfway down the space between the header and the area kept for the
		// player's panel and a card row.
		bettingSeat = (GameView.canvasHeight - headerBottom - reserved) >> 1;
		bettingSeat += headerBottom;
		countdown = cardWidth * 3 + (cardWidth >> 1);
		// Capped so a marker sprite still fits on screen.
		if (countdown > GameView.canvasWidth
				- cursorSprite.getWidth()) {
			countdown = GameView.canvasWidth
					- cursorSprite.getWidth();
		}

		delayTicks = GameScreen2.overlayImage.getHeight() * 6;
		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800) {
			;
		} else if (GameView.canvasWidth >= 360 && GameView.canvasHeight >= 640) {
			delayTicks -= GameScreen2.overlayImage.getHeight() >> 1;
		} else if (GameView.canvasWidth >= 240 && GameView.canvasHeight >= 320) {
			delayTicks -= (GameScreen2.overlayImage.getHeight() >> 2)
					+ (GameScreen2.overlayImage.getHeight() >> 3);
		} else {
			delayTicks += (GameScreen2.overlayImage.getHeight() >> 1)
					+ (GameScreen2.overlayImage.getHeight() >> 4);
			bettingSeat -= GameScreen2.overlayImage.getHeight() >> 3;
		}

		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800) {
			;
		} else {
			if (GameView.canvasWidth >= 360 && GameView.canvasHeight >= 640) {
				if (GameView.canvasWidth >= 480) {
					countdown += cardWidth >> 2;
				}
			} else if (GameView.canvasWidth >= 320
					&& GameView.canvasHeight >= 480) {
				;
			} else if (GameView.canvasWidth < 240
					|| GameView.canvasHeight < 320) {
				if (GameView.canvasWidth >= 240
						&& GameView.canvasHeight >= 290) {
					countdown -= cardWidth >> 3;
				} else if (GameView.canvasWidth > 220) {
					countdown += cardWidth;
				}
			} else if (GameView.canvasWidth > 240
					&& GameView.canvasHeight >= 400) {
				countdown += cardWidth;
				delayTicks += GameScreen2.overlayImage.getHeight();
			} else if (GameView.canvasHeight >= 400) {
				delayTicks += GameScreen2.overlayImage.getHeight();
			} else if (GameView.canvasHeight >= 348) {
				delayTicks += GameScreen2.overlayImage.getHeight() >> 1;
			}
		}
		// Landscape and square screens widen the seat span.
		if (GameView.canvasWidth > GameView.canvasHeight) {
			if (GameView.canvasHeight > 240) {
				countdown += cardWidth << 1;
			} else {
				countdown += cardWidth;
			}
		} else if (GameView.canvasWidth == GameView.canvasHeight
				&& GameView.canvasHeight > 208) {
			countdown += cardWidth;
		}
		// Resting line of the player's panel: one bar height plus two margins above the bottom
		// edge.
		baselineRef = GameView.canvasHeight - cardAreaHeight
				- (dealIndex << 1);
		panelY = GameView.canvasHeight;
		// Framed backgrounds for the pot bar and money markers are drawn once here and reused on
		// every paint.
		bufferImage = Image.createImage(barWidth,
				cardAreaHeight);
		logoImage = Image.createImage(cardDrawWidth,
				cardDrawHeight);
		Rect area = new Rect(0, 0, bufferImage.getWidth(),
				bufferImage.getHeight());
		BitmapFont.drawFrame(bufferImage.getGraphics(),
				GameScreen2.focusSprite, area);
		area.width = logoImage.getWidth();
		area.height = logoImage.getHeight();
		BitmapFont.drawFrame(logoImage.getGraphics(),
				GameScreen2.focusSprite, area);
		// Deck point: horizontally centred and one card height above the screen, so cards fly in
		// from and out through the top edge.
		startX = (GameView.canvasWidth >> 1)
				- (GameScreen2.overlayImage.getWidth() >> 1);
		startY = -GameScreen2.overlayImage.getHeight();
		betCounter = 0;
		bonusRounds = 0;
		phase = -1;
		seatCount = 5;
		currentIndex = 0;
		activePlayers = 0;
		playerCount = 0;
		actingSeat2 = 0;
		dealerSeat = -1;
		activeSeat = -1;
		bigBlindSeat = -1;
		blindLevelMax = 0;
		blindLevel = 0;
		handsAtLevel = 0;
		betUnit = 0;
		bidStep = 0;
		chipY = 0;
		limitHigh = 0;
		baseBid = 0;
		highestBid = 0;
		currentBet = 0;
		mode = 0;
		actingSeat = -1;
		activeIndex = -1;
		winnerCount = 0;
		ante = 0;
		allInCount = 0;
		announceState = 0;
		// Placeholder arrays with -1 entries; initRound and the later layout steps replace them
		// with seat-sized ones.
		cursorX = new int[1];
		cursorY = new int[1];
		blindX = new int[1];
		blindY = new int[1];
		cursorX[0] = -1;
		cursorY[0] = -1;
		blindX[0] = -1;
		blindY[0] = -1;
		roundBets = new int[1];
		seatBets = new int[1];
		seatChips = new int[1];
		startChips = new int[1];
		roundBets[0] = -1;
		seatBets[0] = -1;
		seatChips[0] = -1;
		startChips[0] = -1;
		(pots = new int[1])[0] = -1;
		(contenders = new int[1])[0] = -1;
		(tableB = new int[1])[0] = -1;
		(tableC = new int[1])[0] = -1;
		cardX = new int[1];
		cardY = new int[1];
		cardTargetX = new int[1];
		cardTargetY = new int[1];
		cardX[0] = -1;
		cardY[0] = -1;
		cardTargetX[0] = -1;
		cardTargetY[0] = -1;
		boardCardX = new int[1];
		boardCardY = new int[1];
		backdropX = new int[1];
		backdropY = new int[1];
		boardCardX[0] = -1;
		boardCardY[0] = -1;
		backdropX[0] = -1;
		backdropY[0] = -1;
		(betX = new int[1])[0] = -1;
		(betY = new int[1])[0] = -1;
		(potBetX = new int[1])[0] = -1;
		(potBetY = new int[1])[0] = -1;
		(betTargetX = new int[1])[0] = -1;
		(betTargetY = new int[1])[0] = -1;
		(payoutX = new int[1])[0] = -1;
		(payoutY = new int[1])[0] = -1;
		(anchorX = new int[1])[0] = -1;
		(anchorY = new int[1])[0] = -1;
		(deck = new byte[1])[0] = -1;
		(backgroundTiles = new byte[1])[0] = -1;
		(holeCards = new byte[1])[0] = -1;
		(codesC = new byte[1])[0] = -1;
		slotActive = new byte[1];
		slotEnabled = new byte[1];
		seatStates = new byte[1];
		winners = new byte[1];
		playerStyles = new byte[1];
		slotActive[0] = -1;
		slotEnabled[0] = -1;
		seatStates[0] = -1;
		winners[0] = -1;
		playerStyles[0] = -1;
		(handRanks = new byte[1])[0] = -1;
		(bestHands = new byte[1])[0] = -1;
		(cardGrid = new byte[1])[0] = -1;
		(suitCounts = new byte[1])[0] = -1;
		(rankCounts = new byte[1])[0] = -1;
		// Animation speed tier; see betShift.
		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 640) {
			betShift = 5;
		} else if (GameView.canvasWidth >= 360
				&& GameView.canvasHeight >= 640) {
			betShift = 5;
		} else if (GameView.canvasWidth >= 320
				&& GameView.canvasHeight >= 480) {
			betShift = 4;
		} else if (GameView.canvasWidth >= 240
				&& GameView.canvasHeight >= 290) {
			betShift = 4;
		} else {
			betShift = 3;
		}

		betShift++;
		resetState();
		ArcadeLevels.load();
		layoutRects();
		// Deck and board are allocated here, while hole cards and per-seat arrays are still
		// single-entry placeholders.
		deck = new byte[52];
		backgroundTiles = new byte[5];
		holeCards = new byte[1];
		for (int i = 0; i < 52; i++) {
			deck[i] = -1;
		}
		holeCards[0] = -1;
		slotActive = new byte[1];
		winners = new byte[1];
		playerStyles = new byte[1];
		seatStates = new byte[1];
		slotEnabled = new byte[1];
		seatChips = new int[1];
		startChips = new int[1];
		roundBets = new int[1];
		seatBets = new int[1];
		pots = new int[1];
		codesC = new byte[1];
		tableB = new int[1];
		tableC = new int[1];
		contenders = new int[1];
		cardX = new int[1];
		cardY = new int[1];
		cardTargetX = new int[1];
		cardTargetY = new int[1];
		boardCardX = new int[5];
		boardCardY = new int[5];
		backdropX = new int[5];
		backdropY = new int[5];
		betX = new int[1];
		betY = new int[1];
		betTargetX = new int[1];
		betTargetY = new int[1];
		// The single placeholder seat is the human, seated with zero chips.
		seatStates[0] = 0;
		playerStyles[0] = 2;
		slotActive[0] = 1;
		slotEnabled[0] = 1;
		winners[0] = -1;
		seatChips[0] = 0;
		startChips[0] = 0;
		roundBets[0] = 0;
		seatBets[0] = 0;
		pots[0] = 0;
		codesC[0] = 0;
		tableB[0] = 0;
		tableC[0] = 0;
		contenders[0] = -1;
		cardX[0] = -1;
		cardY[0] = -1;
		cardTargetX[0] = -1;
		cardTargetY[0] = -1;
		betX[0] = -1;
		betY[0] = -1;
		betTargetX[0] = -1;
		betTargetY[0] = -1;
		int cardW = GameScreen2.overlayImage.getWidth();
		int cardH = GameScreen2.overlayImage.getHeight();
		int spacing;
		if ((spacing = cardW >> 4) < 1) {
			spacing = 1;
		}
		// Row of the board slots around the table centre.
		int rowY = bettingSeat - (cardH >> 1);
		// five card slots centred horizontally
		int slotX = (GameView.canvasWidth >> 1) - (cardW * 5 + (spacing << 2) >> 1);
		// E.g. cards 40 wide with spacing 2 span 208 pixels, so on a 320-wide screen the slots
		// start at 56, 98, 140, 182 and 224.
		for (int slot = 0; slot < 5; slot++) {
			backgroundTiles[slot] = -1;
			boardCardX[slot] = startX;
			boardCardY[slot] = startY;
			backdropX[slot] = slotX;
			// This works out to bettingSeat minus half the face height, centring the slots on the
			// table centre.
			backdropY[slot] = rowY + (cardH >> 1) - (pieceHeight >> 1);
			slotX += cardW + spacing;
		}

		// The pot centre sits just right of the screen centre, a little further on 360x640
		// screens.
		hintX = (GameView.canvasWidth >> 1)
				+ (cursorSprite.getWidth() >> 3);
		if (GameView.canvasWidth == 360 && GameView.canvasHeight == 640) {
			hintX += cursorSprite.getWidth() >> 4;
		}

		// The pot pile's bottom sits half a marker height above the board slots, and bet markers
		// are collected a quarter of the pile's height above that.
		infoX = backdropY[0] - (cardDrawHeight >> 1);
		potX = hintX - (cardDrawWidth >> 1);
		potY = infoX
				- (buttonSprite2.getHeight() >> 2);
		titleX = 0;
		titleY = 0;
		initTables();
		resetSlotUsed();
		// A saved table (dealerHint is set by saveState) is not overwritten by a new start.
		if (!GameSettings.dealerHint) {
			advanceStage();
		}
	}

	/**
	 * Builds the touch rectangles: dialog buttons sized here and placed later by buildMessageBox,
	 * the centre confirm button on the panel's resting line with one button on each side, and the
	 * two bet arrows right of the player's cards. Needs baselineRef and the button sizes from
	 * initLayout.
	 */
	private void layoutRects() {
		this.buttonBoxes = new Rect[2];
		this.buttonBoxes[0] = new Rect(0, 0, this.chipSpacing, this.dialogWidth);
		this.buttonBoxes[1] = new Rect(0, 0, this.chipSpacing, this.dialogWidth);
		this.centerRect = new Rect(
				(GameView.canvasWidth >> 1) - (this.cardAreaWidth >> 1),
				this.baselineRef, this.cardAreaWidth, this.cardAreaHeight);
		int gap = this.chipSpacing >> 3;
		int extra = 0;
		// On the largest and the smallest screens the right button moves one more pixel out.
		if (GameView.canvasWidth >= 480 && GameView.canvasHeight >= 800
				|| GameView.canvasWidth < 320 || GameView.canvasHeight < 480) {
			extra = 1;
		}

		this.botPlayers = new Rect[2];
		this.botPlayers[0] = new Rect(
				(GameView.canvasWidth >> 1) - (this.centerRect.width >> 1)
						- this.chipSpacing - gap,
				this.baselineRef, this.chipSpacing, this.dialogWidth);
		this.botPlayers[1] = new Rect(
				(GameView.canvasWidth >> 1) + (this.centerRect.width >> 1)
						+ gap + extra,
				this.baselineRef, this.chipSpacing, this.dialogWidth);
		// Width of the player's card pair with its margins and gap.
		int tableWidth = (GameScreen2.overlayImage.getWidth() << 1)
				+ this.dealIndex * 3 + this.cardGap;
		int boxX = (GameView.canvasWidth >> 1) + (tableWidth >> 1) + (gap << 1);
		int midY = this.baselineRef - (this.dealIndex << 1)
				- (this.cardHeight >> 1);
		int topY = midY - (this.cardHeight >> 1);
		int bottomY = topY + this.dialogWidth + gap;
		this.indicatorBoxes = new Rect[2];
		this.indicatorBoxes[0] = new Rect(boxX, topY, this.chipSpacing,
				this.dialogWidth);
		this.indicatorBoxes[1] = new Rect(boxX, bottomY, this.chipSpacing,
				this.dialogWidth);
		// On very short screens the arrows shrink by 2 pixels and stack around the middle of the
		// cards instead.
		if (GameView.canvasHeight < 220) {
			int boxH = this.dialogWidth - 2;
			midY -= 2;
			int upperY = midY - boxH - gap;
			int lowerY = midY + gap;
			this.indicatorBoxes[0].y = upperY;
			this.indicatorBoxes[0].height = boxH;
			this.indicatorBoxes[1].y = lowerY;
			this.indicatorBoxes[1].height = boxH;
		}

	}

	/**
	 * Starts sliding the player's panel in.
	 */
	private void markIdle() {
		this.blockedB = false;
		this.blockedA = true;
	}

	/**
	 * Counts the pressed-look timers down by timeDelta milliseconds; both stand still while the
	 * panel slides, and the arrow timer also while an arrow key is held.
	 */
	private void updateTimers(long timeDelta) {
		if (!this.blockedA && !this.blockedB) {
			if (this.buttonFlashTimer > 0) {
				this.buttonFlashTimer = (int) (this.buttonFlashTimer - timeDelta);
				if (this.buttonFlashTimer <= 0) {
					if (this.hasBlinds) {
						this.hasBlinds = false;
					}
					if (this.hasDealer) {
						this.hasDealer = false;
					}
					if (this.bonusFlash) {
						this.bonusFlash = false;
					}
				}
			}

			if (!this.animating && this.arrowFlashTimer > 0) {
				this.arrowFlashTimer = (int) (this.arrowFlashTimer - timeDelta);
				if (this.arrowFlashTimer <= 0) {
					if (this.arrowLeftLit) {
						this.arrowLeftLit = false;
					}

					if (this.arrowRightLit) {
						this.arrowRightLit = false;
					}
				}
			}
		}

	}

	/**
	 * Creates the five seat panels: seat 0 centred at the bottom, seats 1 and 2 at the inner left
	 * edge, seats 3 and 4 at the inner right, on two rows around the table centre. Each panel also
	 * gets a second point on a row midway toward the board. Needs bytesF, seatCount and the
	 * initLayout values.
	 */
	private void buildTiles() {
		int tableWidth = 2 * GameScreen2.overlayImage.getWidth() + this.dealIndex
				* 3 + this.cardGap;
		int tileW = this.cardWidth;
		int tileH = this.cardSpanHeight + (this.dealIndex << 1)
				+ GameScreen2.overlayImage.getHeight();
		// Inset of one pixel per 160 pixels of screen height, at least 1.
		int step = GameView.canvasHeight / 160;
		if (step < 1) {
			step = 1;
		}

		int pad = (tileW >> 3) + (tileW >> 5);
		int leftX = (GameView.canvasWidth >> 1) - (tableWidth >> 1);
		int innerLeft = (GameView.canvasWidth >> 1) - (this.countdown >> 1)
				+ step;
		int innerRight = (GameView.canvasWidth >> 1) + (this.countdown >> 1)
				- tileW - step;
		int bottomY = GameView.canvasHeight - (this.dealIndex << 1)
				- this.cardHeight;
		// Seats 1 and 4 use the first row, whose top is the table centre plus half the span minus
		// a panel height; seats 2 and 3 use the second, the table centre minus half the span.
		int upperY = this.bettingSeat + (this.delayTicks >> 1) - tileH - step;
		int lowerY = this.bettingSeat - (this.delayTicks >> 1) + step;
		int centerX = (GameView.canvasWidth >> 1)
				- (this.cardDrawWidth >> 1);
		int leftEdge = innerLeft + (tileW >> 1) + pad
				- (this.cardDrawWidth >> 1);
		int rightEdge = innerRight + (tileW >> 1) - pad
				- (this.cardDrawWidth >> 1);
		// The left point is kept half a pad clear of the marker-wide column at the centre; the
		// right point likewise below.
		if (leftEdge + this.cardDrawWidth >= centerX - (pad >> 1)) {
			leftEdge = centerX - this.cardDrawWidth - (pad >> 1);
		}

		if (rightEdge <= centerX + this.cardDrawWidth + (pad >> 1)) {
			rightEdge = centerX + this.cardDrawWidth + (pad >> 1);
		}

		// Both point rows sit midway between the board row and a seat row, centred on a marker's
		// height.
		int rowTop = this.bettingSeat + (GameScreen2.overlayImage.getHeight() >> 1)
				+ (upperY - this.bettingSeat - (GameScreen2.overlayImage
						.getHeight() >> 1) >> 1)
				- (this.cardDrawHeight >> 1);
		int rowBottom = lowerY + tileH
				+ (this.bettingSeat - (GameScreen2.overlayImage.getHeight() >> 1)
						- lowerY - tileH >> 1)
				- (this.cardDrawHeight >> 1);
		// Panels stay at least one margin inside the screen edges.
		if (innerLeft < this.dealIndex) {
			innerLeft = this.dealIndex;
		}

		if (innerRight > GameView.canvasWidth - this.dealIndex - tileW) {
			innerRight = GameView.canvasWidth - this.dealIndex - tileW;
		}

		// Square and landscape screens pull the points toward the centre.
		if (GameView.canvasWidth == GameView.canvasHeight) {
			leftEdge += this.cardDrawWidth >> 2;
			rightEdge -= this.cardDrawWidth >> 2;
		} else if (GameView.canvasWidth > GameView.canvasHeight) {
			leftEdge += this.cardDrawWidth >> 1;
			rightEdge -= this.cardDrawWidth >> 1;
		}

		int startXv = leftEdge;
		if (leftEdge < innerLeft) {
			startXv = innerLeft;
		}

		int endXv = rightEdge;
		if (rightEdge + this.cardDrawWidth > innerRight + tileW) {
			endXv = innerRight + tileW - this.cardDrawWidth;
		}

		int[] baseXs = new int[] { leftX, innerLeft, innerLeft, innerRight,
				innerRight };
		int[] baseYs = new int[] { bottomY, upperY, lowerY, lowerY, upperY };
		int[] startXs = new int[this.seatCount];
		int[] startYs = new int[this.seatCount];
		int[] endXs = new int[this.seatCount];
		int[] endYs = new int[this.seatCount];
		startXs[0] = baseXs[0];
		startYs[0] = baseYs[0];
		endXs[0] = centerX;
		endYs[0] = rowTop;
		startXs[1] = baseXs[1];
		startYs[1] = baseYs[1];
		endXs[1] = leftEdge;
		endYs[1] = rowTop;
		startXs[2] = baseXs[2];
		startYs[2] = baseYs[2];
		endXs[2] = startXv;
		endYs[2] = rowBottom;
		startXs[3] = baseXs[3];
		startYs[3] = baseYs[3];
		endXs[3] = endXv;
		endYs[3] = rowBottom;
		startXs[4] = baseXs[4];
		startYs[4] = baseYs[4];
		endXs[4] = rightEdge;
		endYs[4] = rowTop;
		this.seats = new BettingPanel[this.seatCount];

		for (int k = 0; k < this.seatCount; ++k) {
			this.seats[k] = new BettingPanel(k, bytesF[k], startXs[k], startYs[k],
					endXs[k], endYs[k], tableWidth, tileW, this.cardGap,
					this.cardHeight, this.cardWidth, this.cardSpanHeight,
					this.cardAreaWidth, this.cardAreaHeight, this.cardDrawWidth,
					this.cardDrawHeight, this.dialogX, this.cursorSprite,
					this.botPlayers[0].x, this.botPlayers[1].x);
		}

	}

	/**
	 * Sets each hole card's landing point: the seat panel's left and right card positions on its
	 * top line. Needs the seats built.
	 */
	private void buildHitRegions() {
		cardTargetX = new int[this.seatCount << 1];
		cardTargetY = new int[this.seatCount << 1];

		for (int idx = 0; idx < this.seatCount << 1; idx += 2) {
			int seat = idx / 2;
			cardTargetX[idx] = this.seats[seat].getLeftX();
			cardTargetY[idx] = this.seats[seat].getTopY();
			cardTargetX[idx + 1] = this.seats[seat].getRightX();
			cardTargetY[idx + 1] = this.seats[seat].getTopY();
		}

	}

	
	/**
	 * Points each marker at its seat's icon, centred on it. When the dealer is also the big blind,
	 * as with two players, the two markers are pulled apart by a quarter marker width each; at
	 * seat 0 both shift right instead, and elsewhere the pair is pushed back on screen. E.g. with
	 * a 24-pixel marker at seat 0 the dealer stays centred and the big blind sits 12 pixels right.
	 */
	private void placeBlindMarkers(){

		// count seated players
		activePlayers = 0;
		for(int i = 0; i < seatCount; i++){
			if(slotActive[i] == 1){
				activePlayers++;
			}
		}

		// dealer, small blind and big blind markers
		blindX = new int[3];
		blindY = new int[3];

		blindX[0] = seats[dealerSeat].getIconX() - cursorSprite.getWidth()/2; 
		blindX[1] = seats[activeSeat].getIconX() - cursorSprite.getWidth()/2;
		blindX[2] = seats[bigBlindSeat].getIconX() - cursorSprite.getWidth()/2;
		
		blindY[0] = seats[dealerSeat].getIconY() - cursorSprite.getHeight()/2; 
		blindY[1] = seats[activeSeat].getIconY() - cursorSprite.getHeight()/2;
		blindY[2] = seats[bigBlindSeat].getIconY() - cursorSprite.getHeight()/2;
		
		if(dealerSeat == bigBlindSeat){
			blindX[0] -= cursorSprite.getWidth() >> 2;
			blindX[2] += cursorSprite.getWidth() >> 2;
			if(dealerSeat == 0){ // special case, dealer and big blind both on seat 0
				blindX[0] += cursorSprite.getWidth() >> 2;
				blindX[2] += cursorSprite.getWidth() >> 2;	
			} else 
			if(blindX[0] <= 0){
				// d moves both markers so the dealer's left edge sits at x = 1.
				int d = 1 - blindX[0];
				blindX[0] += d;
				blindX[2] += d;
			} else 
			if(blindX[2] + cursorSprite.getWidth() >= GameView.canvasWidth - 1){
				int d = blindX[2] + cursorSprite.getWidth() - (GameView.canvasWidth - 1);
				blindX[0] -= d;
				blindX[2] -= d;				
			}			
		}		
	}
	
	// Copies seat positions
	private void copySeatState(){
		// Bet spots come from each panel's padding values; the resting pot marker sits on the bet
		// spot, and flying chips start at the seat label.
		betX = new int[seatCount];
		betY = new int[seatCount];
		betTargetX = new int[seatCount];
		betTargetY = new int[seatCount];
		
		potBetX = new int[seatCount];
		potBetY = new int[seatCount];
		
		for(int i = 0; i < seatCount; i++){
			betTargetX[i] = seats[i].topPadding;
			betTargetY[i] = seats[i].bottomPadding;
			
			potBetX[i] = betTargetX[i];
			potBetY[i] = betTargetY[i];
			
			betX[i] = seats[i].getLabelX();
			betY[i] = seats[i].getTopY();
		}
	}
		
	// Seats stay in place from hand to hand: their payout markers start again from the seats
	private void layoutSeats(){
		initSlots();
	}

	private void layoutTitle(){
				
		// center the title within the header area
		int width = barWidth;
		int s = cardAreaHeight;
		int ly = (headerBottom >> 1) - (s >> 1);
		
		// E.g. a 100-wide bar on a 240-wide screen starts at x = 70.
		titleX = (GameView.canvasWidth >> 1) - (width >> 1);
		titleY = ly;
	}
	
	// build dialog menu
	private void buildMessageBox(){
		// FULL SCREEN DIALOG DIMENSIONS
		int width = (GameView.canvasWidth - (GameView.canvasWidth >> 2));
		// Landscape screens size the box from the height instead, three quarters of it.
		if(GameView.canvasWidth > GameView.canvasHeight){
			width = (GameView.canvasHeight - (GameView.canvasHeight >> 2));
		}
		// Message
		deckA.wrap(foldText, (width - (width >> 3)));
		deckB.wrap("$" + TextUtil.formatNumber(betUnit) + "/$" 
				+ TextUtil.formatNumber(bidStep), GameView.canvasWidth);
		// Frame
		int frameLeftX = (GameView.canvasWidth >> 1) - (width >> 1);
		int frameHeight = deckA.getTotalHeight() + GameScreen2.font.getHeight2()
				+ (GameScreen2.font.getHeight2() << 1) 
				+ GameScreen2.selectorSprite.getHeight();
		int frameUpperY = (GameView.canvasHeight >> 1) - (frameHeight >> 1);
		
		dialogBox = new Rect(frameLeftX, frameUpperY, width, frameHeight);
		
		int yOff = deckA.getTotalHeight() + GameScreen2.font.getHeight2() + deckB.getTotalHeight();
		// The buttons sit level with the middle of the text and stakes line.
		int buttonsYPos = dialogBox.y + (yOff >> 1)
						- (GameScreen2.font.getHeight2() >> 1) 
						- (buttonBoxes[0].height >> 1);
		// The buttons sit two button widths either side of centre (three on screens under
		// 240x320), then a further eighth of the box width out, or a sixteenth on square screens.
		int xOff = chipSpacing << 1;
		
		if(GameView.canvasWidth < 240 || GameView.canvasHeight < 320){
			xOff = chipSpacing * 3;
		}
		
		buttonBoxes[0].x = dialogBox.getCenterX() - xOff;
		buttonBoxes[0].y = buttonsYPos;
		buttonBoxes[1].x = dialogBox.getCenterX() + xOff - chipSpacing;
		buttonBoxes[1].y = buttonsYPos;
		
		if((GameView.canvasWidth < GameView.canvasHeight) || (GameView.canvasWidth > GameView.canvasHeight)){
			buttonBoxes[0].x -= dialogBox.width >> 3;
			buttonBoxes[1].x += dialogBox.width >> 3;
		} else {
			buttonBoxes[0].x -= dialogBox.width >> 4;
			buttonBoxes[1].x += dialogBox.width >> 4;			
		}
		
		// Building the box also shows it.
		dialogVisible = true;
	}
	
	// Start new hand (clear timer, set new pointers, etc.)
	private void startNextHand(){
		
		// advance only if countdown reached 0
		if(countdown2 > 0){
			countdown2--;
			if(countdown2 <= 0){
				activePlayers = 0;
				for(int i = 0; i < seatCount; i++){
					// Seats short of a big blind are marked out.
					if((seatChips[i] >= bidStep) && (slotActive[i] != 0)){
						activePlayers++;
					} else 
					if(slotActive[i] == 1){
						slotActive[i] = 0;
					}
				}
				playerCount = activePlayers;			
			} else {
				return;
			}
		} else {
			return;
		}
		
		// Per-hand values go back to their start; setting phase 0 here means the next advanceStage
		// goes straight to phase 1, so the stakes dialog appears only on the first hand.
		betCounter = 0;
		bonusRounds++;
				
		chipY = 0;
		limitHigh = 0;
		baseBid = 0;
		highestBid = 0;
		currentBet = 0;
		
		mode = 0;
		actingSeat = -1;
		activeIndex = -1;
		
		winnerCount = 0;
		ante = 0;
		allInCount = 0;
		announceState = 0;
			
		phase = 0;
		
		// after five hands at this level, raise the blinds if every seated player can cover them
		handsAtLevel++;
		if((handsAtLevel >= 5) && (blindLevel < blindLevelMax)){
			boolean completed = true;
			for(int i=0;i<seatCount;i++){
				if(slotActive[i] == 1){
					// Checks the next level's big blind, e.g. a table value of 100 needs 200 chips
					// from every seated player.
					if(seatChips[i] < GameConstants.BET_VALUES[blindLevel + 1] << 1){
						completed = false;
						break;
					}
				}
			}
	
			if(completed){
				blindLevel++;
				betUnit = GameConstants.BET_VALUES[blindLevel];
				bidStep = betUnit << 1;
				handsAtLevel = 0;
			}
		}
		
		resetState();	
		
		// initRound must follow the blind change, since it seats players by the new bidStep.
		initRound();
		layoutSeats();
		shuffleDeck();
		
		// advance dealer clockwise, then small blind, big blind and first player to act
		dealerSeat = (dealerSeat + 1) % seatCount;
		while(slotActive[dealerSeat] == 0){
			dealerSeat = (dealerSeat + 1) % seatCount;
		}
		
		activeSeat = (dealerSeat + 1) % seatCount;
		while(slotActive[activeSeat] == 0){
			activeSeat = (activeSeat + 1) % seatCount;
		}
		
		bigBlindSeat = (activeSeat + 1) % seatCount;
		while(slotActive[bigBlindSeat] == 0){
			bigBlindSeat = (bigBlindSeat + 1) % seatCount;
		}
		
		currentIndex = (bigBlindSeat + 1) % seatCount;
		while(slotActive[currentIndex] == 0){
			currentIndex = (currentIndex + 1) % seatCount;
		}
		// The preflop round closes back at the first actor unless someone raises.
		actingSeat2 = currentIndex;
		
		placeBlindMarkers();
		chipsMoving = true;
		// Schedules phase 1.
		computeActionDelay();
	}	
	
	// Advance one stage in game
	private void advanceStage(){
		// Each case sets up one stage; cases that return schedule the next stage themselves or
		// wait for an animation or the player, while a break reaches computeActionDelay at the
		// end.
		phase++;
		
		switch (phase){
			case 0:
				{
					layoutTitle();
					shuffleDeck();
					// First hand: the big blind is the last seat and the small blind and dealer
					// the two before it (seats 4, 3 and 2 with five seats).
					bigBlindSeat = seatCount - 1;
					activeSeat = bigBlindSeat - 1;
					dealerSeat = activeSeat - 1;
					if(dealerSeat < 0){
						dealerSeat = seatCount - 1;
					}
					currentIndex = 0;
					actingSeat2 = 0;
					initRound();

					// give every opponent a distinct random avatar
					byte[] cardArray = {0, 1, 2, 3, 4, 5, 6, 7};
					bytesF = new byte[seatCount];
					bytesF[0] = -1;
					for(int i=1;i<seatCount;i++){
						// Rerolls until an unused index comes up, so the four opponents get four
						// different indexes out of eight.
						int pos = Random.nextInt(8);
						while(cardArray[pos] == -1){
							pos = Random.nextInt(8);
						}
						bytesF[i] = (byte)pos;
						cardArray[pos] = -1;
					}
					// Layout that depends on avatars and seats is built only now, once per table.
					buildTiles();
					buildHitRegions();
					copySeatState();
					initSlots();

					// highest blind level the poorest player can afford
					int minChips = seatChips[0];
					for(int i = 0; i < seatCount; i++){
						if(seatChips[i] < minChips){
							minChips = seatChips[i];
						}
					}
					blindLevelMax = 0;
					// Highest index whose big blind the poorest stack can pay, at most 6.
					for(int i = 0; i < GameConstants.BET_VALUES.length && GameConstants.BET_VALUES[i] << 1 <= minChips && i <= 6; i++){
						blindLevelMax = i;
					}
					handsAtLevel = 0;
					// If only the lowest stakes fit, the stakes dialog is skipped and play starts;
					// otherwise the dialog opens at level 3 or at the highest affordable level
					// below it.
					if(blindLevelMax == 0){
						blindLevel = 0;
						betUnit = GameConstants.BET_VALUES[blindLevel];
						bidStep = betUnit << 1;
						computeActionDelay();
					} else {
						blindLevel = 3;
						if(blindLevel > blindLevelMax){
							blindLevel = blindLevelMax;
						}
						betUnit = GameConstants.BET_VALUES[blindLevel];
						bidStep = betUnit << 1;
						buildMessageBox();
					}

					// Markers start at the deck point and slide to their seats in phase 1.
					cursorX = new int[3];
					cursorY = new int[3];
					for(int i = 0; i < 3; i++){
						cursorX[i] = startX;
						cursorY[i] = startY;
					}
					placeBlindMarkers();
					dialogVisible = true;
					return;
				}

			case 1:
				Stopwatch.resetRound();
				GameStats.bet++;
				GameStats.roundLocked = true;
				GameStats.loadStats();
				// The marker slide starts; the next stages follow on short delays.
				chipsMoving = true;
				break;

			case 2:
			case 3:
				break;

			case 4:
			case 5:
				// post the blinds
				if(phase == 4){
					if(seatChips[activeSeat] > 0){
						seatChips[activeSeat] -= betUnit;
						roundBets[activeSeat] = betUnit;
						if(activeSeat == 0){
							Stopwatch.addRoundWin(roundBets[0]);
							Stopwatch.recordBestStreak();
							GameStats.loadStats();
						}
					} else {
						System.out.println("Exception> Small blind does not have enough chips!");
					}
				} else if(phase == 5){
					if(seatChips[bigBlindSeat] > 0){
						seatChips[bigBlindSeat] -= bidStep;
						roundBets[bigBlindSeat] = bidStep;
						if(seatChips[bigBlindSeat] == 0){
							seatStates[bigBlindSeat] = 6;
						}
						if(bigBlindSeat == 0){
							Stopwatch.addRoundWin(roundBets[0]);
							Stopwatch.recordBestStreak();
							GameStats.loadStats();
						}
					} else {
						System.out.println("Exception> Big blind does not have enough chips!");
					}
				}
				// From the blinds on, the big blind is the bet to match.
				if(!aggressive){
					aggressive = true;
					highestBid = bidStep;
				}
				// Starts the posted chips flying to the bet spots.
				markScored();
				computeActionDelay();
				return;
				
			case 6:
				// Phase 6 and the street phases pause, then deal card by card.
				endDeal();
				return;
			case 7:
				// Betting phases pick the first seat to act and start the round.
				nextActiveSeat();
				endTurn();
				return;
			case 8:
				// Street phases recount who can act before dealing; with one or fewer, the reveal
				// pass starts.
				updateActiveSeats(false);
				endDeal();
				return;
			case 9:
				nextActiveSeat();
				endTurn();
				return;
			case 10:
				updateActiveSeats(false);
				endDeal();
				return;
			case 11:
				nextActiveSeat();
				endTurn();
				return;
			case 12:
				updateActiveSeats(false);
				endDeal();
				return;
			case 13:
				nextActiveSeat();
				endTurn();
				return;
			case 14:
				// Phase 14 reveals every remaining hand.
				updateActiveSeats(false);
				resetAction();
				return;
			case 15:
				chipStacksBackup = null;

				// Scoring waits 15 calls, or 3 if fast mode was on, which this also ends.
				actionCode = 15;
				if(fastMode){
					actionCode = 3;
					fastMode = false;
				}
				dealing = true;                
				return;
			case 16:
				// announce winners
				announceWinners();  
				return;
			default:
				return;
		}  
		
		computeActionDelay();
	}
	
	// On end of each turn
	private void endTurn(){
		
		// Each round's bets start from zero, except preflop, where the big blind is already the
		// bet to match.
		highestBid = 0;
		if(phase == 7){
			aggressive = true;
			highestBid = bidStep;
		}
		
		// With one or no seat able to act, the round closes at once.
		if(playerCount <= 1){
			endBidding();
		} else {
			// advance to next player
			nextTurn();
		}
	}

	// Selects the first player to act in the current betting round
	private void nextActiveSeat(){		
		switch (phase){
			case 7:
				// starts from the seat after the big blind
				actingSeat2 = (bigBlindSeat + 1) % seatCount;
				while(slotActive[actingSeat2] == 0){
					actingSeat2 = (actingSeat2 + 1) % seatCount;
				}
				currentIndex = actingSeat2;
				break;
				
			case 9:
			case 11:
			case 13:
				// starts from the seat after the dealer
				actingSeat2 = (dealerSeat + 1) % seatCount;
				while(slotActive[actingSeat2] == 0){
					actingSeat2 = (actingSeat2 + 1) % seatCount;
				}
				currentIndex = actingSeat2;
				break;               
			default: 
		}
		
		// by default reset aggressive 
		aggressive = false;
		
		// Marks the round as just opened, so nextTurn does not close it at the opening seat before
		// anyone acts.
		roundOpening = true;
	}
	
	// Update active seats start at actingSeat2 (sitting in, or still in bidding round)
	private void updateActiveSeats(boolean style){

		// count players who have neither folded nor gone all in
		playerCount = 0;
		for(int i = 0; i < seatCount; i++){
			if((seatStates[i] != 6) && (seatStates[i] != 1)){
				if(slotActive[i] == 1){
					playerCount++;					
				}
			}
		}

		// skip seats that are out or have folded
		if((slotActive[actingSeat2] == 0) || (seatStates[actingSeat2] == 1)){			
			// Needs at least one seat that is seated and has not folded, or this loop would not
			// end.
			while((slotActive[actingSeat2] == 0) || (seatStates[actingSeat2] == 1)){
				actingSeat2 = (actingSeat2 + 1) % seatCount;
			}
		}
		
		// No betting is possible: the reveal pass starts and the later stages run on short delays.
		if(playerCount <= 1){
			activeIndex = -1;
			resetAction();
		}	
	}
	
	/**
	 * Schedules advanceStage after a delay in update calls chosen by the phase being left: 20
	 * after phases 3, 5 and 6 to 13, otherwise 1, and 1 whenever at most one seat can act before
	 * phase 13; fast mode caps it at 3. It does nothing while a delay is already pending, so
	 * repeated calls are harmless.
	 */
	private void computeActionDelay(){
		if(!actionPending){
			// compute action delay
			if((playerCount <= 1) && (phase < 13)){
				actionTimer = 1; 
			} else 
			if((phase == 7) || (phase == 8) || (phase == 10) || (phase == 12) 
					|| (phase == 9) || (phase == 11) 
					|| (phase == 13) || (phase == 6)){
				actionTimer = 20;
			} else 
			if(phase == 14){
				actionTimer = 1;
			} else if ((phase == 1) || (phase == 2) || (phase == 4)){
				actionTimer = 1;
			} else if (phase == 3){
				actionTimer = 20;
			} else if (phase == 5){
				actionTimer = 20;
			} else {
				actionTimer = 1;
			}

			// in fast mode, cap the action delay
			if(fastMode){				
				 if(actionTimer > 3){
					actionTimer = 3;
				 }
			}
			
			actionPending = true;
			// After the deal, seats still able to act lose their last-action label; folded and
			// all-in labels stay.
			resetUnlocked();
		}
	} 
	
	// Init round (clear positions, states, money, etc)
	private void initRound(){
		// Per-hand arrays are reallocated every hand, but stacks and hole-card positions only on
		// the first hand (bonusRounds 0), so chips carry over between hands.
		holeCards = new byte[seatCount << 1];
		seatStates = new byte[seatCount];
		playerStyles = new byte[seatCount];
		slotActive = new byte[seatCount];
		slotEnabled = new byte[seatCount];
		roundBets = new int[seatCount];
		seatBets = new int[seatCount];
		winners = new byte[seatCount];

		for(int i = 0; i < holeCards.length; i++){
			holeCards[i] = (byte)-1; 
		}

		if(bonusRounds == 0){
			seatChips = new int[seatCount];
			startChips = new int[seatCount];
			cardX = new int[seatCount << 1];
			cardY = new int[seatCount << 1];
			cardTargetX = new int[seatCount << 1];
			cardTargetY = new int[seatCount << 1];
			for(int i = 0; i < (seatCount << 1); i++){
				cardX[i] = startX;
				cardY[i] = startY;
				cardTargetX[i] = -1;
				cardTargetY[i] = -1;
			}
		}
		
		for(int i = 0; i < seatCount; i++){
			seatStates[i] = 0;
			roundBets[i] = 0;
			seatBets[i] = 0;
			
			// Computer seats get a random style each hand.
			if(i != 0){
				playerStyles[i] = (byte)Random.nextInt(5);
			}
			
			slotActive[i] = 1;
			slotEnabled[i] = 0;
			winners[i] = (byte)-1;
		}
		// The human's cards count as shown from the start.
		slotEnabled[0] = 1;		
		// starting stacks: the player's own chips, random amounts for the others
		if(bonusRounds == 0){
			// First hand: the human brings GameSettings.chipLimit and each opponent gets 100 times
			// (20 plus a random draw) chips.
			seatChips[0] = GameSettings.chipLimit;
			for(int i = 1; i < seatCount; i++){
				int slot = 20 + Random.nextInt(31);
				seatChips[i] = slot * 100;
			}
		}
		
		for(int i = 0; i < seatCount; i++){
			startChips[i] = seatChips[i];
		}

		activePlayers = 0;
		for(int i = 0; i < seatCount; i++){
			// Seats short of a big blind sit out this hand.
			if(seatChips[i] < bidStep){
				slotActive[i] = 0;
			} else {
				activePlayers++;
			}
		}
		playerCount = activePlayers;

		// pots
		pots = new int[seatCount - 1];
		for(int i = 0; i < pots.length; i++){
			pots[i] = 0;
		}
		
		// count distinct stack sizes among seated players
		int pots = 0;
		int[] aSums1 = new int[seatCount];
		int count1 = 0;
		for(int i = 0; i < seatCount; i++){
			if(seatChips[i] >= bidStep){
				boolean different = true;
				for(int j = 0; j < aSums1.length; j++){
					if(seatChips[i] == aSums1[j]){
						different = false;
						break;
					}
				}
				if(different){
					pots++;
					aSums1[count1] = seatChips[i];
					count1 += 1;
				}
			}
		}
		
		// available pots
		tableB = new int[pots - 1];
		tableC = new int[pots - 1];
		for(int i = 0; i < tableC.length; i++){
			tableB[i] = 0;
			tableC[i] = 0;
		}
		
		// pot actions
		codesC = new byte[seatCount * (activePlayers - 1)];
		contenders = new int[seatCount * (activePlayers - 1)];
		for(int i = 0; i < codesC.length; i++){
			codesC[i] = (byte)-1;
			contenders[i] = -1;
		}

		// copy starting stacks
		int[] aSums2 = new int[seatCount];
		for(int i = 0; i < seatCount; i++){
			aSums2[i] = startChips[i];
		}
		
		// E.g. stacks 2000, 3000, 4000, 5000 and 6000 give layers tableB = {2000, 1000, 1000,
		// 1000} and tableC = {10000, 4000, 3000, 2000}, 19000 in all; chips above the
		// second-largest stack fall into no layer.
		for(int i = 0; i < tableC.length; i++){
			int index = 0;  
			// Smallest remaining positive stack among seated seats.
			while((aSums2[index] <= 0) || (slotActive[index] == 0)){
				index++;
			}
			
			for(int j = 0; j < seatCount; j++){
				if((slotActive[j] == 1) && (aSums2[j] < aSums2[index]) && (aSums2[j] > 0)){
					index = j;
				}
			}
			
			int pot = aSums2[index];
			if(i > 0){
				for(int k = i - 1; k >= 0; k--){
					pot -= tableB[k];
				}
			}
			tableB[i] = pot;
			tableC[i] = pot * (activePlayers - i);
			aSums2[index] = -1;
		}

		// sort array with balances and return indexes in descending order			
		int[] aSums = new int[seatCount];
		for(int i = 0; i < seatCount; i++){
			aSums[i] = startChips[i];
		}
		
		byte[] indexes = new byte[seatCount];
		for(int i = 0; i < seatCount; i++){
			indexes[i] = -1;
		}
		
		// Seats ordered by starting stack, largest first.
		for(int i = 0; i < activePlayers; i++){
			int index = 0;
			while(aSums[index] <= 0){
				index++;
			}
			for(int j = 0; j < seatCount; j++){
				if((aSums[j] > aSums[index]) && (aSums[j] > 0)){
					index = j;
				}
			}
			indexes[i] = (byte)index;
			aSums[index] = -1;
		}
		
		// sort available actions by pot
		for(int i = 0; i < seatCount; i++){
			// Position i in that order appears in pots 0 to activePlayers - i - 1, so the smallest
			// stack is only in the main pot; e.g. with five seated players the largest stack is in
			// all four pots and the smallest in pot 0 only.
			int len = activePlayers - i;
			if(len > activePlayers - 1){
				len = activePlayers - 1;
			}
			for(int j = 0; j < len; j++){
				int index = j * seatCount + i;
				codesC[index] = indexes[i];
			}
		}
	}
	
	// Shuffle deck
	private void shuffleDeck(){
		// First populate cards vector
		for(int i=0;i<52;i++){
			deck[i] = (byte)i;
		}
		
		// Now permutate cards vector
		byte[] permVec = new byte[52];
		
		for(int i=0;i<52;i++){
			// Get random card from deck
			int index = Random.nextInt(52);
			while(deck[index] == -1){
				if(index == 51){
					index = 0;
				} else {
					index++;
				}
			}
			
			// Place card in new order vector
			permVec[i] = deck[index];
			
			// Degrade original card vector for the next loop
			deck[index] = -1;
		}
		
		// We have the new vector, store it in the initial vector
		for(int i=0;i<52;i++){
			deck[i] = permVec[i];
		}
		
		// Dealing restarts from the last index and both deal counters reset.
		deckPointer = 51;
		actionCount = 0;
		hitCount = 0;
	}

	/**
	 * Starts the reveal pass after a 5-call pause; actingSeat -1 makes update begin from
	 * actingSeat2.
	 */
	private void resetAction(){
		actingSeat = -1;
		seatTimer = 5;
		actingRound = true;
	}

	private void showDialog(){
		dialogVisible = true;
	}

	private void hideDialog(){
		dialogVisible = false;
	}


    /**
     * Picks the winners of the highest-index non-empty pot: finds the best hand rank among seats
     * eligible for it and still in, breaks ties card by card on the best five, marks the winners
     * and builds the announcement text. With advance set it also starts the announcement
     * countdown; loadState passes false to rebuild only the text. With fixedPayout set, the one
     * marked winner takes baseBid without scoring.
     */
    private void showResult(boolean advance) {
        if(this.fastMode) {
            this.fastMode = false;
        }

        // Backup of every pot before this one is emptied.
        chipStacksBackup = new int[pots.length];

        for(int pot = 0; pot < pots.length; ++pot) {
            chipStacksBackup[pot] = pots[pot];
        }

        // pays out the last non-empty pot
        for(int pot = pots.length - 1; pot >= 0; --pot) {
            if(pots[pot] > 0) {
                byte bestRank = 0;
                int tiedCount = 0;
                if(!this.fixedPayout) {
                    for(int slot = 0; slot < this.seatCount; ++slot) {
                        int index = pot * this.seatCount + slot;
                        byte seat;
                        // Only seats listed for this pot that are seated and not folded count.
                        if((seat = codesC[index]) != -1 && slotActive[seat] == 1 && seatStates[seat] != 1 && handRanks[seat << 1] > bestRank) {
                            bestRank = handRanks[seat << 1];
                        }
                    }

                    for(int slot = 0; slot < this.seatCount; ++slot) {
                        int index = pot * this.seatCount + slot;
                        byte seat;
                        if((seat = codesC[index]) != -1) {
                            if(slotActive[seat] == 1 && seatStates[seat] != 1) {
                                if(handRanks[seat << 1] == bestRank) {
                                    ++tiedCount;
                                    contenders[index] = 1;
                                } else {
                                    contenders[index] = -1;
                                }
                            }
                        } else {
                            contenders[index] = -1;
                        }
                    }

                    this.winnerCount = 0;
                    // E.g. two flushes: card 0 compares each flush's highest card, a seat that is
                    // lower there drops out, and the loop stops once one seat is left; if all five
                    // cards tie, every remaining seat shares the pot.
                    if(tiedCount > 1) {
                        // break ties card by card on the best five cards
                        for(int card = 0; card < 5; ++card) {
                            // Starts from rank 1, the lowest in compareCards' order, so any card
                            // ties or beats it.
                            byte highRank = 1;

                            for(int slot = 0; slot < this.seatCount; ++slot) {
                                int index = pot * this.seatCount + slot;
                                byte seat = codesC[index];
                                if(contenders[index] == 1) {
                                    byte rank = rankOf(bestHands[seat * 7 + card]);
                                    if(compareCards(rank, highRank) == 1) {
                                        highRank = rank;
                                    }
                                }
                            }

                            this.winnerCount = 0;

                            for(int slot = 0; slot < this.seatCount; ++slot) {
                                int index = pot * this.seatCount + slot;
                                byte seat = codesC[index];
                                if(contenders[index] == 1) {
                                    if(rankOf(bestHands[seat * 7 + card]) == highRank) {
                                        ++this.winnerCount;
                                    } else {
                                        contenders[index] = -1;
                                    }
                                }
                            }

                            if(this.winnerCount == 1) {
                                break;
                            }
                        }
                    } else {
                        this.winnerCount = 1;
                    }

                    for(int slot = 0; slot < this.seatCount; ++slot) {
                        int index = pot * this.seatCount + slot;
                        byte seat;
                        if((seat = codesC[index]) != -1 && contenders[index] == 1) {
                            winners[seat] = 1;
                        }
                    }
                }

                int named = 0;
                String text = "";
                // Spanish text opens with an inverted exclamation mark.
                if(Assets.lang.compareTo("es") == 0) {
                    text = text + "¡";
                }

                // Names are joined in seat order as A, B and C.
                for(int seat = 0; seat < this.seatCount; ++seat) {
                    if(winners[seat] == 1) {
                        if(seat == 0) {
                            text = text + titleText;
                        } else {
                            text = text + GameConstants.PLAYER_NAMES[bytesF[seat]];
                        }

                        ++named;
                        if(this.winnerCount - named > 1) {
                            text = text + ", ";
                            continue;
                        }

                        if(this.winnerCount - named != 1) {
                            break;
                        }

                        text = text + " " + andText + " ";
                    }
                }

                int payout;
                if(!this.fixedPayout) {
                    // The pot moves into allInCount, and the per-winner payout is an integer share
                    // of it.
                    this.allInCount = pots[pot];
                    pots[pot] = 0;
                    payout = this.allInCount / this.winnerCount;
                } else {
                    payout = this.baseBid;

                    for(int i = 0; i < pots.length; ++i) {
                        pots[pot] = 0;
                    }
                }

                // A human win is recorded in the game stats and credits.
                if(winners[0] == 1) {
                    GameStats.roundActive = true;
                    GameStats.roundWins += payout;
                    Stopwatch.addCredits(GameSettings.gameStage, payout);
                    Stopwatch.recordBest(payout);
                    GameSettings.hideBanner();
                }

                if(this.winnerCount > 1) {
                    text = text + "\n" + winPluralText;
                } else {
                    text = text + "\n" + winText;
                }

                text = text + " $" + TextUtil.formatNumber(payout);
                if(!this.fixedPayout) {
                    // The hand name is added only when hands were compared.
                    text = text + "\n \n" + nameText[bestRank];
                }

                // Same width rule as the other dialogs: three quarters of the screen width, with
                // text wrapped at seven eighths of that.
                int width = GameView.canvasWidth - (GameView.canvasWidth >> 2);
                this.deckA.wrap(text, width - (width >> 3));
                this.deckB.wrap("", width);
                this.layoutPanels();
                if(advance) {
                    this.advanceTurn();
                }

                return;
            }
        }
    }

    /**
     * Sizes the result dialog around the wrapped text plus two lines, or six lines when there is
     * no text, and centres it on screen.
     */
    private void layoutPanels() {
        int width = GameView.canvasWidth - (GameView.canvasWidth >> 2);
        if(GameView.canvasWidth > GameView.canvasHeight) {
            width = GameView.canvasHeight - (GameView.canvasHeight >> 2);
        }

        int left = (GameView.canvasWidth >> 1) - (width >> 1);
        int height;
        if(this.deckA != null && this.deckA.getTotalHeight() > 0) {
            height = this.deckA.getTotalHeight() + (GameScreen2.font.getHeight2() << 1);
        } else {
            height = (GameScreen2.font.getHeight2() << 2) + (GameScreen2.font.getHeight2() << 1);
        }

        int top = (GameView.canvasHeight >> 1) - (height >> 1);
        this.dialogBox = new Rect(left, top, width, height);
    }

    /**
     * Allocates the scoring tables for every seat, with card slots at -1 and counts at 0; scoring
     * needs them fresh.
     */
    private void initTables() {
        handRanks = new byte[2 * this.seatCount];
        bestHands = new byte[7 * this.seatCount];
        cardGrid = new byte[52 * this.seatCount];
        suitCounts = new byte[4 * this.seatCount];
        rankCounts = new byte[13 * this.seatCount];

        int i;
        for(i = 0; i < handRanks.length; ++i) {
            handRanks[i] = -1;
        }

        for(i = 0; i < bestHands.length; ++i) {
            bestHands[i] = -1;
        }

        for(i = 0; i < cardGrid.length; ++i) {
            cardGrid[i] = -1;
        }

        for(i = 0; i < suitCounts.length; ++i) {
            suitCounts[i] = 0;
        }

        for(i = 0; i < rankCounts.length; ++i) {
            rankCounts[i] = 0;
        }

    }

    // sorts cards from the highest rank down, empty slots (-1) last
    private byte[] sortByRank(byte[] cards) {
        int length;
        byte[] sorted = new byte[length = cards.length];
        byte[] remaining = new byte[length];

        int i;
        for(i = 0; i < length; ++i) {
            sorted[i] = -1;
            remaining[i] = cards[i];
        }

        int out = 0;

        for(int pass = 0; pass < length; ++pass) {
            int best;
            // Starts from the first non-empty card, or from the last slot if none remain, which
            // then copies a -1.
            for(best = 0; remaining[best] == -1 && best < length - 1; ++best) {
                ;
            }

            for(i = 0; i < length; ++i) {
                // Strictly higher only, so among equal ranks the earlier card wins; e.g. {queen,
                // -1, ace, queen} sorts to {ace, queen, queen, -1}.
                if(remaining[i] != -1 && compareCards(remaining[i], remaining[best]) == 1) {
                    best = i;
                }
            }

            sorted[out] = remaining[best];
            remaining[best] = -1;
            ++out;
        }

        return sorted;
    }

    /**
     * Returns 1, -1 or 0 as the first card's rank is higher, lower or equal, in the order ranks 1
     * to 12 then rank 0. It takes card codes or ranks alike, since rankOf maps 0 to 12 to
     * themselves; e.g. card 13 (rank 0) against card 25 (rank 12) gives 1.
     */
    private int compareCards(byte first, byte second) {
        // ranks from lowest to highest; rank 0 (ace) ranks above all
        byte[] order = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0};
        int[] cards = new int[2];
        int[] ranks = new int[2];
        cards[0] = first;
        cards[1] = second;
        ranks[0] = 0;
        ranks[1] = 0;

        for(int i = 0; i < 2; ++i) {
            ranks[i] = rankOf(cards[i]);

            for(int j = 0; j < order.length; ++j) {
                if(ranks[i] == order[j]) {
                    ranks[i] = j;
                    break;
                }
            }
        }

        if(ranks[0] > ranks[1]) {
            return 1;
        } else if(ranks[0] < ranks[1]) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Empties a seat's seven bestHands slots.
     */
    private static void clearSlotCards(int seat) {
        for(int i = 0; i < 7; ++i) {
            bestHands[seat * 7 + i] = -1;
        }

    }

    // rank of a card 0..51 within its suit
    private static byte rankOf(int card) {
        // Same as card % 13 for 0 to 51, e.g. 40 gives 1; any other value, such as -1, falls
        // through to 12.
        if(card != 13 && card != 39 && card != 26 && card != 0) {
            if(card != 14 && card != 40 && card != 27 && card != 1) {
                if(card != 15 && card != 41 && card != 28 && card != 2) {
                    if(card != 16 && card != 42 && card != 29 && card != 3) {
                        if(card != 17 && card != 43 && card != 30 && card != 4) {
                            if(card != 18 && card != 44 && card != 31 && card != 5) {
                                if(card != 19 && card != 45 && card != 32 && card != 6) {
                                    if(card != 20 && card != 46 && card != 33 && card != 7) {
                                        if(card != 21 && card != 47 && card != 34 && card != 8) {
                                            if(card != 22 && card != 48 && card != 35 && card != 9) {
                                                if(card != 23 && card != 49 && card != 36 && card != 10) {
                                                    if(card != 24 && card != 50 && card != 37 && card != 11) {
                                                        return 12;
                                                    } else {
                                                        return 11;
                                                    }
                                                } else {
                                                    return 10;
                                                }
                                            } else {
                                                return 9;
                                            }
                                        } else {
                                            return 8;
                                        }
                                    } else {
                                        return 7;
                                    }
                                } else {
                                    return 6;
                                }
                            } else {
                                return 5;
                            }
                        } else {
                            return 4;
                        }
                    } else {
                        return 3;
                    }
                } else {
                    return 2;
                }
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * Finds the next seat to act or closes the round. It skips seats that are out or folded,
     * closes when play is back at actingSeat2 with nothing to match, and skips all-in seats. For
     * the seat found it sets the range: at least highestBid plus a small blind, raised to a small
     * plus big blind facing a bet or a big blind otherwise, and at most limitHigh. E.g. blinds
     * 50/100, 100 to match and a 2000 stack against opponents with up to 1500 give 150 to 1500.
     */
    private void nextTurn() {
        while(true) {
            if(slotActive[this.actingSeat2] == 0 || seatStates[this.actingSeat2] == 1) {
                while(slotActive[this.actingSeat2] == 0 || seatStates[this.actingSeat2] == 1) {
                    this.actingSeat2 = (this.actingSeat2 + 1) % this.seatCount;
                }
            }

            // First close check: play is back at the closing seat with nothing to match and the
            // round is not just opening.
            if(this.currentIndex == this.actingSeat2 && !this.aggressive && !this.roundOpening) {
                this.endBidding();
                return;
            }

            while(slotActive[this.currentIndex] == 0 || seatStates[this.currentIndex] == 1) {
                this.currentIndex = (this.currentIndex + 1) % this.seatCount;
            }

            // A seat that has already matched the highest bid faces nothing.
            if(seatBets[this.currentIndex] + roundBets[this.currentIndex] >= this.highestBid) {
                this.aggressive = false;
            }

            // Second close check, after the bet test: at the closing seat with nothing to match,
            // the round closes if the seat has chips committed or the round is not just opening.
            if(this.currentIndex == this.actingSeat2 && !this.aggressive && (seatBets[this.currentIndex] > 0 || !this.roundOpening)) {
                this.endBidding();
                return;
            }

            // state 6: all-in, the seat is skipped
            if(seatStates[this.currentIndex] != 6) {
                // The seat's last-action label clears as its turn begins.
                seatStates[this.currentIndex] = 0;
                if(this.roundOpening) {
                    this.roundOpening = false;
                }

                this.activeIndex = this.currentIndex;
                this.chipY = this.highestBid + this.betUnit;
                this.limitHigh = 0;

                for(int seat = 0; seat < this.seatCount; ++seat) {
                    int headroom;
                    if(seat != this.currentIndex && slotActive[seat] == 1 && seatStates[seat] != 1
                            && (headroom = seatChips[seat] + seatBets[seat] + roundBets[seat] - seatBets[this.currentIndex] - roundBets[this.currentIndex]) > this.limitHigh) {
                        this.limitHigh = headroom;
                    }
                }

                if(this.limitHigh > seatChips[this.currentIndex]) {
                    this.limitHigh = seatChips[this.currentIndex];
                }

                if(this.aggressive) {
                    if(this.chipY < this.betUnit + this.bidStep) {
                        this.chipY = this.betUnit + this.bidStep;
                    }
                } else if(this.chipY < this.bidStep) {
                    this.chipY = this.bidStep;
                }

                if(this.chipY > this.limitHigh) {
                    this.chipY = this.limitHigh;
                }

                // Computer seats decide in update after actDelay.
                if(this.currentIndex != 0) {
                    this.actDelay = 20;
                    if(this.fastMode) {
                        this.actDelay = 3;
                    }

                    this.decisionPending = true;
                    return;
                }

                if(this.severalActive) {
                    this.severalActive = false;
                }

                if(this.fastMode) {
                    this.fastMode = false;
                }

                // The human starts at the minimum amount, with call preselected when facing a bet
                // and check otherwise.
                this.currentBet = this.chipY;
                if(this.aggressive) {
                    this.mode = 4;
                } else {
                    this.mode = 2;
                }

                this.active = true;
                this.markIdle();
                return;
            }

            // All-in seat: try the next one.
            this.currentIndex = (this.currentIndex + 1) % this.seatCount;
        }
    }

    /**
     * Closes the betting round; update starts collecting after dealDelay: 15 calls, or 1 when at
     * most one seat can act, capped at 3 in fast mode.
     */
    private void endBidding() {
        if(this.playerCount <= 1) {
            this.dealDelay = 1;
        } else {
            this.dealDelay = 15;
        }

        if(this.fastMode && this.dealDelay > 3) {
            this.dealDelay = 3;
        }

        this.bidsClosed = true;
    }

    /**
     * Starts the chip flight to the bet spots if any seat has chips in transit.
     */
    private void markScored() {
        boolean anyBet = false;

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(roundBets[seat] > 0) {
                anyBet = true;
                break;
            }
        }

        if(anyBet) {
            this.betsMoving = true;
        }

    }

    /**
     * After the deal, seats still able to act get their state reset to 0; folded and all-in seats
     * keep theirs.
     */
    private void resetUnlocked() {
        if(this.phase > 6) {
            for(int seat = 0; seat < this.seatCount; ++seat) {
                if(seatStates[seat] != 6 && seatStates[seat] != 1) {
                    seatStates[seat] = 0;
                }
            }
        }

    }

    /**
     * Calls if the seat has chips left, else folds.
     */
    private void dispatchPlay() {
        if(seatChips[this.currentIndex] > 0) {
            this.bidFull();
        } else {
            this.passTurn();
        }

    }

    /**
     * Ends the human's turn: records the chips put in through Stopwatch, slides the panel out,
     * queues the move to the next seat and allows fast-forward if two or more seats remain.
     */
    private void finishRound() {
        if(roundBets[0] > 0) {
            Stopwatch.addRoundWin(roundBets[0]);
            Stopwatch.recordBestStreak();
            GameSettings.hideBanner();
        }

        this.active = false;
        this.blockedA = false;
        this.blockedB = true;
        this.startTurn();
        this.checkMultipleActive();
    }

    /**
     * Sets severalActive when at least two seats are still in the hand; it never clears it.
     */
    private void checkMultipleActive() {
        int activeCount = 0;

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(seatStates[seat] != 1 && slotActive[seat] == 1) {
                ++activeCount;
            }
        }

        if(activeCount >= 2) {
            this.severalActive = true;
        }

    }

    /**
     * Folds the current seat: its cards fly back to the deck, and if it was the closing seat,
     * actingSeat2 moves on to the next seat still in. A human fold also clears
     * GameStats.roundActive and ends the human's turn.
     */
    private void passTurn() {
        seatStates[this.currentIndex] = 1;
        if(this.currentIndex == this.actingSeat2) {
            while(slotActive[this.actingSeat2] == 0 || seatStates[this.actingSeat2] == 1) {
                this.actingSeat2 = (this.actingSeat2 + 1) % this.seatCount;
            }
        }

        this.cleanupPending = true;
        if(this.currentIndex == 0) {
            int activeCount = 0;

            for(int seat = 0; seat < this.seatCount; ++seat) {
                if(seatStates[seat] != 1 && slotActive[seat] == 1) {
                    ++activeCount;
                }
            }

            if(activeCount >= 2) {
                this.severalActive = true;
            }

            this.finishRound();
            GameStats.roundActive = false;
            GameSettings.hideBanner();
        }

    }

    /**
     * Checks: the seat's label becomes CHECK and nothing is put in.
     */
    private void markHold() {
        seatStates[this.currentIndex] = 2;
        if(this.currentIndex == 0) {
            this.finishRound();
        }
    }

    /**
     * Calls: puts in the difference to highestBid, or the whole stack when that is not more than
     * the difference, which makes the seat all in; e.g. 300 to match with 120 chips puts in 120.
     * highestBid does not change.
     */
    private void bidFull() {
        int toCall = this.highestBid - seatBets[this.currentIndex] - roundBets[this.currentIndex];
        seatStates[this.currentIndex] = 4;
        if(seatChips[this.currentIndex] <= toCall) {
            toCall = seatChips[this.currentIndex];
            seatStates[this.currentIndex] = 6;
        }

        roundBets[this.currentIndex] += toCall;
        seatChips[this.currentIndex] -= toCall;
        this.markScored();
        if(this.currentIndex == 0) {
            this.finishRound();
        }

    }

    /**
     * Raises: the human's amount is currentBet and a computer seat's comes from randomBid. The
     * amount is capped at limitHigh and at the stack (all in), highestBid becomes the seat's new
     * total, and the seat becomes the closing seat so everyone else must respond.
     */
    private void raiseBid() {
        int amount;
        if(this.currentIndex == 0) {
            amount = this.currentBet;
        } else {
            amount = this.randomBid(this.currentIndex);
        }

        this.computeMaxRaise();
        int raise;
        // The seat's committed total is added and then subtracted, so raise starts out equal to
        // amount.
        if((raise = amount + (seatBets[this.currentIndex] + roundBets[this.currentIndex]) - seatBets[this.currentIndex] - roundBets[this.currentIndex]) > this.limitHigh) {
            raise = this.limitHigh;
        }

        seatStates[this.currentIndex] = 5;
        if(seatChips[this.currentIndex] <= raise) {
            raise = seatChips[this.currentIndex];
            seatStates[this.currentIndex] = 6;
        }

        roundBets[this.currentIndex] += raise;
        seatChips[this.currentIndex] -= raise;
        if(this.highestBid < seatBets[this.currentIndex] + roundBets[this.currentIndex]) {
            this.highestBid = seatBets[this.currentIndex] + roundBets[this.currentIndex];
        }

        this.aggressive = true;
        this.actingSeat2 = this.currentIndex;
        this.markScored();
        if(this.currentIndex == 0) {
            this.finishRound();
        }

    }

    /**
     * Bets: works like raiseBid but labels the seat BET; the human uses it when nothing is faced
     * after the flop, computer seats when they choose to open.
     */
    private void bidLow() {
        int amount;
        if(this.currentIndex == 0) {
            amount = this.currentBet;
        } else {
            amount = this.randomBid(this.currentIndex);
        }

        this.computeMaxRaise();
        int raise;
        if((raise = amount + (seatBets[this.currentIndex] + roundBets[this.currentIndex]) - seatBets[this.currentIndex] - roundBets[this.currentIndex]) > this.limitHigh) {
            raise = this.limitHigh;
        }

        seatStates[this.currentIndex] = 3;
        if(seatChips[this.currentIndex] <= raise) {
            raise = seatChips[this.currentIndex];
            seatStates[this.currentIndex] = 6;
        }

        roundBets[this.currentIndex] += raise;
        seatChips[this.currentIndex] -= raise;
        if(this.highestBid < seatBets[this.currentIndex] + roundBets[this.currentIndex]) {
            this.highestBid = seatBets[this.currentIndex] + roundBets[this.currentIndex];
        }

        this.aggressive = true;
        this.actingSeat2 = this.currentIndex;
        this.markScored();
        if(this.currentIndex == 0) {
            this.finishRound();
        }

    }

    /**
     * Draws a computer seat's amount: Random.nextInt of a sixteenth, eighth, quarter, half or all
     * of its stack, raised to at least a small plus big blind and to highestBid plus a small
     * blind, then rounded down to whole small blinds. E.g. blinds 50/100, highestBid 100 and a
     * draw of 173 give 150.
     */
    private int randomBid(int seat) {
        int bid;
        switch(Random.nextInt(5)) {
        case 0:
            bid = Random.nextInt(seatChips[seat] >> 4);
            break;
        case 1:
            bid = Random.nextInt(seatChips[seat] >> 3);
            break;
        case 2:
            bid = Random.nextInt(seatChips[seat] >> 2);
            break;
        case 3:
            bid = Random.nextInt(seatChips[seat] >> 1);
            break;
        default:
            bid = Random.nextInt(seatChips[seat]);
        }

        if(bid < this.betUnit + this.bidStep) {
            bid = this.betUnit + this.bidStep;
        }

        if(bid < this.highestBid + this.betUnit) {
            bid = this.highestBid + this.betUnit;
        }

        // round down to a multiple of the bet unit
        bid = bid / this.betUnit * this.betUnit;
        // Rounding can fall below the minimums, so they are applied again, and a minimum that is
        // not a whole number of small blinds then stays unrounded.
        if(bid < this.betUnit + this.bidStep) {
            bid = this.betUnit + this.bidStep;
        }

        if(bid < this.highestBid + this.betUnit) {
            bid = this.highestBid + this.betUnit;
        }

        return bid;
    }

    /**
     * Recomputes limitHigh for the acting seat as nextTurn does, but ignoring all-in opponents,
     * and lowers chipY to match.
     */
    private void computeMaxRaise() {
        this.limitHigh = 0;

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(seat != this.currentIndex && slotActive[seat] == 1 && seatStates[seat] != 1 && seatStates[seat] != 6) {
                int headroom = seatChips[seat] + seatBets[seat] + roundBets[seat] - seatBets[this.currentIndex] - roundBets[this.currentIndex];
                if(headroom > this.limitHigh) {
                    this.limitHigh = headroom;
                }
            }
        }

        if(this.limitHigh > seatChips[this.currentIndex]) {
            this.limitHigh = seatChips[this.currentIndex];
        }

        if(this.chipY > this.limitHigh) {
            this.chipY = this.limitHigh;
        }

    }

    /**
     * Ends the game: finds the seats with the most chips, then writes either the human's win or
     * the leaders' names (tied when several share the lead) followed by the human's loss, and
     * starts the final announcement step.
     */
    private void announceWinners() {
        int leaderCount = 0;
        int mostChips = 0;
        int[] leaders = new int[this.seatCount];

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(seatChips[seat] > mostChips) {
                mostChips = seatChips[seat];
            }
        }

        for(int seat = 0; seat < this.seatCount; ++seat) {
            if(seatChips[seat] == mostChips) {
                leaders[seat] = 1;
                ++leaderCount;
            } else {
                leaders[seat] = 0;
            }
        }

        int width = GameView.canvasWidth - (GameView.canvasWidth >> 2);
        String text = "";
        if(Assets.lang.compareTo("es") == 0) {
            text = text + "¡";
        }

        // hasPot records a human win, so the table restarts afterwards.
        this.hasPot = false;
        String message;
        if(leaders[0] == 1) {
            this.hasPot = true;
            message = text + titleText + "\n" + gameWonText;
        } else {
            if(leaderCount <= 1) {
                for(int seat = 0; seat < this.seatCount; ++seat) {
                    if(leaders[seat] == 1) {
                        text = text + GameConstants.PLAYER_NAMES[bytesF[seat]] + "\n" + gameWonText;
                        break;
                    }
                }
            } else {
                int named = 0;

                for(int seat = 0; seat < this.seatCount; ++seat) {
                    if(leaders[seat] == 1) {
                        String withName = text + GameConstants.PLAYER_NAMES[bytesF[seat]];
                        if(++named == leaderCount) {
                            text = withName + "\n" + gameTiedText;
                        } else if(named == leaderCount - 1) {
                            text = withName + " " + andText + " ";
                        } else {
                            text = withName + ", ";
                        }
                    }
                }
            }

            String lostText = text + "\n \n";
            if(Assets.lang.compareTo("es") == 0) {
                lostText = lostText + "¡";
            }

            message = lostText + titleText + "\n" + gameLostText;
        }

        this.deckA.wrap(message, width - (width >> 3));
        this.deckB.wrap("", width);
        this.announceState = 3;
        this.dialogVisible = true;
        this.advanceTurn();
    }

    /**
     * Queues the move to the next seat after a short pause: 1 call with at most one seat able to
     * act, else 5, at most 3 in fast mode. Calls while a move is queued do nothing; the acting
     * panel loses its highlight.
     */
    private void startTurn() {
        if(!this.turnStarted) {
            this.markScored();
            this.activeIndex = -1;
            if(this.playerCount <= 1) {
                this.turnDelay = 1;
            } else {
                this.turnDelay = 5;
            }

            if(this.fastMode && this.turnDelay > 3) {
                this.turnDelay = 3;
            }

            this.turnStarted = true;
        }

    }

    /**
     * Pauses 5 update calls before the next card.
     */
    private void endDeal() {
        this.deckIndex = 5;
        this.dealFinished = true;
    }

    /**
     * Deals one hole card per call, starting at the small blind seat and going round the table
     * twice; empty seats are dealt to as well, without a pause, and their cards are cleared once
     * all 2 * seatCount are out. E.g. with five seats and the small blind on seat 3, cards go to
     * slots 6, 8, 0, 2, 4 and then 7, 9, 1, 3, 5.
     */
    private void dealCard() {
        int seat;
        do {
            int slot = (this.actionCount + this.activeSeat) % this.seatCount << 1;
            // second round of dealing fills each seat's second card
            if(this.actionCount >= this.seatCount) {
                ++slot;
            }

            seat = slot / 2;
            holeCards[slot] = deck[this.deckPointer];
            deck[this.deckPointer] = -1;
            --this.deckPointer;
            ++this.actionCount;
            this.bonusMoving = true;
            if(this.actionCount >= this.seatCount << 1) {
                for(int i = 0; i < holeCards.length; ++i) {
                    if(holeCards[i] != -1) {
                        int owner = i / 2;
                        if(slotActive[owner] == 0) {
                            holeCards[i] = -1;
                        }
                    }
                }

                this.computeActionDelay();
                return;
            }
        } while(slotActive[seat] == 0 || this.isGameOver);

        this.endDeal();
    }

    /**
     * Deals the next board card; when the street is complete it schedules the next stage,
     * otherwise it pauses before the next card unless a skip is finishing the deal.
     */
    private void dealBackground() {
        int streetDealt;
        do {
            backgroundTiles[this.hitCount] = deck[this.deckPointer];
            deck[this.deckPointer] = -1;
            --this.deckPointer;
            ++this.hitCount;
            this.betMoving = true;
            streetDealt = 1;
            if(this.phase == 8 && this.hitCount < 3 || this.phase == 10 && this.hitCount < 4 || this.phase == 12 && this.hitCount < 5) {
                streetDealt = 0;
            }

            if(streetDealt != 0) {
                this.computeActionDelay();
                return;
            }
        } while(this.isGameOver);

        this.endDeal();
    }


    // Moves the card one step toward the collect point, snapping onto it when close enough
    private void stepCardToCollect(int index)
    {
        int dx = startX - cardX[index];
        int dy = startY - cardY[index];
        int stepX = 0;
        int stepY = 0;
        // Same stepping as in update: about 2^betShift pixels per call, twice that in fast mode.
        int distance = approxDistance(cardX[index], cardY[index], startX, startY);
        if (cardX[index] != startX || cardY[index] != startY)
        {
            if (fastMode)
            {
                stepX = (dx << (betShift + 1)) / distance;
                stepY = (dy << (betShift + 1)) / distance;
            }
            else
            {
                stepX = (dx << betShift) / distance;
                stepY = (dy << betShift) / distance;
            }
        }

        cardX[index] += stepX;
        cardY[index] += stepY;
        if (Math.abs(dx) <= Math.abs(stepX) && Math.abs(dy) <= Math.abs(stepY))
        {
            cardX[index] = startX;
            cardY[index] = startY;
        }
    }

    // Moves the cursor one step toward its target, snapping onto it when close enough
    private void stepCursor(int index)
    {
        int dx = blindX[index] - cursorX[index];
        int dy = blindY[index] - cursorY[index];
        int stepX = 0;
        int stepY = 0;
        // Same stepping as in update, so markers move at the speed cards do.
        int distance = approxDistance(cursorX[index], cursorY[index], blindX[index], blindY[index]);
        if (cursorX[index] != blindX[index] || cursorY[index] != blindY[index])
        {
            if (fastMode)
            {
                stepX = (dx << (betShift + 1)) / distance;
                stepY = (dy << (betShift + 1)) / distance;
            }
            else
            {
                stepX = (dx << betShift) / distance;
                stepY = (dy << betShift) / distance;
            }
        }

        cursorX[index] += stepX;
        cursorY[index] += stepY;
        if (Math.abs(dx) <= Math.abs(stepX) && Math.abs(dy) <= Math.abs(stepY))
        {
            cursorX[index] = blindX[index];
            cursorY[index] = blindY[index];
        }
    }

    // Integer approximation of the distance between two points
    private static int approxDistance(int x1, int y1, int x2, int y2)
    {
        int dx;
        if ((dx = x2 - x1) < 0)
        {
            dx = -dx;
        }

        int dy;
        if ((dy = y2 - y1) < 0)
        {
            dy = -dy;
        }

        // Overestimates by up to about 12%, e.g. (0, 0) to (30, 40) gives 30 + 40 - 15 = 55
        // against a true 50; it is zero only when the points coincide.
        return dx + dy - ((dx > dy ? dy : dx) >> 1);
    }

    /**
     * Draws a money marker at x, y: the framed background, the chip icon half a space width in and
     * vertically centred, and the amount ending near the right edge.
     */
    private void paintMarker(Graphics graphics, int x, int y, int amount)
    {

        int max = GameScreen2.font.getSpaceWidth() >> 1;
        if (max < 1)
            max = 1;
        graphics.drawImage(logoImage, x, y, 20);
        graphics.drawImage(cardBackImage, x + max, y + (cardDrawHeight >> 1) - (cardBackImage.getHeight() >> 1), 20);
        GameScreen2.drawMoney(graphics, amount, x + cardDrawWidth - GameScreen2.font.getSpaceWidth(), y + (cardDrawHeight >> 1), false);
    }

    /**
     * Counts the pot flash down, one per update call.
     */
    private void tickFlash()
    {
        if (highlight && flashCount > 0)
        {
            flashCount--;
            if (flashCount <= 0)
            {
                flashCount = 0;
                highlight = false;
            }
        }
    }

    /**
     * Clears every seat's payout flash.
     */
    private void resetSlotUsed()
    {
        seatActive = new boolean[seatCount];

        for (int k = 0; k < seatCount; k++)
        {
            seatActive[k] = false;
        }
    }

    /**
     * Counts the winners' flash down and clears it when it runs out.
     */
    private void tickTicker()
    {
        if (highlightFlag && dealerIndex > 0)
        {
            dealerIndex--;
            if (dealerIndex <= 0)
            {
                dealerIndex = 0;
                highlightFlag = false;
                resetSlotUsed();
            }
        }
    }

    /**
     * Stops every timer and animation flag, fast mode included; used when a table is set up and
     * before each new hand.
     */
    private void resetState()
    {
        actionTimer = 0;
        deckIndex = 0;
        turnDelay = 0;
        seatTimer = 0;
        actDelay = 0;
        dealDelay = 0;
        lastBet = 0;
        actionCode = 0;
        delayTimer = 0;
        actionPending = false;
        chipsMoving = false;
        dealFinished = false;
        bonusMoving = false;
        betMoving = false;
        turnStarted = false;
        this.aggressive = false;
        this.active = false;
        roundOpening = false;
        collecting = false;
        betsMoving = false;
        actingRound = false;
        decisionPending = false;
        bidsClosed = false;
        payoutMoving = false;
        cleanupPending = false;
        cardsReturning = false;
        showdown = false;
        dealing = false;
        delaying = false;
        blockedA = false;
        blockedB = false;
        fixedPayout = false;
        fastMode = false;
        this.severalActive = false;
        blinkCounters = new int[5];

        for (int i = 0; i < 5; i++)
        {
            blinkCounters[i] = 0;
        }
    }

    /**
     * Draws the table back to front: pot bar, seat panels, resting bets, board slots, landed
     * cards, markers, moving cards, flying chips, folded cards and bet arrows, then the dialog and
     * the two corner boxes unless an intro is playing.
     */
    public final void paint(Graphics graphics)
    {
        paintTitleBar(graphics);
        paintActors(graphics);
        paintItems(graphics);
        paintBackground(graphics);
        if (phase >= 6)
        {
            paintBlocks(graphics);
            paintFixed(graphics);
        }

        this.paintPlayerSprites(graphics);
        if (phase >= 6)
        {
            this.paintBlockOverlays(graphics);
            this.paintMoving(graphics);
        }

        this.paintMarkers(graphics);
        this.paintFloaters(graphics);
        this.paintTargets(graphics);
        this.paintArrows(graphics);
        if (!GameScreen2.introActive)
        {
            paintDialog(graphics);
        }

        if (!GameScreen2.introActive)
        {
            BidRoundScreen self = this;
            boolean showLogo = false;
            // The left box shows the logo while the human must decide something; otherwise, if
            // fast-forward is allowed, the fast-forward button.
            switch (self.phase)
            {
                case 15:
                    if (self.dialogVisible)
                    {
                        showLogo = true;
                    }
                    break;


                case 0:
                    if (self.dialogVisible)
                    {
                        showLogo = true;
                    }
                    break;
                case 7:
                case 9:
                case 11:
                case 13:
                    if (self.active)
                    {
                        showLogo = true;
                    }
                    break;
                case 16:
                    if (self.showdown)
                    {
                        showLogo = true;
                    }
                    break;
            }


            int boxX;
            int boxY;
            if (showLogo)
            {
                if (!GameScreen2.slidingLeft && !GameScreen2.transitioning)
                {
                    GameScreen2.slidingLeft = true;
                }


                boxX = -GameScreen2.slideLeftOffset;

                boxY = GameView.canvasHeight - GameScreen2.boxHeight;
                graphics.drawImage(GameScreen2.logoImage, boxX + (GameScreen2.boxWidth >> 1) - (GameScreen2.logoImage.getWidth() >> 1), boxY + (GameScreen2.boxHeight >> 1) - (GameScreen2.logoImage.getHeight() >> 1), 20);
            }
            else if (!self.fastMode && self.canEscape())
            {
                if (!GameScreen2.slidingLeft && !GameScreen2.transitioning)
                {
                    GameScreen2.slidingLeft = true;
                }


                boxX = -GameScreen2.slideLeftOffset;

                boxY = GameView.canvasHeight - GameScreen2.boxHeight;
                int spriteX = boxX + (GameScreen2.boxWidth >> 1) - (buttonSprite.getWidth() >> 1);
                spriteX += (buttonSprite.getWidth()) >> 3;
                // Transform 2 is Sprite.TRANS_MIRROR, flipping the button horizontally.
                buttonSprite.setTransform(2);
                buttonSprite.setFrame(0);
                buttonSprite.setPosition(spriteX, boxY + (GameScreen2.boxHeight >> 1) - (buttonSprite.getHeight() >> 1));
                buttonSprite.paint(graphics);
            }

            // The right box appears in phases 0 to 14.
            if (phase > -1 && phase < 15)
            {
                if (!GameScreen2.slidingRight && !GameScreen2.transitioning)
                {
                    GameScreen2.slidingRight = true;
                }


                boxX = GameView.canvasWidth - GameScreen2.boxWidth + GameScreen2.slideRightOffset;

                boxY = GameView.canvasHeight - GameScreen2.boxHeight;
                graphics.drawImage(GameScreen2.hintImage, boxX + (GameScreen2.boxWidth >> 1) - (GameScreen2.hintImage.getWidth() >> 1), boxY + (GameScreen2.boxHeight >> 1) - (GameScreen2.hintImage.getHeight() >> 1), 20);
            }
        }
    }

    /**
     * Draws the pot bar with its label and amount once the table has started, and the pot pile
     * whenever the pot is not empty; e.g. a 2500 pot uses frame 2.
     */
    public final void paintTitleBar(Graphics graphics)
    {
        if (phase >= 0)
        {
            int padding = GameScreen2.titleFont.getSpaceWidth();
            graphics.drawImage(bufferImage, this.titleX, this.titleY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(chipImage, this.titleX + this.barWidth - padding, this.titleY + (cardAreaHeight >> 1) - (chipImage.getHeight() >> 1), Graphics.TOP | Graphics.RIGHT);
            GameScreen2.font.drawString(graphics, subtitleText.toCharArray(), this.titleX + padding, this.titleY + (cardAreaHeight >> 1) - (GameScreen2.font.getHeight2() >> 1), Graphics.TOP | Graphics.LEFT);
            GameScreen2.drawMoney(graphics, baseBid, this.titleX + this.barWidth - chipImage.getWidth() - padding - (padding >> 1), this.titleY + (cardAreaHeight >> 1), false);

        }

        BidRoundScreen self = this;
        if (baseBid > 0)
        {
            if (self.baseBid > 5000)
            {
                self.buttonSprite2.setFrame(4);
            }
            else if (self.baseBid > 3000)
            {
                self.buttonSprite2.setFrame(3);
            }
            else if (self.baseBid > 2000)
            {
                self.buttonSprite2.setFrame(2);
            }
            else if (self.baseBid > 1000)
            {
                self.buttonSprite2.setFrame(1);
            }
            else
            {
                self.buttonSprite2.setFrame(0);
            }

            self.buttonSprite2.setPosition(self.hintX - (self.buttonSprite2.getWidth() >> 1), self.infoX - self.buttonSprite2.getHeight());
            self.buttonSprite2.paint(graphics);
        }
    }

    /**
     * Draws an empty slot at each board position.
     */
    public static void paintBackground(Graphics graphics)
    {

        for (int tileIndex = 0; tileIndex < backgroundTiles.length; tileIndex++) {
            // Anchor 0x14 is Graphics.TOP | Graphics.LEFT.
            graphics.drawImage(GameScreen2.arrowImage, backdropX[tileIndex], backdropY[tileIndex], 0x14);
        }

    }

    /**
     * Draws hole cards that have landed: face up once their seat is shown, except while dealing,
     * otherwise as a back; seat 0's cards move with its panel. At showdown, any winner's hole card
     * that is part of its best five also gets a frame.
     */
    public final void paintBlocks(Graphics graphics) {
        int idx;
        for (idx = 0; idx < holeCards.length; ++idx) {
            int offsetY;
            int playerIdx = idx/2 ;
            if ( playerIdx== 0)
            {
                offsetY = GameView.canvasHeight - panelY;
            }
            else
            {
                offsetY = 0;
            }
            if (slotActive[playerIdx] == 1
                    && seatStates[playerIdx] != 1
                    && holeCards[idx] != -1
                    && cardX[idx] == cardTargetX[idx]
                    && cardY[idx] == cardTargetY[idx]) {
                if (phase != PHASE_DISHOUT && slotEnabled[playerIdx] == 1) {
                    graphics.drawImage(GameScreen2.overlayImage, cardX[idx], cardY[idx]-offsetY, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.pieceSprite.setFrame(holeCards[idx]);
                    GameScreen2.pieceSprite.setPosition(cardX[idx], cardY[idx]-offsetY);
                    GameScreen2.pieceSprite.paint(graphics);
                } else {
                    graphics.drawImage(GameScreen2.overlayImage, cardX[idx], cardY[idx]-offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (!fixedPayout) {
            for (idx = 0; idx < holeCards.length; ++idx) {
                int playerIdx = idx/2 ;
                if (slotActive[playerIdx] == 1
                        && seatStates[playerIdx] != 1
                        && holeCards[idx] != -1
                        && phase != PHASE_DISHOUT
                        && slotEnabled[playerIdx] == 1
                        && showdown
                        && winners[playerIdx] == 1) {
                    boolean inBestHand = false;
                    int cardIdx = 0;
                    for (; cardIdx < 5; ++cardIdx) {
                        if (bestHands[playerIdx * 7 + cardIdx] == holeCards[idx]) {
                            inBestHand = true;
                            break;
                        }
                    }
                    if (inBestHand) {
                        this.paintClipped(graphics, cardX[idx], cardY[idx], GameScreen2.overlayImage.getWidth(), GameScreen2.overlayImage.getHeight());
                    }
                }
            }
        }
    }

    /**
     * Draws the frame around a card and restores the clip saved before drawing.
     */
    public final void paintClipped(Graphics graphics, int x, int y, int width, int height)
    {
        Rect clip = new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
        Rect area = new Rect(x, y, width, height);
        BitmapFont.drawFrame(graphics, chipSprite, area);
        graphics.setClip(clip.x, clip.y, clip.width, clip.height);
    }

    /**
     * Draws hole cards still in flight: the face alone when their seat is shown, otherwise the
     * back.
     */
    public final void paintBlockOverlays(Graphics graphics)
    {
        for (int idx = 0; idx < holeCards.length; ++idx)
        {
            int offsetY;
            int playerIdx = idx / 2;
            if (playerIdx == 0)
            {
                offsetY = GameView.canvasHeight - panelY;
            }
            else
            {
                offsetY = 0;
            }

            if (slotActive[playerIdx] == 1
                    && seatStates[playerIdx] != 1
                    && holeCards[idx] != -1
                    && (cardX[idx] != cardTargetX[idx] || cardY[idx] != cardTargetY[idx]))
            {
                if (phase != PHASE_DISHOUT && slotEnabled[playerIdx] == 1)
                {
                    GameScreen2.pieceSprite.setFrame(holeCards[idx]);
                    GameScreen2.pieceSprite.setPosition(cardX[idx], cardY[idx] - offsetY);
                    GameScreen2.pieceSprite.paint(graphics);
                }
                else
                {
                    graphics.drawImage(GameScreen2.overlayImage, cardX[idx], cardY[idx] - offsetY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Draws the three markers from phase 1 on, or at once on later hands.
     */
    public final void paintPlayerSprites(Graphics graphics)
    {
        if (phase >= 1 || bonusRounds > 0)
        {
            for (int seat = 0; seat < 3; ++seat)
            {
                int offsetY;
                // Marker 0, 1 or 2 moves with the player's panel when the dealer, small blind or
                // big blind respectively is seat 0.
                if (seat == 0 && dealerSeat == 0 || seat == 1 && activeSeat == 0 || seat == 2 && bigBlindSeat == 0)
                {
                    offsetY = GameView.canvasHeight - panelY;
                }
                else
                {
                    offsetY = 0;
                }

                cursorSprite.setFrame(GameConstants.ORDER[seat]);
                cursorSprite.setPosition(cursorX[seat], cursorY[seat] - offsetY);
                cursorSprite.paint(graphics);
            }

        }
    }

    /**
     * Draws folded cards flying back to the deck, face down.
     */
    public final void paintTargets(Graphics graphics)
    {
        if (phase >= 6)
        {
            if (cleanupPending)
            {
                for (int idx = 0; idx < holeCards.length; ++idx)
                {
                    int playerIdx = idx / 2;
                    if (slotActive[playerIdx] == 1 && seatStates[playerIdx] == 1 && holeCards[idx] != -1 && (cardX[idx] != GameView.canvasWidth || cardY[idx] != GameView.canvasHeight))
                    {
                        graphics.drawImage(GameScreen2.overlayImage, cardX[idx], cardY[idx], 20);
                    }
                }
            }

        }
    }

    /**
     * Draws each seat's resting committed bet, except while bets are being collected.
     */
    public final void paintItems(Graphics graphics)
    {
        if (phase >= 4 && !collecting)
        {
            for (int seat = 0; seat < seatCount; seat++)
            {
                if (seatBets[seat] > 0)
                    paintMarker(graphics, potBetX[seat], potBetY[seat], seatBets[seat]);
            }
        }

    }

    /**
     * Draws pot markers flying to the winners, each showing the per-winner share.
     */
    public final void paintMarkers(Graphics graphics)
    {
        if (phase >= 4 && payoutMoving)
        {
            for (int seat = 0; seat < seatCount; seat++)
            {
                if (winners[seat] == 1 && (payoutX[seat] != anchorX[seat] || payoutY[seat] != anchorY[seat]))
                {
                    paintMarker(graphics, payoutX[seat], payoutY[seat], ante);
                }
            }
        }
    }

    /**
     * Draws bets flying into the pot and chips flying to the bet spots.
     */
    public final void paintFloaters(Graphics graphics)
    {
        if (phase >= 4)
        {
            int seat;
            if (collecting)
            {
                for (seat = 0; seat < seatCount; seat++)
                {
                    if (seatBets[seat] > 0)
                    {
                        if (potBetX[seat] != potX || potBetY[seat] != potY)
                            paintMarker(graphics, potBetX[seat], potBetY[seat], seatBets[seat]);
                    }
                }
            }

            if (betsMoving)
            {
                for (seat = 0; seat < seatCount; ++seat)
                {
                    if (roundBets[seat] > 0)
                    {
                        paintMarker(graphics, betX[seat], betY[seat], roundBets[seat]);
                    }
                }
            }
        }

    }

    /**
     * Draws the dialog box and its centred lines. In the stakes dialog, the stakes line sits below
     * the text, and the lower and raise buttons appear only when that change is possible.
     */
    public final void paintDialog(Graphics graphics)
    {
        if (dialogVisible && phase >= 0 && phase <= 16)
        {
            if (dialogBox != null)
            {
                GameScreen2.drawFrame(graphics, dialogBox.x, dialogBox.y, dialogBox.width, dialogBox.height, false);
                if (deckA != null && deckA.getLineCount() > 0)
                {
                    if (phase == 0)
                    {
                        int blockHeight = deckA.getTotalHeight() + GameScreen2.font.getHeight2() + GameScreen2.selectorSprite.getHeight();
                        // Lines are counted from the total text height.
                        int lineCount = deckA.getTotalHeight() / GameScreen2.font.getHeight2();
                        int lineY = dialogBox.getCenterY() - (blockHeight >> 1);

                        int line;
                        String text;
                        int textWidth;
                        for (line = 0; line < lineCount; ++line)
                        {
                            text = deckA.getLine(line);
                            textWidth = GameScreen2.font.getStringWidth(text.toCharArray());
                            GameScreen2.font.drawString(graphics, text.toCharArray(), (GameView.canvasWidth >> 1) - (textWidth >> 1), lineY, 20);
                            lineY += GameScreen2.font.getHeight2();
                        }

                        // The stakes line sits half a line above the bottom of the block, above
                        // the selector's half height.
                        lineY = dialogBox.getCenterY() + (blockHeight >> 1) - (GameScreen2.selectorSprite.getHeight() >> 1) - (GameScreen2.font.getHeight2() >> 1);
                        text = deckB.getFirstLine();
                        textWidth = GameScreen2.font.getStringWidth(text.toCharArray());
                        GameScreen2.font.drawString(graphics, text.toCharArray(), (GameView.canvasWidth >> 1) - (textWidth >> 1), lineY, 20);
                    }
                    else
                    {
                        int blockHeight = deckA.getTotalHeight();
                        int lineY = dialogBox.getCenterY() - (blockHeight >> 1);
                        int lineCount = deckA.getLineCount();

                        for (int line = 0; line < lineCount; ++line)
                        {
                            String text = deckA.getLine(line);
                            int textWidth = GameScreen2.font.getStringWidth(text.toCharArray());
                            GameScreen2.font.drawString(graphics, text.toCharArray(), (GameView.canvasWidth >> 1) - (textWidth >> 1), lineY, 20);
                            lineY += GameScreen2.font.getHeight2();
                        }
                    }
                }

                if (phase == 0)
                {

                    if (blindLevel > 0)
                    {
                        GameScreen2.drawSelector(graphics, buttonBoxes[0], 1, hasDealer);
                    }

                    if (blindLevel < blindLevelMax)
                    {
                        GameScreen2.drawSelector(graphics, buttonBoxes[1], 0, bonusFlash);
                    }
                }
            }

        }
    }

    /**
     * Draws every seat's panel with its chips and last-action label. Seats that are out and hold
     * less than a big blind in total are skipped, other out seats show FOLD, and in phase 16
     * opponents show no label. The human's panel also gets the selected action, the amount set and
     * the amount to call.
     */
    public final void paintActors(Graphics graphics)
    {
        if (phase >= 0 || bonusRounds > 0)
        {
            for (int i = 0; i < seatCount; ++i)
            {
                if (seats[i] != null)
                {
                    // A seat that is out stays visible while its chips plus bets still reach a big
                    // blind.
                    if (seatChips[i] + seatBets[i] + roundBets[i] < bidStep && slotActive[i] != 1)
                    {
                        continue;
                    }

                    int maxBid;
                    if (i == 0)
                    {
                        // Amount to call for the acting seat, capped at its chips; e.g. 200 to
                        // call with 150 chips shows 150.
                        maxBid = highestBid - seatBets[currentIndex] - roundBets[currentIndex];
                        if (seatChips[currentIndex] <= maxBid)
                        {
                            maxBid = seatChips[currentIndex];
                        }

                        if (activeIndex == i)
                        {
                            seats[i].paintPlayerView(graphics, seatChips[i], true, actionNames[seatStates[i]], actionNames[mode], currentBet, seatActive[i], maxBid, hasBlinds, hasDealer, bonusFlash);
                        }
                        else if (slotActive[i] == 0)
                        {
                            seats[i].paintPlayerView(graphics, seatChips[i], false, actionNames[1], actionNames[mode], currentBet, seatActive[i], maxBid, hasBlinds, hasDealer, bonusFlash);
                        }
                        else
                        {
                            seats[i].paintPlayerView(graphics, seatChips[i], false, actionNames[seatStates[i]], actionNames[mode], currentBet, seatActive[i], maxBid, hasBlinds, hasDealer, bonusFlash);
                        }
                    }
                    else if (activeIndex == i)
                    {
                        if (phase == 16)
                        {
                            seats[i].paintOpponentView(graphics, seatChips[i], true, actionNames[0], seatActive[i]);
                        }
                        else
                        {
                            seats[i].paintOpponentView(graphics, seatChips[i], true, actionNames[seatStates[i]], seatActive[i]);
                        }
                    }
                    else if (phase == 16)
                    {
                        seats[i].paintOpponentView(graphics, seatChips[i], false, actionNames[0], seatActive[i]);
                    }
                    else if (slotActive[i] == 0)
                    {
                        seats[i].paintOpponentView(graphics, seatChips[i], false, actionNames[1], seatActive[i]);
                    }
                    else
                    {
                        seats[i].paintOpponentView(graphics, seatChips[i], false, actionNames[seatStates[i]], seatActive[i]);
                    }
                }
            }
        }
    }

    /**
     * Draws the bet arrows while a bet or raise is selected, only with the panel fully in and a
     * range to choose from; each arrow is drawn enabled only when the amount can still move that
     * way.
     */
    public final void paintArrows(Graphics graphics)
    {
        if ((active || blockedA || blockedB) && (mode == 5 || mode == 3))
        {
            if (limitHigh > chipY && currentBet > 0 && seats[0] != null && panelY == baselineRef)
            {
                if (currentBet < limitHigh)
                {
                    seats[0].paintButton(graphics, 0, true, indicatorBoxes[0].x, indicatorBoxes[0].y, arrowLeftLit);
                }
                else
                {
                    seats[0].paintButton(graphics, 0, false, indicatorBoxes[0].x, indicatorBoxes[0].y, arrowLeftLit);
                }

                if (currentBet > chipY)
                {
                    seats[0].paintButton(graphics, 1, true, indicatorBoxes[1].x, indicatorBoxes[1].y, arrowRightLit);
                }
                else
                {
                    seats[0].paintButton(graphics, 1, false, indicatorBoxes[1].x, indicatorBoxes[1].y, arrowRightLit);
                }

            }
        }
    }


    public final void paintFixed(Graphics g) {
        // Draw tiles that have reached their target position
        for (int i = 0; i < backgroundTiles.length; i++) {
            if (backgroundTiles[i] != -1 && boardCardX[i] == backdropX[i] && boardCardY[i] == backdropY[i]) {

                // Still face down while its blink counter runs.
                if (blinkCounters[i] > 0) {
                    g.drawImage(GameScreen2.overlayImage, boardCardX[i], boardCardY[i], 20);
                } else {
                    g.drawImage(GameScreen2.overlayImage, boardCardX[i], boardCardY[i], 20);
                    GameScreen2.pieceSprite.setFrame(backgroundTiles[i]);
                    GameScreen2.pieceSprite.setPosition(boardCardX[i], boardCardY[i]);
                    GameScreen2.pieceSprite.paint(g);
                }
            }
        }

        // Highlight tiles belonging to the best five cards of each winning seat
        if (!fixedPayout) {
            for (int i = 0; i < backgroundTiles.length; i++) {
                if (backgroundTiles[i] != -1 && showdown) {
                    for (int player = 0; player < seatCount; player++) {
                        if (winners[player] == 1) {
                            boolean match = false;
                            for (int j = 0; j < 5; j++) {
                                if (bestHands[player * 7 + j] == backgroundTiles[i]) {
                                    match = true;
                                    break;
                                }
                            }
                            if (match) {
                                paintClipped(g, boardCardX[i], boardCardY[i],
                                        GameScreen2.overlayImage.getWidth(), GameScreen2.overlayImage.getHeight());
                            }
                        }
                    }
                }
            }
        }
    }

    public final void paintMoving(Graphics g) {
        // Draw tiles still on their way to the target position
        for (int i = 0; i < backgroundTiles.length; i++) {
            if (backgroundTiles[i] != -1 && (boardCardX[i] != backdropX[i] || boardCardY[i] != backdropY[i])) {
                if (blinkCounters[i] > 0) {
                    g.drawImage(GameScreen2.overlayImage, boardCardX[i], boardCardY[i], 20);
                } else {
                    GameScreen2.pieceSprite.setFrame(backgroundTiles[i]);
                    GameScreen2.pieceSprite.setPosition(boardCardX[i], boardCardY[i]);
                    GameScreen2.pieceSprite.paint(g);
                }
            }
        }
    }

		// Return true if the exit key should be acknowledged (only during betting phases)
		private boolean canEscape()
		{
			return severalActive && !fastMode && !blockedA && !blockedB && phase >= 7 && phase <= 14;
		}

		// The pause menu: the shell saves the table and shows its options
		private void openMenu()
		{
			if (touchBuild())
			{
				GameScreen.pendingExit = true;
			} else
			{
				GameScreen2.pendingRestart = true;
			}
		}

		// The touch build's shell holds this table (the keypad build's holds it as GameScreen2.arcadeGame)
		private boolean touchBuild()
		{
			return GameScreen.levelScene == this;
		}

		// Touch: a tap stands for the key of the button it hits and goes through onKey; the key is held till the finger lifts
		public final void pointerPressed(int x, int y)
		{
			int key = keyAt(x, y);
			if (key != 0)
			{
				heldKey = key;
				KeyState.press(key);
				onKey(key);
			}
		}

		/**
		 * Lifting the finger releases any held key.
		 */
		public final void pointerReleased(int x, int y)
		{
			endDrag();
		}

		// The finger lifted or slid off: the key goes up, as on a key release
		public final void endDrag()
		{
			if (heldKey != 0)
			{
				KeyState.release(heldKey);
				heldKey = 0;
				resetHold();
			}
		}

		// The key a tap at x, y stands for: the corner buttons are the soft keys, the blinds dialog's arrows
		// and the bet panel's buttons the arrows, plus and minus up and down; elsewhere a tap is fire
		private int keyAt(int x, int y)
		{
			if (GameScreen.isRightButtonHit(x, y))
			{
				return -7;
			}
			if (GameScreen.isLeftButtonHit(x, y))
			{
				return -6;
			}
			// Any other tap in the stakes dialog confirms.
			if (phase == 0 && dialogVisible)
			{
				if (buttonBoxes[0].contains(x, y))
				{
					return -3;
				}
				if (buttonBoxes[1].contains(x, y))
				{
					return -4;
				}
				return -5;
			}
			// While the human acts, a tap outside every button gives no key.
			if (active)
			{
				if (botPlayers[0].contains(x, y))
				{
					return -3;
				}
				if (botPlayers[1].contains(x, y))
				{
					return -4;
				}
				if (indicatorBoxes[0].contains(x, y))
				{
					return -1;
				}
				if (indicatorBoxes[1].contains(x, y))
				{
					return -2;
				}
				return centerRect.contains(x, y) ? -5 : 0;
			}
			// Outside the dialog and the human's turn, any tap counts as confirm, which onKey uses
			// to skip animations.
			return -5;
		}

		// Back to the state before the first stage
		private void resetIntro()
		{
			phase = -1;
		}

       /**
        * Moves to the next announcement step unless one is already waiting: step 2 and steps above
        * 3 wait 300 update calls, others 15.
        */
       private void advanceTurn() {
			if (!showdown)
			{
				announceState++;
				if (announceState != 0 && announceState != 1 && announceState != 3)
				{
					lastBet = 300;
				} else
				{
					lastBet = 15;
				}

				showdown = true;
			}
		}

        /**
         * After a payout: if chips remain in the pot, waits 15 calls and announces the next pot;
         * otherwise goes on to returning the cards.
         */
        private void tryAdvance() {
			if (baseBid > 0)
			{
				delayTimer = 15;
				delaying = true;
				return;
			}
			advanceTurn();
		}

        /**
         * Resets the payout markers to idle and sets each seat's payout landing point from its
         * panel.
         */
        private void initSlots() {
			payoutX = new int[seatCount];
			payoutY = new int[seatCount];
			anchorX = new int[seatCount];
			anchorY = new int[seatCount];
			for (int i = 0; i < seatCount; i++)
			{
				payoutX[i] = -1;
				payoutY[i] = -1;
				anchorX[i] = seats[i].getLabelX();
				anchorY[i] = seats[i].getTopY();
			}
		}

        // The player lowers the bet; holding the key longer lowers it in bigger steps
        private void decreaseSpeed() {
			if (currentBet > chipY)
			{
				int speedPower = betCounter / 10;
				// The step is one small blind up to 19 calls held, then doubles every 10 calls:
				// e.g. betUnit 50 and betCounter 35 give 50 << 2 = 200.
				int timeUnit = speedPower <= 1 ? betUnit : betUnit << speedPower - 1;

				if (currentBet - timeUnit > chipY)
				{
					// An amount at the maximum that is off the grid, e.g. 1234 with steps of 50,
					// first rounds down to 1200.
					if (currentBet == limitHigh && currentBet % betUnit != 0)
					{
						currentBet = currentBet / betUnit * betUnit;
					} else
					{
						currentBet -= timeUnit;
						if (currentBet % betUnit != 0)
						{
							currentBet = currentBet / betUnit * betUnit;
						}
					}
				} else
				{
					currentBet = chipY;
				}
				arrowLeftLit = false;
				arrowRightLit = true;
				arrowFlashTimer = 250;
				animating = true;
			}
		}

        // The player raises the bet; holding the key longer raises it in bigger steps
        private void increaseSpeed() {
			if (currentBet < limitHigh)
			{
				int speedPower = betCounter / 10;
				int timeUnit = speedPower <= 1 ? betUnit : betUnit << speedPower - 1;
				// Reaching or passing the maximum lands exactly on limitHigh, even off the
				// small-blind grid.
				if (currentBet + timeUnit < limitHigh)
				{
					currentBet += timeUnit;
					if (currentBet % betUnit != 0)
					{
						currentBet = currentBet / betUnit * betUnit;
					}
				} else
				{
					currentBet = limitHigh;
				}
				arrowRightLit = false;
				arrowLeftLit = true;
				arrowFlashTimer = 250;
				animating = true;
			}
		}

        // Counts active seats that can still act
        private int countMovable() {
			int movable = 0;
			for (int i = 0; i < seatCount; i++)
			{
				if (slotActive[i] == 1 && seatStates[i] != 6 && seatStates[i] != 1)
				{
					movable++;
				}
			}
			return movable;
		}

       /**
        * Handles one key press. The menu key opens the pause menu in phases 0 to 14. In fast mode
        * every other key is ignored; otherwise key -6 starts fast mode when canEscape allows,
        * action keys work only with no stage delay pending, and confirm can still skip the blinds,
        * hole-card and board animations.
        */
       public final void onKey(int key) {
			if (KeyState.isMenuKey(key))
			{
				if (phase > -1 && phase < 15)
				{
					if (phase < 0)
					{
						actionTimer = 0;
						actionPending = false;
						resetIntro();
					}
					// The shell takes over through its pending flag and repaints everything.
					openMenu();
					if (phase == 15 && chipStacksBackup != null)
					{
						baseBid = 0;
						for (int i = 0; i < pots.length; i++)
						{
							pots[i] = chipStacksBackup[i];
							baseBid += pots[i];
						}
					}
					GameScreen2.repaintAll = true;
				}
				return;
			}
			if (!fastMode)
			{
				if (canEscape() && KeyState.isKeyPressed(-6))
				{
					fastMode = true;
					return;
				}
				if (!actionPending)
				{
					switch (phase)
					{
					case 0:
						// Stakes dialog: one key lowers and the other raises the blind level,
						// within 0 to blindLevelMax.
						if (KeyState.isActionPressed(3) && !KeyState.isActionPressed(4))
						{
							if (blindLevel > 0)
							{
								blindLevel--;
								showStatus();
								bonusFlash = false;
								hasDealer = true;
								buttonFlashTimer = 250;
							}
							return;
						}
						if (KeyState.isActionPressed(4) && !KeyState.isActionPressed(3))
						{
							if (blindLevel < blindLevelMax)
							{
								blindLevel++;
								showStatus();
								hasDealer = false;
								bonusFlash = true;
								buttonFlashTimer = 250;
							}
							return;
						}
						if (!KeyState.isActionPressed(5) && !KeyState.isKeyPressed(-6))
						{
							break;
						}
						// Confirm closes the dialog and schedules phase 1.
						dialogVisible = false;
						computeActionDelay();
						break;

					// Betting
					case 7:
					case 9:
					case 11:
					case 13:
						if (active)
						{
							if (KeyState.isActionPressed(3) && !KeyState.isActionPressed(4))
							{
								// The two keys cycle the choice in opposite directions through
								// fold, check or call, and raise, or bet after the flop when
								// nothing is faced and nothing is committed. A raise is offered
								// only if the human's chips plus committed bet exceed highestBid,
								// some chips are left and at least two seats can still act.
								switch (phase)
								{
								case 7:
									if (mode == 1)
									{
										if (seatChips[0] + seatBets[0] > highestBid && seatChips[0] > 0 && countMovable() > 1)
										{
											mode = 5;
										} else
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									if (mode == 5)
									{
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									{
										mode = 1;
									}
									break;

								case 9:
								case 11:
								case 13:
									if (mode == 1)
									{
										if (seatChips[0] + seatBets[0] > highestBid && seatChips[0] > 0 && countMovable() > 1)
										{
											if (!aggressive && seatBets[currentIndex] <= 0)
											{
												mode = 3;
											} else
											{
												mode = 5;
											}
										} else
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									if (mode == 5 || mode == 3)
									{
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									{
										mode = 1;
									}
									break;

								default:
									break;
								}
								bonusFlash = false;
								hasDealer = true;
								buttonFlashTimer = 250;
							}
							if (KeyState.isActionPressed(4) && !KeyState.isActionPressed(3))
							{
								switch (phase)
								{
								case 7:
									if (mode == 5)
									{
										mode = 1;
									} else
									if (mode == 1)
									{
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									if (seatChips[0] + seatBets[0] > highestBid && seatChips[0] > 0 && countMovable() > 1)
									{
										mode = 5;
									} else
									{
										mode = 1;
									}
									break;

								case 9:
								case 11:
								case 13:
									if (mode == 1)
									{
										if (aggressive)
										{
											mode = 4;
										} else
										{
											mode = 2;
										}
									} else
									if (mode == 2 || mode == 4)
									{
										if (seatChips[0] + seatBets[0] > highestBid && seatChips[0] > 0 && countMovable() > 1)
										{
											if (!aggressive && seatBets[currentIndex] <= 0)
											{
												mode = 3;
											} else
											{
												mode = 5;
											}
										} else
										{
											mode = 1;
										}
									} else
									{
										mode = 1;
									}
									break;

								default:
									break;
								}
								hasDealer = false;
								bonusFlash = true;
								buttonFlashTimer = 250;
							}
							// Confirm carries out the selected action.
							if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(-6))
							{
								switch (mode)
								{
								case 1:
									passTurn();
									break;

								case 2:
									markHold();
									break;

								case 3:
									bidLow();
									break;

								case 4:
									bidFull();
									break;

								case 5:
									raiseBid();
									break;

								default:
									break;
								}
								bonusFlash = false;
								hasDealer = false;
								hasBlinds = true;
								buttonFlashTimer = 250;
							}
							// Adjust the bet amount while a raising option is selected
							if (limitHigh > chipY && (mode == 5 || mode == 3) && currentBet > 0)
							{
								betCounter = 0;
								if (KeyState.isActionPressed(1) && !KeyState.isActionPressed(2))
								{
									increaseSpeed();
								}
								if (KeyState.isActionPressed(2) && !KeyState.isActionPressed(1))
								{
									decreaseSpeed();
								}
							}
						}
						break;

					case 15:
					case 16:
						// A key shortens the wait of the current announcement step to 5 calls.
						if (showdown && lastBet > 5)
						{
							lastBet = 5;
						}
						break;

					default:
						break;
					}
				}
				if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(-6))
				{
					switch (phase)
					{
					// Skip the blinds and dealing animations
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						// isGameOver makes dealCard deal every remaining hole card in one call.
						isGameOver = true;
						for (int i = 0; i < 3; i++)
						{
							if (cursorX[i] != blindX[i] || cursorY[i] != blindY[i])
							{
								cursorX[i] = blindX[i];
								cursorY[i] = blindY[i];
							}
						}

						chipsMoving = false;
						// Blinds not yet posted are posted now: the small blind before phase 4,
						// the big blind before phase 5.
						if (phase < 4 && seatChips[activeSeat] > 0)
						{
							seatChips[activeSeat] -= betUnit;
							roundBets[activeSeat] = betUnit;
						}
						if (phase < 5 && seatChips[bigBlindSeat] > 0)
						{
							seatChips[bigBlindSeat] -= bidStep;
							roundBets[bigBlindSeat] = bidStep;
							if (seatChips[bigBlindSeat] == 0)
							{
								seatStates[bigBlindSeat] = 6;
							}
						}
						highestBid = bidStep;
						// All chips in flight land at once.
						for (int i = 0; i < seatCount; i++)
						{
							if (roundBets[i] > 0)
							{
								if (betX[i] != betTargetX[i] || betY[i] != betTargetY[i])
								{
									betX[i] = betTargetX[i];
									betY[i] = betTargetY[i];
								}
								seatBets[i] += roundBets[i];
								roundBets[i] = 0;
								betX[i] = seats[i].getLabelX();
								betY[i] = seats[i].getTopY();
							}
						}

						betsMoving = false;
						// Jumps to the dealing phase with its pause cancelled.
						phase = 6;
						dealFinished = false;
						if (actionCount < seatCount << 1)
						{
							dealCard();
						}
						for (int i = 0; i < seatCount << 1; i++)
						{
							if (holeCards[i] != -1 && (cardX[i] != cardTargetX[i] || cardY[i] != cardTargetY[i]))
							{
								cardX[i] = cardTargetX[i];
								cardY[i] = cardTargetY[i];
							}
						}

						bonusMoving = false;
						isGameOver = false;
						// Allows fast-forward when skipping outside the human's turn with two or
						// more seats in.
						if (currentIndex != 0)
						{
							checkMultipleActive();
						}
						return;

					// Skip the board dealing animation
					case 8:
					case 10:
					case 12:
						// If the street is short and a deal pause is running, the rest is dealt
						// now, and dealBackground then schedules the next stage.
						if (phase == 8 && hitCount < 3 || phase == 10 && hitCount < 4 || phase == 12 && hitCount < 5)
						{
							isGameOver = true;
							if (deckIndex > 0)
							{
								deckIndex = 0;
								dealFinished = false;
								dealBackground();
							}
						}
						// Cards of a complete street still flying land at once and turn over on
						// the next call; computeActionDelay ignores the call if dealBackground
						// already scheduled it.
						if ((phase == 8 && hitCount >= 3 || phase == 10 && hitCount >= 4 || phase == 12 && hitCount >= 5) && betMoving)
						{
							for (int i = 0; i < 5; i++)
							{
								if (backgroundTiles[i] != -1 && (boardCardX[i] != backdropX[i] || boardCardY[i] != backdropY[i]))
								{
									boardCardX[i] = backdropX[i];
									boardCardY[i] = backdropY[i];
									blinkCounters[i] = 1;
								}
							}

							betMoving = false;
							isGameOver = false;
							computeActionDelay();
						}
						break;

					default:
						break;
					}
				}
			}
		}

        // Restart the hold timer
        public final void resetHold() {
			if (betCounter > 0)
			{
				betCounter = 0;
			}
			animating = false; // the bet arrows let go of their pressed look once the key is up
		}


    /**
     * Restores the table from ArcadeLevels, which must hold values written by saveState; several
     * fields are stored under other names, so the pairs here and in saveState must stay in step.
     * Panels, card targets, bet spots, payout points and markers are rebuilt from layout. Dialogs
     * of phases 0, 15 and 16 are rebuilt, and the human's stack is taken from
     * GameSettings.chipLimit.
     */
    public final void loadState() {
        betCounter = ArcadeLevels.betCounter;
        bonusRounds = ArcadeLevels.bonusRounds;
        phase = ArcadeLevels.phase;
        seatCount = ArcadeLevels.seatCount;
        currentIndex = ArcadeLevels.currentIndex;
        activePlayers = ArcadeLevels.activePlayers;
        playerCount = ArcadeLevels.playerCount;
        actingSeat2 = ArcadeLevels.actingSeat2;
        dealerSeat = ArcadeLevels.dealerSeat;
        activeSeat = ArcadeLevels.activeSeat;
        bigBlindSeat = ArcadeLevels.bigBlindSeat;
        blindLevelMax = ArcadeLevels.blindLevelMax;
        blindLevel = ArcadeLevels.blindLevel;
        handsAtLevel = ArcadeLevels.cardX;
        betUnit = ArcadeLevels.cardY;
        bidStep = ArcadeLevels.bidStep;
        chipY = ArcadeLevels.chipY;
        limitHigh = ArcadeLevels.limitHigh;
        baseBid = ArcadeLevels.baseBid;
        highestBid = ArcadeLevels.highestBid;
        currentBet = ArcadeLevels.currentBet;
        mode = ArcadeLevels.mode;
        actingSeat = ArcadeLevels.actingSeat;
        activeIndex = ArcadeLevels.activeIndex;
        winnerCount = ArcadeLevels.winnerCount;
        ante = ArcadeLevels.ante;
        allInCount = ArcadeLevels.allInCount;
        announceState = ArcadeLevels.announceState;
        deckPointer = ArcadeLevels.deckPointer;
        actionCount = ArcadeLevels.actionCount;
        hitCount = ArcadeLevels.hitCount;
        actionTimer = ArcadeLevels.actionTimer;
        deckIndex = ArcadeLevels.deckIndex;
        turnDelay = ArcadeLevels.cardSpacing;
        seatTimer = ArcadeLevels.actionDelay;
        actDelay = ArcadeLevels.actDelay;
        dealDelay = ArcadeLevels.dealDelay;
        lastBet = ArcadeLevels.lastBet;
        actionCode = ArcadeLevels.actionCode;
        delayTimer = ArcadeLevels.delayTimer;
        actionPending = ArcadeLevels.actionPending;
        chipsMoving = ArcadeLevels.chipsMoving;
        dealFinished = ArcadeLevels.dealFinished;
        bonusMoving = ArcadeLevels.bonusMoving;
        betMoving = ArcadeLevels.betMoving;
        turnStarted = ArcadeLevels.handOver;
        aggressive = ArcadeLevels.aggressive;
        active = ArcadeLevels.active;
        roundOpening = ArcadeLevels.showdown;
        collecting = ArcadeLevels.collecting;
        betsMoving = ArcadeLevels.roundStarted;
        actingRound = ArcadeLevels.blindsPosted;
        decisionPending = ArcadeLevels.decisionPending;
        bidsClosed = ArcadeLevels.bidsClosed;
        payoutMoving = ArcadeLevels.raisePending;
        cleanupPending = ArcadeLevels.cleanupPending;
        cardsReturning = ArcadeLevels.foldPending;
        showdown = ArcadeLevels.resultShown;
        dealing = ArcadeLevels.dealing;
        delaying = ArcadeLevels.delaying;
        blockedA = ArcadeLevels.blockedA;
        blockedB = ArcadeLevels.blockedB;
        dialogVisible = ArcadeLevels.dialogVisible;
        fixedPayout = ArcadeLevels.autoPlay;
        fastMode = ArcadeLevels.fastMode;
        severalActive = ArcadeLevels.paused;
        cursorX = new int[ArcadeLevels.levelIds.length];
        cursorY = new int[ArcadeLevels.levelIds.length];
        for (int i = 0; i < ArcadeLevels.levelIds.length; i++) {
            cursorX[i] = ArcadeLevels.levelIds[i];
            cursorY[i] = ArcadeLevels.levelValues[i];
        }
        roundBets = new int[ArcadeLevels.slotValues.length];
        seatBets = new int[ArcadeLevels.slotValues.length];
        seatChips = new int[ArcadeLevels.slotValues.length];
        startChips = new int[ArcadeLevels.slotValues.length];
        for (int i = 0; i < ArcadeLevels.slotValues.length; i++) {
            roundBets[i] = ArcadeLevels.slotIds[i];
            seatBets[i] = ArcadeLevels.slotValues[i];
            seatChips[i] = ArcadeLevels.slotChips[i];
            startChips[i] = ArcadeLevels.slotFlags[i];
        }
        pots = new int[ArcadeLevels.weights.length];
        for (int i = 0; i < pots.length; i++) {
            pots[i] = ArcadeLevels.weights[i];
        }
        contenders = new int[ArcadeLevels.tableA.length];
        for (int i = 0; i < contenders.length; i++) {
            contenders[i] = ArcadeLevels.tableA[i];
        }
        tableB = new int[ArcadeLevels.tableB.length];
        for (int i = 0; i < tableB.length; i++) {
            tableB[i] = ArcadeLevels.tableB[i];
        }
        tableC = new int[ArcadeLevels.tableC.length];
        for (int i = 0; i < tableC.length; i++) {
            tableC[i] = ArcadeLevels.tableC[i];
        }
        cardX = new int[ArcadeLevels.spanA.length];
        cardY = new int[ArcadeLevels.spanA.length];
        for (int i = 0; i < ArcadeLevels.spanA.length; i++) {
            cardX[i] = ArcadeLevels.spanA[i];
            cardY[i] = ArcadeLevels.spanB[i];
        }
        boardCardX = new int[ArcadeLevels.pairA.length];
        boardCardY = new int[ArcadeLevels.pairA.length];
        for (int i = 0; i < ArcadeLevels.pairA.length; i++) {
            boardCardX[i] = ArcadeLevels.pairA[i];
            boardCardY[i] = ArcadeLevels.pairB[i];
        }
        backdropX = new int[ArcadeLevels.listA.length];
        for (int i = 0; i < backdropX.length; i++) {
            backdropX[i] = ArcadeLevels.listA[i];
        }
        backdropY = new int[ArcadeLevels.listB.length];
        for (int i = 0; i < backdropY.length; i++) {
            backdropY[i] = ArcadeLevels.listB[i];
        }
        betX = new int[ArcadeLevels.listC.length];
        for (int i = 0; i < betX.length; i++) {
            betX[i] = ArcadeLevels.listC[i];
        }
        betY = new int[ArcadeLevels.listD.length];
        for (int i = 0; i < betY.length; i++) {
            betY[i] = ArcadeLevels.listD[i];
        }
        potBetX = new int[ArcadeLevels.listE.length];
        for (int i = 0; i < potBetX.length; i++) {
            potBetX[i] = ArcadeLevels.listE[i];
        }
        potBetY = new int[ArcadeLevels.listF.length];
        for (int i = 0; i < potBetY.length; i++) {
            potBetY[i] = ArcadeLevels.listF[i];
        }
        deck = new byte[ArcadeLevels.codesA.length];
        for (int i = 0; i < ArcadeLevels.codesA.length; i++) {
            deck[i] = ArcadeLevels.codesA[i];
        }
        backgroundTiles = new byte[ArcadeLevels.tilesA.length];
        for (int i = 0; i < ArcadeLevels.tilesA.length; i++) {
            backgroundTiles[i] = ArcadeLevels.tilesA[i];
        }
        holeCards = new byte[ArcadeLevels.codesB.length];
        for (int i = 0; i < holeCards.length; i++) {
            holeCards[i] = ArcadeLevels.codesB[i];
        }
        codesC = new byte[ArcadeLevels.codesC.length];
        for (int i = 0; i < codesC.length; i++) {
            codesC[i] = ArcadeLevels.codesC[i];
        }
        slotActive = new byte[ArcadeLevels.activeFlags.length];
        slotEnabled = new byte[ArcadeLevels.activeFlags.length];
        seatStates = new byte[ArcadeLevels.activeFlags.length];
        winners = new byte[ArcadeLevels.activeFlags.length];
        playerStyles = new byte[ArcadeLevels.activeFlags.length];
        for (int i = 0; i < ArcadeLevels.activeFlags.length; i++) {
            slotActive[i] = ArcadeLevels.activeFlags[i];
            slotEnabled[i] = ArcadeLevels.codesD[i];
            seatStates[i] = ArcadeLevels.codesE[i];
            winners[i] = ArcadeLevels.codesF[i];
            playerStyles[i] = ArcadeLevels.codesG[i];
        }
        handRanks = new byte[ArcadeLevels.bytesA.length];
        for (int i = 0; i < handRanks.length; i++) {
            handRanks[i] = ArcadeLevels.bytesA[i];
        }
        bestHands = new byte[ArcadeLevels.bytesB.length];
        for (int i = 0; i < bestHands.length; i++) {
            bestHands[i] = ArcadeLevels.bytesB[i];
        }
        cardGrid = new byte[ArcadeLevels.bytesC.length];
        for (int i = 0; i < cardGrid.length; i++) {
            cardGrid[i] = ArcadeLevels.bytesC[i];
        }
        suitCounts = new byte[ArcadeLevels.bytesD.length];
        for (int i = 0; i < suitCounts.length; i++) {
            suitCounts[i] = ArcadeLevels.bytesD[i];
        }
        rankCounts = new byte[ArcadeLevels.bytesE.length];
        for (int i = 0; i < rankCounts.length; i++) {
            rankCounts[i] = ArcadeLevels.bytesE[i];
        }
        bytesF = new byte[ArcadeLevels.bytesF.length];
        for (int i = 0; i < bytesF.length; i++) {
            bytesF[i] = ArcadeLevels.bytesF[i];
        }
        // Layout order matters: the panels come first, since hit regions, bet spots, payout points
        // and markers are read from them.
        buildTiles();
        layoutTitle();
        buildHitRegions();
        copySeatState();
        initSlots();
        placeBlindMarkers();
        // An interrupted human turn slides the panel back in.
        if (active) {
            markIdle();
        }
        // Rebuilds the result text without moving the announcement on.
        if (showdown) {
            showResult(false);
        }
        dialogVisible = false;
        if ((phase == 0 || phase == 15 || phase == 16) && !actionPending) {
            if (phase == 0) {
                if (blindLevelMax > 0) {
                    buildMessageBox();
                }
            } else if (phase == 15) {
                layoutPanels();
            } else if (phase == 16) {
                announceWinners();
            }
        }
        seatChips[0] = GameSettings.chipLimit;
    }

    /**
     * Copies the table into ArcadeLevels and writes it with ArcadeLevels.save. It sets
     * GameSettings.dealerHint so the next initLayout does not start a new table, and stores the
     * human's stack as chipLimit.
     */
    public final void saveState() {
        ArcadeLevels.betCounter = betCounter;
        ArcadeLevels.bonusRounds = bonusRounds;
        ArcadeLevels.phase = phase;
        ArcadeLevels.seatCount = seatCount;
        ArcadeLevels.currentIndex = currentIndex;
        ArcadeLevels.activePlayers = activePlayers;
        ArcadeLevels.playerCount = playerCount;
        ArcadeLevels.actingSeat2 = actingSeat2;
        ArcadeLevels.dealerSeat = dealerSeat;
        ArcadeLevels.activeSeat = activeSeat;
        ArcadeLevels.bigBlindSeat = bigBlindSeat;
        ArcadeLevels.blindLevelMax = blindLevelMax;
        ArcadeLevels.blindLevel = blindLevel;
        ArcadeLevels.cardX = handsAtLevel;
        ArcadeLevels.cardY = betUnit;
        ArcadeLevels.bidStep = bidStep;
        ArcadeLevels.chipY = chipY;
        ArcadeLevels.limitHigh = limitHigh;
        ArcadeLevels.baseBid = baseBid;
        ArcadeLevels.highestBid = highestBid;
        ArcadeLevels.currentBet = currentBet;
        ArcadeLevels.mode = mode;
        ArcadeLevels.actingSeat = actingSeat;
        ArcadeLevels.activeIndex = activeIndex;
        ArcadeLevels.winnerCount = winnerCount;
        ArcadeLevels.ante = ante;
        ArcadeLevels.allInCount = allInCount;
        ArcadeLevels.announceState = announceState;
        ArcadeLevels.deckPointer = deckPointer;
        ArcadeLevels.actionCount = actionCount;
        ArcadeLevels.hitCount = hitCount;
        ArcadeLevels.actionTimer = actionTimer;
        ArcadeLevels.deckIndex = deckIndex;
        ArcadeLevels.cardSpacing = turnDelay;
        ArcadeLevels.actionDelay = seatTimer;
        ArcadeLevels.actDelay = actDelay;
        ArcadeLevels.dealDelay = dealDelay;
        ArcadeLevels.lastBet = lastBet;
        ArcadeLevels.actionCode = actionCode;
        ArcadeLevels.delayTimer = delayTimer;
        ArcadeLevels.actionPending = actionPending;
        ArcadeLevels.chipsMoving = chipsMoving;
        ArcadeLevels.dealFinished = dealFinished;
        ArcadeLevels.bonusMoving = bonusMoving;
        ArcadeLevels.betMoving = betMoving;
        ArcadeLevels.handOver = turnStarted;
        ArcadeLevels.aggressive = aggressive;
        ArcadeLevels.active = active;
        ArcadeLevels.showdown = roundOpening;
        ArcadeLevels.collecting = collecting;
        ArcadeLevels.roundStarted = betsMoving;
        ArcadeLevels.blindsPosted = actingRound;
        ArcadeLevels.decisionPending = decisionPending;
        ArcadeLevels.bidsClosed = bidsClosed;
        ArcadeLevels.raisePending = payoutMoving;
        ArcadeLevels.cleanupPending = cleanupPending;
        ArcadeLevels.foldPending = cardsReturning;
        ArcadeLevels.resultShown = showdown;
        ArcadeLevels.dealing = dealing;
        ArcadeLevels.delaying = delaying;
        ArcadeLevels.blockedA = blockedA;
        ArcadeLevels.blockedB = blockedB;
        ArcadeLevels.dialogVisible = dialogVisible;
        ArcadeLevels.autoPlay = fixedPayout;
        ArcadeLevels.fastMode = fastMode;
        ArcadeLevels.paused = severalActive;
        // Current marker positions are stored; their targets are recomputed on load.
        ArcadeLevels.levelIds = new int[cursorX.length];
        ArcadeLevels.levelValues = new int[cursorX.length];
        for (int i = 0; i < cursorX.length; i++) {
            ArcadeLevels.levelIds[i] = cursorX[i];
            ArcadeLevels.levelValues[i] = cursorY[i];
        }
        ArcadeLevels.slotIds = new int[seatBets.length];
        ArcadeLevels.slotValues = new int[seatBets.length];
        ArcadeLevels.slotChips = new int[seatBets.length];
        ArcadeLevels.slotFlags = new int[seatBets.length];
        for (int i = 0; i < seatBets.length; i++) {
            ArcadeLevels.slotIds[i] = roundBets[i];
            ArcadeLevels.slotValues[i] = seatBets[i];
            ArcadeLevels.slotChips[i] = seatChips[i];
            ArcadeLevels.slotFlags[i] = startChips[i];
        }
        ArcadeLevels.weights = new int[pots.length];
        for (int i = 0; i < pots.length; i++) {
            ArcadeLevels.weights[i] = pots[i];
        }
        ArcadeLevels.tableA = new int[contenders.length];
        for (int i = 0; i < contenders.length; i++) {
            ArcadeLevels.tableA[i] = contenders[i];
        }
        ArcadeLevels.tableB = new int[tableB.length];
        for (int i = 0; i < tableB.length; i++) {
            ArcadeLevels.tableB[i] = tableB[i];
        }
        ArcadeLevels.tableC = new int[tableC.length];
        for (int i = 0; i < tableC.length; i++) {
            ArcadeLevels.tableC[i] = tableC[i];
        }
        ArcadeLevels.spanA = new int[cardX.length];
        ArcadeLevels.spanB = new int[cardX.length];
        for (int i = 0; i < cardX.length; i++) {
            ArcadeLevels.spanA[i] = cardX[i];
            ArcadeLevels.spanB[i] = cardY[i];
        }
        ArcadeLevels.pairA = new int[boardCardX.length];
        ArcadeLevels.pairB = new int[boardCardX.length];
        for (int i = 0; i < boardCardX.length; i++) {
            ArcadeLevels.pairA[i] = boardCardX[i];
            ArcadeLevels.pairB[i] = boardCardY[i];
        }
        ArcadeLevels.listA = new int[backdropX.length];
        for (int i = 0; i < backdropX.length; i++) {
            ArcadeLevels.listA[i] = backdropX[i];
        }
        ArcadeLevels.listB = new int[backdropY.length];
        for (int i = 0; i < backdropY.length; i++) {
            ArcadeLevels.listB[i] = backdropY[i];
        }
        ArcadeLevels.listC = new int[betX.length];
        for (int i = 0; i < betX.length; i++) {
            ArcadeLevels.listC[i] = betX[i];
        }
        ArcadeLevels.listD = new int[betY.length];
        for (int i = 0; i < betY.length; i++) {
            ArcadeLevels.listD[i] = betY[i];
        }
        ArcadeLevels.listE = new int[potBetX.length];
        for (int i = 0; i < potBetX.length; i++) {
            ArcadeLevels.listE[i] = potBetX[i];
        }
        ArcadeLevels.listF = new int[potBetY.length];
        for (int i = 0; i < potBetY.length; i++) {
            ArcadeLevels.listF[i] = potBetY[i];
        }
        ArcadeLevels.codesA = new byte[deck.length];
        for (int i = 0; i < deck.length; i++) {
            ArcadeLevels.codesA[i] = deck[i];
        }
        ArcadeLevels.tilesA = new byte[backgroundTiles.length];
        for (int i = 0; i < backgroundTiles.length; i++) {
            ArcadeLevels.tilesA[i] = backgroundTiles[i];
        }
        ArcadeLevels.codesB = new byte[holeCards.length];
        for (int i = 0; i < holeCards.length; i++) {
            ArcadeLevels.codesB[i] = holeCards[i];
        }
        ArcadeLevels.codesC = new byte[codesC.length];
        for (int i = 0; i < codesC.length; i++) {
            ArcadeLevels.codesC[i] = codesC[i];
        }
        ArcadeLevels.activeFlags = new byte[slotActive.length];
        ArcadeLevels.codesD = new byte[slotActive.length];
        ArcadeLevels.codesE = new byte[slotActive.length];
        ArcadeLevels.codesF = new byte[slotActive.length];
        ArcadeLevels.codesG = new byte[slotActive.length];
        for (int i = 0; i < slotActive.length; i++) {
            ArcadeLevels.activeFlags[i] = slotActive[i];
            ArcadeLevels.codesD[i] = slotEnabled[i];
            ArcadeLevels.codesE[i] = seatStates[i];
            ArcadeLevels.codesF[i] = winners[i];
            ArcadeLevels.codesG[i] = playerStyles[i];
        }
        ArcadeLevels.bytesA = new byte[handRanks.length];
        for (int i = 0; i < handRanks.length; i++) {
            ArcadeLevels.bytesA[i] = handRanks[i];
        }
        ArcadeLevels.bytesB = new byte[bestHands.length];
        for (int i = 0; i < bestHands.length; i++) {
            ArcadeLevels.bytesB[i] = bestHands[i];
        }
        ArcadeLevels.bytesC = new byte[cardGrid.length];
        for (int i = 0; i < cardGrid.length; i++) {
            ArcadeLevels.bytesC[i] = cardGrid[i];
        }
        ArcadeLevels.bytesD = new byte[suitCounts.length];
        for (int i = 0; i < suitCounts.length; i++) {
            ArcadeLevels.bytesD[i] = suitCounts[i];
        }
        ArcadeLevels.bytesE = new byte[rankCounts.length];
        for (int i = 0; i < rankCounts.length; i++) {
            ArcadeLevels.bytesE[i] = rankCounts[i];
        }
        ArcadeLevels.bytesF = new byte[bytesF.length];
        for (int i = 0; i < bytesF.length; i++) {
            ArcadeLevels.bytesF[i] = bytesF[i];
        }
        ArcadeLevels.save();
        GameSettings.chipLimit = seatChips[0];
        GameSettings.dealerHint = true;
        GameSettings.hideBanner();
    }

}
