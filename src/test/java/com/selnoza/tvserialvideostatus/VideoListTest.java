/*
 * Robolectric tests of a category's video list: opened from the first home-screen category, it
 * mixes ad rows into the videos, filters them by title through the search view, closes without
 * network, and places blank ad rows at fixed gaps when parsing a long list. openFamilyDrama is
 * also used by VideoScreenTest to reach its video screens.
 */
package com.selnoza.tvserialvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /** Opens the first category of the home screen and waits for its videos. */
    static TvStatusVideolistActivity openFamilyDrama() throws Exception {
        TvStatusMainActivity home = Host.launchHome();
        // Row 0 of the category list is taken without a condition, and the tap goes to its image
        // view rather than the row itself.
        Host.row(home.findViewById(R.id.categorylist), 0, row -> true).findViewById(R.id.image).performClick();
        TvStatusVideolistActivity videos = Host.follow(home, TvStatusVideolistActivity.class);
        RecyclerView list = videos.findViewById(R.id.videolist);
        Host.idleUntil(() -> list.getAdapter() != null);
        return videos;
    }

    @Test
    public void categoryVideosShowWithAdRowsAndATapOpensTheVideo() throws Exception {
        TvStatusVideolistActivity videos = openFamilyDrama();
        assertEquals("Family Drama", ((TextView) videos.findViewById(R.id.title_bar)).getText().toString());
        RecyclerView list = videos.findViewById(R.id.videolist);
        // ten videos, a between-ad row at 4 and a native ad row at 9
        assertEquals(12, list.getAdapter().getItemCount());

        // The between-ad row is told apart by its visible video_adtext, and tapping it opens the
        // same store page as the second more-apps entry.
        View between = Host.row(list, 4, row -> row.findViewById(R.id.video_adtext).getVisibility() == View.VISIBLE);
        between.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.standin.notes", Host.nextIntent(videos).getDataString());
        // The native ad row shows adtext instead; the null check keeps a row without that view
        // from throwing.
        Host.row(list, 9, row -> row.findViewById(R.id.adtext) != null && row.findViewById(R.id.adtext).getVisibility() == View.VISIBLE);

        // AdMob fails here, so the Audience Network banner takes its place
        ViewGroup adContainer = videos.findViewById(R.id.vlist);
        Host.idleUntil(() -> adContainer.getChildAt(adContainer.getChildCount() - 1) instanceof com.facebook.ads.AdView);

        View first = Host.row(list, 0, row -> true);
        assertEquals("Wedding Day", ((TextView) first.findViewById(R.id.video_title)).getText().toString());
        assertEquals("0:20", ((TextView) first.findViewById(R.id.video_time)).getText().toString());
        first.performClick();
        // Tapping a video starts the share screen and leaves the chosen item in the static
        // TvStatusShareActivity.selectedItem, which is where that screen takes its item from.
        assertEquals(TvStatusShareActivity.class.getName(), Host.nextIntent(videos).getComponent().getClassName());
        assertEquals("fd01", TvStatusShareActivity.selectedItem.getLink());
    }

    @Test
    public void searchFiltersByTitleAndClosingOrBackRestoresAllRows() throws Exception {
        TvStatusVideolistActivity videos = openFamilyDrama();
        RecyclerView list = videos.findViewById(R.id.videolist);
        MaterialSearchView search = videos.findViewById(R.id.search_view);
        Toolbar toolbar = videos.findViewById(R.id.toolbar);
        Host.idleUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        EditText query = (EditText) search.getChildAt(0);

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(search.isSearchOpen());
        // The upper-case query still finds "Wedding Song", so the filter ignores case.
        query.setText("WEDDING");
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Wedding Song", ((TextView) Host.row(list, 1, row -> true).findViewById(R.id.video_title)).getText().toString());

        // With the search open, back closes the search instead of the screen, and all 12 rows, ad
        // rows included, come back.
        videos.onBackPressed();
        assertFalse(search.isSearchOpen());
        assertFalse(videos.isFinishing());
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 12);

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        query.setText("diwali");
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        search.closeSearch();
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void withoutNetworkTheListSaysSoAndCloses() throws Exception {
        Host.launchHome();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Home is launched first and the network is switched off only afterwards, so it is the
        // list screen that meets no network; its toast wording differs from the splash's "No
        // Network Available".
        TvStatusVideolistActivity videos = Robolectric.buildActivity(TvStatusVideolistActivity.class,
                new Intent().putExtra("title", "family drama")).setup().get();

        assertTrue(videos.isFinishing());
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankAdRowsFollowEveryEightVideos() throws Exception {
        TvStatusVideolistActivity videos = openFamilyDrama();
        JSONArray forty = new JSONArray();
        for (int i = 0; i < 40; i++) {
            forty.put(new JSONObject().put("video_id", "v" + i).put("video_time", "0:10").put("video_title", "Clip " + i));
        }
        // positionads is static and videoList was already filled by openFamilyDrama, so both are
        // emptied first and the checks see only what this parsing call adds.
        TvStatusVideolistActivity.positionads.clear();
        videos.videoList.clear();

        // The input has the {"data": [...]} shape that the backend's /videos route sends.
        videos.parsing(new JSONObject().put("data", forty).toString());

        // Worked through: videos 0-3, a blank at 4, then eight videos and a blank in turn (13, 22,
        // 31), a blank at 40 after the 36th video, and videos 41-44; 40 videos plus 5 blanks gives
        // 45 rows.
        assertEquals(Arrays.asList(4, 13, 22, 31, 40), TvStatusVideolistActivity.positionads);
        assertEquals(45, videos.videoList.size());
        for (int position : TvStatusVideolistActivity.positionads) {
            assertEquals("", videos.videoList.get(position).getLink());
        }
    }
}
