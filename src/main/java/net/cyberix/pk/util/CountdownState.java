package net.cyberix.pk.util;

/**
 * A countdown on its own thread: once started it calls onReduceTimer with the seconds left, once a
 * second, then onTimerTick(phase) and stops. reset stops it at once.
 */
public final class CountdownState {
	public byte phase;
	public byte mode;
	public int duration;
	private TimerListener listener;
	private Thread thread;

	public void setListener(TimerListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		reset();
		final int seconds = duration;
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					for (int left = seconds; left > 0; left--) {
						if (!isCurrent()) return;
						listener.onReduceTimer((byte) left);
						Thread.sleep(1000L);
					}
				} catch (InterruptedException e) {
					return;
				}
				if (isCurrent()) listener.onTimerTick(phase);
			}
		}, "countdown");
		thread.setDaemon(true);
		thread.start();
	}

	private synchronized boolean isCurrent() {
		return thread == Thread.currentThread();
	}

	public synchronized void reset() {
		if (thread != null) {
			if (thread != Thread.currentThread()) thread.interrupt();
			thread = null;
		}
	}
}
