/*
 * Robolectric tests of the home grid, starting from Host.launchHome with the ads loaded. The first
 * test checks the item count, then taps the first category. It expects the video list to open with
 * the title in lower case. The second test taps the ad tile at position 3 and the native ad row at
 * position 4. Both must open the same store page and set the static call and value flags.
 */
package com.selnoza.tvserialvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheCategoriesAndATapOpensItsVideoList() throws Exception {
        TvStatusMainActivity home = Host.launchHome();
        RecyclerView list = home.findViewById(R.id.categorylist);
        // three categories, the ad tile, and the native ad row that follows every four entries
        assertEquals(5, list.getAdapter().getItemCount());

        View first = Host.row(list, 0, row -> true);
        assertEquals("Family Drama", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.findViewById(R.id.image).performClick();

        Intent intent = Host.nextIntent(home);
        assertEquals(TvStatusVideolistActivity.class.getName(), intent.getComponent().getClassName());
        // The title extra is the category name in lower case, not as displayed.
        assertEquals("family drama", intent.getStringExtra("title"));
    }

    @Test
    public void adTileAndNativeRowOpenTheStorePages() throws Exception {
        TvStatusMainActivity home = Host.launchHome();
        RecyclerView list = home.findViewById(R.id.categorylist);

        View tile = Host.row(list, 3, row -> true);
        assertEquals("Standin Player", ((TextView) tile.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.adText).getVisibility());
        tile.findViewById(R.id.image).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.standin.player", Host.nextIntent(home).getDataString());
        // The tile tap records kind 1 in value; call is not checked for this tap.
        assertEquals(1, TvStatusMainActivity.value);

        // no ad network: the native ad row falls back to the first in-house image ad
        View adRow = Host.row(list, 4, row -> row.findViewById(R.id.adtext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, adRow.findViewById(R.id.fb_native_ad_container).getVisibility());
        adRow.findViewById(R.id.adimagelayout).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.standin.player", Host.nextIntent(home).getDataString());
        assertTrue(TvStatusMainActivity.call);
        // A native-row fallback click sets call and records kind 2.
        assertEquals(2, TvStatusMainActivity.value);
    }
}
