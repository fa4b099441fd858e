/*
 * Checks that the more-apps screen, opened from the home screen's more button, lists the apps from
 * the backend's /more route and opens a store page on a tap.
 */
package com.selnoza.tvserialvideostatus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void moreAppsShowsTheBackendsAppsAndATapOpensTheStorePage() throws Exception {
        TvStatusMainActivity home = Host.launchHome();
        home.findViewById(R.id.more).performClick();
        TvStatusMoreActivity more = Host.follow(home, TvStatusMoreActivity.class);
        GridView grid = more.findViewById(R.id.moregrid);
        Host.idleUntil(() -> grid.getAdapter() != null);

        assertEquals(3, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Standin Notes", ((TextView) second.findViewById(R.id.name)).getText().toString());
        grid.performItemClick(second, 1, 1);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.standin.notes", Host.nextIntent(more).getDataString());
    }
}
