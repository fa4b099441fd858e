/*
 * Robolectric tests of start-up: the splash asks for storage permission, loads the config and ads
 * from the server StandinBackend runs, and opens the home screen or, when the config's new_version
 * is "yes", the update screen. Tests steer that server through StandinBackend's static flags,
 * which are reset after every test. Two tests cover the splash giving up, on a failed config
 * request and with no network, and both end on the same toast.
 */
package com.selnoza.tvserialvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandinBackend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void startBackend() throws Exception {
        // start returns at once when this JVM already runs the server or the port is taken, so the
        // server starts only once across all tests.
        StandinBackend.start();
    }

    @After
    public void resetFlag() {
        // The flags are static, so a value set by one test would otherwise carry into every later
        // test in the same JVM.
        StandinBackend.newVersion = "no";
        StandinBackend.configDown = false;
    }

    @Test
    public void launcherFillsConfigAndAdsThenOpensHome() {
        TvStatusSplashActivity splash = Robolectric.buildActivity(TvStatusSplashActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);

        // With new_version at its default "no", the splash goes to the home screen and finishes
        // itself; the next test sets "yes" to take the update path instead.
        Host.follow(splash, TvStatusMainActivity.class);
        assertTrue(splash.isFinishing());
        TvStatusmyapplication app = (TvStatusmyapplication) RuntimeEnvironment.getApplication();
        assertEquals("standin-fb-native", app.getNative_id());
        assertEquals("http://127.0.0.1:8731/more", app.getMoreurl());
        assertEquals(4, app.getData().length());

        // The ads are read only after both lists reach two entries, so the checks below never see
        // a half-filled list.
        Host.idleUntil(() -> TvStatusSplashActivity.imagePojos.size() == 2 && TvStatusSplashActivity.betweenads.size() == 2);
        assertEquals("com.example.standin.player", TvStatusSplashActivity.imagePojos.get(0).getAdpkg());
        assertEquals("http://127.0.0.1:8731/img/ad_notes.png", TvStatusSplashActivity.imagePojos.get(1).getAdimage());
        // These are compared through toString, so they also fix how many names each list holds and
        // in what order.
        assertEquals("[Standin Player]", TvStatusSplashActivity.customadappname.toString());
        assertEquals("[Standin Notes]", TvStatusSplashActivity.custombetweenadappname.toString());
    }

    @Test
    public void newVersionFlagOpensUpdatePromptThatLeadsToTheStore() {
        StandinBackend.newVersion = "yes";
        TvStatusSplashActivity splash = Robolectric.buildActivity(TvStatusSplashActivity.class).setup().get();
        TvStatusUpdateActivity update = Host.follow(splash, TvStatusUpdateActivity.class);

        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        Button button = dialog.findViewById(R.id.button);
        assertEquals("Update Now", button.getText().toString());

        button.performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selnoza.tvserialvideostatus", store.getDataString());
    }

    @Test
    public void updateTextThatIsNotJsonClosesTheUpdateScreen() {
        ((TvStatusmyapplication) RuntimeEnvironment.getApplication()).setUpdateurl(StandinBackend.ADDRESS + "/watch/fd01");
        // The update URL points at /watch/fd01, whose answer is lines of "<itag> <url>" rather
        // than JSON, so the update screen must finish on the unparseable text.
        TvStatusUpdateActivity update = Robolectric.buildActivity(TvStatusUpdateActivity.class).setup().get();
        Host.idleUntil(update::isFinishing);
    }

    @Test
    public void aFailedConfigRequestClosesTheSplashAndItsDialog() {
        StandinBackend.configDown = true;
        TvStatusSplashActivity splash = Robolectric.buildActivity(TvStatusSplashActivity.class).setup().get();
        Host.idleUntil(splash::isFinishing);
        // The progress dialog must be dismissed as well as the activity finished, and the toast is
        // the same one shown when there is no network at all.
        assertFalse(splash.progressDialog.isShowing());
        assertEquals("No Network Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheSplashSaysSoAndCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        TvStatusSplashActivity splash = Robolectric.buildActivity(TvStatusSplashActivity.class).setup().get();

        // This is checked straight after setup with no waiting, so the splash must finish while it
        // is being created.
        assertTrue(splash.isFinishing());
        assertEquals("No Network Available", ShadowToast.getTextOfLatestToast());
    }
}
