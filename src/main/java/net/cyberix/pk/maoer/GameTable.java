/*
 * GameTable holds the card table's mutable state and its drawable pieces as fields that other code
 * reads and writes directly. These include flags, counters, score arrays, card and hint buffers,
 * sprites, bitmaps and buttons. The constructor takes every position and size from an AppHelper,
 * builds sprites with drawable ids and coordinates, and loads bitmaps through ByteUtil. It then
 * creates the seat states and ready marks, builds sixteen buttons into the buttons list, and shows
 * eight of them. reinit clears the per-round part of that state and keeps the sprites, bitmaps and
 * buttons. It depends on the constructor having already filled seatStates and readyMarks.
 */
package net.cyberix.pk.maoer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import net.cyberix.pk.draw.AppHelper;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.Sprite;
import net.cyberix.pk.draw.SpriteInfo;
import net.cyberix.pk.d.SeatState;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.CacheManager;
import net.cyberix.pk.util.Logger;
import net.cyberix.pk.util.ScreenMetrics;
import net.cyberix.pk.h.Button;

/**
 * The class is final and has no supertypes besides Object. Of its state, only appContext and
 * pendingCards are private; everything else is public.
 */
public final class GameTable {
	private Context appContext;
	public Resources resources;
	
	public int[] scoreBuf = new int[3];
	public Point[] seatPoints = new Point[3];
	public boolean isDealing = false;
	public boolean isReinit = false;
	public SpriteInfo showtimeView;
	public Sprite leftBadge;
	public Sprite windowOpenBg;
	public Sprite windowCloseBg;
	
	/**
	 * Three slots, all filled by the constructor at one shared position.
	 */
	public Sprite[] passMarks = new Sprite[3];
	public Sprite m2Button;
	
	public boolean autoPlay = false;
	public Sprite playerCard;
	public boolean isHost = false;
	public long lastTickMs;
	public long lastSyncMs;
	public boolean buttonsReady = false;
	public boolean hasOverlay = false;
	public boolean isFrozen = false;
	public boolean isMuted = false;
	public boolean isSorted = false;
	/**
	 * Raw list that the constructor fills with the sixteen buttons, in the order they are created.
	 */
	public List buttons = new ArrayList();
	public String nickName;
	public boolean isLocked = false;
	public boolean isVisible = false;
	public long startTime = 0;
	public long endTime = 0;
	public short buttonX;
	public short buttonY;
	public short buttonGap;
	public short smallBtnW;
	public short smallBtnH;
	public short beginX;
	public short beginY;
	public short backX;
	public short chatX;
	public short backY;
	public Matrix scaleMatrix;
	public Matrix unitMatrix;
	public short smallIconW;
	public short smallIconH;
	public short sideX;
	public short sideY;
	public short sideGap;
	/**
	 * Starts at -1, and reinit restores -1.
	 */
	public short pendingAction = -1;
	public int selectedIndex = 0;
	public boolean hasRecord = false;
	public String tipText = null;
	public boolean isTouching = false;
	/**
	 * Allocated by initSeatStates in the constructor. reinit indexes seats 0 to 2 and needs this
	 * array and its elements to be non-null.
	 */
	public SeatState[] seatStates;
	public Sprite turnMarker;
	/**
	 * The array length is fixed at 3. initReadyMarks creates the elements, and reinit hides them.
	 */
	public Sprite[] readyMarks = new Sprite[3];
	public int cardCount = 1;
	public int[] slotIds;
	public boolean isRunning = false;
	public byte clickState = 0;
	public boolean drawEnabled = true;
	public long nickNameY;
	public boolean isPaused = false;
	public boolean isSettled = false;
	public boolean isAnimating = false;
	public boolean isMenuOpen = false;
	public long frameStart = 0;
	public long frameStep = 1;
	public long[] timeStamps = new long[4];
	public long lastId = 0;
	public int[] ranks = new int[3];
	public byte gameState;
	public boolean isSettingsOpen = false;
	public boolean isPopupOpen = false;
	public boolean isDialogOpen = false;
	public boolean isTipOpen = false;
	public boolean isSyncing = false;
	public boolean isHelpOpen = false;
	public boolean isExitOpen = false;
	public boolean isResultOpen = false;
	public boolean isChatOpen = false;
	public byte slotMode;
	/**
	 * reinit clears historyList and zeroes historyIndex together, so the index never points past
	 * an emptied list after a reset.
	 */
	public ArrayList historyList = new ArrayList();
	public int historyIndex = 0;
	public Card lastPlay = null;
	public Card prevPlay = null;
	
