/*
 * Computes every desk position and size once from the display and, as a side effect, fills the
 * static ScreenMetrics scales that x, y and other drawing code read. The constructor takes the
 * longer display side as the width, so the layout is landscape whatever the current orientation.
 * It stores the scale factors first, then fills each field by scaling a base coordinate.
 * DeskRenderer and VipView each build their own instance; release clears only the shared VIP
 * phrases.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.util.DisplayMetrics;

import net.cyberix.pk.maoer.R;
import net.cyberix.pk.util.ScreenMetrics;

/**
 * The desk's layout: every position and size, given for a 800 x 480 landscape screen and scaled
 * to the real one. Building it also sets ScreenMetrics.
 */
public final class AppHelper {
	/**
	 * Real screen size in pixels, landscape; narrowed to short like every layout field.
	 */
	public short screenWidth, screenHeight;
	// hand
	public short handTop, handCardWidth, handCardHeight, handFaceWidth, handFaceHeight;
	public short handFaceOffsetX, handFaceOffsetY, handOffsetX, bottomY;
	public short suitTagX, suitTagY, suit1TagY, suit1TagWidth, suit1TagHeight, suit2TagX;
	public short suit2TagWidth, suit2TagHeight, suit4TagY, suit4TagWidth, suit4TagHeight;
	public short suit8TagWidth, suit8TagHeight;
	// played cards
	public short outCardWidth, outCardHeight, outFaceWidth, outFaceHeight, outCardSpacing;
	public short outTagOffsetX, outTagOffsetY, outTagWidth, outTag1Height, outTag2Height;
	public short outTag4Height, outTag8Height, sideOutY, ownOutY;
	// target panel rows
	public short selectBgX, selectBgY, selectBgWidth, selectBgHeight;
	public short targetTop, targetGap, targetWidth, targetHeight;
	// buttons
	public short buttonX, buttonY, buttonGap, buttonWidth, buttonHeight;
	public short beginX, beginY, backX, backY, chatX;
	public short iconWidth, iconHeight, sideX, sideY, sideGap;
	public short btnBaseX, btnBaseY, btnStep, btnW, btnH;
	// menu window
	public short windowX, windowY, windowW, windowH, windowWidth, windowHeight;
	public short windowOpenX, windowOpenY, windowCloseX, windowCloseY, openX, openY, openW, openH;
	// overlays
	public short ruleX, ruleY, ruleWidth, ruleHeight;
	public short cancelTuoguanX, cancelTuoguanY, cancelTuoguanWidth, cancelTuoguanHeight;
	public short gameBgX, gameBgY, infoBgX, infoBgY, infoPanelX, infoPanelY;
	// seats
	public short headX, headY, nickX, nickY, nickWidth, nickHeight;
	public short coinX, coinY, coinWidth, coinHeight, dizhuX, dizhuY;
	public short markX, feifaY, meipaiY, warningX, warningY, passMarkX, passMarkY;
	public short readyX, readyY, readyWidth0, readyHeight0, readyWidth1, readyHeight1;
	public short readyWidth2, readyHeight2;
	public short vipX0, vipY0, vipX1, vipY1, vipX2, vipY2, vipWidth, vipHeight;
	public short leftStackX, leftStackY, rightStackX, rightStackY, stackW, stackH;
	public int leftSeatRes, rightSeatRes, seatRes;
	// chat
	public short chatBgX, chatBgY, chatX0, chatY0, chatX1, chatY1, chatX2, chatY2, chatX3, chatY3;
	// top bar, clock and score board
	public short baseScoreX, baseScoreY, baseScoreWidth, cardX, cardY, cardBackWidth, cardBackHeight;
	public short showtimeX, showtimeY, showtimeWidth, showtimeHeight;
	public short showtimeImageWidth, showtimeImageHeight;
	public short scoreX, scoreX2, scoreY0, scoreY1, digitWidth, digitHeight;

