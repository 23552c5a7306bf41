package net.cyberix.pk.util;

/**
 * Receives the countdown's steps: the seconds left once a second, then its phase when it ends.
 */
public interface TimerListener {
	void onReduceTimer(byte left);

	void onTimerTick(byte phase);
}
