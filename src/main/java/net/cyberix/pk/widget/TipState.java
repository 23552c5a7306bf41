package net.cyberix.pk.widget;

/**
 * Whether the desk's tip is shown; GameTable.tipText holds its text.
 */
public final class TipState {
	public boolean visible;
}
