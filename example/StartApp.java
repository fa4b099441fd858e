/*
 * Launches the app the way a home-screen launcher would and follows it until the home screen is
 * up. StandinBackend is started before any activity exists. The splash is built from a
 * MAIN/LAUNCHER intent. A loop then idles the main looper and polls the current screen for the
 * next activity it started. Each started activity is built in turn and becomes the screen that is
 * polled. The loop ends on TvStatusMainActivity or when a 60-second deadline passes, and the count
 * of the home grid is printed only when home was reached.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.selnoza.tvserialvideostatus.R;
import com.selnoza.tvserialvideostatus.TvStatusMainActivity;
import com.selnoza.tvserialvideostatus.TvStatusSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandinBackend;

/**
 * The start: runs the stand-in backend, launches the app's launcher activity under Robolectric as
 * a launcher would, opens each screen the app starts until the home screen shows, and says which
 * screen is up. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandinBackend.start();
        // The explicit class name gives the intent a component, so it reaches the splash directly,
        // while the action and category match what a launcher sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selnoza.tvserialvideostatus", TvStatusSplashActivity.class.getName());
        Activity screen = Robolectric.buildActivity(TvStatusSplashActivity.class, launch).setup().get();
        System.out.println("Launched " + screen.getClass().getSimpleName());

        // The deadline is wall-clock time. If home never appears, the loop simply stops and the
        // last screen reached is printed, so nothing fails.
        long deadline = System.currentTimeMillis() + 60000;
        while (!(screen instanceof TvStatusMainActivity) && System.currentTimeMillis() < deadline) {
            // Running queued main-looper work delivers callbacks posted from background threads,
            // which is where screens decide to start the next activity.
            shadowOf(Looper.getMainLooper()).idle();
            // The call removes the intent from the shadow's queue, so each started activity is
            // seen once, and it returns null when nothing new was started.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Intents without a component, such as ACTION_VIEW store links, are taken off the
            // queue and ignored.
            if (next != null && next.getComponent() != null) {
                // The class is loaded by name from the intent; asSubclass throws
                // ClassCastException if the named class is not an Activity.
                Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(opened, next).setup().get();
                System.out.println("Opened " + opened.getSimpleName());
            }
            // The pause gives real network and worker threads time to finish before the next poll.
            Thread.sleep(10);
        }
        System.out.println("Screen up: " + screen.getClass().getSimpleName());
        if (screen instanceof TvStatusMainActivity) {
            RecyclerView categories = screen.findViewById(R.id.categorylist);
            // The count includes the blank entries that placeAdRows inserts for ad rows, not just
            // categories.
            System.out.println("Home shows " + categories.getAdapter().getItemCount() + " grid entries");
        }
    }
}
