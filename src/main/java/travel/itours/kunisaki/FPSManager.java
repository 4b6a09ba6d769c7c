/*
 * Paces a loop: each call to state() moves the next frame deadline on by one frame and returns how
 * long to sleep until it.
 */
package travel.itours.kunisaki;

import java.util.concurrent.TimeUnit;

/**
 * ループが1秒間にfps回まわるように、次のフレームまでに眠る時間を計算する
 */
public class FPSManager {

	private final long frameTime;
	private long nextFrame;

	public FPSManager(int fps) {
		// For 30 fps, frameTime is 1,000,000,000 / 30 = 33,333,333 ns; fps must not be 0.
		frameTime = TimeUnit.SECONDS.toNanos(1) / fps;
		nextFrame = System.nanoTime();
	}

	/**
	 * @return 次のフレームまでに眠るナノ秒
	 */
	public long state() {
		long now = System.nanoTime();
		// A late caller moves the deadline to now, so it sleeps 0 and does not hurry to catch up.
		nextFrame = Math.max(nextFrame + frameTime, now);
		return nextFrame - now;
	}
}
