/*
 * Runs one three-seat card table on Android. It turns touches into pending button actions and
 * outgoing messages, applies server messages to the shared GameTable, reacts to countdown expiry,
 * and paints the whole desk each frame. A touch down only records the hit button's id in
 * state.pendingAction and sets that button to state 1. A move cancels it if the finger leaves the
 * button, and the touch up performs it. dealMsg, onTimerTick and onReduceTimer change the same
 * GameTable fields that draw reads. setDeskListener has to run before any of these send, and after
 * destroyDesk the state, countdown and listener fields are null.
 */
package net.cyberix.pk.maoer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import net.cyberix.pk.draw.AppHelper;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.CardHandView;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.ImageButton;
import net.cyberix.pk.draw.OutCardView;
import net.cyberix.pk.draw.Sprite;
import net.cyberix.pk.draw.ScoreDrawer;
import net.cyberix.pk.draw.SpriteInfo;
import net.cyberix.pk.draw.VipView;
import net.cyberix.pk.game.DealMsgHandler;
import net.cyberix.pk.game.DeskCallback;
import net.cyberix.pk.game.MsgBuilder;
import net.cyberix.pk.d.SeatState;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.CacheManager;
import net.cyberix.pk.util.CountdownState;
import net.cyberix.pk.util.Logger;
import net.cyberix.pk.util.ScreenMetrics;
import net.cyberix.pk.util.TimerListener;
import net.cyberix.pk.h.Button;
import net.cyberix.pk.widget.TipState;

public final class GameDesk implements DeskCallback, TimerListener {
	private Paint paint;
	/**
	 * Handed to HintSearch, OutCardView and CardHandView in the constructor, so all of them work
	 * on this same table object.
	 */
	public GameTable state; //游戏桌子信息
	private AppHelper config; //游戏配置记录
	private CountdownState countdown;
	private TipState tipState;
	private DeskRenderer painter; //绘图输出
	private HintSearch hintSearch;
	private Context context;
	private CardHandView cardHandView;
	/**
	 * Frame counter for the animated waiting text in draw. It runs 0..79, and each block of 20
	 * frames adds one dot. Sending ready or continue resets it to 0, so the text starts with no
	 * dots.
	 */
	byte timerTick;
	private ImageButton leftSeatView; //左边座位
	private ImageButton rightSeatView; //右边座位
	/**
	 * Snapshot of the three seats' totalScore, taken when a result message (cmd 9) arrives. It is
	 * null until the first result and is passed to showRecord as it is.
	 */
	private long[] scores;
	private OutCardView outCardView;
	private DealMsgHandler protocolHandler;
	private ScoreDrawer scoreRender;
	private VipView vipView;
	private MsgBuilder msgBuilder;
	private DrawFilter drawFilter;
	private GameSender deskListener;
	/**
	 * scoreA, scoreB and scoreC are the values the score board currently shows for seats 0, 1 and
	 * 2. Each result resets them to 0, and draw raises them every frame until they reach the
	 * absolute score delta.
	 */
	private long scoreA;
	private long scoreB;
	private long scoreC;

	public GameDesk(Context ctx) {
		this.timerTick = (byte)0;
		// Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw call on
		// a canvas this filter is set on.
		this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		this.context = ctx;
		// Server messages reach onUserQuit and onDeskReset through this handler, because this desk
		// is registered as its listener.
		this.protocolHandler = new DealMsgHandler(this.context);
		this.protocolHandler.setListener(this);
		this.msgBuilder = new MsgBuilder();
		this.config = new AppHelper(this.context);
		// The order matters here: GameTable needs config, and HintSearch, OutCardView and
		// CardHandView below all take this state instance, so state has to exist before any of
		// them is built.
		this.state = new GameTable(this.context, this.config);
		this.painter = new DeskRenderer(this.context);
		this.countdown = new CountdownState();
		// onTimerTick and onReduceTimer are driven by this countdown. It does nothing visible
		// until something sets its mode, duration and phase and calls start.
		this.countdown.setListener(this);
		this.tipState = new TipState();
		this.hintSearch = new HintSearch(this.state);
		this.outCardView = new OutCardView(this.context, this.state);
		// Both seat views use image resources from config, so config has to be built first.
		this.leftSeatView = new ImageButton(this.config.leftSeatRes, this.config.seatRes, this.context);
		this.rightSeatView = new ImageButton(this.config.rightSeatRes, this.config.seatRes, this.context);
		this.cardHandView = new CardHandView(this.state, this.context);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.scoreRender = new ScoreDrawer(this.context);
		this.vipView = new VipView(this.context);
	}

