package net.cyberix.pk.draw;

import net.cyberix.pk.maoer.R;

/**
 * One card. Its code holds the suit in byte 0 (1, 2, 4, 8, or 0 for jokers), the point 3..17 in
 * byte 1, a flag in bits 16..19 (1 marks a wild card) and the hand index in byte 3. Cards order by
 * rank, highest first.
 */
public final class Card implements Comparable<Card> {
	private static final int[] FACES = { R.drawable.card_3, R.drawable.card_4, R.drawable.card_5,
			R.drawable.card_6, R.drawable.card_7, R.drawable.card_8, R.drawable.card_9,
			R.drawable.card_10, R.drawable.card_11, R.drawable.card_12, R.drawable.card_13,
			R.drawable.card_14, R.drawable.card_15, R.drawable.card_16, R.drawable.card_17 };

	private int code;
	private int suit;
	/** Point - 3: 0 for a 3 up to 14 for the big joker. */
	private int rank;
	private int x;
	private int y;
	private boolean selected;
	private boolean pressed;
	private boolean selectable = true;

	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
	public int getSuit() { return suit; }
	public int getRank() { return rank; }

	public void setSuitRank(int suit, int rank) {
		this.suit = suit;
		this.rank = rank;
	}

	public int getX() { return x; }
	public void setX(int x) { this.x = x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public boolean isPressed() { return pressed; }
	public void setPressed(boolean pressed) { this.pressed = pressed; }
	public boolean isSelectable() { return selectable; }

	public int getImageId() {
		return FACES[rank];
	}

	public int compareTo(Card other) {
		return other.rank - rank;
	}
}
