/*
 * Renders the desk and its drawing helpers into an 800x480 bitmap using Robolectric's native
 * graphics, then checks the colours at chosen points. assertColor allows a small difference in
 * RGB, while has scans a rectangle for an exact ARGB match. The covered items are the seat stacks
 * and VIP badges, the landlord's extra card, the shift of the hint panel, a played row, signed
 * score digits and the target rows. The last test checks that the tip and the VIP box hide after
 * three seconds, aging them either through Robolectric's clock or by shifting a stored press time
 * back.
 */
package net.cyberix.pk.maoer;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.time.Duration;
import java.util.ArrayList;

import net.cyberix.pk.draw.AppHelper;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.OutCardView;
import net.cyberix.pk.draw.ScoreDrawer;
import net.cyberix.pk.draw.VipView;
import net.cyberix.pk.widget.TipState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeskRenderTest {
	/**
	 * Opaque ARGB colours, named for what the tests expect at their sample points.
	 */
	private static final int TABLE = 0xFF125A2D, WHITE = 0xFFFFFFFF, BACK = 0xFF2846AA, GOLD = 0xFFFFD21E;
	private final Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(bitmap);
	private final GameDesk desk = new GameDesk(RuntimeEnvironment.getApplication());
	private final AppHelper config = new AppHelper(RuntimeEnvironment.getApplication());

	/**
	 * Adds up the absolute differences of red, green and blue, ignores alpha, and passes below 40.
	 * For example, 0xFF145C30 against TABLE differs by 2 + 2 + 3 = 7 and passes.
	 */
	private void assertColor(int expected, int x, int y) {
		int p = bitmap.getPixel(x, y), d = Math.abs(Color.red(p) - Color.red(expected))
				+ Math.abs(Color.green(p) - Color.green(expected)) + Math.abs(Color.blue(p) - Color.blue(expected));
		assertTrue(String.format("%d,%d is %08x", x, y, p), d < 40);
	}

	/**
	 * Scans columns l to r-1 and rows t to b-1 for an exact ARGB match, stopping at the first hit;
	 * an empty rectangle yields false.
	 */
	private boolean has(int color, int l, int t, int r, int b) {
		for (int x = l; x < r; x++) for (int y = t; y < b; y++) if (bitmap.getPixel(x, y) == color) return true;
		return false;
	}

	/**
	 * The hand index is 0, and the rank is point - 3, so a 3 has rank 0.
	 */
	private static Card card(int suit, int point) {
		Card c = new Card();
		c.setCode(point << 8 | suit);
		c.setSuitRank(suit, point - 3);
		return c;
	}

	@Test
	public void seatsStacksExtraCardsAndHintPanel() {
		// A listener that does nothing, so dealMsg and draw have one to call.
		desk.setDeskListener(new GameSender() { // no-op
			public void sendBytes(byte[] frame) {} public void sendCode(short code) {} public void openSettings() {}
			public void showRecord(String roomId, int type, long[] scores) {} public void showTip(String text) {}
			public void showChat(String text) {} public void clearDesk() {} public void reset() {}
			public void exitRoom() {} public void leaveSeat(byte seatBit) {}
		});
		GameTable s = desk.state;
		s.seatStates[1].name = "Bob";
		s.seatStates[1].vip = 2;
		GameMessage deal = new GameMessage();
		deal.cmd = 1;
		deal.body[68] = deal.body[69] = deal.body[70] = 17;
		deal.body[72] = 4; deal.body[73] = 9;
		deal.body[76] = 2; deal.body[77] = 12;
		desk.dealMsg(deal);
		desk.draw(canvas);
		// After this deal, the two side stacks and the extra card at cardX/cardY show the
		// card-back colour.
		assertColor(BACK, config.leftStackX + 3, config.leftStackY + 3);
		assertColor(BACK, config.rightStackX + 3, config.rightStackY + 3);
		assertColor(BACK, config.cardX + 3, config.cardY + 3);
		// Seat 1 has a VIP level and draws its badge; seat 2 has none, so its badge spot stays
		// table colour.
		assertColor(0xFFC81E78, config.vipX1 + 2, config.vipY1 + 12);
		assertColor(TABLE, config.vipX2 + 2, config.vipY2 + 12);

		s.seatStates[1].isLandlord = true;
		s.showHintPanel = true;
		s.outCardButton.setVisible(true);
		desk.draw(canvas);
		// Once seat 1 is landlord, the extra card shows a white face.
		assertColor(WHITE, config.cardX + 1, config.cardY + 20);
		int x = s.outCardButton.getX(), y = s.outCardButton.getY() + 24;
		// With the hint panel up, the Out Card button's usual spot shows table colour and the
		// button appears handOffsetX further right.
		assertColor(TABLE, x + 6, y);
		assertColor(0xFF3C82D2, x + config.handOffsetX + 6, y);
	}

	@Test
	public void playedRowAndScoreDigits() {
		OutCardView out = new OutCardView(RuntimeEnvironment.getApplication(), desk.state);
		ArrayList cards = new ArrayList();
		cards.add(card(1, 5)); cards.add(card(2, 6)); cards.add(card(4, 7));
		out.setOwnCards(cards);
		out.layoutByPosition((byte) 0);
		// The row is drawn over a table-coloured background, so the point just left of it reads as
		// table.
		bitmap.eraseColor(TABLE);
		out.drawOutCards(canvas);
		// Three cards centred on x 400: the middle one starts at 400 - width/2, and the first
		// starts one spacing further left.
		int left = 400 - config.outCardWidth / 2 - config.outCardSpacing;
		assertColor(TABLE, left - 2, config.ownOutY + 40);
		assertColor(WHITE, left + 2 * config.outCardSpacing + 40, config.ownOutY + 60);

		ScoreDrawer score = new ScoreDrawer(RuntimeEnvironment.getApplication());
		// Judging by the sample boxes, the arguments are the value, x, y and sign. With sign 1,
		// 305 draws gold, with a plus sign in its first 24 px and the last digit near x 157; with
		// -1, the 7 is drawn in light blue starting near x 125.
		score.drawNumber(canvas, 305, 100, 300, 1);
		score.drawNumber(canvas, 7, 100, 400, -1);
		assertTrue("plus sign", has(GOLD, 100, 300, 124, 332));
		assertTrue("last digit", has(GOLD, 157, 300, 172, 332));
		assertTrue("minus digit", has(0xFF78C8FF, 125, 400, 140, 432));
	}

	@Test
	public void targetRowsSitWhereTheyAreHitTested() {
		GameTable s = desk.state;
		// Two readings: drawOutCardCount should fill rows 0 and 1 in blue and leave row 2 as panel
		// background.
		s.tmpHintCount = 2;
		s.tmpHints[0][5] = s.tmpHints[1][6] = 3;
		s.tmpHints[0][6] = s.tmpHints[1][5] = 17;
		new DeskRenderer(RuntimeEnvironment.getApplication()).drawOutCardCount(canvas, 2, s);
		for (int j = 0; j < 3; j++) {
			// The same row-top formula DeskPlayTest uses to tap a row, so drawing and hit testing
			// agree.
			int top = s.selectBg.y + config.targetTop + j * (config.targetGap + config.targetHeight);
			assertColor(j < 2 ? 0xFF3C82D2 : 0xFFE1EBF5, s.selectBg.x + 20, top + config.targetHeight / 2);
			// Half a gap above each row top lands in the gap, which must show panel background.
			assertColor(0xFFE1EBF5, s.selectBg.x + 20, top - config.targetGap / 2 - 1);
		}
	}

	@Test
	public void tipAndVipBoxHideAfterThreeSeconds() {
		DeskRenderer renderer = new DeskRenderer(RuntimeEnvironment.getApplication());
		TipState tip = new TipState();
		tip.visible = true;
		renderer.drawTip(canvas, tip, "2", desk.state);
		assertColor(0xFF142018, 400, config.sideOutY + 23);
		// ShadowSystemClock moves Robolectric's clock: 2900 ms leaves the tip up, and 3100 ms in
		// total hides it.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2900));
		renderer.drawTip(canvas, tip, "2", desk.state);
		assertTrue(tip.visible);
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
		renderer.drawTip(canvas, tip, "2", desk.state);
		assertFalse(tip.visible);

		VipView vip = new VipView(RuntimeEnvironment.getApplication());
		desk.state.seatStates[0].name = "Ann";
		vip.selfPressed = true;
		vip.selfPressedAt = System.currentTimeMillis();
		bitmap.eraseColor(TABLE);
		vip.draw(canvas, desk.state);
		assertColor(0xFF281428, config.vipX0 + config.vipWidth + 6, config.vipY0 - 20 + 22);
		assertTrue(vip.selfPressed);
		// Shifting the press time 3000 ms back makes the next draw close the box.
		vip.selfPressedAt -= 3000;
		vip.draw(canvas, desk.state);
		assertFalse(vip.selfPressed);
	}
}
