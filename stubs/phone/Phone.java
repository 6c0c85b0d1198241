/*
 * Stand-in for the phone: the Android host that runs the app under Robolectric. It does what the
 * system would do for the app's own calls: it starts the launcher activity, starts the activities
 * the app asks for (pausing and stopping the one below), hands results back, and runs the main
 * looper while the app's threads work.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class Phone {

	/** Runs the main looper for ms milliseconds. */
	public static void run(long ms) {
		runUntil(() -> false, ms);
	}

	/** Runs the main looper until cond holds or ms milliseconds pass; returns cond. */
	public static boolean runUntil(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts an activity from an intent, as the system does. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Waits for the activity that from asks for, then starts it; from is paused and stopped first,
	 * or finished when it finished itself.
	 */
	public static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> cls, long ms) {
		ShadowActivity s = shadowOf(from.get());
		Intent[] next = new Intent[1];
		if (!runUntil(() -> (next[0] = s.peekNextStartedActivity()) != null, ms))
			throw new AssertionError(from.get().getClass().getSimpleName() + " started nothing");
		s.getNextStartedActivity();
		if (!next[0].getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		from.pause().stop();
		if (from.get().isFinishing())
			from.destroy();
		return launch(cls, next[0]);
	}

	/**
	 * Waits until child finishes, then closes it and hands its result to parent, which comes back
	 * to the front.
	 */
	public static void back(ActivityController<?> child, ActivityController<?> parent, long ms) {
		Activity c = child.get();
		if (!runUntil(c::isFinishing, ms))
			throw new AssertionError(c.getClass().getSimpleName() + " did not finish");
		// As on Android, the result is the one set when finish() ran.
		int code = shadowOf(c).getResultCode();
		Intent data = shadowOf(c).getResultIntent();
		child.pause();
		parent.restart();
		shadowOf(parent.get()).receiveResult(c.getIntent(), code, data);
		parent.resume();
		child.stop().destroy();
	}
}
