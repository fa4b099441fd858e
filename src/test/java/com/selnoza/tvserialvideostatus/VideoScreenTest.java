/*
 * Robolectric tests of the video screen, TvStatusShareActivity, and of TvStatusShowVideoActivity:
 * the stream picked from a watch page, downloading before sharing to WhatsApp or a chooser,
 * download and stream failures, the favourite toggle and the landscape layout. Screens are reached
 * either through home and the video list, as a user would, or by screenFor, which puts the item
 * into the share screen's static slot and builds the activity directly. A downloaded file is named
 * from the video's title and link, so later taps find it and skip the download.
 */
package com.selnoza.tvserialvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.selnoza.tvserialvideostatus.pojo.TvStatusopojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import standin.StandinBackend;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    /** The download folder; external storage is a new folder for each test. */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "TVSerialVideoStatusV1");
    }

    /** The video screen for the first video of the first category, opened from its list. */
    static TvStatusShareActivity openWeddingDay() throws Exception {
        TvStatusVideolistActivity videos = VideoListTest.openFamilyDrama();
        Host.row(videos.findViewById(R.id.videolist), 0, row -> true).performClick();
        TvStatusShareActivity screen = Host.follow(videos, TvStatusShareActivity.class);
        Host.idleUntil(() -> screen.videoUrl.endsWith(".mp4"));
        return screen;
    }

    static ActivityController<TvStatusShareActivity> screenFor(String link, String title) throws Exception {
        Host.newProcess();
        TvStatusShareActivity.setitem(new TvStatusopojo(link, "0:20", title, ""));
        return Robolectric.buildActivity(TvStatusShareActivity.class).setup();
    }

    static int resourceOf(ImageButton button) {
        // Robolectric's shadow records which resource the drawable was created from, which is how
        // the tests tell the fav and selfav icons apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoScreenShowsTheTitleAndPlaysTheStreamOfItsWatchPage() throws Exception {
        TvStatusShareActivity screen = openWeddingDay();
        assertEquals("Wedding Day", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
        // the watch page lists itags 22 and 18; 22 is taken
        assertEquals(StandinBackend.ADDRESS + "/media/fd01.mp4", screen.videoUrl);
        VideoView videoView = screen.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals(screen.videoUrl, video.getVideoPath());
        // Calling the prepared listener by hand, with no player, acts as the video becoming ready;
        // the screen must then start playing and dismiss its progress dialog.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void shareButtonsDownloadOnceThenShareToWhatsAppOrTheChooser() throws Exception {
        TvStatusShareActivity screen = openWeddingDay();
        // The saved name is the title, "**^^**", the link and ".mp4", so Wedding Day with link
        // fd01 becomes "Wedding Day**^^**fd01.mp4".
        File file = new File(folder(), "Wedding Day**^^**fd01.mp4");

        // The first tap on the WhatsApp button downloads the missing file, and with WhatsApp not
        // installed the share ends on a toast.
        screen.findViewById(R.id.floatingActionButton).performClick();
        Host.idleUntil(() -> "Whatsapp is not installed".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file's length must equal that of stubs/data/media/fd01.mp4, the file the
        // backend's /media route sends, and the progress bar must end at 100.
        assertEquals(new File("stubs/data/media/fd01.mp4").length(), file.length());
        assertEquals(100, ((NumberProgressBar) screen.findViewById(R.id.number_progress_bar)).getProgress());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // WhatsApp is registered with a main launcher activity before the second tap, which must
        // then send the file to that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        // the file is there now: no second download
        screen.findViewById(R.id.floatingActionButton).performClick();
        Intent toWhatsApp = Host.nextIntent(screen);
        assertEquals("com.whatsapp", toWhatsApp.getPackage());
        Uri shared = toWhatsApp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.selnoza.tvserialvideostatus.provider", shared.getAuthority());

        screen.findViewById(R.id.floatingActionButton3).performClick();
        Intent chooser = Host.nextIntent(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(shared, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNoFile() throws Exception {
        // the backend's watch page lists a stream whose file is gone from the server
        TvStatusShareActivity screen = screenFor("cn02", "Taken Down Clip").get();
        Host.idleUntil(() -> screen.videoUrl.endsWith(".mp4"));

        screen.findViewById(R.id.floatingActionButton3).performClick();
        // String.valueOf turns a missing toast into "null", so the check stays false rather than
        // throwing until a toast appears.
        Host.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error: "));
        // A failed download must leave no partial or empty file, or the next tap would take it as
        // already downloaded.
        assertFalse(new File(folder(), "Taken Down Clip**^^**cn02.mp4").exists());

        // a second tap tries the download again
        ShadowToast.reset();
        // The toasts were cleared just above so this wait cannot pass on the first failure's
        // message; this tap uses the other share button.
        screen.findViewById(R.id.floatingActionButton).performClick();
        Host.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error: "));
    }

    @Test
    public void aVideoWithoutStreamClosesTheScreen() throws Exception {
        TvStatusShareActivity screen = screenFor("cn03", "Private Clip").get();
        // cn03's watch page is either missing or lists no stream; in both cases the extractor
        // passes null, and the screen must close with a toast.
        Host.idleUntil(screen::isFinishing);
        assertEquals("Video not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteButtonStoresTheVideoAndItsIconShowsItAgainLater() throws Exception {
        TvStatusShareActivity screen = openWeddingDay();
        ImageButton favourite = screen.findViewById(R.id.floatingActionButton2);
        assertEquals(R.drawable.fav, resourceOf(favourite));

        favourite.performClick();
        assertEquals(R.drawable.selfav, resourceOf(favourite));
        assertEquals("fd01", screen.favoritesDb.getAll().get(0).getLink());

        // A fresh screen for the same link reads the favourites store and must start on selfav, so
        // the choice outlasts the first screen.
        TvStatusShareActivity again = screenFor("fd01", "Wedding Day").get();
        ImageButton favouriteAgain = again.findViewById(R.id.floatingActionButton2);
        assertEquals(R.drawable.selfav, resourceOf(favouriteAgain));
        favouriteAgain.performClick();
        assertEquals(R.drawable.fav, resourceOf(favouriteAgain));
        assertTrue(again.favoritesDb.getAll().isEmpty());
    }

    @Test
    public void bothVideoScreensFillTheScreenInLandscapeAndRestoreInPortrait() throws Exception {
        // An empty file is made where the download would go so both screens find a video file;
        // TvStatusShowVideoActivity takes its path from the static path field.
        File downloaded = new File(folder(), "Wedding Day**^^**fd01.mp4");
        folder().mkdirs();
        downloaded.createNewFile();
        TvStatusShowVideoActivity.path = downloaded.getPath();
        ActivityController<?>[] screens = {screenFor("fd01", "Wedding Day"), Robolectric.buildActivity(TvStatusShowVideoActivity.class).setup()};
        for (ActivityController<?> controller : screens) {
            // These views are fetched once and checked after each change, so the test relies on
            // each activity handling the configuration change itself instead of being recreated.
            View buttons = controller.get().findViewById(R.id.floatingActionButton3);
            View video = controller.get().findViewById(R.id.layout);

            RuntimeEnvironment.setQualifiers("+land");
            // Setting qualifiers alone changes only the resources; configurationChange is what
            // hands the new configuration to the activity.
            controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
            assertEquals(View.GONE, buttons.getVisibility());
            assertEquals(View.GONE, controller.get().findViewById(R.id.main).getVisibility());
            assertEquals(controller.get().getResources().getDisplayMetrics().heightPixels, video.getLayoutParams().height);

            RuntimeEnvironment.setQualifiers("+port");
            controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
            assertEquals(View.VISIBLE, buttons.getVisibility());
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.main).getVisibility());
        }
    }
}