	/**
	 * Touch-up handler. The hand area sees the release first, then the count flags are recomputed,
	 * then the pressed button fires its action, then the menu presses are handled. Last, every
	 * button still in state 1 is put back to 0.
	 */
	private void onTouchUp(final float x, final float y) {
		// The hand area is told about the release before any button logic runs. It gets the turn
		// flag, the listener and the tip state, so it can play or flag cards by itself.
		this.cardHandView.onTouchUp((int) x, (int) y,
				this.state.isMyTurn,
				this.deskListener,
				this.tipState);
		// Both count flags are cleared on every release, so a stack's card count only shows when
		// the latest release landed on that stack.
		this.state.leftCountShown = false;
		this.state.rightCountShown = false;
		if (ByteUtil.isPointInRect(this.config.leftStackX, this.config.leftStackY, this.config.stackW, this.config.stackH, x, y)) {
			this.state.leftCountShown = true;
		}
		if (ByteUtil.isPointInRect(this.config.rightStackX, this.config.rightStackY, this.config.stackW, this.config.stackH, x, y)) {
			this.state.rightCountShown = true;
		}
		// pendingAction is -1 when no button was armed on touch down, or when a move left the
		// armed button.
		if (-1 != this.state.pendingAction) {
			final short pendingAction = this.state.pendingAction;
			if (-1 != pendingAction) {
				// Every code sent with sendCode below is this server seat plus a fixed offset. For
				// example, seat 1 with a pass and the offset 8 sends code 9.
				final int seatIndex = this.state.seatStates[0].serverSeat;
				// The action is cleared before it runs, so a second release without a new touch
				// down does nothing.
				this.state.pendingAction = -1;
				switch (pendingAction) {
					// Cases 1 to 3 send MsgBuilder.build with 1, and case 4 sends it with 0. Each
					// hides the bid button row and puts its own button back to state 0. Case 3
					// sends no extra code.
					case 1: {
						this.state.showButtons = false;
						this.deskListener.sendBytes(MsgBuilder.build(this.state.seatStates[0].seatBit, 1));
						this.deskListener.sendCode((short)seatIndex);
						this.state.ruleButton.setState((byte) 0);
						break;
					}
					case 2: {
						this.state.showButtons = false;
						this.deskListener.sendBytes(MsgBuilder.build(this.state.seatStates[0].seatBit, 1));
						this.deskListener.sendCode((short)(seatIndex + 2));
						this.state.callButton.setState((byte) 0);
						break;
					}
					case 3: {
						this.state.showButtons = false;
						this.deskListener.sendBytes(MsgBuilder.build(this.state.seatStates[0].seatBit, 1));
						this.state.grabButton.setState((byte) 0);
						break;
					}
					case 4: {
						this.state.showButtons = false;
						this.deskListener.sendBytes(MsgBuilder.build(this.state.seatStates[0].seatBit, 0));
						this.deskListener.sendCode((short)seatIndex);
						this.state.passButton.setState((byte) 0);
						break;
					}
					case 5: {
						// Pass only acts on this seat's turn. Otherwise the button stays in state
						// 1 until the sweep at the end of this method resets it.
						if (this.state.isMyTurn) {
							this.deskListener.sendBytes(MsgBuilder.buildPass(this.state.seatStates[0].seatBit));
							this.state.isMyTurn = false;
							this.state.showHintPanel = false;
							// Clears the cards this seat showed earlier and lays out the now empty
							// own out-card area at position 0.
							if (this.state.actionLines.size() > 0) {
								this.state.actionLines.clear();
								this.outCardView.setOwnCards(this.state.actionLines);
								this.outCardView.layoutByPosition((byte) 0);
							}
							// isHost is set true wherever this class starts the countdown, so here
							// it marks a running countdown that has to be stopped and its phase
							// cleared.
							if (this.state.isHost) {
								this.countdown.reset();
								this.state.isHost = false;
								this.countdown.phase = 0;
							}
							// Deselects every raised card, so nothing stays selected for the next
							// turn.
							final Iterator<Card> iterator = ((LinkedList<Card>) this.cardHandView.getCards()).iterator();
							while (iterator.hasNext()) {
								final Card c = iterator.next();
								if (c.isSelected()) {
									c.setSelected(false);
									c.setPressed(false);
								}
							}
							this.state.passSelectButton.setState((byte) 0);
							// Random choice between the offsets 8 and 10, with equal odds for
							// each.
							if (new Random().nextInt(2) == 0) {
								this.deskListener.sendCode((short)(seatIndex + 8));
								break;
							}
							this.deskListener.sendCode((short)(seatIndex + 10));
							break;
						}
						break;
					}
					// Prompt. When expectedPattern is 0 nothing is prompted. When selectedLength is 0 the same
					// pass sequence as the pass button runs, and tip "1" is shown.
					case 6: {
						this.state.promptButton.setState((byte) 0);
						// The hint search runs before the pattern check, so it is prepared even
						// when nothing is prompted.
						this.hintSearch.prepareHints(this.cardHandView);
						if (this.state.expectedPattern == 0) {
							Logger.log("自己出牌权，不能提示！");
							break;
						}
						if (this.state.selectedLength == 0) {
							this.state.showHintPanel = false;
							this.tipState.visible = true;
							this.state.tipText = "1";
							if (this.state.actionLines.size() > 0) {
								this.state.actionLines.clear();
								this.outCardView.setOwnCards(this.state.actionLines);
								this.outCardView.layoutByPosition((byte) 0);
							}
							if (this.state.isHost) {
								this.countdown.reset();
								this.state.isHost = false;
								this.countdown.phase = 0;
							}
							final Iterator<Card> iterator2 = ((LinkedList<Card>) this.cardHandView.getCards()).iterator();
							while (iterator2.hasNext()) {
								final Card c2 = iterator2.next();
								if (c2.isSelected()) {
									c2.setSelected(false);
									c2.setPressed(false);
								}
							}
							// This path sends the pass after deselecting, and it leaves isMyTurn
							// and passSelectButton as they are, unlike the pass button case.
							this.deskListener.sendBytes(MsgBuilder.buildPass(this.state.seatStates[0].seatBit));
							if (new Random().nextInt(2) == 0) {
								this.deskListener.sendCode((short)(seatIndex + 8));
								break;
							}
							this.deskListener.sendCode((short)(seatIndex + 10));
							break;
						}
						break;
					}
					// Play the selected cards. An empty or unrecognised selection shows tip "2".
					// tmpHintCount 1 also checks that the cards beat the previous play, tmpHintCount 0
					// always shows the tip, and tmpHintCount above 1 only shows the out-card count.
					case 7: {
						if (this.state.isMyTurn) {
							// Collects the selected cards in hand order. Their codes, in that
							// order, are what gets evaluated and sent.
							final ArrayList selection = new ArrayList();
							final Iterator<Card> iterator3 = ((LinkedList<Card>) this.cardHandView.getCards()).iterator();
							while (iterator3.hasNext()) {
								final Card card = iterator3.next();
								if (card.isSelected()) {
									selection.add(card);
								}
							}
							// draw shows this count while choosingTarget is set.
							this.state.selectCount = selection.size();
							final int[] values = new int[selection.size()];
							final int[] array = new int[selection.size()];
							int flagged = 0;
							for (int i = 0; i < selection.size(); ++i) {
								values[i] = ((Card) selection.get(i)).getCode();
								// Counts selected cards whose bits 16..19 equal 1. For example,
								// code 0x00010203 / 65536 is 1 and 1 % 16 is 1, so that card is
								// counted.
								if (values[i] / 256 / 256 % 16 == 1) ++flagged;
							}
							// evaluate runs before the empty check, so with nothing selected it
							// gets a zero-length array. Its result is only used when the selection
							// is not empty.
							final int evaluate = this.hintSearch.evaluate(this.state.expectedPattern, selection.size(), values);
							if (selection.size() == 0) {
								this.tipState.visible = true;
								this.state.tipText = "2";
								Logger.log("cjq...outCard.size() = 0 ");
							}
							if (selection.size() > 0) {
								if (evaluate == 0) {
									this.tipState.visible = true;
									this.state.tipText = "2";
									Logger.log("cjq...outCard.size() > 0....type = 0..");
								} else if (this.state.tmpHintCount == 1) {
									for (int j = 0; j < selection.size(); ++j) {
										// The compared values come from tmpHints row 0, starting
										// at column 5, not from the selected cards.
										array[j] = this.state.tmpHints[0][j + 5];
										Logger.log("cjq....myChuPai...." + array[j]);
									}
									// When expectedPattern is 0 the canBeat test is skipped, so
									// any recognised selection is sent.
									if (this.state.expectedPattern != 0 && !HintSearch.canBeat(array, selection.size(), this.state.tmpHints[0][0], this.state.cyberixValue, this.state.roundLevel, this.state.expectedPattern)) {
										this.tipState.visible = true;
										this.state.tipText = "2";
									} else {
										// The message carries the selected cards' own codes, their
										// count and the flagged count. The listener sends it
										// encoded by ByteUtil.
										final GameMessage msg = this.hintSearch.buildResult(values, selection.size(), flagged, 0);
										this.deskListener.sendBytes(ByteUtil.encode(msg));
										this.state.showHintPanel = false;
										if (this.state.isHost) {
											this.countdown.reset();
											this.state.isHost = false;
										}
										this.state.isMyTurn = false;
									}
								} else if (this.state.tmpHintCount == 0) {
									this.tipState.visible = true;
									this.state.tipText = "2";
								} else if (this.state.tmpHintCount > 1) {
									// choosingTarget makes draw show the out-card count and makes
									// checkRollHit ignore the hint panel until something clears
									// it.
									this.state.choosingTarget = true;
								}
							}
						}
						// Put back to state 0 whether or not it was this seat's turn.
						this.state.outCardButton.setState((byte) 0);
						break;
					}
					case 8: {
						// Ready. Sends the ready message, hides begin and back, and turns on the
						// animated waiting text from timerTick 0 with this seat's ready mark.
						this.state.autoPlay = false;
						this.countdown.reset();
						this.state.isHost = false;
						this.deskListener.sendBytes(MsgBuilder.buildReady(this.state.seatStates[0].seatBit));
						this.state.buttonsReady = false;
						this.state.beginButton.setVisible(false);
						this.state.backButton.setVisible(false);
						this.state.waitingEnter = true;
						this.timerTick = 0;
						this.state.readyMarks[0].visible = true;
						break;
					}
					case 9: {
						this.state.autoPlay = false;
						this.countdown.reset();
						this.state.isHost = false;
						// isTouching is set true by onDeskReset and cleared by a result message
						// (cmd 9). While it is true, continue only hides the buttons and sends no
						// ready.
						if (!this.state.isTouching) {
							this.state.reinit();
							try {
								// The short pause between reinit and the ready message blocks the
								// calling thread for 30 ms.
								Thread.sleep(30L);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
							this.deskListener.sendBytes(MsgBuilder.buildReady(this.state.seatStates[0].seatBit));
						}
						this.state.beginButton.setVisible(false);
						this.state.continueButton.setVisible(false);
						this.state.backButton.setVisible(false);
						this.state.isFrozen = false;
						// isMuted makes draw show the animated waiting-for-restart text.
						this.state.isMuted = true;
						this.timerTick = 0;
						this.countdown.phase = 0;
						this.state.readyMarks[0].visible = true;
						break;
					}
					case 14: {
						this.state.autoPlay = false;
						this.state.backButton.setState((byte) 0);
						this.deskListener.reset();
						break;
					}
				}
			}
		}
		// The menu flags are set on touch down while the menu is open, and they are handled here
		// whether or not a pending action ran. Each one closes the menu.
		if (this.state.trusteePressed) {
			this.state.drawEnabled = false;
			this.state.trusteePressed = false;
			this.state.trusteeButton.setState((byte) 0);
			this.state.trusteeOn = !this.state.trusteeOn;
			// Turning trustee on jumps straight to the values onTimerTick reaches after two
			// timeouts: passCount 2 and a passTimer of 2. Turning it off restores the timer of 15.
			if (this.state.trusteeOn) {
				this.state.idleCount = 2;
				this.state.passCount = 2;
				this.state.passTimer = 2;
			} else {
				this.state.idleCount = 0;
				this.state.passTimer = 15;
			}
		}
		if (this.state.settingPressed) {
			this.state.drawEnabled = false;
			this.state.settingPressed = false;
			this.state.settingButton.setState((byte) 0);
			this.deskListener.openSettings();
		}
		if (this.state.morePressed) {
			this.state.drawEnabled = false;
			this.state.morePressed = false;
			this.state.settingButton.setState((byte) 0);
		}
		if (this.state.scorePressed) {
			this.state.drawEnabled = false;
			this.state.scorePressed = false;
			// scores is the snapshot from the last result, so it is still null if no game has
			// finished yet.
			this.deskListener.showRecord(this.state.roomId, 1, scores);
			this.state.scoreButton.setVisible(true);
			this.state.scoreButton.setState((byte) 0);
		}
		if (this.state.rulePressed) {
			this.state.drawEnabled = false;
			this.state.rulePressed = false;
			this.state.ruleToggle.setState((byte) 0);
		}
		if (this.state.packPressed) {
			this.state.drawEnabled = false;
			this.state.packPressed = false;
			this.state.packButton.setState((byte) 0);
			this.deskListener.leaveSeat(this.state.seatStates[0].seatBit);
		}
		// Final sweep. Any button still pressed (state 1) goes back to 0, and buttons in other
		// states are left alone. The byte index allows at most 127 buttons.
		for (byte b = 0; b < this.state.buttons.size(); ++b) {
			final Button btnState = (Button) this.state.buttons.get(b);
			if (btnState.getState() == 1) {
				btnState.setState((byte)0);
			}
		}
	}

	/**
	 * Counts consecutive idle timeouts: true adds one, and false resets the count to 0. At 127 the
	 * count restarts at 1 and the increment makes it 2, so it never passes 127. draw shows the
	 * cancel-trustee overlay once the count is above 1.
	 */
	private void adjustCounter(final boolean b) {
		if (127 == this.state.idleCount) {
			this.state.idleCount = 1;
		}
		if (b) {
			this.state.idleCount++;
			return;
		}
		this.state.idleCount = 0;
	}

	/**
	 * Touch-down hit test for the four bid buttons and the hint panel. With neither shown it
	 * clears pendingAction, which also drops an id a menu press set earlier in the same touch
	 * down; the menu flags still carry those presses. Among the bid buttons a later match
	 * overwrites an earlier one, and a button already pressed (state not 0) is never armed again.
	 */
	private void checkRollHit(final float left, final float n3) {
		if (!this.state.showButtons && !this.state.showHintPanel) {
			this.state.pendingAction = -1;
			return;
		}
		if (this.state.showButtons) {
			if (this.state.callButton.isEnabled() && ByteUtil.isPointInRect(this.state.callButton.getX(), this.state.callButton.getY(), this.state.callButton.getWidth(), this.state.callButton.getHeight(), left, n3) && this.state.callButton.getState() == 0) {
				this.state.pendingAction = this.state.callButton.getId();
				this.state.callButton.setState((byte) 1);
			}
			if (this.state.ruleButton.isEnabled() && ByteUtil.isPointInRect(this.state.ruleButton.getX(), this.state.ruleButton.getY(), this.state.ruleButton.getWidth(), this.state.ruleButton.getHeight(), left, n3) && this.state.ruleButton.getState() == 0) {
				this.state.pendingAction = this.state.ruleButton.getId();
				this.state.ruleButton.setState((byte) 1);
			}
			if (this.state.grabButton.isEnabled() && ByteUtil.isPointInRect(this.state.grabButton.getX(), this.state.grabButton.getY(), this.state.grabButton.getWidth(), this.state.grabButton.getHeight(), left, n3) && this.state.grabButton.getState() == 0) {
				this.state.pendingAction = this.state.grabButton.getId();
				this.state.grabButton.setState((byte) 1);
			}
			if (this.state.passButton.isEnabled() && ByteUtil.isPointInRect(this.state.passButton.getX(), this.state.passButton.getY(), this.state.passButton.getWidth(), this.state.passButton.getHeight(), left, n3) && this.state.passButton.getState() == 0) {
				this.state.pendingAction = this.state.passButton.getId();
				this.state.passButton.setState((byte) 1);
			}
		}
		if (this.state.showHintPanel && !this.state.choosingTarget) {
			// List entries 4, 5 and 6 form the hint panel. The first one hit decides the result. A
			// hit on a button in state 2 stops the search without arming anything.
			for (short n4 = 4; n4 < 7; ++n4) {
				final Button btn = (Button) this.state.buttons.get(n4);
				if (btn.isEnabled()) {
					// without the pass button the hint buttons are shifted to the right
					float left2;
					if (!this.state.passSelectButton.isEnabled()) {
						left2 = btn.getX() + this.config.handOffsetX;
					} else {
						left2 = btn.getX();
					}
					if (ByteUtil.isPointInRect(left2, btn.getY(), btn.getWidth(), btn.getHeight(), left, n3)) {
						if (2 == btn.getState()) {
							return;
						}
						if (btn.getState() == 0 && btn.isEnabled()) {
							this.state.pendingAction = btn.getId();
							btn.setState((byte) 1);
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public final void onIdle() {
	}

	@Override
	public final void onTimerTick(final byte tick) {
		// Only acts while isHost marks a running countdown. The tick picks the reaction: 0 counts
		// an idle timeout, 10 continues automatically, 20 passes a bid, and 30 plays or passes a
		// turn. An exception skips the countdown teardown at the end of the try.
		final byte seatIndex = this.state.seatStates[0].serverSeat;
		try {
			Logger.log("计时器超时! type = " + tick);
			if (this.state.isHost) {
				switch (tick) {
					case 0: {
						this.adjustCounter(true);
						break;
					}
					case 10: {
						// Same steps as the continue button, but without the isTouching check.
						this.state.reinit();
						try {
							Thread.sleep(30L);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						this.deskListener.sendBytes(MsgBuilder.buildReady(this.state.seatStates[0].seatBit));
						this.state.beginButton.setVisible(false);
						this.state.continueButton.setVisible(false);
						this.state.backButton.setVisible(false);
						this.state.isFrozen = false;
						this.state.isMuted = true;
						this.timerTick = 0;
						break;
					}
					case 20: {
						this.deskListener.sendBytes(MsgBuilder.build(this.state.seatStates[0].seatBit, 0));
						this.state.showButtons = false;
						this.state.showHintPanel = false;
						// Pass escalation. The first timeout sets a passTimer of 10, and the
						// second sets 2 and turns trustee on. Later timeouts change neither, and
						// any touch resets passCount to 0 and passTimer to 15.
						++this.state.passCount;
						if (this.state.passCount == 1) {
							this.state.passTimer = 10;
						} else if (this.state.passCount == 2) {
							this.state.passTimer = 2;
							this.state.trusteeOn = true;
						}
						break;
					}
					case 30: {
						try {
							// Waits one second on the calling thread before acting on the turn.
							Thread.sleep(1000L);
						} catch (InterruptedException ex2) {
							ex2.printStackTrace();
						}
						// Only acts when this seat may play and it is its turn. Otherwise the case
						// ends and the countdown teardown still runs.
						if (this.state.canPlay && this.state.isMyTurn) {
							this.state.lockCount = 0;
							if (this.state.expectedPattern == 0) {
								// With expectedPattern 0 the last card in the hand is played. An empty
								// hand throws here into the outer catch.
								final Card last = (Card) this.cardHandView.getCards().get(this.cardHandView.getCards().size() - 1);
								// hasSpecial is set when any card left in the hand has bits 16..19
								// equal to 1. It is only ever set here, never cleared.
								for (int i = 0; i < this.cardHandView.getCardCount(); ++i) {
									if (((Card) this.cardHandView.getCards().get(i)).getCode() / 256 / 256 % 16 == 1) {
										this.state.hasSpecial = true;
									}
								}
								int n = 0;
								if (last.getCode() / 256 / 256 % 16 == 1) {
									n = 1;
								}
								final ArrayList outCard = new ArrayList();
								outCard.add(last);
								// The played card is taken out of the hand and the hand laid out
								// again before the message is sent, so the hand view no longer
								// shows it.
								this.cardHandView.getCards().remove(this.cardHandView.getCards().size() - 1);
								this.cardHandView.layoutCards();
								if (this.state.actionLines.size() > 0) {
									this.state.actionLines.clear();
								}
								this.state.actionLines.addAll(outCard);
								this.outCardView.setOwnCards(this.state.actionLines);
								this.outCardView.layoutByPosition((byte) 0);
								// plays the last card of the hand automatically
								final GameMessage playMsg = new GameMessage();
								// Body layout for a one-card play: byte 0 is the flag n, bytes 1
								// and 2 are 1, byte 3 is 0, and byte 4 is the card's top byte. For
								// example, code 0x04010203 gives 0x04.
								playMsg.cmd = 7;
								playMsg.seq = -1;
								playMsg.seat = this.state.seatStates[0].seatBit;
								playMsg.subType = 2;
								playMsg.body[0] = (byte) n;
								playMsg.body[1] = 1;
								playMsg.body[2] = 1;
								playMsg.body[3] = 0;
								playMsg.body[4] = (byte) (last.getCode() >> 24);
								if (n > 0 && this.state.hasSpecial) {
									final int low = last.getCode() % 256;
									// Example: lastPlay 0x0500 and last 0x04010203 give 5 * 16 +
									// 0x03 = 0x53 here, then 0x02, 0x01 and 0x04 in bytes 25..27.
									// Each byte is truncated by the cast.
									playMsg.body[24] = (byte) (this.state.lastPlay.getCode() / 256 % 256 * 16 + low);
									playMsg.body[25] = (byte) (last.getCode() / 256 % 256);
									playMsg.body[26] = (byte) (last.getCode() / 65536 % 256);
									playMsg.body[27] = (byte) (last.getCode() / 256 / 256 / 256);
								}
								this.deskListener.sendBytes(ByteUtil.encode(playMsg));
								this.state.isMyTurn = false;
								this.state.canPlay = false;
								// passedFlags[0] is set once fewer than 3 cards remain after this
								// play.
								if (this.cardHandView.getCardCount() < 3) {
									this.state.passedFlags[0] = true;
								}
							} else {
								// A pattern is expected, so the timeout passes. It only sends the
								// pass when the hint panel is showing.
								Logger.log("zp.....1miaodianji.3..");
								if (this.state.showHintPanel) {
									this.deskListener.sendBytes(MsgBuilder.buildPass(this.state.seatStates[0].seatBit));
									this.state.showHintPanel = false;
									this.state.choosingTarget = false;
								}
							}
							// Clears any selection left in the hand, whichever branch ran above.
							final Iterator<Card> iterator = ((LinkedList<Card>) this.cardHandView.getCards()).iterator();
							while (iterator.hasNext()) {
								final Card c2 = iterator.next();
								if (c2.isSelected()) {
									c2.setSelected(false);
									c2.setPressed(false);
								}
							}
							++this.state.passCount;
							if (this.state.passCount == 1) {
								this.state.passTimer = 10;
							} else if (this.state.passCount == 2) {
								this.state.passTimer = 2;
								this.state.trusteeOn = true;
							}
							break;
						}
						break;
					}
				}
				// Stops and clears the countdown after any handled tick, so each expiry fires its
				// reaction once.
				this.countdown.mode = 0;
				this.countdown.phase = 0;
				this.state.isHost = false;
				this.countdown.reset();
			}
		} catch (Exception ex3) {
			Logger.log("Exception in desk doEvent_step err:" + ex3.toString());
		}
	}

	@Override
	public final void onUserQuit(final byte type, final byte seat) {
		if (1 == type) {
			Logger.log("询问游戏是否开始");
			String s = "";
			// seat carries a 4-bit mask, and 15 - seat keeps the bits it does not have. For
			// example, seat 13 (0b1101) leaves 2.
			byte mapSeat = ByteUtil.mapSeat((byte) (15 - seat), this.state.seatStates[0].seatBit);
			Logger.log("userQuit seatindex = " + mapSeat + " seat = " + seat);
			if (mapSeat != 0) {
				final byte b = (byte) (15 - seat & 0xF);
				byte b2 = 1;
				// Walks the seat bits 1, 2 and 4 and appends the name of each one set in b. For
				// example, seat 9 gives b = 6, so the seats with bits 2 and 4 are named. mapSeat
				// ends up as the last seat found.
				for (int i = 0; i < 3; i++) {
					if ((b & b2) > 0) {
						mapSeat = ByteUtil.mapSeat(b2, this.state.seatStates[0].seatBit);
						s = String.valueOf(s) + this.state.seatStates[mapSeat].name + ",";
					}
					b2 *= 2;
				}
			}
			this.state.tipText = "用户" + s + "退出了游戏";
			// Every seat is marked absent, including this one, and only the ready mark of mapSeat
			// is hidden.
			for (int i = 0; i < 3; i++) {
				this.state.seatStates[i].present = false;
			}
			this.state.readyMarks[mapSeat].visible = false;
			this.tipState.visible = true;
		} else if (2 == type) {
			String s2 = " ";
			final byte b5 = (byte) (seat & 0xF);
			Logger.log("noMoneySeat = " + b5);
			Logger.log("deskInfo.players[0].serverseat = " + this.state.seatStates[0].seatBit);
			// b5 is the mask of seats short of gold. If it holds this seat's bit, the player is
			// told and leaves the room.
			if ((this.state.seatStates[0].seatBit & b5) == this.state.seatStates[0].seatBit) {
				this.state.tipText = "您的金币不够房间下限,退出了房间!";
				this.tipState.visible = true;
				this.deskListener.exitRoom();
			} else {
				Logger.log("userQuit4 type = 2");
				// Freezes the table with continue and back shown, and restarts the countdown in
				// phase 10 with 15 s. isHost is set true so that draw shows it and the timer
				// callbacks act on it.
				this.state.isFrozen = true;
				if (this.state.isHost) {
					this.countdown.reset();
					this.state.isHost = false;
					this.countdown.phase = 0;
				}
				this.state.syncStartMs = System.currentTimeMillis();
				this.state.continueButton.setState((byte) 0);
				this.state.continueButton.setVisible(true);
				this.state.backButton.setState((byte) 0);
				this.state.backButton.setVisible(true);
				this.state.showtimeView.kind = 20;
				this.state.showtimeView.flipped = true;
				this.countdown.mode = 1;
				this.countdown.duration = 15;
				this.countdown.phase = 10;
				this.countdown.start();
				this.state.isHost = true;
				if (b5 > 0) {
					for (byte b6 = 0; b6 < 3; ++b6) {
						byte b7 = (byte) (1 << b6);
						if (b7 == 0) {
							b7 = 1;
						}
						// Names every other seat whose bit is set in b5 and skips this seat's own
						// bit.
						if (b7 != this.state.seatStates[0].seatBit && (b5 & b7) == b7) {
							final byte b8 = ByteUtil.mapSeat(b7, this.state.seatStates[0].seatBit);
							s2 = String.valueOf(s2) + this.state.seatStates[b8].name + "  ";
						}
					}
				}
				this.state.tipText = "用户" + s2 + "的金币不够房间下限,退出了房间";
				this.tipState.visible = true;
			}
		} else if (3 == type) {
			this.state.tipText = "游戏开始了";
			this.state.buttonsReady = false;
			this.state.beginButton.setVisible(false);
			this.state.backButton.setVisible(false);
			this.state.waitingEnter = false;
			this.state.isMuted = false;
			this.tipState.visible = true;
		} else if (type == 0) {
			// Same frozen-table prompt as the gold case, but with 25 s on the countdown.
			this.state.syncStartMs = System.currentTimeMillis();
			this.state.isFrozen = true;
			this.state.continueButton.setState((byte) 0);
			this.state.continueButton.setVisible(true);
			this.state.backButton.setState((byte) 0);
			this.state.backButton.setVisible(true);
			this.state.showtimeView.kind = 20;
			this.state.showtimeView.flipped = true;
			this.countdown.mode = 1;
			this.countdown.duration = 25;
			this.countdown.phase = 10;
			this.countdown.start();
			this.state.isHost = true;
		}
	}

	public final void draw(Canvas canvas) {
		// Paints back to front, so each later call covers the earlier ones. The outer try makes
		// one failure skip the rest of the frame, while sprites with their own try only skip
		// themselves.
		try {
			// While paused nothing is drawn, and the canvas keeps whatever was there before.
			if (this.state.isPaused) {
				return;
			}
			canvas.setDrawFilter(this.drawFilter);
			final Sprite bgOverlay = this.state.gameBg;
			if (bgOverlay != null) {
				try {
					bgOverlay.draw(canvas);
				} catch (Exception ex) {
					Logger.log("Exception in DrawBackGround err:" + ex.toString());
				}
			}
			this.painter.drawSeatHeads(canvas, this.state);
			this.painter.drawSeatNames(canvas, this.state);
			this.painter.drawSeatMarks(canvas, this.state);
			this.painter.drawSeatBadges(canvas, this.state);
			if (this.state.showHintPanel) {
				this.painter.drawHintPanel(canvas, this.state);
			}
			if (this.state.showButtons) {
				// Bid buttons are drawn only while showButtons is set, and each one only if
				// enabled.
				if (this.state.passButton.isEnabled()) {
					canvas.drawBitmap(this.state.passButton.getBitmap(), this.state.passButton.getX(), this.state.passButton.getY(), null);
				}
				if (this.state.callButton.isEnabled()) {
					canvas.drawBitmap(this.state.callButton.getBitmap(), this.state.callButton.getX(), this.state.callButton.getY(), null);
				}
				if (this.state.grabButton.isEnabled()) {
					canvas.drawBitmap(this.state.grabButton.getBitmap(), this.state.grabButton.getX(), this.state.grabButton.getY(), null);
				}
				if (this.state.ruleButton.isEnabled()) {
					canvas.drawBitmap(this.state.ruleButton.getBitmap(), this.state.ruleButton.getX(), this.state.ruleButton.getY(), null);
				}
			}
			for (int i = 0; i < 3; i++) {
				if (this.state.readyMarks[i].visible) {
					this.state.readyMarks[i].draw(canvas);
				}
			}
			this.painter.drawLeftSeat(canvas, this.state, this.leftSeatView);
			this.painter.drawRightSeat(canvas, this.state, this.rightSeatView);
			this.outCardView.drawOutCards(canvas);
			if (this.state.showScoreBoard) {
				// the shown scores count up towards the final values
				final long abs = Math.abs(this.state.deltas[0]);
				// Step per frame: 1 below 26, 2 for 26..50 when seat 1's delta is also below 26,
				// otherwise a 25th of the total. For example, a delta of -100 gives abs 100 and a
				// step of 4, reaching 100 in 25 frames. The clamp below stops it at abs, and the
				// signed delta goes to drawNumber separately.
				if (abs < 26L) {
					this.scoreA += 1L;
				} else if (abs > 25L && abs < 51L && Math.abs(this.state.deltas[1]) < 26L) {
					this.scoreA += 2L;
				} else {
					this.scoreA += abs / 25L;
				}
				if (this.scoreA > abs) {
					this.scoreA = abs;
				}
				this.scoreRender.drawNumber(canvas, this.scoreA, this.config.scoreX, this.config.scoreY0, this.state.deltas[0]);
				final long abs2 = Math.abs(this.state.deltas[1]);
				if (abs2 < 26L) {
					this.scoreB += 1L;
				} else if (abs2 > 25L && abs2 < 51L && Math.abs(this.state.deltas[0]) < 26L) {
					this.scoreB += 2L;
				} else {
					this.scoreB += abs2 / 25L;
				}
				if (this.scoreB > abs2) {
					this.scoreB = abs2;
				}
				this.scoreRender.drawNumber(canvas, this.scoreB, this.config.scoreX, this.config.scoreY1, this.state.deltas[1]);
				final long abs3 = Math.abs(this.state.deltas[2]);
				if (abs3 < 25L) {
					this.scoreC += 1L;
				} else if (abs3 > 25L && abs3 < 51L && Math.abs(this.state.deltas[0]) < 26L) {
					this.scoreC += 2L;
				} else {
					this.scoreC += abs3 / 25L;
				}
				if (this.scoreC > abs3) {
					this.scoreC = abs3;
				}
				this.scoreRender.drawNumber(canvas, this.scoreC, this.config.scoreX2, this.config.scoreY1, this.state.deltas[2]);
			}
			// The countdown is drawn only while isHost marks it as running.
			if (this.state.isHost) {
				this.painter.drawCountdown(canvas, this.state.showtimeView, this.countdown);
			}
			this.painter.drawCardsLeft(canvas, this.state, this.state.leftCountShown);
			this.painter.drawCardsRight(canvas, this.state, this.state.rightCountShown);
			this.vipView.draw(canvas, this.state);
			if (this.state.showingChat) {
				this.painter.drawChat(canvas, this.state);
			}
			this.painter.drawTopBar(canvas, this.state);
			if (this.state.buttonsReady) {
				canvas.drawBitmap(this.state.beginButton.getBitmap(), (int) this.state.beginButton.getX(), (int) this.state.beginButton.getY(), null);
				canvas.drawBitmap(this.state.backButton.getBitmap(), (int) this.state.backButton.getX(), (int) this.state.backButton.getY(), null);
			}
			if (this.state.isFrozen) {
				if (this.state.continueButton != null) {
					canvas.drawBitmap(this.state.continueButton.getBitmap(), this.state.continueButton.getX(), this.state.continueButton.getY(), null);
				}
				if (this.state.backButton != null) {
					canvas.drawBitmap(this.state.backButton.getBitmap(), this.state.backButton.getX(), this.state.backButton.getY(), null);
				}
			}
			if (this.state.waitingEnter) {
				// timerTick / 20 gives 0 to 3 dots. For example, tick 45 shows two dots. When both
				// waiting flags are set, timerTick advances twice per frame.
				if (this.timerTick / 20 == 0) {
					this.painter.drawWaitText(canvas, "等待其他用户进入游戏");
				} else if (1 == this.timerTick / 20) {
					this.painter.drawWaitText(canvas, "等待其他用户进入游戏.");
				} else if (2 == this.timerTick / 20) {
					this.painter.drawWaitText(canvas, "等待其他用户进入游戏..");
				} else if (3 == this.timerTick / 20) {
					this.painter.drawWaitText(canvas, "等待其他用户进入游戏...");
				}
				if (79 == this.timerTick) {
					this.timerTick = 0;
				} else {
					this.timerTick++;
				}
			}
			if (this.state.isMuted) {
				if (this.timerTick / 20 == 0) {
					this.painter.drawWaitText(canvas, "等待其他用户重新开局");
				} else if (1 == this.timerTick / 20) {
					this.painter.drawWaitText(canvas, "等待其他用户重新开局.");
				} else if (2 == this.timerTick / 20) {
					this.painter.drawWaitText(canvas, "等待其他用户重新开局..");
				} else if (3 == this.timerTick / 20) {
					this.painter.drawWaitText(canvas, "等待其他用户重新开局...");
				}
				if (79 == this.timerTick) {
					this.timerTick = 0;
				} else {
					this.timerTick += 1;
				}
			}
			// The open menu shows its background and six buttons. It closes by itself 5 s after
			// windowOpenMs, which is set when the open area is tapped.
			if (this.state.drawEnabled) {
				final Sprite windowOpenBg = this.state.windowOpenBg;
				final Button packButton = this.state.packButton;
				final Button trusteeButton = this.state.trusteeButton;
				final Button settingButton = this.state.settingButton;
				final Button scoreButton = this.state.scoreButton;
				final Button ruleToggle = this.state.ruleToggle;
				final Button moreButton = this.state.moreButton;
				try {
					if (windowOpenBg != null) {
						windowOpenBg.draw(canvas);
					}
					if (packButton != null) {
						canvas.drawBitmap(packButton.getBitmap(), (int) packButton.getX(), (int) packButton.getY(), null);
					}
					if (trusteeButton != null) {
						canvas.drawBitmap(trusteeButton.getBitmap(), (int) trusteeButton.getX(), (int) trusteeButton.getY(), null);
					}
					if (settingButton != null) {
						canvas.drawBitmap(settingButton.getBitmap(), (int) settingButton.getX(), (int) settingButton.getY(), null);
					}
					if (scoreButton != null) {
						canvas.drawBitmap(scoreButton.getBitmap(), (int) scoreButton.getX(), (int) scoreButton.getY(), null);
					}
					if (ruleToggle != null) {
						canvas.drawBitmap(ruleToggle.getBitmap(), (int) ruleToggle.getX(), (int) ruleToggle.getY(), null);
					}
					if (moreButton != null) {
						canvas.drawBitmap(moreButton.getBitmap(), (int) moreButton.getX(), (int) ruleToggle.getY(), null);
					}
				} catch (Exception ex) {
					Logger.log("Exception in DrawWindowOpen err:" + ex.toString());
				}
				if (System.currentTimeMillis() - this.state.windowOpenMs > 5000L) {
					this.state.drawEnabled = false;
				}
			} else {
				final Sprite windowCloseBg = this.state.windowCloseBg;
				if (windowCloseBg != null) {
					try {
						windowCloseBg.draw(canvas);
					} catch (Exception ex) {
						Logger.log("Exception in DrawWindowClose err:" + ex.toString());
					}
				}
			}
			if (this.state.choosingTarget) {
				this.painter.drawOutCardCount(canvas, this.state.selectCount, this.state);
			}
			if (this.tipState.visible) {
				this.painter.drawTip(canvas, this.tipState, this.state.tipText, this.state);
			}
			canvas.save();
			canvas.setMatrix(this.state.scaleMatrix);
			canvas.setMatrix(this.state.unitMatrix);
			// restore brings back the matrix saved just before, so the hand below draws with the
			// same matrix as the rest of the frame.
			canvas.restore();
			if (this.state.showHandCards) {
				this.cardHandView.drawHand(canvas, this.outCardView);
			}
			// The cancel-trustee overlay shows while trustee is on or after two or more timeouts
			// in a row.
			if (this.state.trusteeOn || this.state.idleCount > 1) {
				final Sprite cancelTuoguanBg = this.state.cancelTuoguanBg;
				if (cancelTuoguanBg != null) {
					try {
						cancelTuoguanBg.draw(canvas);
					} catch (Exception ex) {
						Logger.log("Exception in drawCancelTuoGuan err:" + ex.toString());
					}
				}
			}
			if (this.state.showChatBubble) {
				// The bubble lasts 3 s from chatShownMs and is still drawn on the frame where it
				// expires.
				if (System.currentTimeMillis() - this.state.chatShownMs > 3000L) {
					this.state.showChatBubble = false;
				}
				this.painter.drawChatBubble(canvas, this.state.chatBg, this.state.nickName);
			}
			// Two seconds after a result (startTime is set by cmd 9), and only while not
			// connected, the record is shown once. Clearing pendingSync stops it from repeating.
			if (System.currentTimeMillis() - this.state.startTime > 2000L && this.state.pendingSync && !Connection.getInstance().isConnected()) {
				this.deskListener.showRecord(this.state.roomId, 1, this.scores);
				this.state.syncPending = true;
				this.state.pendingSync = false;
			}
			// hasRecord is set by a press on the rule toggle position and cleared by the next
			// touch down outside the toggle.
			if (this.state.hasRecord) {
				final Sprite ruleImage = this.state.m2Button;
				if (ruleImage != null) {
					try {
						ruleImage.draw(canvas);
					} catch (Exception ex) {
						Logger.log("drawRule err: " + ex.toString());
					}
				}
			}
		} catch (Exception ex) {
			Logger.log("in draw err:" + ex.toString());
		}
	}

	/**
	 * Routes a touch by action: down, up or move. Any touch cancels trustee and resets the pass
	 * escalation to a 15 timer.
	 */
	public final void onTouch(final MotionEvent motionEvent) {
		try {
			final float x = motionEvent.getX();
			final float y = motionEvent.getY();
			// These resets happen for every action, including moves, before the switch runs.
			this.state.passCount = 0;
			this.state.passTimer = 15;
			this.state.trusteeOn = false;
			this.state.idleCount = 0;
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A tap outside the open menu's window closes the menu.
				if (this.state.drawEnabled && !ByteUtil.isPointInRect(this.config.windowX, this.config.windowY, this.config.windowW, this.config.windowH, x, y)) {
					this.state.drawEnabled = false;
				}
				// Checks VIP badges from seat 2 down to 0 for seats with vip from 1 to 6. Touch
				// points are divided by the screen scale to compare in layout units, and seat 0's
				// box sits 20 units higher. An exception ends the loop, so lower seats are not
				// checked.
				for (byte b = 2; b >= 0; --b) {
					try {
						if (this.state.seatStates[b].present && this.state.seatStates[b].vip > 0 && this.state.seatStates[b].vip < 7) {
							final VipView vipView4 = this.vipView;
							final AppHelper config = this.config;
							final float n = x / ScreenMetrics.scaleX;
							final float n2 = y / ScreenMetrics.scaleY;
							switch (b) {
								case 0: {
									if (n > config.vipX0 && n < config.vipX0 + config.vipWidth && n2 > config.vipY0 - 20 && n2 < config.vipY0 + config.vipHeight - 20) {
										vipView4.selfPressed = true;
										vipView4.selfPressedAt = System.currentTimeMillis();
										Logger.log("玩家自己会员点击事件");
									}
									break;
								}
								case 1: {
									if (n > config.vipX1 && n < config.vipX1 + config.vipWidth && n2 > config.vipY1 && n2 < config.vipY1 + config.vipHeight) {
										vipView4.player1Pressed = true;
										vipView4.player1PressedAt = System.currentTimeMillis();
										Logger.log("玩家1自己会员点击事件");
									}
									break;
								}
								case 2: {
									if (n > config.vipX2 && n < config.vipX2 + config.vipWidth && n2 > config.vipY2 && n2 < config.vipY2 + config.vipHeight) {
										vipView4.player2Pressed = true;
										vipView4.player2PressedAt = System.currentTimeMillis();
										Logger.log("玩家2自己会员点击事件");
									}
									break;
								}
							}
						}
					} catch (Exception ex2) {
						Logger.log("Exception err in ontouchdown in player.vip " + ex2.toString());
						break;
					}
				}
				// Touches in the bottom band go only to the hand view and return, so no menu or
				// button check runs for them.
				if (y > this.config.bottomY - ScreenMetrics.scaleY * ScreenMetrics.bottomRatio) {
					this.cardHandView.onTouchDown((int) x, (int) y);
					return;
				}
				// Menu slots sit at btnBaseX plus btnStep times k: pack 0, trustee 1, settings 2,
				// score 3, rule 4 and more 5. Each only reacts while the menu is open.
				if (this.state.drawEnabled && ByteUtil.isPointInRect(this.config.btnBaseX, this.config.btnBaseY, this.config.btnW, this.config.btnH, x, y)) {
					this.state.packPressed = true;
					this.state.packButton.setState((byte) 1);
					this.state.pendingAction = this.state.packButton.getId();
				}
				if (this.state.drawEnabled && ByteUtil.isPointInRect(this.config.btnBaseX + this.config.btnStep * 2, this.config.btnBaseY, this.config.btnW, this.config.btnH, x, y)) {
					this.state.settingPressed = true;
					this.state.settingButton.setState((byte) 1);
					this.state.pendingAction = this.state.settingButton.getId();
				}
				if (this.state.drawEnabled && ByteUtil.isPointInRect(this.config.btnBaseX + this.config.btnStep * 5, this.config.btnBaseY, this.config.btnW, this.config.btnH, x, y)) {
					this.state.morePressed = true;
					this.state.moreButton.setState((byte) 1);
					this.state.pendingAction = this.state.moreButton.getId();
				}
				if (this.state.scoreButton.getState() == 0 && this.state.drawEnabled && ByteUtil.isPointInRect(this.config.btnBaseX + this.config.btnStep * 3, this.config.btnBaseY, this.config.btnW, this.config.btnH, x, y)) {
					this.state.scorePressed = true;
					this.state.scoreButton.setState((byte) 1);
					this.state.pendingAction = this.state.scoreButton.getId();
				}
				if (this.state.drawEnabled && ByteUtil.isPointInRect(this.config.btnBaseX + this.config.btnStep, this.config.btnBaseY, this.config.btnW, this.config.btnH, x, y)) {
					this.state.trusteePressed = true;
					this.state.trusteeButton.setState((byte) 1);
				} else {
					this.state.trusteeOn = false;
					this.adjustCounter(false);
					this.state.passTimer = 15;
				}
				if (this.state.drawEnabled && ByteUtil.isPointInRect(this.config.btnBaseX + this.config.btnStep * 4, this.config.btnBaseY, this.config.btnW, this.config.btnH, x, y)) {
					this.state.hasRecord = true;
					this.state.ruleToggle.setState((byte) 1);
					this.state.pendingAction = this.state.ruleToggle.getId();
				}
				if (this.state.hasRecord && !ByteUtil.isPointInRect(this.state.ruleToggle.getX(), this.state.ruleToggle.getY(), this.state.ruleToggle.getWidth(), this.state.ruleToggle.getHeight(), x, y)) {
					this.state.hasRecord = false;
				}
				// Tapping the open area opens the menu and starts its 5 s auto-close timer.
				if (ByteUtil.isPointInRect(this.config.openX, this.config.openY, this.config.openW, this.config.openH, x, y)) {
					this.state.drawEnabled = true;
					this.state.windowOpenMs = System.currentTimeMillis();
				}
				// Runs after the menu checks, so it may clear their pendingAction. The begin,
				// continue and back checks come after it, so their ids survive.
				this.checkRollHit(x, y);
				if (this.state.beginButton.isEnabled() && ByteUtil.isPointInRect(this.state.beginButton.getX(), this.state.beginButton.getY(), this.state.beginButton.getWidth(), this.state.beginButton.getHeight(), x, y) && this.state.beginButton.getState() == 0) {
					this.state.pendingAction = this.state.beginButton.getId();
					this.state.beginButton.setState((byte) 1);
				}
				if (this.state.continueButton.isEnabled() && ByteUtil.isPointInRect(this.state.continueButton.getX(), this.state.continueButton.getY(), this.state.continueButton.getWidth(), this.state.continueButton.getHeight(), x, y) && this.state.continueButton.getState() == 0) {
					this.state.pendingAction = this.state.continueButton.getId();
					this.state.continueButton.setState((byte) 1);
				}
				if (this.state.backButton.isEnabled() && ByteUtil.isPointInRect(this.state.backButton.getX(), this.state.backButton.getY(), this.state.backButton.getWidth(), this.state.backButton.getHeight(), x, y) && this.state.backButton.getState() == 0) {
					this.state.pendingAction = this.state.backButton.getId();
					this.state.backButton.setState((byte) 1);
					return;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				this.onTouchUp(x, y);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// The hand view gets every move, so dragging across cards keeps working even while
				// a button is armed.
				this.cardHandView.onTouchMove((int) x, (int) y, this.outCardView);
				if (-1 != this.state.pendingAction) {
					// The pending id is treated as a 1-based position in state.buttons.
					final Button btnState = (Button) this.state.buttons.get(this.state.pendingAction - 1);
					if (btnState == null) {
						return;
					}
					boolean b4;
					if (this.state.showHintPanel && !this.state.passSelectButton.isEnabled()) {
						b4 = !ByteUtil.isPointInRect(btnState.getX() + this.config.handOffsetX, btnState.getY(), btnState.getWidth(), btnState.getHeight(), x, y);
					} else {
						b4 = !ByteUtil.isPointInRect(btnState.getX(), btnState.getY(), btnState.getWidth(), btnState.getHeight(), x, y);
					}
					// Stays armed while the finger is inside the button. Leaving it cancels the
					// action, so a release elsewhere does nothing.
					if (!b4) {
						return;
					}
					this.state.pendingAction = -1;
					btnState.setState((byte) 0);
					return;
				}
				break;
			}
			}
		} catch (Exception ex4) {
			Logger.log("err in onTouch:" + ex4.toString());
		}
	}

	/**
	 * Dispatches one server message by cmd. Any exception is logged and clears isPaused, so draw
	 * resumes painting.
	 */
	public final void dealMsg(GameMessage msg) {
		try {
			final short cmd = msg.cmd;
			Logger.log("cjq...cmd = " + msg.cmd + "......0x" + Integer.toHexString(msg.cmd));
			if (29 != cmd) {
				// Every cmd except 29 records bits 8..11 and the low byte of flags. For example,
				// flags 0x0A37 store 0x0A and 0x37.
				ScreenMetrics.lastCmd[0] = (byte) (msg.flags >> 8 & 0xF);
				ScreenMetrics.lastCmd[1] = (byte) (msg.flags & 0xFF);
			}
			switch (cmd) {
				case 1: {
					// New deal. Closing the record is in its own try, so a failure there does not
					// stop the deal.
					try {
						this.deskListener.showRecord(null, 2, null);
						this.state.pendingSync = false;
					} catch (Exception ex) {
						Logger.log("Dealmsg....showzhanji");
					}
					this.deskListener.clearDesk();
					this.state.waitingEnter = false;
					this.state.isMuted = false;
					this.state.buttonsReady = false;
					this.state.beginButton.setVisible(false);
					this.state.backButton.setVisible(false);
					this.state.historyList.clear();
					this.cardHandView.clearCards();
					// The table is reinitialised only when an out-card area still holds cards from
					// the last round.
					if (this.state.chatLines.size() > 0 || this.state.emojiLines.size() > 0 || this.state.actionLines.size() > 0) {
						this.state.reinit();
					}
					// Only a message for this seat's bit fills the initial hand.
					if ((msg.seat & 0xF) == this.state.seatStates[0].seatBit) {
						this.protocolHandler.handleInitialHand(msg, this.state);
					}
					this.leftSeatView.setCount(this.state.seatStates[1].cardCount);
					this.rightSeatView.setCount(this.state.seatStates[2].cardCount);
					// historyList was cleared above, so only the codes added to it since then
					// become hand cards. The suit is the low nibble and the rank is byte 1 minus
					// 3, so code 0x0503 gives suit 3 and rank 2.
					for (int i = 0; i < this.state.historyList.size(); i++) {
						Card card = new Card();
						card.setCode(((Integer) this.state.historyList.get(i)).intValue());
						card.setSuitRank(((Integer) this.state.historyList.get(i)).intValue() & 0xF,
								(((Integer) this.state.historyList.get(i)).intValue() >> 8 & 0xFF) - 3);
						this.cardHandView.addCard(card);
					}
					for (int i = 0; i < 2; i++) {
						// Two more card codes are read as ints at body offsets 72 and 76 and
						// queued in queueB.
						int int1 = ByteUtil.readInt(msg.body, i * 4 + 72);
						Card card2 = new Card();
						card2.setCode(int1);
						card2.setSuitRank(int1 & 0xF, (int1 >> 8 & 0xFF) - 3);
						this.state.queueB.add(card2);
					}
					// Restarts the hand animation and shows the hand, so the new cards appear
					// through the deal animation.
					this.cardHandView.resetAnimation();
					this.state.showHandCards = true;
					this.cardHandView.animating = true;
					this.cardHandView.animationDone = false;
					this.state.gameStarted = true;
					this.deskListener.sendCode((short) 37);
					if (this.state.isRunning) {
						this.deskListener.showTip("游戏开始了...");
					}
					break;
				}
				case 2: {
					// Warning and round flags are cleared before the handler runs, so only what
					// this message sets stays on.
					this.state.ownWarning = false;
					this.state.leftWarning = false;
					this.state.rightWarning = false;
					this.state.roundFlag4 = false;
					this.state.roundFlag5 = false;
					this.state.roundFlag6 = false;
					this.state.roundFlag7 = false;
					this.state.roundFlag8 = false;
					this.state.roundFlag9 = false;
					this.state.roundFlag10 = false;
					this.state.roundFlag11 = false;
					this.state.roundFlag12 = false;
					DealMsgHandler.handleGameStatus(msg, this.state, this.countdown, this.cardHandView);
					// A side seat's count is refreshed only when the handler marked it changed.
					if (this.state.seatStates[1].countChanged == 1) {
						this.leftSeatView.setCount(this.state.seatStates[1].cardCount);
					}
					if (this.state.seatStates[2].countChanged == 1) {
						this.rightSeatView.setCount(this.state.seatStates[2].cardCount);
					}
					break;
				}
				case 6: {
					// dealCount rises by one per play message and is capped at 2.
					this.state.dealCount++;
					if (this.state.dealCount > 2) {
						this.state.dealCount = 2;
					}
					this.state.ownWarning = false;
					this.state.leftWarning = false;
					this.state.rightWarning = false;
					this.state.roundFlag4 = false;
					this.state.roundFlag5 = false;
					this.state.roundFlag6 = false;
					this.state.roundFlag7 = false;
					this.state.roundFlag8 = false;
					this.state.roundFlag9 = false;
					this.state.roundFlag10 = false;
					this.state.roundFlag11 = false;
					this.state.roundFlag12 = false;
					DealMsgHandler.handlePlayCards(msg, this.state, this.countdown, this.deskListener, this.cardHandView);
					// Each non-empty list goes to its area: actionLines to this seat at position
					// 0, chatLines to the left at 1 and emojiLines to the right at 2. The side
					// seats' card counts are refreshed with them.
					if (this.state.actionLines.size() > 0) {
						this.outCardView.setOwnCards(this.state.actionLines);
						this.outCardView.layoutByPosition((byte) 0);
					}
					if (this.state.chatLines.size() > 0) {
						this.leftSeatView.setCount(this.state.seatStates[1].cardCount);
						this.outCardView.setLeftCards(this.state.chatLines);
						this.outCardView.layoutByPosition((byte) 1);
					}
					if (this.state.emojiLines.size() > 0) {
						this.rightSeatView.setCount(this.state.seatStates[2].cardCount);
						this.outCardView.setRightCards(this.state.emojiLines);
						this.outCardView.layoutByPosition((byte) 2);
					}
					break;
				}
				case 9: {
					this.state.isTouching = false;
					DealMsgHandler.handleResult(msg, this.state, this.outCardView);
					this.state.scoreButton.setState((byte) 0);
					for (int i = 0; i < 3; i++) {
						this.state.passedFlags[i] = false;
					}
					if (this.state.isHost) {
						this.countdown.reset();
						this.state.isHost = false;
						this.countdown.phase = 0;
					}
					// The score board animation restarts from 0 for the new deltas.
					this.scoreA = 0L;
					this.scoreB = 0L;
					this.scoreC = 0L;
					this.state.showScoreBoard = true;
					// Code 50 is sent only when all three deltas are non-zero.
					if (this.state.deltas[0] != 0L && this.state.deltas[1] != 0L && this.state.deltas[2] != 0L) {
						this.deskListener.sendCode((short) 50);
					}
					try {
						// Blocks this thread for 3 s, so messages behind this one wait.
						Thread.sleep(3000L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					this.scores = new long[3];
					this.scores[0] = this.state.seatStates[0].totalScore;
					this.scores[1] = this.state.seatStates[1].totalScore;
					this.scores[2] = this.state.seatStates[2].totalScore;
					// pendingSync and startTime let draw show the record 2 s later if the
					// connection is down.
					this.state.pendingSync = true;
					this.state.startTime = System.currentTimeMillis();
					this.leftSeatView.setCount(0);
					this.rightSeatView.setCount(0);
					if (this.state.isRunning) {
						this.deskListener.showTip("游戏结束了...");
					}
					break;
				}
				case 16: {
					this.protocolHandler.handleGameEvent(msg, this.state);
					break;
				}
				case 18: {
					if (this.state.isServerMode) {
						this.state.readyShownMs = System.currentTimeMillis();
						this.state.needsTick = true;
					}
					if (this.state.seatStatesFlag) {
						this.state.isFrozen = true;
						this.state.continueButton.setVisible(true);
						this.state.backButton.setVisible(true);
						this.state.continueButton.setState((byte) 0);
						this.state.backButton.setState((byte) 0);
						break;
					}
					this.state.buttonsReady = true;
					this.state.beginButton.setVisible(true);
					this.state.backButton.setVisible(true);
					this.state.beginButton.setState((byte) 0);
					this.state.backButton.setState((byte) 0);
					break;
				}
				case 19: {
					String s2;
					int n5;
					// Text from a seat with arg >> 16 not 1 or 2 is shown as it is when not blank,
					// and n5 = 1 suppresses the named line below. For arg >> 16 of 1 or 2 the text
					// is a vipNames entry, where subType 1 picks index 0. Seat 0 text is always
					// shown.
					if ((msg.seat & 0xF) != 0) {
						if (msg.arg >> 16 != 1 && msg.arg >> 16 != 2) {
							s2 = ByteUtil.readString(msg.body, 0, ByteUtil.findStrLen(msg.body, 0, 200));
							if (s2.trim().compareTo("") != 0) {
								this.deskListener.showChat(s2);
							}
							n5 = 1;
						} else {
							s2 = ScreenMetrics.vipNames[(msg.subType & 0xFF) - 1];
							n5 = 0;
						}
					} else {
						s2 = ByteUtil.readString(msg.body, 0, ByteUtil.findStrLen(msg.body, 0, 200));
						this.deskListener.showChat(s2);
						n5 = 0;
					}
					final byte b4 = (byte) (msg.seat & 0xF);
					final byte mapSeat = ByteUtil.mapSeat(b4, this.state.seatStates[0].seatBit);
					Logger.log("收到聊天消息:座位号为 st = " + b4 + "  chatseat=" + mapSeat);
					// Only single seat bits 1, 2 or 4 get a bubble. Any other value stops after
					// the plain text was shown.
					if (b4 != 1 && b4 != 2 && b4 != 4) {
						break;
					}
					this.state.nickName = s2.trim();
					this.state.chatShownMs = System.currentTimeMillis();
					this.state.showChatBubble = true;
					switch (mapSeat) {
						case 0: {
							this.state.chatBg.x = this.config.chatX0;
							this.state.chatBg.y = this.config.chatY0;
							break;
						}
						case 1: {
							this.state.chatBg.x = this.config.chatX1;
							this.state.chatBg.y = this.config.chatY1;
							break;
						}
						case 2: {
							this.state.chatBg.x = this.config.chatX2;
							this.state.chatBg.y = this.config.chatY2;
							break;
						}
						case 3: {
							this.state.chatBg.x = this.config.chatX3;
							this.state.chatBg.y = this.config.chatY3;
							break;
						}
					}
					// For this seat the line is prefixed with the speaker text for oneself. For
					// others a named line is added only when n5 is 0.
					if (mapSeat == 0) {
						this.deskListener.showChat("你说道：" + s2);
						break;
					}
					if (n5 == 0) {
						this.deskListener.showChat(String.valueOf(this.state.seatStates[mapSeat].name) + "说道：" + s2);
					}
					break;
				}
				case 20: {
					final byte seatNo = (byte) (msg.seat & 0xF);
					Logger.log(" DealMsg20  deskInfo.players[0].serverseat: " + seatNo);
					// The first cmd 20 seen sets this seat's bit, and later ones leave it alone.
					if (this.state.seatStates[0].seatBit == 0) {
						this.state.seatStates[0].seatBit = seatNo;
					}
					// The seat the info belongs to comes from the low nibble of body byte 210,
					// mapped to a local index 0..2.
					final byte seatIndex = ByteUtil.mapSeat((byte) (msg.body[210] & 0xF), this.state.seatStates[0].seatBit);
					Logger.log(" DealMsg20   seatIndex: " + seatIndex);
					if (seatNo <= 16) {
						this.state.roomScore = ByteUtil.readInt(msg.body, 218);
						// A non-zero room score is stored for that seat and the room total is
						// recomputed.
						if (this.state.roomScore != 0L) {
							this.state.roomScores[seatIndex] = this.state.roomScore;
							this.state.roomTotal = DealMsgHandler.sumScores(this.state);
						}
						this.state.baseScores[0] = ByteUtil.readInt(msg.body, 218);
					}
					final SeatState player = this.state.seatStates[seatIndex];
					Logger.log("getUserInfo");
					// Fixed body layout: name at 0 (up to 32 bytes), server seat at 48, gold as a
					// long at 80, title at 96, level, wins, losses and draws as ints from 136,
					// account at 152, signature at 168, and vip at 193.
					player.name = ByteUtil.readString(msg.body, 0, ByteUtil.findStrLen(msg.body, 0, 32));
					player.account = ByteUtil.readString(msg.body, 152, ByteUtil.findStrLen(msg.body, 152, 16));
					player.gold = ByteUtil.readLong(msg.body, 80);
					player.serverSeat = msg.body[48];
					player.title = ByteUtil.readString(msg.body, 96, ByteUtil.findStrLen(msg.body, 96, 16));
					player.level = ByteUtil.readInt(msg.body, 136);
					player.winCount = ByteUtil.readInt(msg.body, 140);
					player.loseCount = ByteUtil.readInt(msg.body, 144);
					player.drawCount = ByteUtil.readInt(msg.body, 148);
					player.signature = ByteUtil.readString(msg.body, 168, ByteUtil.findStrLen(msg.body, 168, 32));
					player.status = 0;
					player.vip = msg.body[193];
					Logger.log("getUserInfo  player.vip=" + player.vip);
					break;
				}
				case 21: {
					DealMsgHandler.handlePlayerExit(msg, this.state);
					this.tipState.visible = true;
					Logger.log("清除玩家21号指令");
					break;
				}
				case 22: {
					Logger.log("发送玩家退出22号指令");
					break;
				}
				case 23: {
					DealMsgHandler.handlePlayerEnter(msg, this.state);
					Logger.log("广播玩家点击OK按钮23号指令");
					break;
				}
				// 555 and 556 are ignored without logging.
				case 555:
				case 556: {
					break;
				}
				case 838: {
					Logger.log("0x346 换桌返回信息!! " + msg.arg);
					if (1 == msg.arg) {
						Logger.log("成功换桌且入座成功！");
						break;
					}
					Logger.log("换桌失败！");
					break;
				}
				case 851: {
					DealMsgHandler.handlePlayerState(msg, this.state);
					break;
				}
				default: {
					// Commands 72 to 98 are ignored silently. Any other unknown cmd is logged.
					if (cmd > 71 && cmd < 99) {
						break;
					}
					Logger.log("收到未定义的指令，指令号为cmd = " + cmd);
					break;
				}
			}
		} catch (Exception ex2) {
			this.state.isPaused = false;
			Logger.log("Exception in desk dealmsg err:" + ex2.toString() + "  cmd: " + msg.cmd);
		}
	}

	/**
	 * Has to be set before touches, messages or timer callbacks arrive, since those paths call the
	 * listener without a null check.
	 */
	public final void setDeskListener(final GameSender deskListener) {
		this.deskListener = deskListener;
	}

	@Override
	public final void onDeskReset() {
		this.deskListener.showRecord(null, 2, null);
		this.state.pendingSync = false;
		this.state.syncPending = false;
		this.state.isTouching = true;
		this.state.waitingEnter = false;
		this.countdown.phase = 0;
		this.state.lastRefreshMs = 0L;
		for (int i = 0; i < 3; i++) {
			this.state.readyMarks[i].visible = false;
		}
		if (this.state.isFrozen) {
			this.state.isFrozen = false;
			this.state.continueButton.setVisible(false);
			this.state.beginButton.setVisible(false);
			this.state.backButton.setVisible(false);
			this.state.isMuted = false;
			this.countdown.reset();
			this.state.isHost = false;
		}
		this.deskListener.sendCode((short) 37);
	}

	@Override
	public final void onReduceTimer(final byte phase) {
		try {
			if (this.state == null || !this.state.isHost) {
				return;
			}
			if (10 == this.countdown.phase) {
				this.state.showtimeView.kind = (byte)(phase - 2);
				if (this.state.showtimeView.kind > 0) {
					if (phase < 7) {
						this.deskListener.sendCode((short) 36);
						return;
					}
				} else {
					this.state.showtimeView.kind = 0;
				}
				return;
			}
			this.state.showtimeView.kind = phase;
			if (phase < 5) {
				this.deskListener.sendCode((short) 36);
			}
		} catch (Exception ex) {
			Logger.log("Exception in desk doReduceTimer  err:" + ex.toString());
		}
	}

	public final void destroyDesk() {
		// Tears the desk down field by field inside one try, so the first failure skips the rest.
		// Methods called afterwards find state, countdown and listener null.
		try {
			if (this.countdown != null) {
				// The phase is set to -1 before reset, so the countdown no longer holds a phase
				// this desk reacts to.
				this.countdown.phase = -1;
				this.countdown.reset();
				this.countdown = null;
			}
			if (this.tipState != null) {
				this.tipState = null;
			}
			if (this.config != null) {
				this.config.release();
				this.config = null;
			}
			if (this.painter != null) {
				this.painter = null;
			}
			if (this.msgBuilder != null) {
				this.msgBuilder = null;
			}
			if (this.protocolHandler != null) {
				this.protocolHandler.clear();
				this.protocolHandler = null;
			}
			if (this.deskListener != null) {
				this.deskListener = null;
			}
			if (this.state != null) {
				if (this.state.seatStates != null) {
					final byte length = (byte) this.state.seatStates.length;
					for (int i = 0; i < length; i++) {
						if (this.state.seatStates[i] != null) {
							final SeatState playerInfo = this.state.seatStates[i];
							if (playerInfo.name != null) {
								playerInfo.name = null;
							}
							if (playerInfo.account != null) {
								playerInfo.account = null;
							}
							playerInfo.headId = 0;
							this.state.seatStates[i] = null;
						}
					}
					this.state.seatStates = null;
				}
				// Each sprite gets alpha 0 before its reference is dropped.
				if (this.state.windowOpenBg != null) {
					this.state.windowOpenBg.alpha = 0;
					this.state.windowOpenBg = null;
				}
				if (this.state.windowCloseBg != null) {
					this.state.windowCloseBg.alpha = 0;
					this.state.windowCloseBg = null;
				}
				if (this.state.cancelTuoguanBg != null) {
					this.state.cancelTuoguanBg.alpha = 0;
					this.state.cancelTuoguanBg = null;
				}
				if (this.state.m2Button != null) {
					this.state.m2Button.alpha = 0;
					this.state.m2Button = null;
				}
				for (int i = 0; i < 3; i++) {
					if (this.state.digitIcons[i] != null) {
						this.state.digitIcons[i].alpha = 0;
						this.state.digitIcons[i] = null;
					}
				}
				if (this.state.logo != null) {
					this.state.logo.alpha = 0;
					this.state.logo = null;
				}
				if (this.state.gameBg != null) {
					this.state.gameBg.alpha = 0;
					this.state.gameBg = null;
				}
				if (this.state.slotIds != null) {
					this.state.slotIds = null;
				}
				// Every button is recycled before the list is cleared and dropped. The byte count
				// assumes fewer than 128 buttons.
				if (this.state.buttons != null) {
					final byte length2 = (byte) this.state.buttons.size();
					for (byte b3 = 0; b3 < length2; ++b3) {
						if (this.state.buttons.get(b3) != null) {
							((Button) this.state.buttons.get(b3)).recycle();
						}
					}
					this.state.buttons.clear();
					this.state.buttons = null;
				}
				if (this.state.readyMarks != null) {
					final byte length3 = (byte) this.state.readyMarks.length;
					for (int i = 0; i < length3; i++) {
						if (this.state.readyMarks[i] != null) {
							this.state.readyMarks[i].alpha = 0;
							this.state.readyMarks[i] = null;
						}
					}
					this.state.readyMarks = null;
				}
				if (this.state.tipText != null) {
					this.state.tipText = null;
				}
				if (this.state.showtimeView != null) {
					final SpriteInfo showtimeView = this.state.showtimeView;
					// The countdown image is recycled only if it is still live, so a second call
					// on the same bitmap is avoided.
					if (showtimeView.image != null && !showtimeView.image.isRecycled()) {
						showtimeView.image.recycle();
						showtimeView.image = null;
					}
					this.state.showtimeView = null;
				}
				if (this.state.ruleButton != null) {
					this.state.ruleButton = null;
				}
				if (this.state.callButton != null) {
					this.state.callButton = null;
				}
				if (this.state.grabButton != null) {
					this.state.grabButton = null;
				}
				if (this.state.passButton != null) {
					this.state.passButton = null;
				}
				if (this.state.passSelectButton != null) {
					this.state.passSelectButton = null;
				}
				if (this.state.beginButton != null) {
					this.state.beginButton = null;
				}
				if (this.state.continueButton != null) {
					this.state.continueButton = null;
				}
				if (this.state.packButton != null) {
					this.state.packButton = null;
				}
				if (this.state.trusteeButton != null) {
					this.state.trusteeButton = null;
				}
				if (this.state.settingButton != null) {
					this.state.settingButton = null;
				}
				if (this.state.backButton != null) {
					this.state.backButton = null;
				}
				if (this.state.scoreButton != null) {
					this.state.scoreButton = null;
				}
				if (this.state.ruleToggle != null) {
					this.state.ruleToggle = null;
				}
				if (this.state.moreButton != null) {
					this.state.moreButton = null;
				}
				if (this.state.windowBg != null) {
					this.state.windowBg.alpha = 0;
					this.state.windowBg = null;
				}
				if (this.state.infoBg != null) {
					this.state.infoBg.alpha = 0;
					this.state.infoBg = null;
				}
				if (this.state.backBg != null) {
					this.state.backBg.alpha = 0;
					this.state.backBg = null;
				}
				if (this.state.chatBg != null) {
					this.state.chatBg.alpha = 0;
					this.state.chatBg = null;
				}
				if (this.state.selectBg != null) {
					this.state.selectBg.alpha = 0;
					this.state.selectBg = null;
				}
				if (this.state.dfBg != null) {
					this.state.dfBg.alpha = 0;
					this.state.dfBg = null;
				}
				if (this.state.playerCard != null) {
					this.state.playerCard.alpha = 0;
					this.state.playerCard = null;
				}
				if (this.state.headBg != null) {
					this.state.headBg.alpha = 0;
					this.state.headBg = null;
				}
				if (this.state.leftBadge != null) {
					this.state.leftBadge.alpha = 0;
					this.state.leftBadge = null;
				}
				if (this.state.nickBg != null) {
					this.state.nickBg.alpha = 0;
					this.state.nickBg = null;
				}
				if (this.state.coinIcon != null) {
					this.state.coinIcon.alpha = 0;
					this.state.coinIcon = null;
				}
				if (this.state.womenIcon != null) {
					this.state.womenIcon.alpha = 0;
					this.state.womenIcon = null;
				}
				if (this.state.menIcon != null) {
					this.state.menIcon.alpha = 0;
					this.state.menIcon = null;
				}
				if (this.state.dizhuIcon != null) {
					this.state.dizhuIcon.alpha = 0;
					this.state.dizhuIcon = null;
				}
				if (this.state.infoBgAlt != null) {
					this.state.infoBgAlt.alpha = 0;
					this.state.infoBgAlt = null;
				}
				if (this.state.infoNickname != null) {
					this.state.infoNickname.alpha = 0;
					this.state.infoNickname = null;
				}
				if (this.state.infoLevel != null) {
					this.state.infoLevel.alpha = 0;
					this.state.infoLevel = null;
				}
				if (this.state.infoCoin != null) {
					this.state.infoCoin.alpha = 0;
					this.state.infoCoin = null;
				}
				if (this.state.feifaIcon != null) {
					this.state.feifaIcon.alpha = 0;
					this.state.feifaIcon = null;
				}
				if (this.state.meipaiIcon != null) {
					this.state.meipaiIcon.alpha = 0;
					this.state.meipaiIcon = null;
				}
				if (this.state.disconnectedIcon != null) {
					this.state.disconnectedIcon.alpha = 0;
					this.state.disconnectedIcon = null;
				}
				if (this.state.mustIcon != null) {
					this.state.mustIcon.alpha = 0;
					this.state.mustIcon = null;
				}
				for (int i = 0; i < 3; i++) {
					if (this.state.warningBgs[i] != null) {
						this.state.warningBgs[i].alpha = 0;
						this.state.warningBgs[i] = null;
					}
				}
				// The shared cache is released before state is dropped.
				CacheManager.getInstance().release();
				this.state = null;
			}
			if (this.context != null) {
				this.context = null;
			}
			if (this.vipView != null) {
				this.vipView.release();
				this.vipView = null;
			}
		} catch (Exception ex2) {
			Logger.log("Exception in destroyDesk err:" + ex2.toString());
		}
	}
}