	public AppHelper(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Width and height are the larger and smaller display side, so a device held upright still
		// gets a landscape layout: a 1080 x 1920 display yields 1920 x 1080.
		int w = Math.max(dm.widthPixels, dm.heightPixels);
		int h = Math.min(dm.widthPixels, dm.heightPixels);
		ScreenMetrics.screenWidth = w;
		ScreenMetrics.screenHeight = h;
		// The scales must be set before any x or y call below, since both read ScreenMetrics
		// statically. scale is the smaller of the two, so round or square items keep their shape.
		ScreenMetrics.scaleX = w / (float) ScreenMetrics.BASE_WIDTH;
		ScreenMetrics.scaleY = h / (float) ScreenMetrics.BASE_HEIGHT;
		ScreenMetrics.scale = Math.min(ScreenMetrics.scaleX, ScreenMetrics.scaleY);
		ScreenMetrics.vipNames = ctx.getResources().getStringArray(R.array.vip_names);
		screenWidth = (short) w;
		screenHeight = (short) h;

		// Each x(v) or y(v) turns a base coordinate into pixels and truncates: with scaleY 2.25,
		// y(372) is 837.
		handTop = y(372); handCardWidth = x(70); handCardHeight = y(100); bottomY = y(480);
		handFaceOffsetX = x(4); handFaceOffsetY = y(4); handFaceWidth = x(30); handFaceHeight = y(38);
		handOffsetX = x(77);
		suitTagX = x(6); suitTagY = y(46); suit1TagY = y(46); suit4TagY = y(46); suit2TagX = x(6);
		// Chained assignment gives all four suit tag sizes one shared value.
		suit1TagWidth = suit2TagWidth = suit4TagWidth = suit8TagWidth = x(22);
		suit1TagHeight = suit2TagHeight = suit4TagHeight = suit8TagHeight = y(22);

		outCardWidth = x(50); outCardHeight = y(70); outFaceWidth = x(22); outFaceHeight = y(28);
		outCardSpacing = x(22); outTagOffsetX = x(5); outTagOffsetY = y(38); outTagWidth = x(16);
		outTag1Height = outTag2Height = outTag4Height = outTag8Height = y(16);
		sideOutY = y(120); ownOutY = y(200);

		selectBgX = x(250); selectBgY = y(100); selectBgWidth = x(300); selectBgHeight = y(190);
		targetTop = y(10); targetGap = y(5); targetWidth = x(300); targetHeight = y(40);

		buttonX = x(210); buttonY = y(290); buttonGap = x(35); buttonWidth = x(120); buttonHeight = y(48);
		beginX = x(250); beginY = y(290); backX = x(430); backY = y(290); chatX = x(80);
		iconWidth = x(48); iconHeight = y(48); sideX = x(420); sideY = y(4); sideGap = x(62);
		// btnBase*, btnStep, btnW and btnH copy the side row values computed just above; they are
		// copies, not links, so a later change to one set does not reach the other.
		btnBaseX = sideX; btnBaseY = sideY; btnStep = sideGap; btnW = iconWidth; btnH = iconHeight;

		// Paired names such as windowX and windowOpenX get one value through chained assignment;
		// the zero y values need no scaling.
		windowX = windowOpenX = x(410); windowY = windowOpenY = 0; windowW = windowWidth = x(380);
		windowH = windowHeight = y(56); windowCloseX = x(740); windowCloseY = 0;
		openX = x(740); openY = 0; openW = x(60); openH = y(56);

		ruleX = x(200); ruleY = y(60); ruleWidth = x(400); ruleHeight = y(300);
		cancelTuoguanX = x(250); cancelTuoguanY = y(290); cancelTuoguanWidth = x(300);
		cancelTuoguanHeight = y(60);
		infoBgX = infoPanelX = x(300); infoBgY = infoPanelY = y(140);

		headX = x(10); headY = y(236); nickX = x(10); nickY = y(304); nickWidth = x(120);
		nickHeight = y(24); coinX = x(10); coinY = y(332); coinWidth = x(20); coinHeight = y(20);
		dizhuX = x(46); dizhuY = y(268);
		markX = x(376); feifaY = y(160); meipaiY = y(160); warningX = x(130); warningY = y(246);
		passMarkX = x(370); passMarkY = y(220);
		readyX = x(370); readyY = y(250);
		readyWidth0 = readyWidth1 = readyWidth2 = x(60);
		readyHeight0 = readyHeight1 = readyHeight2 = y(30);
		// The VIP badge size and positions stay in base units, unscaled here;
		// DeskRenderer.drawSeatBadges and VipView.show multiply them by the scales when they draw.
		vipWidth = 24; vipHeight = 24;
		vipX0 = 50; vipY0 = 256; vipX1 = 50; vipY1 = 56; vipX2 = 766; vipY2 = 56;
		leftStackX = x(84); leftStackY = y(70); rightStackX = x(676); rightStackY = y(70);
		stackW = x(40); stackH = y(56);
		// These hold drawable resource ids rather than pixels, which is why they are int.
		leftSeatRes = R.drawable.back; rightSeatRes = R.drawable.back; seatRes = R.drawable.headbk;

		chatBgX = x(80); chatBgY = y(190);
		chatX0 = x(80); chatY0 = y(190); chatX1 = x(180); chatY1 = y(60);
		chatX2 = x(460); chatY2 = y(60); chatX3 = x(320); chatY3 = y(60);

		baseScoreX = x(10); baseScoreY = y(2); baseScoreWidth = x(20);
		cardX = x(330); cardY = y(2); cardBackWidth = x(30); cardBackHeight = y(40);
		showtimeX = x(690); showtimeY = y(286); showtimeWidth = x(56); showtimeHeight = y(56);
		showtimeImageWidth = x(64); showtimeImageHeight = y(64);
		scoreX = x(180); scoreX2 = x(560); scoreY0 = y(250); scoreY1 = y(80);
		digitWidth = x(24); digitHeight = y(32);
	}

	/**
	 * Scales a base x coordinate by ScreenMetrics.scaleX and casts to short, dropping the
	 * fraction, so 77 at scale 1.5 gives 115.
	 */
	private static short x(int v) {
		return (short) (v * ScreenMetrics.scaleX);
	}

	/**
	 * Same as x for vertical values, using scaleY.
	 */
	private static short y(int v) {
		return (short) (v * ScreenMetrics.scaleY);
	}

	/** Forgets the screen's VIP phrases; the layout fields stay readable. */
	public void release() {
		// A fresh array of six null entries replaces the names; the scales in ScreenMetrics are
		// left as they are.
		ScreenMetrics.vipNames = new String[6];
	}
}
