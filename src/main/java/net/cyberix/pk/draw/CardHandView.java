/*
 * Holds the player's hand, lays it out across the screen, draws it, and turns touches into card
 * presses, selections, drags and plays. onTouchDown picks the top card under the finger and
 * records selectedIndex and selectedX. onTouchMove then either presses a range of cards while the
 * finger stays below handTop, or sets dragX/dragY for the drag shadow. onTouchUp either toggles
 * the pressed cards or checks the dragged selection through HintSearch and sends it with
 * GameSender, then resets selectedIndex to -1. drawHand reads the same animating, dragging and
 * drag fields, and hit tests rely on the card positions set by layoutCards or by the animation.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import net.cyberix.pk.game.PileHelper;
import net.cyberix.pk.maoer.GameSender;
import net.cyberix.pk.maoer.GameTable;
import net.cyberix.pk.maoer.HintSearch;
import net.cyberix.pk.maoer.R;
import net.cyberix.pk.widget.TipState;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.Logger;
import net.cyberix.pk.util.ScreenMetrics;

public final class CardHandView {
	private Resources resources;

	/**
	 * Half the drag shadow's width and its full height, recomputed on each drag move.
	 */
	public int dragCenterX;
	public int dragCenterY;
	/**
	 * Top-left corner of the drag shadow, passed to OutCardView.drawCard by drawHand.
	 */
	public int dragX;
	public int dragY;
	private GameTable gameView;

	/**
	 * Every card's stored y is set to this by layoutCards and the animation; in onTouchMove a
	 * touch with y greater than this counts as still inside the hand.
	 */
	private int handTop = 0;

	/**
	 * setCards replaces this list object, so a reference taken earlier from getCards keeps
	 * pointing at the old list.
	 */
	private LinkedList cards = new LinkedList();
	
	private HintSearch ruleHelper ;
	private PileHelper pileHelper ;
	
	private AppHelper settings;
	/**
	 * Card frame size, also used as the hit box for touches; the draw and offset fields below size
	 * and place the face image inside the frame.
	 */
	private int cardWidth = 0;
	private int cardHeight = 0;
	private int drawWidth = 0 ;
	private int drawHeight = 0 ;
	private int offsetX = 0 ;
	private int offsetY = 0 ;
	private Rect tmpRect;
	/**
	 * Upper bound on the horizontal step between card left edges, 144 units times the screen
	 * scale.
	 */
	private final int maxSpacing;
	/**
	 * Selected cards are drawn this far higher, but their stored y is not changed, so their hit
	 * box stays at handTop.
	 */
	private final int raiseHeight;

	Paint paint = null;

	/**
	 * -1 means the current touch did not start on a card; onTouchMove then ignores moves, and
	 * onTouchUp returns early unless a target is being chosen.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Left edge of the card hit on touch down, or -1 on a miss; it anchors the range selection in
	 * onTouchMove.
	 */
	private int selectedX;

	/**
	 * spacing is the step between card left edges, and scrollOffset is the first card's left edge
	 * while the hand slides in.
	 */
	private int spacing = 0;
	private int scrollOffset;

	/**
	 * Set from outside; drawHand clears animating once animationDone becomes true.
	 */
	public boolean animating = false;
	public boolean animationDone = false;
	private boolean dragging = false;

	/**
	 * All geometry comes from AppHelper for this context, and the HintSearch helper is bound to
	 * the same GameTable whose flags the touch handlers read and write.
	 */
	public CardHandView(GameTable gameView, Context context) {
		maxSpacing = (int)(144 * ScreenMetrics.scale);
		raiseHeight = (int)(ScreenMetrics.raiseOffset * ScreenMetrics.scale);
		this.gameView = gameView;
		this.resources = context.getResources();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		settings = new AppHelper( context ) ;
		handTop = settings.handTop ;
		cardWidth = settings.handCardWidth ;
		cardHeight = settings.handCardHeight ;
		drawWidth = settings.handFaceWidth ;
		drawHeight = settings.handFaceHeight ;
		offsetX = settings.handFaceOffsetX ;
		offsetY = settings.handFaceOffsetY;
		ByteUtil.getBitmap(resources, R.drawable.select);
		ruleHelper = new HintSearch(gameView) ;
		pileHelper = new PileHelper() ;
	}

	/**
	 * The frame is drawn at card.getX() and the given y rather than the stored y, so drawHand can
	 * raise selected cards. Suit 0 gets a narrower, taller face and, for rank 13 or 14, an extra
	 * tag. Suits 1, 2, 4 and 8 each get their own tag bitmap, and any other suit value gets no
	 * tag.
	 */
	private void drawCard(Canvas canvas, Card card, int y) {
		tmpRect = new Rect(card.getX(), y, card.getX()
				+ cardWidth, y + cardHeight);
		canvas.drawBitmap(gameView.frontBitmap, null, tmpRect, paint);	
		
		if(card.getSuit()==0) {
			// Half width and 13/10 height: with drawWidth 40 and drawHeight 50 the face is 20 wide
			// and 65 tall.
			tmpRect = new Rect(  card.getX() + offsetX, offsetY/2+y,card.getX() + offsetX +drawWidth/2, offsetY/2+y + drawHeight*13/10);
			canvas.drawBitmap(ByteUtil.getBitmap(resources, card.getImageId()), null, tmpRect, paint);
			if(card.getRank() == 13){
				tmpRect = new Rect( card.getX() + settings.suitTagX, offsetY*4+y,card.getX() + settings.suitTagX + cardWidth*3/5, offsetY*4+y+cardHeight*3/5);
				canvas.drawBitmap(gameView.bkingBitmap16, null, tmpRect, paint);
			}
			if(card.getRank() == 14){
				tmpRect = new Rect( card.getX() + settings.suitTagX, offsetY*4+y,card.getX() + settings.suitTagX + cardWidth*3/5, offsetY*4+y+cardHeight*3/5);
				canvas.drawBitmap(gameView.bkingBitmap17, null, tmpRect, paint);
			}
		}else{
			tmpRect = new Rect(card.getX() +offsetX, offsetY+y,card.getX() +offsetX+ drawWidth,offsetY+y+ drawHeight);
			canvas.drawBitmap(ByteUtil.getBitmap(resources, card.getImageId()), null, tmpRect, paint);
					
			if (card.getSuit() == 1) {
				tmpRect = new Rect(card.getX()+settings.suitTagX, settings.suit1TagY+y,card.getX()+settings.suitTagX+ settings.suit1TagWidth , settings.suit1TagY+y+ settings.suit1TagHeight);
				canvas.drawBitmap(gameView.fBitmap, null,tmpRect, paint);					
			} else if (card.getSuit() == 2) {
				tmpRect = new Rect(card.getX()+settings.suit2TagX,settings.suitTagY+y,card.getX()+settings.suit2TagX+settings.suit2TagWidth,settings.suitTagY+y+settings.suit2TagHeight);
				canvas.drawBitmap(gameView.mBitmap, null,tmpRect, paint);						
			} else if (card.getSuit() == 4) {
				tmpRect = new Rect(card.getX()+settings.suitTagX,settings.suit4TagY+y,card.getX()+settings.suitTagX+settings.suit4TagWidth,settings.suit4TagY+y+settings.suit4TagHeight);
				canvas.drawBitmap(gameView.hBitmap, null,tmpRect, paint);
			} else if (card.getSuit() == 8) {
				tmpRect = new Rect(card.getX()+settings.suitTagX,settings.suitTagY+y,card.getX()+settings.suitTagX+settings.suit8TagWidth,settings.suitTagY+y+settings.suit8TagHeight);
				canvas.drawBitmap(gameView.bBitmap, null,tmpRect, paint);
			}
		}		
	}

	/**
	 * Builds a new list in hand order on each call; callers below call it many times, and each
	 * call rescans the whole hand.
	 */
	private ArrayList getSelectedCards() {
		ArrayList array = new ArrayList();
		for (int i = 0; i < cards.size(); i++) {
			Card card = (Card) cards.get(i);
			if (card.isSelected()) {
				array.add(card);
			}
		}
		return array;
	}

	private int getSelectedCount() {
		return getSelectedCards().size();
	}

	public final LinkedList<Card> getCards() {
		return cards;
	}

	/**
	 * Scanning from the last card to the first means the card drawn on top wins where cards
	 * overlap; only that card is pressed and all others are unpressed. selectedIndex is only
	 * written on a hit, so a miss depends on onTouchUp having reset it to -1.
	 */
	public final void onTouchDown(int x, int y) {
		if(gameView.choosingTarget) return ;
		int n = cards.size();
		selectedX = -1;
		boolean overridden = false;
		for (int i = n - 1; i >= 0; i--) {
			Card card = (Card) cards.get(i);
			Rect rect = new Rect(card.getX(), card.getY(), card.getX()
					+ cardWidth, card.getY() + cardHeight);
			if (!overridden && rect.contains(x, y)) {
				selectedIndex = i;
				card.setPressed(true);
				selectedX = card.getX();
				overridden = true;
			} else {
				card.setPressed(false);
			}
		}
	}

	/**
	 * Example: selectedX 100, finger on the card at 160, cardWidth 80, spacing 30. The span is
	 * 100..240, so the cards at 100, 130 and 160 are pressed, and the card at 190 is not, since it
	 * ends at 270.
	 */
	public final void onTouchMove(int x, int y, OutCardView view) {
		if (-1 == selectedIndex) {
			return;
		}
		// Cleared on every move, so moving back into the hand cancels an active drag.
		dragging = false;

		if (y > handTop ) {
			/* You're still in the hand. */
			int n = cards.size();
			for (int i = n - 1; i >= 0; i--) {
				Card card = (Card) cards.get(i);
				Rect rect = new Rect(card.getX(), card.getY(), card.getX()
						+ cardWidth, card.getY() + cardHeight);
				if (rect.contains(x, y)) {
					// Snapping to the touched card's left edge keeps the span aligned to whole
					// cards; if no card is hit, the raw finger x is used.
					x = card.getX();
					break;
				}
			}
			/* Select all cards between selectedX & x */
			for (int i = n - 1; i >= 0; i--) {
				Card card = (Card) cards.get(i);
				Rect rect = new Rect(card.getX(), card.getY(), card.getX()
						+ cardWidth, card.getY() + cardHeight);
				Rect unionRect = selectedX > x ? new Rect(x, card.getY(), selectedX
						+ cardWidth, card.getY() + cardHeight) : new Rect(
						selectedX, card.getY(), x + cardWidth, card.getY()
								+ cardHeight);
				if (unionRect.contains(rect)) {
					card.setPressed(true);
				} else {
					card.setPressed(false);
				}
			}
			return;
		}

		/*
		 * The user is dragging some cards. Position the drag image of those
		 * cards so the user sees visual feedback.
		 */

		if(selectedX < 0 ||getSelectedCount() <=0||gameView.choosingTarget){
			return;
		}
		dragging = true;

		/*
		 * 影子的半宽与高度
		 */
		dragCenterX = ((getSelectedCount() - 1) * view.cardSpacing + view.drawWidth) / 2;
		dragCenterY = view.drawHeight;
		// dragX is the left edge passed to OutCardView.drawCard. Near either screen edge the
		// shadow is kept on the screen instead of following the finger.
		if (x < dragCenterX) {
			dragX = 0;
		} else if (x > settings.screenWidth - dragCenterX) {
			// With screenWidth 800 and dragCenterX 50 this is 700, so the shadow's right edge
			// stays at 800.
			dragX = settings.screenWidth - 2 * dragCenterX;
		} else {
			dragX = x - dragCenterX;
		}
		// The shadow top sits drawHeight above the finger, or is kept at the top of the screen
		// when the finger is within drawHeight of the top.
		if (y < dragCenterY) {
			dragY = 0;
		} else {
			dragY = y - dragCenterY;
		}
	}

	/**
	 * Without a drag, pressed cards toggle their selection. After a drag on the player's turn, the
	 * selection is evaluated, compared against a hint row and, if accepted, sent and the turn
	 * ends. Separately, while choosingTarget is set, a release over one of the target rows sends
	 * the selection for that row.
	 */
	public final void onTouchUp(int x, int y, boolean myTurn, GameSender sender,TipState state) {
		// Target choice still runs when the touch did not start on a card.
		if(-1 == selectedIndex&&!gameView.choosingTarget) return;
		final int n = cards.size();
		
		if (!dragging) {				
			if(myTurn){
				// Runs before the toggling below, so the hints see the selection as it was before
				// this tap.
				ruleHelper.prepareHints(this);
			}
			for (int i = 0; i < n; i++) {
				Card card = (Card) cards.get(i);
				if (card.isPressed()) {
					if(!gameView.skipToggle ){
						card.setSelected(!card.isSelected());	
					}
					card.setPressed(false);
				} 
			}
			// skipToggle only suppresses one release and is cleared here.
			gameView.skipToggle = false;					
			sender.sendCode((short) 41);
		} 
		else
		{
			if(gameView.isMyTurn)
			{
				// Both arrays are sized to the selection. Row entries from index 5 onward are
				// compared card by card, so 3 selected cards read tmpHints[row][5..7].
				int cardsId[]= new int[getSelectedCards().size()];
				int cards2Compare[]= new int[getSelectedCards().size()];
				// A card is counted when its code divided by 65536 leaves 1 modulo 16, that is,
				// bits 16 to 19 hold 1; for example, 70000 / 65536 = 1 and 1 % 16 = 1.
				int flaggedCount=0;
				for(int i=0;i<getSelectedCards().size();i++){
					cardsId[i]=((Card)getSelectedCards().get(i)).getCode();
					if(((cardsId[i]/256/256)%16) == 1){
						flaggedCount++;
					}
				}
				
				// A result of 0 rejects the selection below; the branches after this call read
				// gameView.tmpHintCount and tmpHints.
				int intPattern = ruleHelper.evaluate(gameView.expectedPattern, getSelectedCards().size(), cardsId);
				
				// The label lets a failed canBeat check leave the whole chain without sending,
				// while still reaching the outCardButton and dragging resets after it.
				checkPlay:
				if(getSelectedCards().size()==0){
					state.visible = true;
					gameView.tipText="2";
				}
				else if(getSelectedCards().size()>0){
					if(intPattern==0)
					{
						state.visible = true;
						gameView.tipText="2";
					}
					else if(gameView.tmpHintCount==1)
					{										
						for(int i=0;i<getSelectedCards().size();i++){
							cards2Compare[i]=gameView.tmpHints[0][i+5];
						}
						if(gameView.expectedPattern!=0)//期望牌型
						{
							if(!ruleHelper.canBeat(cards2Compare, getSelectedCards().size(),gameView.tmpHints[0][0], gameView.cyberixValue,
									gameView.roundLevel,gameView.expectedPattern)){
								state.visible = true;
								gameView.tipText="2";
								break checkPlay;
							}
						}
						if(gameView.expectedPattern!=0){
							if(!ruleHelper.canBeat(cards2Compare, getSelectedCards().size(),gameView.tmpHints[0][0], gameView.cyberixValue,
									gameView.roundLevel,gameView.expectedPattern)){

								break checkPlay;
							}
						}
						// Like the target path, this path passes the count of flagged cards; its row
						// index is 0.
						GameMessage msg = ruleHelper.buildResult(cardsId, getSelectedCards().size(),flaggedCount,0);
						sender.sendBytes(ByteUtil.encode(msg));	
						gameView.isMyTurn=false;
					}
					
					else if(gameView.tmpHintCount==0){
						state.visible = true;
						gameView.tipText="2";
					}
					
					else if(gameView.tmpHintCount>1)
					{					
						for(int i=0;i<getSelectedCards().size();i++){
							cards2Compare[i]=gameView.tmpHints[gameView.tmpHintCount-1][i+5];
						}
						if(gameView.expectedPattern!=0)//期望牌型
						{
							if(!ruleHelper.canBeat(cards2Compare, getSelectedCards().size(),gameView.tmpHints[gameView.tmpHintCount-1][0], gameView.cyberixValue,
									gameView.roundLevel,gameView.expectedPattern)){
								state.visible = true;
								gameView.tipText="2";
								// This path returns at once, so it resets dragging and
								// selectedIndex itself and skips the outCardButton reset and the
								// target block below.
								dragging = false;
								selectedIndex = -1;
								return;
							}
						}
						GameMessage msg = ruleHelper.buildResult(cardsId, getSelectedCards().size(),flaggedCount,gameView.tmpHintCount-1);
						sender.sendBytes(ByteUtil.encode(msg));
						gameView.isMyTurn=false;
					}		
				}
			}
			// Runs after every drag release, whether or not it was the player's turn.
			gameView.outCardButton.setState((byte) 0);
			dragging = false;
		}
		
		if(gameView.choosingTarget&&getSelectedCards().size()>0)
		{
			int flaggedCount=0;
			int cardsId[]= new int[getSelectedCards().size()];
			int cards2Compare[]= new int[getSelectedCards().size()];
			

			for(int i=0;i<getSelectedCards().size();i++){
				cardsId[i]=((Card)getSelectedCards().get(i)).getCode();
				if(((cardsId[i]/256/256)%16) == 1){//炸弹
					flaggedCount++;
				}
			}

			
			ruleHelper.evaluate(gameView.expectedPattern, getSelectedCards().size(), cardsId);
			// At most four target rows are hit-tested, even if more hints exist.
			int iStart=gameView.tmpHintCount>4?4:gameView.tmpHintCount;
			for(byte j=0;j<iStart;j++){
				// Row j's top is selectBg.y + targetTop + j * (targetGap + targetHeight); with 10,
				// 5 and 40 that puts row 2 at 100 below selectBg.y.
				if(ByteUtil.isPointInRect(gameView.selectBg.x,
						gameView.selectBg.y+settings.targetTop+settings.targetGap*j+settings.targetHeight*j,
						settings.targetWidth,settings.targetHeight,x,y)){					

					if( cardsId.length > 0)
					{
						for(int i=0;i<getSelectedCards().size();i++){
							cards2Compare[i]=gameView.tmpHints[j][i+5];
						}
						if(gameView.expectedPattern!=0)//期望牌型
						{
							if(!ruleHelper.canBeat(cards2Compare, getSelectedCards().size(),gameView.tmpHints[j][0], gameView.cyberixValue,gameView.roundLevel,gameView.expectedPattern)){
								state.visible = true;
								gameView.tipText="2";
								// Leaves the row loop, so no later row is tested after a failed
								// check.
								break;
							}
						}	
						GameMessage msg = ruleHelper.buildResult(cardsId, getSelectedCards().size(),flaggedCount,j);
						sender.sendBytes(ByteUtil.encode(msg));
						gameView.isMyTurn=false;	
					}
				}
			}			
		}
		// Ends the touch, so further moves are ignored until the next touch down hits a card.
		selectedIndex = -1;
	}

	/**
	 * While animating, each frame moves the hand left by a tenth of the screen width and writes
	 * each card's x and y, so hit tests match what is drawn. When scrollOffset reaches 0, the hand
	 * is re-sorted, re-spaced and centred. Otherwise cards are drawn at their stored positions,
	 * selected ones raised, and the drag shadow is drawn on top.
	 */
	public final void drawHand(Canvas canvas, OutCardView view) {
		synchronized (cards) {
			/*
			 * The hand animates by sliding cards in from the right of the
			 * screen.
			 */
			if (animating) {
				/* First check if animation is done. */
				if (!animationDone) {
					scrollOffset -= ScreenMetrics.screenWidth / 10;

					if (scrollOffset <= 0) {
						animationDone = true;
					}
				}
				if (animationDone) {
					animating = false;

					// setCards stores a new list in the cards field, so the drawing loop below
					// reads the sorted list, not the one this block is synchronized on.
					setCards(cards);
					spacing = (settings.screenWidth - cardWidth) / (cards.size() - 1);
					if (spacing > maxSpacing) {
						spacing = maxSpacing;
					}
					// Example: screen 800, cardWidth 80, 5 cards give a spacing of 720 / 4 = 180,
					// capped to maxSpacing. If that cap is 144, the offset is (720 - 576) / 2 =
					// 72.
					scrollOffset = (settings.screenWidth - cardWidth - ((cards.size() - 1) * spacing)) / 2;
				}

				/* Draw all of the cards. */
				for (int i = 0; i < cards.size(); i++) {
					Card c = (Card) cards.get(i);
					int y = handTop;
					int x = scrollOffset + spacing * i;
					((Card) cards.get(i)).setX(x);
					((Card) cards.get(i)).setY(y);
					drawCard(canvas, c, y);
				}
			} else {
				for (int i = 0; i < cards.size(); i++) {
					Card c = (Card) cards.get(i);
					int y = c.getY();
					if (c.isSelected()) {
						y -= raiseHeight;
					}
					drawCard(canvas, c, y);
				}
				if (dragging) {
					// Each pass draws selected card i at dragX + i * cardSpacing, rebuilding the
					// selected list every time.
					for (int i = 0; i < getSelectedCount(); i++) {
						Logger.log("getUpperNum() = "+ getSelectedCount());
						view.drawCard(canvas, getSelectedCards() , i, dragX, dragY);
					}
				}
			}
		}
	}

	public final void addAllCards(ArrayList v) {
		cards.addAll(v);
	}

	/**
	 * Cards of rank 0, 13 or 14 go first, sorted among themselves, and the rest follow, sorted;
	 * both sorts use Card's natural ordering. The argument list loses the moved cards, and the
	 * result is a new list stored as the hand.
	 */
	public final void setCards(LinkedList v) {
		LinkedList leftCards = new LinkedList() ;
		for(int i = 0 ;i<v.size()  ;i++)
		{
			if( (((Card)v.get(i)).getRank() == 0 )||(((Card)v.get(i)).getRank() == 14 )||(((Card)v.get(i)).getRank() == 13 ))
			{
				leftCards.add( (Card)v.get(i)  ) ;
			}
		}
		Collections.sort(leftCards) ;
		v.removeAll(leftCards) ;
		Collections.sort(v);
		leftCards.addAll(v) ;
		this.cards = leftCards ;
	}
	public final void addCard(Card c) {
		cards.add(c);
	}
	/**
	 * 取手里的牌数量
	 */
	public final int getCardCount() {
		return cards.size();
	}
	/**
	 * Removes only the first card with the same suit and rank, so one duplicate stays; a null card
	 * is ignored.
	 */
	public final void removeCard(Card card) {
		if (card != null) {
			int n = cards.size();
			for (int i = 0; i < n; i++) {
				if (((Card) cards.get(i)).getSuit() == card.getSuit()
						&& ((Card) cards.get(i)).getRank() == card.getRank()) {
					cards.remove(i);
					break;
				}
			}
		}
	}
	public final void clearCards() {
		cards.clear();
	}

	/**
	 * Calculates card positions based on the number of cards.
	 */
	public final void layoutCards() {
		int n = cards.size();
		if (n == 0) {
			/* No cards to draw here. */
		} else if (n > 1) {
			/* More than one card. Distribute cards. */
			spacing = (settings.screenWidth - cardWidth) / (n - 1);
			int offset;
			if (spacing > maxSpacing) {
				spacing = maxSpacing;
				offset = (settings.screenWidth - cardWidth - ((n - 1) * spacing)) / 2;
			} else {
				offset = (settings.screenWidth - cardWidth - ((n - 1) * spacing)) / 2;
			}
			int y = handTop;
			for (int i = 0; i < n; i++) {
				int x = offset + spacing * i;
				((Card) cards.get(i)).setX(x);
				((Card) cards.get(i)).setY(y);
			}
		} else {
			/* Exactly one card. */
			int x = (ScreenMetrics.screenWidth - cardWidth) / 2;
			int y = handTop;
			((Card) cards.get(0)).setX(x);
			((Card) cards.get(0)).setY(y);
		}
	}

	/**
	 * Starts the first card at the screen's right edge with a step of a sixteenth of the free
	 * width. drawHand only slides the hand while animating is true and animationDone is false, and
	 * this method sets neither.
	 */
	public final void resetAnimation() {
		spacing = (settings.screenWidth - cardWidth) / 16;
		scrollOffset = ScreenMetrics.screenWidth;
	}
}
