package net.cyberix.pk.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import net.cyberix.pk.d.SeatState;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.CardHandView;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.OutCardView;
import net.cyberix.pk.maoer.GameSender;
import net.cyberix.pk.maoer.GameTable;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.CountdownState;

/**
 * Applies the server's messages to the table state, with the body layouts that README.md lists.
 */
public final class DealMsgHandler {
	private DeskCallback listener;

	public DealMsgHandler(Context ctx) {
	}

	public void setListener(DeskCallback listener) {
		this.listener = listener;
	}

	/** cmd 1: the hand codes into historyList, the seats' card counts and the wild card. */
	public void handleInitialHand(GameMessage msg, GameTable state) {
		state.queueB.clear();
		for (int i = 0; i < 17; i++) {
			int code = ByteUtil.readInt(msg.body, i * 4);
			if (code == 0) break;
			state.historyList.add(Integer.valueOf(code));
		}
		setCounts(msg.body, 68, state);
		state.lastPlay = card(ByteUtil.readInt(msg.body, 80));
		state.expectedPattern = 0;
		state.showScoreBoard = false;
		for (int i = 0; i < 3; i++) {
			state.seatStates[i].isLandlord = false;
		}
	}

	/** cmd 16: subType 0..3 are onUserQuit types with the header's seat, 4 resets the desk. */
	public void handleGameEvent(GameMessage msg, GameTable state) {
		if (msg.subType == 4) {
			listener.onDeskReset();
		} else {
			listener.onUserQuit(msg.subType, msg.seat);
		}
	}

	public void clear() {
		listener = null;
	}

	/** cmd 2: counts, landlord, whose turn, the bid buttons or the hint panel, the countdown. */
	public static void handleGameStatus(GameMessage msg, GameTable state, CountdownState countdown, CardHandView hand) {
		byte[] body = msg.body;
		setCounts(body, 2, state);
		if (body[5] != 0) {
			SeatState landlord = state.seatStates[seat(state, body[5])];
			if (!landlord.isLandlord && landlord == state.seatStates[0]) {
				for (int i = 0; i < state.queueB.size(); i++) {
					hand.addCard((Card) state.queueB.get(i));
				}
				hand.setCards(hand.getCards());
				hand.layoutCards();
			}
			landlord.isLandlord = true;
		}
		boolean own = body[1] == state.seatStates[0].seatBit;
		state.showButtons = own && body[0] == 1;
		state.ruleButton.setVisible((body[6] & 1) != 0);
		state.callButton.setVisible((body[6] & 2) != 0);
		state.grabButton.setVisible((body[6] & 4) != 0);
		state.passButton.setVisible((body[6] & 8) != 0);
		if (body[0] == 2) {
			setFollow(state, body[7], body[8], body, 9);
		}
		setTurn(state, countdown, own, body[0] == 1 ? (byte) 20 : (byte) 30);
	}

	/** cmd 6: one seat's play or pass, its count, the next turn and the play to follow. */
	public static void handlePlayCards(GameMessage msg, GameTable state, CountdownState countdown, GameSender sender, CardHandView hand) {
		byte[] body = msg.body;
		int i = seat(state, body[0]);
		int n = body[1];
		ArrayList line = clearedLine(state, i);
		for (int k = 0; k < n; k++) {
			line.add(card(ByteUtil.readInt(body, 8 + k * 4)));
		}
		state.passedFlags[i] = n == 0;
		if (i == 0) {
			for (int k = 0; k < n; k++) {
				hand.removeCard((Card) line.get(k));
			}
			hand.layoutCards();
			state.choosingTarget = false;
		}
		state.seatStates[i].cardCount = body[4];
		setWarnings(state);
		if (n > 0) {
			setFollow(state, body[2], n, body, 88);
		}
		if (body[5] == 1) {
			setFollow(state, 0, 0, body, 88);
		}
		setTurn(state, countdown, body[3] == state.seatStates[0].seatBit, (byte) 30);
		if (n > 0) {
			sender.sendCode((short) 38);
		} else {
			sender.sendCode((short) (state.seatStates[i].serverSeat + (new Random().nextInt(2) == 0 ? 8 : 10)));
		}
	}

