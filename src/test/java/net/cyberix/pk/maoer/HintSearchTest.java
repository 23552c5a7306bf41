/*
 * Exercises HintSearch and CardHandView on a bare GameTable, with no GameDesk. evaluate matches
 * card codes against a type to follow and records each reading of a wild card in tmpHints.
 * buildResult turns an evaluated play into a command 7 message, and canBeat compares two plays.
 * nextHint and prepareHints select cards in the hand using the table's expected pattern, round
 * level and cyberixValue. setCards sorts the hand, and every check on the order goes through
 * getRank.
 */
package net.cyberix.pk.maoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.cyberix.pk.maoer.DeskPlayTest.code;

import android.content.Context;

import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.cyberix.pk.draw.AppHelper;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.CardHandView;
import net.cyberix.pk.draw.GameMessage;

/** Shapes, the beating rule, the play message, hints and the hand's order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HintSearchTest {
	GameTable table;
	HintSearch search;
	CardHandView hand;

	@Before
	public void setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		table = new GameTable(ctx, new AppHelper(ctx));
		// This seat bit becomes the seat field of the message that buildResult returns.
		table.seatStates[0].seatBit = 2;
		search = new HintSearch(table);
		hand = new CardHandView(table, ctx);
	}

	/**
	 * Each card gets suit 1 and, as its hand index, its position in the list; none is wild.
	 */
	static int[] points(int... p) {
		int[] codes = new int[p.length];
		for (int i = 0; i < p.length; i++) codes[i] = code(p[i], 1, i, false);
		return codes;
	}

	static Card card(int point, int index) {
		Card c = new Card();
		c.setCode(code(point, 1, index, false));
		c.setSuitRank(1, point - 3);
		return c;
	}

	@Test
	public void evaluateReadsEachShape() {
		// Arguments are the type to follow (0 as on a free lead), the count and the codes; the
		// result is the type read, or 0. For example, 9,8 reads as nothing, 16,17 as 10, and 4,4
		// as 11 when following type 9.
		assertEquals(1, search.evaluate(0, 1, points(7)));
		assertEquals(0, search.evaluate(2, 1, points(7)));
		assertEquals(2, search.evaluate(0, 2, points(9, 9)));
		assertEquals(11, search.evaluate(9, 2, points(4, 4)));
		assertEquals(0, search.evaluate(0, 2, points(9, 8)));
		assertEquals(10, search.evaluate(0, 2, points(16, 17)));
		assertEquals(9, search.evaluate(0, 3, points(9, 9, 9)));
		assertEquals(12, search.evaluate(10, 3, points(4, 4, 4)));
		assertEquals(10, search.evaluate(0, 4, points(9, 9, 9, 9)));
		assertEquals(4, search.evaluate(3, 5, points(5, 6, 7, 8, 9)));
		assertEquals(0, search.evaluate(3, 5, points(5, 6, 7, 8, 10)));
		assertEquals(8, search.evaluate(4, 6, points(5, 5, 6, 6, 7, 7)));
		assertEquals(12, search.evaluate(0, 6, points(5, 5, 6, 6, 7, 7)));
	}

	@Test
	public void evaluateLetsAWildCardStandInAndListsEachReading() {
		int[] cards = points(5, 6, 7, 8);
		int[] withWild = { cards[0], cards[1], cards[2], cards[3], code(12, 2, 4, true) };
		// 5, 6, 7, 8 and a wild card give two readings, and index 1 of each holds the point the
		// wild card stands for: 4 or 9. A lone wild 12 stands as 12.
		assertEquals(4, search.evaluate(3, 5, withWild));
		assertEquals(2, table.tmpHintCount);
		assertEquals(4, table.tmpHints[0][1]);
		assertEquals(9, table.tmpHints[1][1]);
		assertEquals(1, search.evaluate(0, 1, new int[] { code(12, 2, 4, true) }));
		assertEquals(12, table.tmpHints[0][1]);
	}

	@Test
	public void canBeatComparesFirstRanksWithThreeHighAndBombsOverOtherTypes() {
		// arguments as the desk passes them: ranks, count, type, then the same of the play to follow
		assertTrue(HintSearch.canBeat(new int[] { 7 }, 1, 1, new int[] { 6 }, 1, 1));
		// A 3 beats 15 but not 16, and 14 does not beat a 3. Type 10 beats other types, and 16,17
		// beats four 5s.
		assertFalse(HintSearch.canBeat(new int[] { 6 }, 1, 1, new int[] { 7 }, 1, 1));
		assertTrue(HintSearch.canBeat(new int[] { 3 }, 1, 1, new int[] { 15 }, 1, 1));
		assertFalse(HintSearch.canBeat(new int[] { 3 }, 1, 1, new int[] { 16 }, 1, 1));
		assertFalse(HintSearch.canBeat(new int[] { 14 }, 1, 1, new int[] { 3 }, 1, 1));
		assertTrue(HintSearch.canBeat(new int[] { 5, 5, 5, 5 }, 4, 10, new int[] { 9, 9 }, 2, 2));
		assertFalse(HintSearch.canBeat(new int[] { 9, 9 }, 2, 2, new int[] { 5, 5, 5, 5 }, 4, 10));
		assertTrue(HintSearch.canBeat(new int[] { 16, 17 }, 2, 10, new int[] { 5, 5, 5, 5 }, 4, 10));
		// A six-card run does not beat a five-card run, because the counts differ.
		assertFalse(HintSearch.canBeat(new int[] { 6, 7, 8, 9, 10, 11 }, 6, 3, new int[] { 5, 6, 7, 8, 9 }, 5, 3));
		assertTrue(HintSearch.canBeat(new int[] { 4, 4 }, 2, 11, new int[] { 9, 9, 9 }, 3, 9));
		assertTrue(HintSearch.canBeat(new int[] { 4, 4, 4 }, 3, 12, new int[] { 9, 9, 9, 9 }, 4, 10));
	}

	@Test
	public void buildResultSendsHandIndicesInReadingOrder() {
		int[] pair = { code(9, 1, 3, false), code(9, 4, 7, false) };
		search.evaluate(0, 2, pair);
		// The hand indices 3 and 7 come from bits 24 and up of the codes. Byte 24 stays 0 without
		// a wild card, and the call sets expectedPattern to the type sent, 2.
		GameMessage m = search.buildResult(pair, 2, 0, 0);
		assertEquals(7, m.cmd);
		assertEquals(2, m.seat);
		assertEquals(2, m.subType);
		assertEquals(2, m.body[1]);
		assertEquals(2, m.body[2]);
		assertEquals(3, m.body[4]);
		assertEquals(7, m.body[5]);
		assertEquals(0, m.body[24]);
		assertEquals(2, table.expectedPattern);
	}

	@Test
	public void nextHintCyclesThroughTheStoredHints() {
		int[] points = { 14, 9, 9, 7, 5 };
		LinkedList<Card> cards = new LinkedList<Card>();
		for (int i = 0; i < points.length; i++) cards.add(card(points[i], i));
		hand.setCards(cards);
		// Sets up a follow of a single 6. The first hint selects the 7 at position 3; the next
		// hint drops it and selects the 9 at position 1.
		table.expectedPattern = 1;
		table.roundLevel = 1;
		table.cyberixValue[0] = 6;
		search.nextHint(hand);
		assertTrue(hand.getCards().get(3).isSelected());
		search.nextHint(hand);
		assertFalse(hand.getCards().get(3).isSelected());
		assertTrue(hand.getCards().get(1).isSelected());
	}

	@Test
	public void prepareHintsFillsAMissingRankWithTheFirstWildCard() {
		// hand order 2, A, 8, wild 5, wild 5; the wild cards stand in for the 8s and come first
		// among the candidates
		LinkedList<Card> cards = new LinkedList<Card>();
		cards.add(card(15, 0));
		cards.add(card(14, 1));
		cards.add(card(8, 2));
		for (int i = 3; i < 5; i++) {
			Card wild = new Card();
			wild.setCode(code(5, i - 2, i, true));
			wild.setSuitRank(i - 2, 2);
			cards.add(wild);
		}
		hand.setCards(cards);
		table.lastPlay = card(8, 0);
		table.expectedPattern = 2;
		table.roundLevel = 2;
		table.cyberixValue[0] = table.cyberixValue[1] = 7;
		// Against a pair of 8s, the 8 and the first wild card are chosen.
		search.prepareHints(hand);
		assertEquals(2, table.selectedLength);
		boolean[] expected = { false, false, true, true, false };
		for (int i = 0; i < 5; i++) assertEquals(expected[i], hand.getCards().get(i).isSelected());
	}

	@Test
	public void prepareHintsSelectsOnlyTheCardsOfTheBestRow() {
		// two 4s against a trio: a two-card row, though the row weighs as much as a bomb
		LinkedList<Card> cards = new LinkedList<Card>();
		int[] points = { 15, 14, 4, 4 };
		for (int i = 0; i < points.length; i++) cards.add(card(points[i], i));
		hand.setCards(cards);
		// Following a trio of 9s (type 9), only the two 4s are chosen, and selectedLength counts
		// 2.
		table.expectedPattern = 9;
		table.roundLevel = 3;
		table.cyberixValue[0] = table.cyberixValue[1] = table.cyberixValue[2] = 9;
		search.prepareHints(hand);
		assertEquals(2, table.selectedLength);
		boolean[] expected = { false, false, true, true };
		for (int i = 0; i < 4; i++) assertEquals(expected[i], hand.getCards().get(i).isSelected());
	}

	@Test
	public void setCardsPutsJokersAndThreesFirstThenTheRestHighestFirst() {
		int[] points = { 5, 16, 3, 14, 17, 3, 9 };
		LinkedList<Card> cards = new LinkedList<Card>();
		for (int i = 0; i < points.length; i++) cards.add(card(points[i], i));
		hand.setCards(cards);
		// Input 5, 16, 3, 14, 17, 3, 9 sorts to 17, 16, 3, 3, 14, 9, 5, compared as point - 3.
		int[] expected = { 17, 16, 3, 3, 14, 9, 5 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i] - 3, hand.getCards().get(i).getRank());
		}
	}
}
