/*
 * Keeps the cards last played by the own, left and right seats and draws each as an overlapping
 * row. layoutByPosition sets a seat's left edge from its current card count, so it has to run
 * after that seat's list is replaced. drawOutCards draws all three rows, and drawCard is also used
 * by CardHandView to draw its drag shadow at any x and y. All sizes and offsets come from
 * AppHelper.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import net.cyberix.pk.maoer.GameTable;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.Logger;

public final class OutCardView {
	private GameTable gameView;
	/** 自己出的牌 */
	private ArrayList ownOutCards = new ArrayList();

	/** 左侧玩家出的牌 */
	private ArrayList leftOutCards = new ArrayList();

	/** 右侧玩家出的牌 */
	private ArrayList rightOutCards = new ArrayList();

	/**
	 * 出牌之间的间距
	 */
	public int cardSpacing = 0;

	/**
	 * lefthandside right handside
	 */
	private int leftX = 0;
	/**
	 * Left edges set by layoutByPosition; both side rows share sideY as their top.
	 */
	private int ownX = 0;
	private int rightX = 0;
	private int sideY = 0;
	// 两侧最顶端的牌得坐标

	Paint paint = null;
	private Resources resources;
	private Rect tmpRect;

	/**
	 * 原始宽
	 */
	public int cardWidth = 0;

	/**
	 * 原始高
	 */
	public int cardHeight = 0;

	/**
	 * 花色标签宽度
	 */
	private int smallWidth = 0;

	/**
	 * 花色标签高度
	 */
	private int smallHeight = 0;

	/**
	 * 高标签高度
	 */
	private int tagHeight = 0;

	/**
	 * Tag height for suit 2; the other suits use smallHeight, tagHeight and tagBitmapHeight.
	 */
	private int suit2TagHeight = 0;

	/**
	 * 高标签素材高度
	 */
	private int tagBitmapHeight = 0;
	/**
	 * 自己出的牌的顶部位置
	 */
	private int ownY = 0;

	private AppHelper settings;

	/**
	 * Public because CardHandView reads drawWidth, drawHeight and cardSpacing to size its drag
	 * shadow.
	 */
	public int offsetX = 0;
	public int offsetY = 0;
	public int drawWidth = 0;
	public int drawHeight = 0;

	public OutCardView(Context context, GameTable gameView) {
		settings = new AppHelper(context);
		this.gameView = gameView;
		this.resources = context.getResources();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		cardWidth = settings.outFaceWidth;
		cardHeight = settings.outFaceHeight;

		sideY = settings.sideOutY;
		ownY = settings.ownOutY;
		drawWidth = settings.outCardWidth;
		drawHeight = settings.outCardHeight;
		cardSpacing = settings.outCardSpacing;
		offsetX = settings.outTagOffsetX;
		offsetY = settings.outTagOffsetY;
		smallWidth = settings.outTagWidth;
		smallHeight = settings.outTag8Height;
		tagHeight = settings.outTag4Height;
		suit2TagHeight = settings.outTag2Height;
		tagBitmapHeight = settings.outTag1Height;

	}

	
	/**
	 * Seat 0 is centred at half the screen width, seat 1 at a quarter, seat 2 at three quarters;
	 * any other value changes nothing. With an odd count the middle card is centred; with an even
	 * count, the gap between the two middle cards is.
	 */
	public final void layoutByPosition(byte position) {
		switch (position) {
		case 0:
			// Example: centre 400, drawWidth 60, spacing 20 and 3 cards give 400 - 30 - 20 = 350;
			// 4 cards give 400 - 30 + 10 - 40 = 340.
			if (ownOutCards.size() % 2 == 1) {
				ownX = settings.screenWidth / 2 - drawWidth / 2
						- ownOutCards.size() / 2 * cardSpacing;
			} else {
				ownX = settings.screenWidth / 2 - drawWidth / 2 + cardSpacing/2
						- ownOutCards.size() / 2 * cardSpacing;
			}
			break;

		case 1:
			if (leftOutCards.size() % 2 == 1) {
				leftX = settings.screenWidth / 4 - drawWidth / 2
						- leftOutCards.size() / 2 * cardSpacing;
			} else {
				leftX = settings.screenWidth / 4 - drawWidth / 2 + cardSpacing/2
						- leftOutCards.size() / 2 * cardSpacing;
			}
			break;

		case 2:
			if (rightOutCards.size() % 2 == 1) {
				rightX = settings.screenWidth / 4 *3 - drawWidth / 2
						- rightOutCards.size() / 2 * cardSpacing;
			} else {
				rightX = settings.screenWidth / 4 *3 - drawWidth / 2 + cardSpacing /2
						- rightOutCards.size() / 2 * cardSpacing;
			}
			break;
		}
	}

	/**
	 * Right, left, then own, so the own row is drawn over the others. Any exception is logged, and
	 * the rest of that frame's played cards are skipped.
	 */
	public final void drawOutCards(Canvas canvas) {
		try {
			for (int i = 0; i < this.rightOutCards.size(); i++) {
				Logger.log("rightOutCards.size() = " + rightOutCards.size());
				drawCard(canvas, this.rightOutCards, i, rightX, sideY);
			}
			for (int i = 0; i < this.leftOutCards.size(); i++) {
				Logger.log("leftOutCards.size() = " + leftOutCards.size());
				drawCard(canvas, this.leftOutCards, i, leftX, sideY);
			}
			for (int i = 0; i < this.ownOutCards.size(); i++) {
				Logger.log("ownOutCards.size() = " + ownOutCards.size());
				drawCard(canvas, this.ownOutCards, i, ownX, ownY);
			}
		} catch (Exception e) {
			Logger.log("showOutcard....." + e.toString());
		}
	}

	/**
	 * Card cardIndex is drawn at x + cardIndex * cardSpacing, in a frame drawWidth by drawHeight,
	 * with its face inset 5 units. For suits other than 0, the tag is drawn before the face, so
	 * the face covers it where they overlap.
	 */
	public final void drawCard(Canvas canvas, ArrayList cards, int cardIndex,
			int x, int y) {

		tmpRect = new Rect(cardSpacing * cardIndex + x, y, cardSpacing
				* cardIndex + x + drawWidth, y + drawHeight);
		canvas.drawBitmap(gameView.frontBitmap, null, tmpRect, paint);
		// Suit 0 gets a face half as wide and 13/10 as tall, plus a tag chosen by rank 13 or 14.
		if (((Card) cards.get(cardIndex)).getSuit() == 0) {
			Bitmap kingBitmap = null;

			if (((Card) cards.get(cardIndex)).getRank() == 13) {
				kingBitmap = gameView.bkingBitmap16;
			}
			if (((Card) cards.get(cardIndex)).getRank() == 14) {
				kingBitmap = gameView.bkingBitmap17;
			}

			tmpRect = new Rect(cardSpacing * cardIndex + x + 5, y + 5,
					cardSpacing * cardIndex + x + 5 + cardWidth / 2, y + 5
							+ cardHeight * 13 / 10);
			canvas.drawBitmap(ByteUtil.getBitmap(resources, ((Card) cards.get(cardIndex)).getImageId()),
					null, tmpRect, paint);

			// This tag sits offsetY * 2/3 down, and the suit 1 tag sits offsetY * 4/5 down; with
			// offsetY 30 that is 20 and 24.
			tmpRect = new Rect(cardSpacing * cardIndex + x + offsetX, offsetY
					* 2 / 3 + y, cardSpacing * cardIndex + x + offsetX
					+ smallWidth, (offsetY * 2 / 3 + y + tagBitmapHeight));
			canvas.drawBitmap(kingBitmap, null, tmpRect, paint);
		} else {
			if (((Card) cards.get(cardIndex)).getSuit() == 1) {
				tmpRect = new Rect(cardSpacing * cardIndex + x + offsetX, offsetY
						* 4 / 5 + y, cardSpacing * cardIndex + x + offsetX
						+ smallWidth, offsetY * 4 / 5 + y + tagBitmapHeight);
				canvas.drawBitmap(gameView.fBitmap, null, tmpRect, paint);
			} else if (((Card) cards.get(cardIndex)).getSuit() == 2) {
				tmpRect = new Rect(cardSpacing * cardIndex + x + offsetX, offsetY
						+ y, cardSpacing * cardIndex + x + offsetX + smallWidth,
						offsetY + y + suit2TagHeight);
				canvas.drawBitmap(gameView.mBitmap, null, tmpRect, paint);
			} else if (((Card) cards.get(cardIndex)).getSuit() == 4) {
				tmpRect = new Rect(cardSpacing * cardIndex + x + offsetX, offsetY
						+ y, cardSpacing * cardIndex + x + offsetX + smallWidth,
						offsetY + y + tagHeight);
				canvas.drawBitmap(gameView.hBitmap, null, tmpRect, paint);
			} else if (((Card) cards.get(cardIndex)).getSuit() == 8) {
				tmpRect = new Rect(cardSpacing * cardIndex + x + offsetX, offsetY
						+ y, cardSpacing * cardIndex + x + offsetX + smallWidth,
						offsetY + y + smallHeight);
				canvas.drawBitmap(gameView.bBitmap, null, tmpRect, paint);
			}

			tmpRect = new Rect(cardSpacing * cardIndex + x + 5, y + 5,
					cardSpacing * cardIndex + x + 5 + cardWidth, y + 5
							+ cardHeight);
			canvas.drawBitmap(ByteUtil.getBitmap(resources, ((Card) cards.get(cardIndex)).getImageId()),
					null, tmpRect, paint);

		}

	}

	/**
	 * The caller's list itself is stored, so later changes to it show up on the next draw.
	 */
	public final void setOwnCards(ArrayList cards) {
		this.ownOutCards = cards;
	}

	public final void setLeftCards(ArrayList cards) {
		this.leftOutCards = cards;

	}

	public final void setRightCards(ArrayList cards) {
		this.rightOutCards = cards;
	}
}