	/** cmd 9: deltas and totals of the three seats, and the other seats' remaining cards shown. */
	public static void handleResult(GameMessage msg, GameTable state, OutCardView view) {
		byte[] body = msg.body;
		int offset = 52;
		for (int k = 0; k < 3; k++) {
			int i = seat(state, (byte) (1 << k));
			state.deltas[i] = ByteUtil.readLong(body, k * 8);
			state.seatStates[i].totalScore = ByteUtil.readLong(body, 24 + k * 8);
			ArrayList line = clearedLine(state, i);
			for (int c = 0; c < body[48 + k]; c++, offset += 4) {
				line.add(card(ByteUtil.readInt(body, offset)));
			}
		}
		view.setLeftCards(state.chatLines);
		view.layoutByPosition((byte) 1);
		view.setRightCards(state.emojiLines);
		view.layoutByPosition((byte) 2);
		state.showButtons = false;
		state.showHintPanel = false;
		state.isMyTurn = false;
		state.choosingTarget = false;
	}

	/** cmd 21: the seat is gone, with a tip. */
	public static void handlePlayerExit(GameMessage msg, GameTable state) {
		int i = seat(state, msg.seat);
		state.tipText = state.seatStates[i].name + " left the desk";
		state.seatStates[i].present = false;
		state.seatStates[i].name = null;
		state.readyMarks[i].visible = false;
	}

	/** cmd 23: the seat is there and ready. */
	public static void handlePlayerEnter(GameMessage msg, GameTable state) {
		int i = seat(state, msg.seat);
		state.seatStates[i].present = true;
		state.seatStates[i].isReady = true;
		state.readyMarks[i].visible = true;
	}

	/** cmd 851: subType 1 disconnected, 0 back. */
	public static void handlePlayerState(GameMessage msg, GameTable state) {
		state.seatStates[seat(state, msg.seat)].status = msg.subType;
	}

	public static long sumScores(GameTable state) {
		return state.roomScores[0] + state.roomScores[1] + state.roomScores[2];
	}

	private static int seat(GameTable state, byte seatBit) {
		return ByteUtil.mapSeat((byte) (seatBit & 0xF), state.seatStates[0].seatBit);
	}

	/** Seat i's played-cards row (own, left, right), emptied. */
	private static ArrayList clearedLine(GameTable state, int i) {
		ArrayList line = i == 0 ? state.actionLines : i == 1 ? state.chatLines : state.emojiLines;
		line.clear();
		return line;
	}

	private static Card card(int code) {
		Card card = new Card();
		card.setCode(code);
		card.setSuitRank(code & 0xF, (code >> 8 & 0xFF) - 3);
		return card;
	}

	/** Card counts of seat bits 1, 2 and 4 at body[offset..offset+2], and the warnings. */
	private static void setCounts(byte[] body, int offset, GameTable state) {
		for (int k = 0; k < 3; k++) {
			SeatState seat = state.seatStates[seat(state, (byte) (1 << k))];
			seat.countChanged = seat.cardCount != body[offset + k] ? 1 : 0;
			seat.cardCount = body[offset + k];
		}
		setWarnings(state);
	}

	/** The warning flags of the three seats: one or two cards left. */
	private static void setWarnings(GameTable state) {
		state.ownWarning = state.seatStates[0].cardCount > 0 && state.seatStates[0].cardCount < 3;
		state.leftWarning = state.seatStates[1].cardCount > 0 && state.seatStates[1].cardCount < 3;
		state.rightWarning = state.seatStates[2].cardCount > 0 && state.seatStates[2].cardCount < 3;
	}

	private static void setFollow(GameTable state, int type, int count, byte[] body, int offset) {
		state.expectedPattern = type;
		state.roundLevel = count;
		for (int k = 0; k < count; k++) {
			state.cyberixValue[k] = body[offset + k];
		}
	}

	/** On the own turn: the hint panel (no pass on a free lead) or bid buttons, and the countdown. */
	private static void setTurn(GameTable state, CountdownState countdown, boolean own, byte phase) {
		boolean play = own && phase == 30;
		state.isMyTurn = play;
		state.canPlay = play;
		state.showHintPanel = play;
		state.passSelectButton.setVisible(play && state.expectedPattern != 0);
		state.promptButton.setVisible(play);
		state.outCardButton.setVisible(play);
		countdown.reset();
		state.isHost = own;
		if (own) {
			countdown.phase = phase;
			countdown.mode = 0;
			countdown.duration = state.passTimer;
			countdown.start();
		}
	}
}