	/**
	 * Cleared in place by reinit, so the same list object lives for the whole table.
	 */
	private ArrayList pendingCards = new ArrayList();
	public int roundNo = 0;
	public boolean isAutoDraw = false;
	public boolean hasPending = false;
	public int pendingCount = 0;
	public int pendingStep = 1;
	
	public boolean isBusy = false;
	public ArrayList chatLines = new ArrayList();
	public ArrayList emojiLines = new ArrayList();
	public ArrayList actionLines = new ArrayList();
	
	public boolean isTipShown; public boolean isSoundOn; public boolean isMusicOn;
	public boolean isVibrateOn; public boolean isAnimOn;
	public boolean isGuideShown; public boolean isHelpShown;
	
	public boolean isAutoSort; public boolean isScoreShown;
	public boolean isRuleShown; public boolean isBidShown;
	public boolean isTrumpShown; public boolean isBombShown;
	public boolean isTimerShown;
	
	public boolean isChatShown; public boolean isEmojiShown;
	public boolean isActionShown; public boolean isHandShown;
	public boolean isDiscardShown; public boolean isRoundShown;
	
	public boolean isAvatarShown; public boolean isNameShown;
	public boolean isLevelShown;
	public boolean isMoveLocked;
	public boolean isSwapLocked;
	
	public boolean isDiscardLocked;
	public boolean isPackShown;
	public int dragIndex;
	public boolean isDragging;
	public boolean isReadyAll;
	public byte lastSuit; public byte lastValue;
	public boolean isSending; public boolean isConnecting;
	public boolean isSynced; public int sendCount;
	public long sendTime;
	public long timeoutMs;
	public boolean isActive;
	
	/**
	 * Three rows of 20 counts each. reinit replaces both arrays with new zeroed ones, so any
	 * reference taken earlier keeps seeing the old counts.
	 */
	public int[][] handCounts = new int[3][20];
	public int[][] discardCounts = new int[3][20];
	
	public boolean isBidPaused = false; public boolean isBidSettled = false;
	public int dealtCount = 0; public int bidCount = 0; public int bidIndex = 0;
	public boolean hasBid = false;
	public int lastBid = 0; public int lastBidder = 0;
	
	public boolean isPlaying = false;
	public int pointIndex = 0; 
	/**
	 * 41 entries. reinit allocates a new zeroed array rather than clearing this one.
	 */
	public int[] cardBuffer = new int[41];
	public int[] cardOrder = new int[20];
	public int messageIndex = 0;
	public StringBuffer[] messageBuffers = new StringBuffer[9];
	public int[] playerScores = new int[4];
	public int scoreLimit = 0;
	public boolean isWaiting = false;
	public int multiplier = 0;
	public boolean isBonus = false;
	public int baseScore = 1;
	public int bombCount = 0;
	public boolean isSpring = false;
	public boolean isRocket = false;
	public long[] rankScores = new long[3];
	public int rankCount = 0;
	/**
	 * reinit reallocates tmpHints as a new 10 by 25 array. The 31 by 25 hints array below is left
	 * as it is.
	 */
	public int[][] tmpHints = new int[10][25];
	public int[][] hints = new int[31][25];
	
	public Card[] candidates = new Card[19];
	public int[] candidateIndex = new int[19];
	public boolean hasTribute = false;
	public int tributeIndex = 0;
	public boolean isTribute = false;
	public ArrayList queueA = new ArrayList();
	public ArrayList queueB = new ArrayList();
	public boolean isOver = false;
	public boolean isSurrendered = false;
	
	public byte bidLevel = 0;
	/**
	 * Starts at 15, and reinit restores 15 along with bidLevel 0.
	 */
	public byte minBid = 15;
	public boolean isDoubled = false;
	
	public boolean[] passedFlags = new boolean[3];
	public byte spareByteA = 0; public byte spareByteB = 0;
	public Sprite defaultBg;
	public Sprite cancelTuoguanBg;
	public byte trumpSuit = 0;
	public boolean isOpen = false;
	public int pageSize = 1; public int pageIndex = 0;
	public Sprite chatBg;
	public Bitmap frontBitmap;
	public Bitmap bkingBitmap17; public Bitmap bkingBitmap16;
	public Bitmap zhongBitmap; public Bitmap fBitmap;
	public Bitmap mBitmap; public Bitmap hBitmap; public Bitmap bBitmap;

