/*
 * Checks the Splash launcher screen. On a first start, or after a version change, it shows a
 * language dialog that insists on a choice, saves the choice with the version code and switches
 * the splash image. It then fetches settings from a local server, sending the signing hash, saves
 * the decoded reply and opens First five seconds later. A refused reply toasts and finishes the
 * splash without starting anything. With no server, earlier settings stay, or built-in offline
 * ones are saved.
 */
package com.melvelor.riddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.melvelor.riddle.Activities.First;
import com.melvelor.riddle.Activities.Splash;
import com.melvelor.riddle.entity.NetworkResponse;
import com.melvelor.riddle.util.AppUtil;
import com.melvelor.riddle.util.Constants;
import com.melvelor.riddle.util.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SettingsServer;

public class SplashTest extends AppTest {

    /**
     * Resolves the launcher intent from the manifest, checks that it names Splash, and launches
     * Splash with that intent as Android would.
     */
    private Splash start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        return launch(Splash.class, launcher);
    }

    private int splashImage(Splash splash) {
        return shadowOf(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable()).getCreatedFromResId();
    }

    private SharedPreferenceManager preferences() {
        return new SharedPreferenceManager(app);
    }

    @Test
    public void firstStartAsksForTheLanguageAndTheSplashFollowsTheChoice() {
        Splash splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Before any choice the splash shows the English image.
        assertEquals(R.drawable.en_splash, splashImage(splash));

        // Saving with nothing picked only toasts and keeps the dialog open.
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals(app.getString(R.string.error_choose_language), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.mLayout_fa).performClick();
        dialog.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("fa", preferences().getStringData("current_language"));
        // Saving also stores the current version code, which keeps the next start from asking
        // again.
        assertEquals(AppUtil.getVersionCode(app), preferences().getIntData(Constants.VERSION_CODE));

        // The reset drops the first start's dialog, so the null check below can only pass if the
        // second start showed none.
        ShadowDialog.reset();
        assertEquals(R.drawable.splash, splashImage(start()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewVersionAsksAgain() {
        preferences().setStringData("current_language", "fa");
        // A stored version code one below the current one counts as a new version, so the dialog
        // shows even with a language saved.
        preferences().setIntData(Constants.VERSION_CODE, AppUtil.getVersionCode(app) - 1);
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsFromTheServerAreDecodedSavedAndOpenFirst() throws Exception {
        // The server answers for this package. The saved 'earlier' settings must be replaced by
        // its reply.
        SettingsServer server = serve(app.getPackageName(), SERVER_SETTINGS);
        settings("en", "{id: 'earlier'}");
        start();
        // The reply arrives asynchronously, so the test polls until the saved id changes.
        waitFor(() -> "server".equals(preferences().getObject().getId()));
        assertEquals(SIGNATURE_HASH, server.receivedHash());
        NetworkResponse saved = preferences().getObject();
        assertEquals("server-interstitial", saved.getAin());
        assertEquals("G", saved.getCr());
        assertTrue(saved.isGam());

        // Five seconds after the start the splash hands over to First.
        idle(5);
        assertTrue(next() instanceof First);
    }

    @Test
    public void aRefusedReplyClosesTheApp() throws Exception {
        // The server answers for another package, so the app refuses the reply.
        serve("another.package", SERVER_SETTINGS);
        settings("en", "{id: 'earlier'}");
        Splash splash = start();
        waitFor(() -> app.getString(R.string.failed_entering_app).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the splash still stands four seconds on, finishes at the fifth,
        // and starts no activity.
        idle(4);
        assertFalse(splash.isFinishing());
        idle(1);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutAServerTheBuiltInSettingsOpenFirst() throws Exception {
        // Language and the current version are saved, so no dialog shows. With no server, the
        // saved settings get id offline and the built-in interstitial id.
        preferences().setStringData("current_language", "en");
        preferences().setIntData(Constants.VERSION_CODE, AppUtil.getVersionCode(app));
        start();
        waitFor(() -> preferences().getObject() != null);
        assertEquals("offline", preferences().getObject().getId());
        assertEquals(app.getString(R.string.admob_fullscreen_banner), preferences().getObject().getAin());
        idle(5);
        assertTrue(next() instanceof First);
    }

    @Test
    public void withoutAServerEarlierSettingsStay() throws Exception {
        // Earlier settings exist, so the failed fetch keeps them rather than saving the offline
        // set.
        settings("en", SERVER_SETTINGS);
        start();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("server", preferences().getObject().getId());
        assertTrue(next() instanceof First);
    }
}
