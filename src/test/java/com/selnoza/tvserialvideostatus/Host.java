/*
 * Helpers that act for the host system in Robolectric tests. idleUntil drives the main looper and
 * polls a condition every 10 ms, failing after 20 seconds. nextIntent and follow take started
 * intents off an activity's shadow and build the named screen. row lays out a list at a fixed size
 * until a given position is bound. launchHome chains newProcess, the splash and follow to reach
 * home, then waits for both static ad lists to fill.
 */
package com.selnoza.tvserialvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandinBackend;

/** Does the host's part in tests: runs the main looper and opens the screens the app starts. */
final class Host {
    /**
     * No instances; every helper is static.
     */
    private Host() {
    }

    /** Runs the main looper until the condition holds; network and tasks run on real threads. */
    static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs everything queued on the main looper, including results posted there by
            // background threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws AssertionError, which ends the loop and the test.
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the pause is rethrown as an AssertionError, so the test
                // fails instead of continuing.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the backend and clears FileProvider's static roots: each test has its own external
     * storage folder, as a new app process on a device would not see a changed one.
     */
    static void newProcess() throws Exception {
        StandinBackend.start();
        // The private static field sCache is reached by reflection. Once it is cleared,
        // FileProvider rebuilds its roots from the current test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the launcher as a launcher would and follows it to the home screen, ads loaded. */
    static TvStatusMainActivity launchHome() throws Exception {
        newProcess();
        // No intent is passed, so Robolectric builds the splash with its own default intent.
        TvStatusSplashActivity splash = Robolectric.buildActivity(TvStatusSplashActivity.class).setup().get();
        TvStatusMainActivity home = follow(splash, TvStatusMainActivity.class);
        // Both ad lists are filled after home opens, so the wait comes after follow and requires
        // exactly two entries in each.
        idleUntil(() -> TvStatusSplashActivity.imagePojos.size() == 2 && TvStatusSplashActivity.betweenads.size() == 2);
        return home;
    }

    /** The row at the position, laid out, once the condition on it holds. */
    static View row(RecyclerView list, int position, Predicate<View> ready) {
        View[] row = new View[1];
        idleUntil(() -> {
            // Scrolling only requests a layout, so each poll measures and lays out the list at
            // 480×800 px, which makes the RecyclerView create and bind the holder at that
            // position.
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A one-element array carries the item view out of the lambda; the view is recorded
            // even when ready fails, but it is returned only after ready holds.
            return holder != null && ready.test(row[0] = holder.itemView);
        });
        return row[0];
    }

    /** Waits for the intent that the activity starts next, passing over the system's permission dialog. */
    static Intent nextIntent(Activity from) {
        Intent[] next = new Intent[1];
        // Permission-request intents are taken off the queue and skipped, so the wait continues
        // until an intent of any other action appears.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    /** Opens the screen that the activity starts next, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextIntent(from);
        // The test fails if the activity started a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