	public Button ruleButton; public Button callButton;
	public Button grabButton; public Button passButton;
	public Button passSelectButton; public Button promptButton;
	public Button outCardButton; public Button beginButton;
	public Button continueButton; public Button ruleToggle;
	public Button moreButton; public Button trusteeButton;
	public Button settingButton; public Button backButton;
	public Button scoreButton; public Button packButton;
	public Sprite gameBg;
	public Sprite dfBg;
	public Sprite infoBg; public Sprite backBg;
	/**
	 * Allocated fresh in the constructor with three entries.
	 */
	public Sprite frontBg; public Sprite warningBgs[];
	public Sprite selectBg; public Sprite headBg; 
	public Sprite nickBg; public Sprite coinIcon;
	public Sprite womenIcon; public Sprite meipaiIcon;
	public Sprite mustIcon; public Sprite menIcon;
	public Sprite dizhuIcon; public Sprite infoBgAlt;
	public Sprite infoNickname; public Sprite infoLevel;
	public Sprite infoCoin; public Sprite feifaIcon;
	public Sprite disconnectedIcon;

	// Turn, panels and presses of the desk; the hint search; timers and scores.
	public boolean isMyTurn, canPlay, choosingTarget, skipToggle, hasSpecial;
	public boolean showButtons, showHintPanel, showHandCards, showScoreBoard;
	public boolean showChatBubble, showingChat, waitingEnter, gameStarted, trusteeOn;
	public boolean leftCountShown, rightCountShown, packPressed, trusteePressed;
	public boolean settingPressed, morePressed, scorePressed, rulePressed;
	public boolean pendingSync, syncPending, isServerMode, needsTick, seatStatesFlag;
	public boolean ownWarning, leftWarning, rightWarning, roundFlag4, roundFlag5, roundFlag6;
	public boolean roundFlag7, roundFlag8, roundFlag9, roundFlag10, roundFlag11, roundFlag12;
	/** Readings evaluate found (rows of tmpHints). */
	public int tmpHintCount;
	/** The play to follow: its type (0 on the player's own lead), card count and ranks. */
	public int expectedPattern, roundLevel;
	public int[] cyberixValue = new int[20];
	public boolean hintPrepared, matched;
	public int candidateCount, hintCount, hintIndex, selectedLength, selectCount;
	/**
	 * passTimer starts at 15 and is not reset by reinit.
	 */
	public int idleCount, passCount, passTimer = 15, lockCount, dealCount;
	public long chatShownMs, readyShownMs, syncStartMs, windowOpenMs, lastRefreshMs;
	public String roomId;
	public long roomScore, roomTotal;
	public long[] roomScores = new long[3];
	public long[] baseScores = new long[3];
	public long[] deltas = new long[3];
	public Sprite logo, windowBg;
	public Sprite[] digitIcons = new Sprite[3];
	
