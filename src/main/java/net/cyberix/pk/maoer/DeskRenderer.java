/*
 * Renders each part of the desk from GameTable, seat and layout state on request, changing no game
 * state except the tip's timer and visibility. Positions come from its own AppHelper. Seat items
 * are given for the own seat, and drawAt and seatText move them for the side seats. Text goes
 * through one centred textPaint and boxes through a shared paint, so the helpers set size and
 * colour on every call.
 */
package net.cyberix.pk.maoer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;

import net.cyberix.pk.d.SeatState;
import net.cyberix.pk.draw.AppHelper;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.ImageButton;
import net.cyberix.pk.draw.Sprite;
import net.cyberix.pk.draw.SpriteInfo;
import net.cyberix.pk.h.Button;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.CountdownState;
import net.cyberix.pk.util.ScreenMetrics;
import net.cyberix.pk.widget.TipState;

/**
 * Draws the parts of the desk that GameDesk.draw asks for. The seat sprites are laid out for the
 * own seat; the side seats get them moved up to their row, mirrored for the right seat.
 */
public final class DeskRenderer {
	/**
	 * Rank labels indexed by point minus 3, from 3 up to the two jokers, matching Card's rank.
	 */
	private static final String[] RANKS = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K",
			"A", "2", "jk", "JK" };
	private static final int WHITE = 0xFFFFFFFF, GOLD = 0xFFFFD21E, DARK = 0xFF1E1E1E;
	private static final int BOX = 0xFF142018, ROW = 0xFF3C82D2, VIP = 0xFFC81E78;
	private final Resources res;
	private final AppHelper config;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String tipNothingBeats, tipInvalid, cardsLeft;
	/** How far the side seats sit above the own seat. */
	private final int sideDy;
	private final float textSize;
	/**
	 * Uptime at which the current tip was first drawn, or -1 when no tip is being timed.
	 */
	private long tipShownAt = -1;

	public DeskRenderer(Context ctx) {
		res = ctx.getResources();
		config = new AppHelper(ctx);
		// Side heads sit at base y 60 instead of headY's 236, so with scaleY 1.5 sideDy is 354 -
		// 90 = 264 pixels.
		sideDy = config.headY - (int) (60 * ScreenMetrics.scaleY);
		textSize = 16 * ScreenMetrics.scale;
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.CENTER);
		tipNothingBeats = ctx.getString(R.string.tip_nothing_beats);
		tipInvalid = ctx.getString(R.string.tip_invalid_play);
		cardsLeft = ctx.getString(R.string.cards_left);
	}

	/** Heads: frame, avatar, landlord mark and the disconnected icon. */
	public void drawSeatHeads(Canvas canvas, GameTable state) {
		int inset = (int) (4 * ScreenMetrics.scale), mid = (int) (16 * ScreenMetrics.scale);
		for (int i = 0; i < 3; i++) {
			SeatState seat = state.seatStates[i];
			// A seat without a name is empty and draws nothing; the same test gates each per-seat
			// method here.
			if (seat.name == null) continue;
			drawAt(canvas, state.headBg, i, config.headX, config.headY);
			// serverSeat 0 picks womenIcon; any other value picks menIcon.
			drawAt(canvas, seat.serverSeat == 0 ? state.womenIcon : state.menIcon, i, config.headX + inset,
					config.headY + inset);
			// The landlord mark uses the sprite's own position as its own-seat point, and drawAt
			// then moves it for the seat.
			if (seat.isLandlord) drawAt(canvas, state.dizhuIcon, i, state.dizhuIcon.x, state.dizhuIcon.y);
			if (seat.status == 1) {
				drawAt(canvas, state.disconnectedIcon, i, config.headX + mid, config.headY + mid);
			}
		}
	}

	/** Names and gold. */
	public void drawSeatNames(Canvas canvas, GameTable state) {
		for (int i = 0; i < 3; i++) {
			SeatState seat = state.seatStates[i];
			if (seat.name == null) continue;
			drawAt(canvas, state.nickBg, i, config.nickX, config.nickY);
			seatText(canvas, seat.name, i, config.nickX + config.nickWidth / 2, config.nickY + config.nickHeight / 2, WHITE);
			drawAt(canvas, state.coinIcon, i, config.coinX, config.coinY);
			// The gold amount is centred half of nickWidth plus coinWidth to the right of coinX,
			// which is 70 pixels at scale 1, past the coin icon.
			seatText(canvas, String.valueOf(seat.gold), i, config.coinX + (config.nickWidth + config.coinWidth) / 2,
					config.coinY + config.coinHeight / 2, GOLD);
		}
	}

	/** Pass marks on the played rows, and the warnings. */
	public void drawSeatMarks(Canvas canvas, GameTable state) {
		// Side pass marks shift a quarter screen left or right of the own mark, and up by the gap
		// between the own and side played rows: at scale 1 the left mark lands at x 170, y 140.
		int quarter = config.screenWidth / 4;
		boolean[] warn = { state.ownWarning, state.leftWarning, state.rightWarning };
		for (int i = 0; i < 3; i++) {
			if (state.seatStates[i].name == null) continue;
			if (state.passedFlags[i]) {
				// Always passMarks[0] drawn as seat 0, so drawAt neither raises nor mirrors it;
				// the offsets here place it instead.
				drawAt(canvas, state.passMarks[0], 0, config.passMarkX + (i == 0 ? 0 : i == 1 ? -quarter : quarter),
						config.passMarkY - (i == 0 ? 0 : config.ownOutY - config.sideOutY));
			}
			if (warn[i]) drawAt(canvas, state.warningBgs[i], i, config.warningX, config.warningY);
		}
	}

	/** VIP badges, where GameDesk.onTouch hit-tests them. */
	public void drawSeatBadges(Canvas canvas, GameTable state) {
		for (int i = 0; i < 3; i++) {
			SeatState seat = state.seatStates[i];
			// Only VIP levels 1 to 6 get a badge; 0 and other values show none.
			if (seat.name == null || seat.vip < 1 || seat.vip > 6) continue;
			// The badge fields are base units and are scaled here. The own badge is raised 20 base
			// units, the same placement VipView.show uses.
			float x = (i == 0 ? config.vipX0 : i == 1 ? config.vipX1 : config.vipX2) * ScreenMetrics.scaleX;
			float y = (i == 0 ? config.vipY0 - 20 : i == 1 ? config.vipY1 : config.vipY2) * ScreenMetrics.scaleY;
			float w = config.vipWidth * ScreenMetrics.scaleX, h = config.vipHeight * ScreenMetrics.scaleY;
			box(canvas, x, y, x + w, y + h, VIP);
			text(canvas, "V" + seat.vip, x + w / 2, y + h / 2, WHITE, textSize * 0.7f);
		}
	}

	/** Pass, prompt and out-card, shifted like GameDesk.checkRollHit when pass is hidden. */
	public void drawHintPanel(Canvas canvas, GameTable state) {
		// When the pass button is hidden, the prompt and out-card buttons move right by
		// handOffsetX. List entries 4 to 6 are these three buttons, and each draws only while its
		// setVisible flag is on.
		int shift = state.passSelectButton.isEnabled() ? 0 : config.handOffsetX;
		for (int i = 4; i < 7; i++) {
			Button b = (Button) state.buttons.get(i);
			if (b.isEnabled()) canvas.drawBitmap(b.getBitmap(), b.getX() + shift, b.getY(), null);
		}
	}

	public void drawLeftSeat(Canvas canvas, GameTable state, ImageButton view) {
		drawStack(canvas, view, config.leftStackX, config.leftStackY);
	}

	public void drawRightSeat(Canvas canvas, GameTable state, ImageButton view) {
		drawStack(canvas, view, config.rightStackX, config.rightStackY);
	}

	public void drawCountdown(Canvas canvas, SpriteInfo clock, CountdownState countdown) {
		canvas.drawBitmap(clock.image, null, new Rect(clock.x, clock.y, clock.x + clock.width, clock.y + clock.height), paint);
		// clock.kind is drawn as the number on the clock face.
		text(canvas, String.valueOf(clock.kind), clock.x + clock.width / 2f, clock.y + clock.height / 2f, DARK, textSize * 1.5f);
	}

	public void drawCardsLeft(Canvas canvas, GameTable state, boolean shown) {
		// shown decides whether the label draws at all; the label sits above the stack.
		if (shown) countLabel(canvas, state.seatStates[1].cardCount, config.leftStackX);
	}

	public void drawCardsRight(Canvas canvas, GameTable state, boolean shown) {
		if (shown) countLabel(canvas, state.seatStates[2].cardCount, config.rightStackX);
	}

	public void drawChat(Canvas canvas, GameTable state) {
		drawChatBubble(canvas, state.chatBg, state.nickName);
	}

	/** Base score badge and the two extra cards: backs while the hand is bid for, then faces. */
	public void drawTopBar(Canvas canvas, GameTable state) {
		Sprite df = state.dfBg;
		df.draw(canvas);
		// The score is left-aligned beside the badge. Alignment goes back to CENTER afterwards
		// because text and the other callers rely on it.
		textPaint.setTextAlign(Paint.Align.LEFT);
		text(canvas, String.valueOf(state.roomScore), df.x + df.width + 4 * ScreenMetrics.scaleX, df.y + df.height / 2f, GOLD, textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The extra cards count as still bid for until any seat is marked landlord; after that
		// they are drawn face up.
		boolean bidding = true;
		for (int i = 0; i < 3; i++) {
			if (state.seatStates[i].isLandlord) bidding = false;
		}
		int w = config.cardBackWidth, h = config.cardBackHeight, inset = (int) (3 * ScreenMetrics.scale);
		for (int i = 0; i < state.queueB.size(); i++) {
			Card card = (Card) state.queueB.get(i);
			// Cards step by one and a third widths: with cardBackWidth 30 they start at cardX, +40
			// and +80.
			int x = config.cardX + i * (w + w / 3);
			Rect r = new Rect(x, config.cardY, x + w, config.cardY + h);
			if (bidding) {
				canvas.drawBitmap(ByteUtil.getBitmap(res, state.backBg.resId), null, r, paint);
			} else {
				canvas.drawBitmap(state.frontBitmap, null, r, paint);
				// The face image is drawn inside the card front, shrunk by inset on every side.
				r.inset(inset, inset);
				canvas.drawBitmap(ByteUtil.getBitmap(res, card.getImageId()), null, r, paint);
			}
		}
	}

	public void drawWaitText(Canvas canvas, String text) {
		// Centred across the screen at the height of the own played row.
		text(canvas, text, config.screenWidth / 2f, config.ownOutY, WHITE, textSize * 1.2f);
	}

	/** The target panel: one row per reading, where CardHandView.onTouchUp hit-tests them. */
	public void drawOutCardCount(Canvas canvas, int count, GameTable state) {
		Sprite bg = state.selectBg;
		bg.draw(canvas);
		// At most four rows are drawn, however many hints exist. Row j's top is bg.y + targetTop +
		// j * (targetGap + targetHeight), so at scale 1 the rows start 10, 55, 100 and 145 below
		// the panel.
		for (int j = 0; j < Math.min(state.tmpHintCount, 4); j++) {
			int top = bg.y + config.targetTop + j * (config.targetGap + config.targetHeight);
			box(canvas, bg.x, top, bg.x + config.targetWidth, top + config.targetHeight, ROW);
			StringBuilder ranks = new StringBuilder();
			for (int k = 0; k < count; k++) {
				// Entries from index 5 onward of each hint hold points 3 to 17, shifted to RANKS
				// indexes; count says how many to read.
				ranks.append(k == 0 ? "" : " ").append(RANKS[state.tmpHints[j][5 + k] - 3]);
			}
			text(canvas, ranks.toString(), bg.x + config.targetWidth / 2f, top + config.targetHeight / 2f, WHITE, textSize);
		}
	}

	/** Text "1" and "2" stand for the two play tips. The tip hides 3 s after it was first drawn. */
	public void drawTip(Canvas canvas, TipState tip, String text, GameTable state) {
		long now = SystemClock.uptimeMillis();
		// The timer starts on the first draw of a tip and goes back to -1 when the tip hides, so
		// the next tip gets its own 3 s.
		if (tipShownAt < 0) tipShownAt = now;
		if (now - tipShownAt >= 3000) {
			tip.visible = false;
			tipShownAt = -1;
			return;
		}
		String s = "1".equals(text) ? tipNothingBeats : "2".equals(text) ? tipInvalid : text;
		// A null text draws nothing, though the 3 s timer keeps running.
		if (s == null) return;
		textPaint.setTextSize(textSize);
		// The box reaches 12 base units past each side of the measured text.
		float half = textPaint.measureText(s) / 2 + 12 * ScreenMetrics.scaleX, cx = config.screenWidth / 2f;
		float top = config.sideOutY + 20 * ScreenMetrics.scaleY, bottom = top + 40 * ScreenMetrics.scaleY;
		box(canvas, cx - half, top, cx + half, bottom, BOX);
		text(canvas, s, cx, (top + bottom) / 2, WHITE, textSize);
	}

	public void drawChatBubble(Canvas canvas, Sprite bubble, String text) {
		Bitmap b = ByteUtil.getBitmap(res, bubble.resId);
		int w = (int) (b.getWidth() * ScreenMetrics.scaleX), h = (int) (b.getHeight() * ScreenMetrics.scaleY);
		canvas.drawBitmap(b, null, new Rect(bubble.x, bubble.y, bubble.x + w, bubble.y + h), paint);
		textPaint.setTextSize(textSize * 0.9f);
		// breakText finds how many characters fit the bubble width less 12 base units. The rest is
		// cut, so only one line ever shows.
		int n = textPaint.breakText(text, true, w - 12 * ScreenMetrics.scaleX, null);
		text(canvas, text.substring(0, n), bubble.x + w / 2f, bubble.y + h / 2f, DARK, textSize * 0.9f);
	}

	private void drawStack(Canvas canvas, ImageButton view, int x, int y) {
		// A zero or negative count draws no stack at all.
		if (view.count <= 0) return;
		canvas.drawBitmap(ByteUtil.getBitmap(res, view.stackRes), null, new Rect(x, y, x + config.stackW, y + config.stackH), paint);
		text(canvas, String.valueOf(view.count), x + config.stackW / 2f, y + config.stackH / 2f, WHITE, textSize * 1.2f);
	}

	private void countLabel(Canvas canvas, int count, int stackX) {
		String s = String.format(cardsLeft, count);
		textPaint.setTextSize(textSize * 0.8f);
		float half = textPaint.measureText(s) / 2 + 4 * ScreenMetrics.scaleX, cx = stackX + config.stackW / 2f;
		// The label box is 18 base units tall and ends 2 base units above the stacks' top edge.
		float bottom = config.leftStackY - 2 * ScreenMetrics.scaleY, top = bottom - 18 * ScreenMetrics.scaleY;
		box(canvas, cx - half, top, cx + half, bottom, BOX);
		text(canvas, s, cx, (top + bottom) / 2, GOLD, textSize * 0.8f);
	}

	/** Draws a sprite given at an own-seat position for seat i, at the sprite's size or its scaled image size. */
	private void drawAt(Canvas canvas, Sprite s, int seat, int x, int y) {
		Bitmap b = ByteUtil.getBitmap(res, s.resId);
		// A positive sprite size wins; otherwise the bitmap's pixel size times the scales is used.
		int w = s.width > 0 ? s.width : (int) (b.getWidth() * ScreenMetrics.scaleX);
		int h = s.height > 0 ? s.height : (int) (b.getHeight() * ScreenMetrics.scaleY);
		// The right seat mirrors across the screen, using the width so the sprite's right edge
		// lands where its left edge was: x 10 and width 64 on an 800 screen give 726.
		if (seat == 2) x = config.screenWidth - x - w;
		// Both side seats move up by sideDy.
		if (seat > 0) y -= sideDy;
		canvas.drawBitmap(b, null, new Rect(x, y, x + w, y + h), paint);
	}

	/** Text centred on an own-seat point, moved like drawAt. */
	private void seatText(Canvas canvas, String s, int seat, int cx, int cy, int color) {
		// For the right seat the centre mirrors as screenWidth - cx, with no width term because
		// the text is centred.
		text(canvas, s, seat == 2 ? config.screenWidth - cx : cx, seat > 0 ? cy - sideDy : cy, color, textSize * 0.9f);
	}

	/** Text whose middle height is at y. */
	private void text(Canvas canvas, String s, float x, float y, int color, float size) {
		textPaint.setColor(color);
		textPaint.setTextSize(size);
		// Shifting by half of ascent plus descent centres the glyphs on y: with ascent -15 and
		// descent 4, the baseline goes 5.5 below y.
		canvas.drawText(s, x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}

	private void box(Canvas canvas, float l, float t, float r, float b, int color) {
		paint.setColor(color);
		float rad = 6 * ScreenMetrics.scale;
		canvas.drawRoundRect(new RectF(l, t, r, b), rad, rad, paint);
		// Sets the shared paint back to opaque black so this box colour is not carried into later
		// draws.
		paint.setColor(0xFF000000);
	}
}
