package sk.minotra;

import sk.minotra.data.ArcadeLevels;

// Copies the screen's state to and from ArcadeLevels and Settings, and has both of them saved.
// The other parts of this class declare the methods called here:
//   private void buildTiles()
//   private void initSlots()
//   private void buildHitRegions()
//   private void placeBlindMarkers()
//   private void markIdle()
//   private void showResult(boolean)
//   private void buildMessageBox()
//   private void layoutPanels()
//   private void announceWinners()
//   private void layoutTitle()
//   private void copySeatState()
public final class BidRoundScreen {
    private int betCounter;
    private int bonusRounds;
    private int phase;
    private int seatCount;
    private int actingSeat2;
    private int currentIndex;
    private int activePlayers;
    private int playerCount;
    private int dealerSeat;
    private int activeSeat;
    private int bigBlindSeat;
    private int blindLevelMax;
    private int blindLevel;
    private int cardX;
    private int cardY;
    private int bidStep;
    private int chipY;
    private int limitHigh;
    private int baseBid;
    private int deckPointer;
    private int actionCount;
    private int hitCount;
    private int highestBid = 0;
    private int currentBet;
    private int mode;
    private int actingSeat;
    private int activeIndex;
    private int winnerCount;
    private int ante;
    private int allInCount;
    private int announceState;
    private int cardWidth;
    private int cardHeight;
    private int actionTimer;
    private int deckIndex;
    private int cardSpacing;
    private int actionDelay;
    private int actDelay;
    private int dealDelay;
    private int lastBet;
    private int actionCode;
    private int delayTimer;
    private boolean actionPending;
    private boolean chipsMoving;
    private boolean dealFinished;
    private boolean bonusMoving;
    private boolean betMoving;
    private boolean handOver;
    private boolean aggressive;
    private boolean active;
    private boolean showdown;
    private boolean collecting;
    private boolean roundStarted;
    private boolean blindsPosted;
    private boolean decisionPending;
    private boolean bidsClosed;
    private boolean raisePending;
    private boolean cleanupPending;
    private boolean foldPending;
    private boolean resultShown;
    private boolean dealing;
    private boolean delaying;
    private boolean blockedA;
    private boolean blockedB;
    private boolean dialogVisible = false;
    private boolean autoPlay = false;
    private boolean fastMode = false;
    private boolean paused = false;
    private static int[] levelIds;
    private static int[] levelValues;
    private static byte[] codesA;
    private static byte[] codesB;
    private static byte[] backgroundTiles;
    private static byte[] slotActive;
    private static byte[] codesD;
    private static int[] seatChips;
    private static int[] slotFlags;
    private static int[] slotIds;
    private static int[] slotValues;
    private static int[] weights;
    private static byte[] codesC;
    private static int[] tableA;
    private static int[] tableB;
    private static int[] tableC;
    private static int[] spanA;
    private static int[] spanB;
    private static int[] pairA;
    private static int[] pairB;
    private static int[] listA;
    private static int[] listB;
    private static int[] listC;
    private static int[] listD;
    private static int[] listE;
    private static int[] listF;
    private static byte[] codesE;
    private static byte[] codesF;
    private static byte[] codesG;
    private static byte[] bytesF;
    private static byte[] bytesA;
    private static byte[] bytesB;
    private static byte[] bytesC;
    private static byte[] bytesD;
    private static byte[] bytesE;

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
        cardX = ArcadeLevels.cardX;
        cardY = ArcadeLevels.cardY;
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
        cardSpacing = ArcadeLevels.cardSpacing;
        actionDelay = ArcadeLevels.actionDelay;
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
        handOver = ArcadeLevels.handOver;
        aggressive = ArcadeLevels.aggressive;
        active = ArcadeLevels.active;
        showdown = ArcadeLevels.showdown;
        collecting = ArcadeLevels.collecting;
        roundStarted = ArcadeLevels.roundStarted;
        blindsPosted = ArcadeLevels.blindsPosted;
        decisionPending = ArcadeLevels.decisionPending;
        bidsClosed = ArcadeLevels.bidsClosed;
        raisePending = ArcadeLevels.raisePending;
        cleanupPending = ArcadeLevels.cleanupPending;
        foldPending = ArcadeLevels.foldPending;
        resultShown = ArcadeLevels.resultShown;
        dealing = ArcadeLevels.dealing;
        delaying = ArcadeLevels.delaying;
        blockedA = ArcadeLevels.blockedA;
        blockedB = ArcadeLevels.blockedB;
        dialogVisible = ArcadeLevels.dialogVisible;
        autoPlay = ArcadeLevels.autoPlay;
        fastMode = ArcadeLevels.fastMode;
        paused = ArcadeLevels.paused;
        levelIds = new int[ArcadeLevels.levelIds.length];
        levelValues = new int[ArcadeLevels.levelIds.length];
        for (int i = 0; i < ArcadeLevels.levelIds.length; i++) {
            levelIds[i] = ArcadeLevels.levelIds[i];
            levelValues[i] = ArcadeLevels.levelValues[i];
        }
        slotIds = new int[ArcadeLevels.slotValues.length];
        slotValues = new int[ArcadeLevels.slotValues.length];
        seatChips = new int[ArcadeLevels.slotValues.length];
        slotFlags = new int[ArcadeLevels.slotValues.length];
        for (int i = 0; i < ArcadeLevels.slotValues.length; i++) {
            slotIds[i] = ArcadeLevels.slotIds[i];
            slotValues[i] = ArcadeLevels.slotValues[i];
            seatChips[i] = ArcadeLevels.slotChips[i];
            slotFlags[i] = ArcadeLevels.slotFlags[i];
        }
        weights = new int[ArcadeLevels.weights.length];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = ArcadeLevels.weights[i];
        }
        tableA = new int[ArcadeLevels.tableA.length];
        for (int i = 0; i < tableA.length; i++) {
            tableA[i] = ArcadeLevels.tableA[i];
        }
        tableB = new int[ArcadeLevels.tableB.length];
        for (int i = 0; i < tableB.length; i++) {
            tableB[i] = ArcadeLevels.tableB[i];
        }
        tableC = new int[ArcadeLevels.tableC.length];
        for (int i = 0; i < tableC.length; i++) {
            tableC[i] = ArcadeLevels.tableC[i];
        }
        spanA = new int[ArcadeLevels.spanA.length];
        spanB = new int[ArcadeLevels.spanA.length];
        for (int i = 0; i < ArcadeLevels.spanA.length; i++) {
            spanA[i] = ArcadeLevels.spanA[i];
            spanB[i] = ArcadeLevels.spanB[i];
        }
        pairA = new int[ArcadeLevels.pairA.length];
        pairB = new int[ArcadeLevels.pairA.length];
        for (int i = 0; i < ArcadeLevels.pairA.length; i++) {
            pairA[i] = ArcadeLevels.pairA[i];
            pairB[i] = ArcadeLevels.pairB[i];
        }
        listA = new int[ArcadeLevels.listA.length];
        for (int i = 0; i < listA.length; i++) {
            listA[i] = ArcadeLevels.listA[i];
        }
        listB = new int[ArcadeLevels.listB.length];
        for (int i = 0; i < listB.length; i++) {
            listB[i] = ArcadeLevels.listB[i];
        }
        listC = new int[ArcadeLevels.listC.length];
        for (int i = 0; i < listC.length; i++) {
            listC[i] = ArcadeLevels.listC[i];
        }
        listD = new int[ArcadeLevels.listD.length];
        for (int i = 0; i < listD.length; i++) {
            listD[i] = ArcadeLevels.listD[i];
        }
        listE = new int[ArcadeLevels.listE.length];
        for (int i = 0; i < listE.length; i++) {
            listE[i] = ArcadeLevels.listE[i];
        }
        listF = new int[ArcadeLevels.listF.length];
        for (int i = 0; i < listF.length; i++) {
            listF[i] = ArcadeLevels.listF[i];
        }
        codesA = new byte[ArcadeLevels.codesA.length];
        for (int i = 0; i < ArcadeLevels.codesA.length; i++) {
            codesA[i] = ArcadeLevels.codesA[i];
        }
        backgroundTiles = new byte[ArcadeLevels.tilesA.length];
        for (int i = 0; i < ArcadeLevels.tilesA.length; i++) {
            backgroundTiles[i] = ArcadeLevels.tilesA[i];
        }
        codesB = new byte[ArcadeLevels.codesB.length];
        for (int i = 0; i < codesB.length; i++) {
            codesB[i] = ArcadeLevels.codesB[i];
        }
        codesC = new byte[ArcadeLevels.codesC.length];
        for (int i = 0; i < codesC.length; i++) {
            codesC[i] = ArcadeLevels.codesC[i];
        }
        slotActive = new byte[ArcadeLevels.activeFlags.length];
        codesD = new byte[ArcadeLevels.activeFlags.length];
        codesE = new byte[ArcadeLevels.activeFlags.length];
        codesF = new byte[ArcadeLevels.activeFlags.length];
        codesG = new byte[ArcadeLevels.activeFlags.length];
        for (int i = 0; i < ArcadeLevels.activeFlags.length; i++) {
            slotActive[i] = ArcadeLevels.activeFlags[i];
            codesD[i] = ArcadeLevels.codesD[i];
            codesE[i] = ArcadeLevels.codesE[i];
            codesF[i] = ArcadeLevels.codesF[i];
            codesG[i] = ArcadeLevels.codesG[i];
        }
        bytesA = new byte[ArcadeLevels.bytesA.length];
        for (int i = 0; i < bytesA.length; i++) {
            bytesA[i] = ArcadeLevels.bytesA[i];
        }
        bytesB = new byte[ArcadeLevels.bytesB.length];
        for (int i = 0; i < bytesB.length; i++) {
            bytesB[i] = ArcadeLevels.bytesB[i];
        }
        bytesC = new byte[ArcadeLevels.bytesC.length];
        for (int i = 0; i < bytesC.length; i++) {
            bytesC[i] = ArcadeLevels.bytesC[i];
        }
        bytesD = new byte[ArcadeLevels.bytesD.length];
        for (int i = 0; i < bytesD.length; i++) {
            bytesD[i] = ArcadeLevels.bytesD[i];
        }
        bytesE = new byte[ArcadeLevels.bytesE.length];
        for (int i = 0; i < bytesE.length; i++) {
            bytesE[i] = ArcadeLevels.bytesE[i];
        }
        bytesF = new byte[ArcadeLevels.bytesF.length];
        for (int i = 0; i < bytesF.length; i++) {
            bytesF[i] = ArcadeLevels.bytesF[i];
        }
        buildTiles();
        layoutTitle();
        buildHitRegions();
        copySeatState();
        initSlots();
        placeBlindMarkers();
        if (active) {
            markIdle();
        }
        if (resultShown) {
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
        seatChips[0] = Settings.chips;
    }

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
        ArcadeLevels.cardX = cardX;
        ArcadeLevels.cardY = cardY;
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
        ArcadeLevels.cardSpacing = cardSpacing;
        ArcadeLevels.actionDelay = actionDelay;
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
        ArcadeLevels.handOver = handOver;
        ArcadeLevels.aggressive = aggressive;
        ArcadeLevels.active = active;
        ArcadeLevels.showdown = showdown;
        ArcadeLevels.collecting = collecting;
        ArcadeLevels.roundStarted = roundStarted;
        ArcadeLevels.blindsPosted = blindsPosted;
        ArcadeLevels.decisionPending = decisionPending;
        ArcadeLevels.bidsClosed = bidsClosed;
        ArcadeLevels.raisePending = raisePending;
        ArcadeLevels.cleanupPending = cleanupPending;
        ArcadeLevels.foldPending = foldPending;
        ArcadeLevels.resultShown = resultShown;
        ArcadeLevels.dealing = dealing;
        ArcadeLevels.delaying = delaying;
        ArcadeLevels.blockedA = blockedA;
        ArcadeLevels.blockedB = blockedB;
        ArcadeLevels.dialogVisible = dialogVisible;
        ArcadeLevels.autoPlay = autoPlay;
        ArcadeLevels.fastMode = fastMode;
        ArcadeLevels.paused = paused;
        ArcadeLevels.levelIds = new int[levelIds.length];
        ArcadeLevels.levelValues = new int[levelIds.length];
        for (int i = 0; i < levelIds.length; i++) {
            ArcadeLevels.levelIds[i] = levelIds[i];
            ArcadeLevels.levelValues[i] = levelValues[i];
        }
        ArcadeLevels.slotIds = new int[slotValues.length];
        ArcadeLevels.slotValues = new int[slotValues.length];
        ArcadeLevels.slotChips = new int[slotValues.length];
        ArcadeLevels.slotFlags = new int[slotValues.length];
        for (int i = 0; i < slotValues.length; i++) {
            ArcadeLevels.slotIds[i] = slotIds[i];
            ArcadeLevels.slotValues[i] = slotValues[i];
            ArcadeLevels.slotChips[i] = seatChips[i];
            ArcadeLevels.slotFlags[i] = slotFlags[i];
        }
        ArcadeLevels.weights = new int[weights.length];
        for (int i = 0; i < weights.length; i++) {
            ArcadeLevels.weights[i] = weights[i];
        }
        ArcadeLevels.tableA = new int[tableA.length];
        for (int i = 0; i < tableA.length; i++) {
            ArcadeLevels.tableA[i] = tableA[i];
        }
        ArcadeLevels.tableB = new int[tableB.length];
        for (int i = 0; i < tableB.length; i++) {
            ArcadeLevels.tableB[i] = tableB[i];
        }
        ArcadeLevels.tableC = new int[tableC.length];
        for (int i = 0; i < tableC.length; i++) {
            ArcadeLevels.tableC[i] = tableC[i];
        }
        ArcadeLevels.spanA = new int[spanA.length];
        ArcadeLevels.spanB = new int[spanA.length];
        for (int i = 0; i < spanA.length; i++) {
            ArcadeLevels.spanA[i] = spanA[i];
            ArcadeLevels.spanB[i] = spanB[i];
        }
        ArcadeLevels.pairA = new int[pairA.length];
        ArcadeLevels.pairB = new int[pairA.length];
        for (int i = 0; i < pairA.length; i++) {
            ArcadeLevels.pairA[i] = pairA[i];
            ArcadeLevels.pairB[i] = pairB[i];
        }
        ArcadeLevels.listA = new int[listA.length];
        for (int i = 0; i < listA.length; i++) {
            ArcadeLevels.listA[i] = listA[i];
        }
        ArcadeLevels.listB = new int[listB.length];
        for (int i = 0; i < listB.length; i++) {
            ArcadeLevels.listB[i] = listB[i];
        }
        ArcadeLevels.listC = new int[listC.length];
        for (int i = 0; i < listC.length; i++) {
            ArcadeLevels.listC[i] = listC[i];
        }
        ArcadeLevels.listD = new int[listD.length];
        for (int i = 0; i < listD.length; i++) {
            ArcadeLevels.listD[i] = listD[i];
        }
        ArcadeLevels.listE = new int[listE.length];
        for (int i = 0; i < listE.length; i++) {
            ArcadeLevels.listE[i] = listE[i];
        }
        ArcadeLevels.listF = new int[listF.length];
        for (int i = 0; i < listF.length; i++) {
            ArcadeLevels.listF[i] = listF[i];
        }
        ArcadeLevels.codesA = new byte[codesA.length];
        for (int i = 0; i < codesA.length; i++) {
            ArcadeLevels.codesA[i] = codesA[i];
        }
        ArcadeLevels.tilesA = new byte[backgroundTiles.length];
        for (int i = 0; i < backgroundTiles.length; i++) {
            ArcadeLevels.tilesA[i] = backgroundTiles[i];
        }
        ArcadeLevels.codesB = new byte[codesB.length];
        for (int i = 0; i < codesB.length; i++) {
            ArcadeLevels.codesB[i] = codesB[i];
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
            ArcadeLevels.codesD[i] = codesD[i];
            ArcadeLevels.codesE[i] = codesE[i];
            ArcadeLevels.codesF[i] = codesF[i];
            ArcadeLevels.codesG[i] = codesG[i];
        }
        ArcadeLevels.bytesA = new byte[bytesA.length];
        for (int i = 0; i < bytesA.length; i++) {
            ArcadeLevels.bytesA[i] = bytesA[i];
        }
        ArcadeLevels.bytesB = new byte[bytesB.length];
        for (int i = 0; i < bytesB.length; i++) {
            ArcadeLevels.bytesB[i] = bytesB[i];
        }
        ArcadeLevels.bytesC = new byte[bytesC.length];
        for (int i = 0; i < bytesC.length; i++) {
            ArcadeLevels.bytesC[i] = bytesC[i];
        }
        ArcadeLevels.bytesD = new byte[bytesD.length];
        for (int i = 0; i < bytesD.length; i++) {
            ArcadeLevels.bytesD[i] = bytesD[i];
        }
        ArcadeLevels.bytesE = new byte[bytesE.length];
        for (int i = 0; i < bytesE.length; i++) {
            ArcadeLevels.bytesE[i] = bytesE[i];
        }
        ArcadeLevels.bytesF = new byte[bytesF.length];
        for (int i = 0; i < bytesF.length; i++) {
            ArcadeLevels.bytesF[i] = bytesF[i];
        }
        ArcadeLevels.save();
        Settings.chips = seatChips[0];
        Settings.dirty = true;
        Settings.save();
    }
}