	// Resets the per-round table state.
	public final void reinit() {
		// All steps run in one try block. If any step throws, the remaining resets are skipped,
		// isReinit stays true, and only a log line records the failure.
		try {
			// Stays true while the fields below are being reset.
			isReinit = true;
			queueA.clear();
			queueB.clear();
			historyList.clear();
			historyIndex = 0;
			lastPlay = null;
			prevPlay = null;
			isDoubled = false;
			bidLevel = 0;
			// Restores the same starting values that the field initializers give.
			minBid = 15;
			spareByteA = 0;
			spareByteB = 0;
			isTipShown = false;
			isSoundOn = false;
			isMusicOn = false;
			isVibrateOn = false;
			isAnimOn = false;
			isGuideShown = false;
			isHelpShown = false;
			isAutoSort = false;
			isScoreShown = false;
			isRuleShown = false;
			isBidShown = false;
			isTrumpShown = false;
			isBombShown = false;
			isTimerShown = false;
			isChatShown = false;
			isDiscardLocked = false; 
			isEmojiShown = false;
			isActionShown = false;
			isHandShown = false;
			isDiscardShown = false;
			isRoundShown = false;
			isAvatarShown = false;
			isNameShown = false;
			isLevelShown = false;
			isPackShown = false;
			dragIndex = 0;
			isDragging = false;
			timeoutMs = 0;
			// The lists are cleared in place, unlike the arrays further down, which are
			// reallocated.
			pendingCards.clear();
			roundNo = 0;
			isAutoDraw = false;
			hasPending = false;
			pendingCount = 0;
			pendingStep = 1;
			chatLines.clear();
			emojiLines.clear();
			actionLines.clear();
			// New arrays, so the old contents stay visible to any other holder of the previous
			// references.
			handCounts = new int[3][20];
			discardCounts = new int[3][20];
			isBidPaused = false;
			isBidSettled = false;
			isBusy = false;
			isReadyAll = false;
			dealtCount = 0;
			bidCount = 0;
			bidIndex = 0;
			hasBid = false;
			cardBuffer = new int[41];
			cardOrder = new int[20];
			playerScores = new int[4];
			scoreLimit = 0;
			isWaiting = false;
			multiplier = 0;
			isBonus = false;
			// baseScore returns to 1, not 0, matching its initializer.
			baseScore = 1;
			bombCount = 0;
			isRocket = false;
			rankScores = new long[3];
			rankCount = 0;
			tmpHints = new int[10][25];
			isTribute = false;
			isOver = false;
			isSurrendered = false;
			turnMarker = null;
			isOpen = false;
			// pageSize returns to 1, matching its initializer.
			pageSize = 1;
			pageIndex = 0;
			trumpSuit = 0;
			isSorted = false;
			isHost = false;
			gameState = 0;
			isTouching = false;
			autoPlay = false;
			isMoveLocked = false;
			isSwapLocked = false;
			isAnimating = false;
			isResultOpen = false;
			isDialogOpen = false;
			isTipOpen = false;
			isMenuOpen = false;
			isSettingsOpen = false;
			isSyncing = false;
			isPopupOpen = false;
			isHelpOpen = false;
			isExitOpen = false;
			isVisible = false;
			// Back to -1, the same value the field starts with.
			pendingAction = -1;
			selectedIndex = 0;
			for(byte i = 0;i < 3;i++)
				passedFlags[i] = false;
			// Hides all three ready marks. The elements exist once the constructor has run
			// initReadyMarks.
			if(readyMarks!=null)
			for(byte i = 0;i < 3;i++)
				readyMarks[i].visible = false;
			// Resets four fields of each of the three seats. This depends on initSeatStates having
			// filled the array.
			for(byte i = 0;i < 3;i++) {
				SeatState seatState = seatStates[i];
				seatState.isReady = false;
				seatState.seatScore = 0;
				seatState.seatValue = 0;
				seatState.seatCount = 0;
			}
			// Cleared before the CacheManager reset and the send counters, so those last steps run with
			// isReinit already false.
			isReinit = false;
			// hints, candidates, candidateIndex, isSpring, hasTribute, tributeIndex, lastBid and
			// lastBidder are not touched anywhere in reinit and carry over to the next round.
			CacheManager.getInstance().reset();
			// The send counter and the last suit and value are zeroed as the final steps, after
			// the cache reset.
			sendCount = 0;
			lastValue = 0;
			lastSuit = 0; 
		} catch (Exception e) {
			Logger.log("Exception in reinit");
		}
	}
	
	/**
	 * Creates the three seat states only when the array is still null, so later calls keep the
	 * existing objects.
	 */
	private void initSeatStates() {
		if (seatStates == null) {
			seatStates = new SeatState[3];
			for (byte i = 0;i < 3;i++) {
				seatStates[i] = new SeatState();
			}
		}
	}
	
	/**
	 * showtimeView is created only once, but its image, position and size are set on every call.
	 * The three ready marks are rebuilt on every call.
	 */
	private void initReadyMarks(AppHelper sizes) {
		if (showtimeView == null) {
			showtimeView = new SpriteInfo();
		}
		// The image is loaded at showtimeImageWidth by showtimeImageHeight, while the frame size
		// below comes from the separate showtimeWidth and showtimeHeight values.
		showtimeView.image = ByteUtil.loadBitmap(resources, R.drawable.showtime_bg,
				sizes.showtimeImageWidth, sizes.showtimeImageHeight);
		showtimeView.x = sizes.showtimeX;
		showtimeView.y = sizes.showtimeY;
		showtimeView.width = sizes.showtimeWidth;
		showtimeView.height = sizes.showtimeHeight;
		for (byte i = 0;i < 3;i++) {
			readyMarks[i] = new Sprite((short)0, (short)0, R.drawable.ready);
		}
		
		// All three marks share readyX and readyY; only their widths and heights differ per seat.
		readyMarks[0].width = sizes.readyWidth0;
		readyMarks[0].height = sizes.readyHeight0;
		readyMarks[0].x = sizes.readyX;
		readyMarks[0].y = sizes.readyY;
		readyMarks[1].width = sizes.readyWidth1;
		readyMarks[1].height = sizes.readyHeight1;
		readyMarks[1].x = sizes.readyX;
		readyMarks[1].y = sizes.readyY;
		
		readyMarks[2].width = sizes.readyWidth2;
		readyMarks[2].height = sizes.readyHeight2;
		readyMarks[2].x = sizes.readyX;
		readyMarks[2].y = sizes.readyY;
	}
	
