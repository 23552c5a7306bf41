package net.cyberix.pk.maoer;

import android.content.Context;
import android.graphics.Canvas;

import net.cyberix.pk.draw.ImageButton;
import net.cyberix.pk.draw.Sprite;
import net.cyberix.pk.draw.SpriteInfo;
import net.cyberix.pk.util.CountdownState;
import net.cyberix.pk.widget.TipState;

/**
 * Draws the parts of the desk that GameDesk.draw asks for.
 */
public final class DeskRenderer {
	public DeskRenderer(Context ctx) {
	}

	public void drawSeatsA(Canvas canvas, GameTable state) {}
	public void drawSeatsB(Canvas canvas, GameTable state) {}
	public void drawSeatsC(Canvas canvas, GameTable state) {}
	public void drawSeatsD(Canvas canvas, GameTable state) {}
	public void drawHintPanel(Canvas canvas, GameTable state) {}
	public void drawLeftSeat(Canvas canvas, GameTable state, ImageButton view) {}
	public void drawRightSeat(Canvas canvas, GameTable state, ImageButton view) {}
	public void drawCountdown(Canvas canvas, SpriteInfo clock, CountdownState countdown) {}
	public void drawCardsLeft(Canvas canvas, GameTable state, boolean hover) {}
	public void drawCardsRight(Canvas canvas, GameTable state, boolean hover) {}
	public void drawChat(Canvas canvas, GameTable state) {}
	public void drawTopBar(Canvas canvas, GameTable state) {}
	public void drawWaitText(Canvas canvas, String text) {}
	public void drawOutCardCount(Canvas canvas, int count, GameTable state) {}
	public void drawTip(Canvas canvas, TipState tip, String text, GameTable state) {}
	public void drawChatBubble(Canvas canvas, Sprite bubble, String text) {}
}
