package net.cyberix.pk.game;

import android.content.Context;

import net.cyberix.pk.draw.CardHandView;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.OutCardView;
import net.cyberix.pk.maoer.GameSender;
import net.cyberix.pk.maoer.GameTable;
import net.cyberix.pk.util.CountdownState;

/**
 * Applies the server's messages to the table state.
 */
public final class DealMsgHandler {
	private DeskCallback listener;

	public DealMsgHandler(Context ctx) {
	}

	public void setListener(DeskCallback listener) {
		this.listener = listener;
	}

	public void handleInitialHand(GameMessage msg, GameTable state) {}
	public void handleGameEvent(GameMessage msg, GameTable state) {}
	public void clear() { listener = null; }
	public static void handleGameStatus(GameMessage msg, GameTable state, CountdownState countdown, CardHandView hand) {}
	public static void handlePlayCards(GameMessage msg, GameTable state, CountdownState countdown, GameSender sender, CardHandView hand) {}
	public static void handleCardDeal(GameMessage msg, GameTable state, OutCardView view) {}
	public static void handlePlayerExit(GameMessage msg, GameTable state) {}
	public static void handlePlayerEnter(GameMessage msg, GameTable state) {}
	public static void handlePlayerState(GameMessage msg, GameTable state) {}
	public static long sumScores(GameTable state) { return 0; }
}