	/**
	 * The Context is kept and used for every resource lookup. sizes supplies all the pixel
	 * positions and dimensions used below.
	 */
	public GameTable(Context context, 
			AppHelper sizes) {
		// Resources are taken from the stored context once and kept in the public resources field.
		this.appContext = context;
		this.resources = this.appContext.getResources();
		// The CacheManager singleton is obtained and then initialized with these resources before
		// any sprite or bitmap is built.
		CacheManager.getInstance();
		CacheManager.init(resources);
		
		// The bottom action buttons are placed from buttonX, buttonY and buttonGap; begin and back
		// use beginX, beginY and backX.
		this.buttonX = sizes.buttonX;
		this.buttonY = sizes.buttonY;
		this.buttonGap = sizes.buttonGap;
		this.smallBtnW = sizes.buttonWidth;
		this.smallBtnH = sizes.buttonHeight;
		this.beginX = sizes.beginX;
		this.beginY = sizes.beginY;
		this.backX = sizes.backX;
		this.chatX = sizes.chatX;
		this.backY = sizes.backY;
		this.scaleMatrix = new Matrix();
		if (scaleMatrix != null) {
			// ScreenMetrics.scaleX/scaleY are the screen scale factors that the offsets further down also
			// multiply by.
			scaleMatrix.setScale(ScreenMetrics.scaleX, ScreenMetrics.scaleY);
		}
		// unitMatrix has a scale of 1 in both directions, alongside the screen-scaled scaleMatrix.
		this.unitMatrix = new Matrix();
		
		if (unitMatrix != null) {
			unitMatrix.setScale(1.0f, 1.0f);
		}
		this.smallIconW = sizes.iconWidth;
		this.smallIconH = sizes.iconHeight;
		this.sideX = sizes.sideX;
		this.sideY = sizes.sideY;
		this.sideGap = sizes.sideGap;
		// m2Button is sized from the rule width and height. Its drawable id is set after
		// construction, and its position is set whether or not it was just created.
		if (this.m2Button == null) {
			this.m2Button = new Sprite(sizes.ruleWidth, sizes.ruleHeight, 0);
		}
		
		this.m2Button.x = sizes.ruleX;
		this.m2Button.y = sizes.ruleY;
		m2Button.resId = R.drawable.m2rule;
		if (this.windowOpenBg == null) {
			this.windowOpenBg = new Sprite(sizes.windowWidth, sizes.windowHeight, 0);
		}
		
		this.windowOpenBg.x = sizes.windowOpenX;
		this.windowOpenBg.y = sizes.windowOpenY;
		windowOpenBg.resId = R.drawable.window_open;
		if (this.windowCloseBg == null) {
			this.windowCloseBg = new Sprite(sizes.windowWidth, sizes.windowHeight, 0);
		}
		this.windowCloseBg.x = sizes.windowCloseX;
		this.windowCloseBg.y = sizes.windowCloseY;
		windowCloseBg.resId = R.drawable.window_close;
		if (this.cancelTuoguanBg == null) {
			this.cancelTuoguanBg = new Sprite(sizes.cancelTuoguanWidth, sizes.cancelTuoguanHeight, 0);
		}
		this.cancelTuoguanBg.x = sizes.cancelTuoguanX;
		this.cancelTuoguanBg.y = sizes.cancelTuoguanY;
		cancelTuoguanBg.resId = R.drawable.canceltuoguan;
		// The marks are created and placed only when their slot is still null.
		for (byte i = 0;i < 3;i++) {
			if (this.passMarks[i] == null) {
				this.passMarks[i] = new Sprite((short)0, (short)0, 0);
				this.passMarks[i].x = sizes.passMarkX;
				this.passMarks[i].y = sizes.passMarkY;
			}
		}
		// Only passMarks[0] is given the guo drawable here.
		this.passMarks[0].resId = R.drawable.guo;
		if (this.defaultBg == null) {
	    	this.defaultBg = new Sprite((short)0,(short)0, 0);
	    }
		if (this.chatBg == null) {
			this.chatBg = new Sprite((short)0,(short)0, 0);
	    }
		this.chatBg.x = sizes.chatBgX;
		this.chatBg.y = sizes.chatBgY;
		chatBg.resId = R.drawable.chatkuang;
		Logger.log("initBitmap");
		// From here on, each sprite gets its drawable id in the constructor call and its position
		// only inside the null check.
		if (this.gameBg == null) {
			this.gameBg = new Sprite((short)0,(short)0, R.drawable.gamebg);
		    this.gameBg.x = sizes.gameBgX;
		    this.gameBg.y = sizes.gameBgY;
		}
		if (this.dfBg == null) {
			// The height is twice the width, so a baseScoreWidth of 30 gives a 30 by 60 sprite.
			this.dfBg = new Sprite(sizes.baseScoreWidth,(short)(sizes.baseScoreWidth * 2), R.drawable.df);
		    this.dfBg.x = sizes.baseScoreX;
		    this.dfBg.y = sizes.baseScoreY;
		}
		if (this.infoBg == null) {
			this.infoBg = new Sprite((short)0,(short)0, R.drawable.info_bg);
		    this.infoBg.x = sizes.infoBgX;
		    this.infoBg.y = sizes.infoBgY;
		}
		if (this.backBg == null) {
			this.backBg = new Sprite(sizes.cardBackWidth,sizes.cardBackHeight, R.drawable.back);
		    this.backBg.x = sizes.cardX;
		    this.backBg.y = sizes.cardY;
		}
		if (this.frontBg == null) {
			this.frontBg = new Sprite((short)0,(short)0, R.drawable.front);
		    this.frontBg.x = sizes.cardX;
		    this.frontBg.y = sizes.cardY;
		}
		if (this.selectBg == null) {
			this.selectBg = new Sprite(sizes.selectBgWidth,sizes.selectBgHeight, R.drawable.selectbg);
		    this.selectBg.x = sizes.selectBgX;
		    this.selectBg.y = sizes.selectBgY;
		}
		if (this.headBg == null) {
			this.headBg = new Sprite((short)0,(short)0, R.drawable.headbk);
		    this.headBg.x = sizes.headX;
		    this.headBg.y = sizes.headY;
		}
		if (this.nickBg == null) {
			this.nickBg = new Sprite(sizes.nickWidth,sizes.nickHeight, R.drawable.deskui_nick);
		    this.nickBg.x = sizes.nickX;
		    this.nickBg.y = sizes.nickY;
		}
		if (this.coinIcon == null) {
			this.coinIcon = new Sprite(sizes.coinWidth,sizes.coinHeight, R.drawable.coin2);
		    this.coinIcon.x = sizes.coinX;
		    this.coinIcon.y = sizes.coinY;
		}
		if (this.womenIcon == null) {
			this.womenIcon = new Sprite((short)0,(short)0, R.drawable.women);
		    // The offset is scaled before the short cast truncates it. For example, headX 100 with
		    // scaleX 1.5 gives 100 - 15 = 85, and headY 80 with scaleY 2 gives 80 - 24 = 56.
		    this.womenIcon.x = (short)(sizes.headX - ScreenMetrics.scaleX * 10);
		    this.womenIcon.y = (short)(sizes.headY - ScreenMetrics.scaleY * 12);
		}
		if (this.menIcon == null) {
			// menIcon uses the same offsets as womenIcon, so the two icons overlap exactly.
			this.menIcon = new Sprite((short)0,(short)0, R.drawable.men);
		    this.menIcon.x = (short)(sizes.headX - ScreenMetrics.scaleX * 10);
		    this.menIcon.y = (short)(sizes.headY - ScreenMetrics.scaleY * 12);
		}
		if (this.dizhuIcon == null) {
			this.dizhuIcon = new Sprite((short)0,(short)0, R.drawable.deskui_dizhu);
		    this.dizhuIcon.x = sizes.dizhuX;
		    this.dizhuIcon.y = sizes.dizhuY;
		}
		if (this.infoBgAlt == null) {
			this.infoBgAlt = new Sprite((short)0,(short)0, R.drawable.infobg);
		    this.infoBgAlt.x = sizes.infoPanelX;
		    this.infoBgAlt.y = sizes.infoPanelY;
		}
		if (this.infoNickname == null) {
			// The nickname, level and coin info sprites all start at nickX, nickY, the same point
			// as nickBg.
			this.infoNickname = new Sprite((short)0,(short)0, R.drawable.info_nickname);
		    this.infoNickname.x =  sizes.nickX;
		    this.infoNickname.y = sizes.nickY;
		}
		if (this.infoLevel == null) {
			this.infoLevel = new Sprite((short)0,(short)0, R.drawable.info_level);
		    this.infoLevel.x =  sizes.nickX;
		    this.infoLevel.y = sizes.nickY;
		}
		if (this.infoCoin == null) {
			this.infoCoin = new Sprite((short)0,(short)0, R.drawable.info_jinbi);
		    this.infoCoin.x =  sizes.nickX;
		    this.infoCoin.y = sizes.nickY;
		}
		if (this.feifaIcon == null) {
			this.feifaIcon = new Sprite((short)0,(short)0, R.drawable.deskui_feifa);
		    // feifaIcon uses markX and feifaY. meipaiIcon and mustIcon share markX and meipaiY.
		    this.feifaIcon.x =  sizes.markX;
		    this.feifaIcon.y = sizes.feifaY;
		}
		if (this.meipaiIcon == null) {
			this.meipaiIcon = new Sprite((short)0,(short)0, R.drawable.deskui_meipai);
		    this.meipaiIcon.x =  sizes.markX;
		    this.meipaiIcon.y = sizes.meipaiY;
		}
		if (this.mustIcon == null) {
			this.mustIcon = new Sprite((short)0,(short)0, R.drawable.must);
		    this.mustIcon.x =  sizes.markX;
		    this.mustIcon.y = sizes.meipaiY;
		}
  		this.warningBgs = new Sprite[3];
		// The array was just allocated, so each of the three warning sprites is created here with
		// its own drawable at warningX, warningY.
		if (this.warningBgs[0] == null) {
			this.warningBgs[0] = new Sprite((short)0,(short)0, R.drawable.baojin_01);
		    this.warningBgs[0].x = sizes.warningX;
		    this.warningBgs[0].y = sizes.warningY;
		}
		if (this.warningBgs[1] == null) {
			this.warningBgs[1] = new Sprite((short)0,(short)0, R.drawable.baojin_02);
		    this.warningBgs[1].x = sizes.warningX;
		    this.warningBgs[1].y = sizes.warningY;
		}
		if (this.warningBgs[2] == null) {
			this.warningBgs[2] = new Sprite((short)0,(short)0, R.drawable.baojin_03);
		    this.warningBgs[2].x = sizes.warningX;
		    this.warningBgs[2].y = sizes.warningY;
		}
		if (this.disconnectedIcon == null) {
			this.disconnectedIcon = new Sprite((short)0,(short)0, R.drawable.deskui_disconnected);
			// Unlike the icons above, this offset is not scaled. Integer math applies to y, so
			// headY 80 gives 80 * 2 / 5 = 32, and headY 81 gives 162 / 5 = 32.
			this.disconnectedIcon.x = (short)(sizes.headX - 8);
		    this.disconnectedIcon.y = (short)(sizes.headY * 2/5);
		}
		Logger.log("initBitmap2");
		// These eight bitmaps are loaded with no size arguments, unlike the button images below.
		this.frontBitmap = ByteUtil.loadBitmap(resources, R.drawable.front);
		this.bkingBitmap17 = ByteUtil.loadBitmap(resources, R.drawable.bking_17);
		this.bkingBitmap16 = ByteUtil.loadBitmap(resources, R.drawable.bking_16);
		this.zhongBitmap = ByteUtil.loadBitmap(resources, R.drawable.zhong);
		this.fBitmap = ByteUtil.loadBitmap(resources, R.drawable.f);
		this.mBitmap = ByteUtil.loadBitmap(resources, R.drawable.m);
		this.hBitmap = ByteUtil.loadBitmap(resources, R.drawable.h);
		this.bBitmap = ByteUtil.loadBitmap(resources, R.drawable.b);
		// Seat states and ready marks are built before the buttons. reinit later reads both of
		// them.
		initSeatStates();
		initReadyMarks(sizes);
		Logger.log("initButtons");
		Resources res = this.appContext.getResources();
		Bitmap normalImg = null;
		Bitmap pressImg = null;
		// Both are reassigned for each button.
		normalImg = ByteUtil.loadBitmap(res, R.drawable.ti_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.ti_press,
				smallBtnW, smallBtnH);
		// The width of the first loaded action image sets the horizontal step for the other bar
		// buttons.
		short actionWidth = (short)normalImg.getWidth();
		// The rule, call, grab and out-card buttons all sit at buttonX, buttonY. Each button gets
		// a short id, and the ids run 1 to 15 and then 17.
		this.ruleButton = new Button(buttonX,buttonY,(short)1,true,normalImg,pressImg,pressImg);
		buttons.add(ruleButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.jiaofen_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.jiaofen_press,
				smallBtnW, smallBtnH);
		this.callButton = new Button(buttonX,buttonY,(short)2,true,normalImg,pressImg,pressImg);
		buttons.add(callButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.qiang_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.qiang_press,
				smallBtnW, smallBtnH);
		this.grabButton = new Button(buttonX,buttonY,(short)3,true,normalImg,pressImg,pressImg);
		buttons.add(grabButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.chanpass_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.chanpass_press,
				smallBtnW, smallBtnH);
		// The pass buttons sit two steps to the right. For example, buttonX 100, buttonGap 10 and
		// an image width of 120 give 100 + 130 * 2 = 360.
		this.passButton = new Button((short) (buttonX + (buttonGap + actionWidth) * 2),buttonY,(short)4,true,normalImg,pressImg,pressImg);
		buttons.add(passButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.pass_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.pass_select,
				smallBtnW, smallBtnH);
		this.passSelectButton = new Button((short) (buttonX + (buttonGap + actionWidth) * 2),buttonY,(short)5,true,normalImg,pressImg,pressImg);
		buttons.add(passSelectButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.prompt_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.prompt_select,
				smallBtnW, smallBtnH);
		// The prompt button sits one step right of buttonX, which gives 230 with the same example
		// numbers.
		this.promptButton = new Button((short) (buttonX + (buttonGap + actionWidth)),buttonY,(short)6,true,normalImg,pressImg,pressImg);
		buttons.add(promptButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.outcard_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.outcard_select,
				smallBtnW, smallBtnH);
		this.outCardButton = new Button(buttonX,buttonY,(short)7,true,normalImg,pressImg,pressImg);
		buttons.add(outCardButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.begin_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.begin_press,
				smallBtnW, smallBtnH);
		// The begin and continue buttons share beginX, beginY.
		this.beginButton = new Button(beginX, beginY,(short)8,false,normalImg,pressImg,pressImg);
		buttons.add(beginButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.continue_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.continue_press,
				smallBtnW, smallBtnH);
		// The continue button passes its normal image as the third bitmap instead of the pressed
		// image.
		this.continueButton = new Button(beginX, beginY,(short)9,false,normalImg,pressImg,normalImg);
		buttons.add(continueButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.rule_normal,
				smallIconW, smallIconH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.rule_press,
				smallIconW, smallIconH);
		// The side icons sit at sideX + sideGap * k: pack 0, trustee 1, setting 2, score 3, rule
		// toggle 4, more 5 (where GameDesk hit-tests them). For example, sideX 20 and sideGap 60 put
		// more at x = 320.
		this.ruleToggle = new Button((short) (sideX + sideGap * 4), sideY,(short)10,false,normalImg,pressImg,pressImg);
		buttons.add(ruleToggle);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.chat_normal,
				smallIconW, smallIconH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.chat_press,
				smallIconW, smallIconH);
		this.moreButton = new Button((short) (sideX + sideGap * 5), sideY,(short)11,false,normalImg,pressImg,pressImg);
		buttons.add(moreButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.tuoguan_normal,
				smallIconW, smallIconH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.tuoguan_press,
				smallIconW, smallIconH);
		this.trusteeButton = new Button((short) (sideX + sideGap), sideY,(short)12,false,normalImg,pressImg,pressImg);
		buttons.add(trusteeButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.setting_normal,
				smallIconW, smallIconH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.setting_press,
				smallIconW, smallIconH);
		this.settingButton = new Button((short) (sideX + sideGap * 2), sideY,(short)13,false,normalImg,pressImg,pressImg);
		buttons.add(settingButton);
		
