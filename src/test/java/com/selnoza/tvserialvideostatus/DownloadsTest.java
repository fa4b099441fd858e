/*
 * Robolectric tests of the downloads screen. openDownloads starts a fresh home screen and creates
 * empty files in the downloads folder from VideoScreenTest.folder(). Their names have the form
 * "title**^^**file". It then taps the downloads button and builds the screen that started. The
 * tests cover the grid with its ad cell, taps that lead to the video player, the player's title,
 * video path and share actions, and the empty-folder case.
 */
package com.selnoza.tvserialvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * The files are created empty, since only their names matter. Host.launchHome runs newProcess,
     * so each test starts with FileProvider roots cleared.
     */
    static TvStatusDownloadActivity openDownloads(String... names) throws Exception {
        TvStatusMainActivity home = Host.launchHome();
        File folder = VideoScreenTest.folder();
        // The folder may not exist in a fresh test environment, so it is created before any file.
        folder.mkdirs();
        for (String name : names) {
            new File(folder, name).createNewFile();
        }
        // The click makes home start the downloads activity, and Host.follow then builds it from
        // that intent.
        home.findViewById(R.id.downloads).performClick();
        return Host.follow(home, TvStatusDownloadActivity.class);
    }

    @Test
    public void downloadsShowInAGridWithAnAdCellAndEveryTapOpensTheVideo() throws Exception {
        // Five files lead placeAdRows to put one blank at index 4, giving six items: videos at 0–3
        // and 5, and the ad cell at 4.
        TvStatusDownloadActivity downloads = openDownloads("Wedding Day**^^**fd01.mp4", "Wedding Song**^^**fd02.mp4",
                "Diwali Night**^^**fd03.mp4", "Sad Goodbye**^^**fd05.mp4", "Ram Katha**^^**my02.mp4");
        RecyclerView grid = downloads.findViewById(R.id.downloadlist);
        assertEquals(6, grid.getAdapter().getItemCount());
        // The ad cell counts as ready only once its ad label is visible.
        Host.row(grid, 4, row -> row.findViewById(R.id.listadtext).getVisibility() == View.VISIBLE);

        // A set is used because the listing order of files is not fixed; each shown title is the
        // part of the name before "**^^**".
        Set<String> titles = new HashSet<>();
        for (int position : new int[]{0, 1, 2, 3, 5}) {
            titles.add(((TextView) Host.row(grid, position, row -> true).findViewById(R.id.title_video)).getText().toString());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Wedding Day", "Wedding Song", "Diwali Night", "Sad Goodbye", "Ram Katha")), titles);

        // the first tap opens at once, the second tries an interstitial first, which fails here;
        // the fourth has no Audience Network interstitial to try next
        for (int position : new int[]{0, 1, 2, 3}) {
            // Clearing the Audience Network interstitial id before the fourth tap covers the path
            // with nothing to try.
            if (position == 3) {
                ((TvStatusmyapplication) downloads.getApplication()).setFbInter_id(null);
            }
            Host.row(grid, position, row -> true).findViewById(R.id.image_video).performClick();
            assertEquals(TvStatusShowVideoActivity.class.getName(), Host.nextIntent(downloads).getComponent().getClassName());
            // After each tap, no dialog may be left on screen, so the video opens with no
            // interstitial in view.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void downloadedVideoPlaysWithItsTitleAndShares() throws Exception {
        TvStatusDownloadActivity downloads = openDownloads("Krishna Leela**^^**my01.mp4");
        Host.row(downloads.findViewById(R.id.downloadlist), 0, row -> true).findViewById(R.id.image_video).performClick();
        TvStatusShowVideoActivity screen = Host.follow(downloads, TvStatusShowVideoActivity.class);

        assertEquals("Krishna Leela", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
        // The player plays the path stored in the static TvStatusShowVideoActivity.path.
        assertEquals(TvStatusShowVideoActivity.path, shadowOf((VideoView) screen.findViewById(R.id.videoView)).getVideoPath());

        screen.findViewById(R.id.floatingActionButton).performClick();
        // Robolectric's package manager has no WhatsApp installed, so the WhatsApp button can only
        // show this toast.
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.floatingActionButton3).performClick();
        Intent chooser = Host.nextIntent(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and the shared file must be a
        // content URI from the app's FileProvider authority.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.toString().startsWith("content://com.selnoza.tvserialvideostatus.provider/"));
    }

    @Test
    public void anEmptyDownloadsFolderSaysSoAndCloses() throws Exception {
        // With no names, the folder exists but is empty, so listFiles returns an empty array and
        // the screen finishes.
        TvStatusDownloadActivity downloads = openDownloads();
        assertTrue(downloads.isFinishing());
        assertEquals("No downloads availabe", ShadowToast.getTextOfLatestToast());
    }
}