		normalImg = ByteUtil.loadBitmap(res, R.drawable.back_normal,
				smallBtnW, smallBtnH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.back_press,
				smallBtnW, smallBtnH);
		// The back button is placed at backX but takes its height from beginY, the same row as the
		// begin button.
		this.backButton = new Button(backX, beginY,(short)14,false,normalImg,pressImg,normalImg);
		buttons.add(backButton);
		
		// Only the score button gets a distinct third image, the zhanji_disable bitmap.
		Bitmap disabledImg = ByteUtil.loadBitmap(res, R.drawable.zhanji_disable,
				smallIconW, smallIconH);
		normalImg = ByteUtil.loadBitmap(res, R.drawable.zhanji_normal,
				smallIconW, smallIconH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.zhanji_press,
				smallIconW, smallIconH);
		this.scoreButton = new Button((short) (sideX + sideGap * 3), sideY,(short)15,false,normalImg,pressImg,disabledImg);
		buttons.add(scoreButton);

		normalImg = ByteUtil.loadBitmap(res, R.drawable.pack_normal,
				smallIconW, smallIconH);
		pressImg = ByteUtil.loadBitmap(res, R.drawable.pack_press,
				smallIconW, smallIconH);
		// The pack button sits at the side-row origin, sideGap * 0.
		this.packButton = new Button(sideX, sideY,(short)17,false,normalImg,pressImg,pressImg);
		buttons.add(packButton);
		// Set only after all sixteen buttons have been added to the list.
		buttonsReady = true;
		// Eight buttons are shown here: begin, back, and the six side-row buttons. The seven
		// action-bar buttons and continue are not touched here.
		this.beginButton.setVisible(true);
		this.backButton.setVisible(true);
		this.moreButton.setVisible(true);
		this.trusteeButton.setVisible(true);
		this.settingButton.setVisible(true);
		this.scoreButton.setVisible(true);
		this.ruleToggle.setVisible(true);
		this.packButton.setVisible(true);
		// The rule toggle starts in state 0 and the score button in state 2.
		this.ruleToggle.setState((byte) 0);
		scoreButton.setState((byte) 2);
		Logger.log("initButtons222");
	}
}
