/*
 * Drives the First menu through Robolectric. It covers the coin count and language images, the
 * language switch that recreates the menu, and coins for a watched ad with a network check and a
 * one-minute wait. It also covers back presses that either show the rate dialog or take a two-step
 * exit depending on the stored exit count, the store and privacy pages, and a link dialog tied to
 * the exit count. Each test calls settings(...) with a language and a settings JSON, then launches
 * the activity. It reads results from views, toasts, the shared preferences and the intents
 * Robolectric records.
 */
package com.melvelor.riddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melvelor.riddle.Activities.First;
import com.melvelor.riddle.Activities.Game;
import com.melvelor.riddle.Activities.Levels;
import com.melvelor.riddle.dialog.CustomDialog;
import com.melvelor.riddle.dialog.RateDialog;
import com.melvelor.riddle.util.AppUtil;
import com.melvelor.riddle.util.SharedPreferenceManager;
import com.willy.ratingbar.BaseRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

    /**
     * Settings JSON with a link-dialog block: %d fills dlsc and %b fills dlfc. The last test shows
     * dlsc decides at which exit counts the dialog appears, and dlfc decides whether dismissing it
     * finishes the menu.
     */
    private static final String LINK_DIALOG = "{id: 'server', gam: true, dli: {dltp: '1', dlsc: %d,"
            + " dliu: 'https://example.com/link', dlfc: %b, dlt: 'News', dld: 'Have a look',"
            + " dlbto: 'Open', dlbtc: 'Close'}}";

    private SharedPreferenceManager preferences() {
        return new SharedPreferenceManager(app);
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the started activity's class name, or, for a view intent with no component, its data
     * URI, so one assertion covers both screens and pages. Each call takes the intent off
     * Robolectric's queue, so one must have been started since the last call.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void theMenuGivesCoinsOnceShowsItsLanguageAndPlays() {
        settings("fa", SERVER_SETTINGS);
        First first = launch(First.class);
        assertEquals("100", text(first, R.id.current_coin_number_text_view));
        assertEquals(R.drawable.name, image(first, R.id.title_image));
        assertEquals(R.drawable.btn_fa, image(first, R.id.language));

        // Play leads to the level screen.
        first.findViewById(R.id.play).performClick();
        assertEquals(Levels.class.getName(), nextStarted());

        // A second launch still shows 100, and the stored coin count is still 100, so the starting
        // coins are granted once, not on every start of the menu.
        assertEquals("100", text(launch(First.class), R.id.current_coin_number_text_view));
        assertEquals(100, AppUtil.loadData(app)[Data.DATA_FOR_COIN_NUMBER]);
    }

    @Test
    public void theLanguageSwitchRecreatesTheMenuAndTheRiddlesInTheOtherLanguage() {
        settings("en", SERVER_SETTINGS);
        First first = launch(First.class);
        assertEquals(R.drawable.enname, image(first, R.id.title_image));
        // Builds the riddle data while English is set, so the Persian question seen in Game later
        // shows that the switch replaced it.
        Questiondata.getInstance(first);

        first.findViewById(R.id.language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mLayout_fa).performClick();
        dialog.findViewById(R.id.save_button).performClick();
        // idle() runs the posted recreation before the new activity is read from the controller.
        idle();
        assertEquals("fa", preferences().getStringData("current_language"));

        // The controller now holds a new instance, which is why the check is identity against the
        // launched one.
        Activity recreated = controller.get();
        assertFalse(recreated == first);
        assertEquals(R.drawable.name, image(recreated, R.id.title_image));
        assertEquals("با دیدن یک تبلیغ ۱۰ سکه بگیرید", text(recreated, R.id.message));

        Game game = launch(Game.class);
        assertEquals("آن چیست که هر چه از آن برداری بزرگ‌تر می‌شود؟", text(game, R.id.quest));
    }

    @Test
    public void coinsForAnAdNeedTheNetworkAndWaitAMinute() {
        settings("en", SERVER_SETTINGS);
        First first = launch(First.class);
        first.findViewById(R.id.current_coin_number_text_view).performClick();
        View panel = first.findViewById(R.id.add_coin);
        ImageView showAd = first.findViewById(R.id.show_ad);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(R.drawable.enadvertisement_btn, image(first, R.id.show_ad));

        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the ad button only toasts, and the count stays at 100.
        shadowOf(network).setActiveNetworkInfo(null);
        showAd.performClick();
        assertEquals("\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("100", text(first, R.id.current_coin_number_text_view));

        // Once the network is restored, one click adds 10 coins, 100 to 110, both on screen and in
        // stored data, and hides the panel and the button.
        shadowOf(network).setActiveNetworkInfo(connected);
        showAd.performClick();
        assertEquals("110", text(first, R.id.current_coin_number_text_view));
        assertEquals(110, AppUtil.loadData(app)[Data.DATA_FOR_COIN_NUMBER]);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, showAd.getVisibility());

        // One idle second later the counter is visible with the wait text. After 60 more seconds
        // the button is back with the get-coin text: the minute in the test's name.
        idle(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.counter).getVisibility());
        assertEquals(app.getString(R.string.ad_wait), text(first, R.id.message));
        idle(60);
        assertEquals(View.VISIBLE, showAd.getVisibility());
        assertEquals(app.getString(R.string.get_coin), text(first, R.id.message));
    }

    @Test
    public void backShowsTheRateDialogOnEvenExitCountsAndARatingMarksTheAppRated() {
        settings("en", SERVER_SETTINGS);
        First first = launch(First.class);
        // On a fresh start back opens the rate dialog instead of finishing.
        first.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        // idle() lets the dialog's banner load. Then the ad layout's first child carries the
        // server's banner id, and the progress bar is hidden.
        idle();
        ViewGroup banner = dialog.findViewById(R.id.ratingDialog_ad_layout);
        assertEquals("Ad server-rate-banner", ((AdView) banner.getChildAt(0)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ratingDialog_progressBar).getVisibility());

        ((BaseRatingBar) dialog.findViewById(R.id.rating_dialog_ratingBar)).setRating(3);
        // Any rating, here 3, marks the app rated and toasts thanks. The menu finishes only one
        // idle second later.
        assertTrue(preferences().isAppRated());
        assertEquals(app.getString(R.string.got_ur_rate), ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        idle(1);
        assertTrue(first.isFinishing());

        // rated: the two-step exit, which counts the exit
        first = launch(First.class);
        first.onBackPressed();
        assertFalse(first.isFinishing());
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertEquals(1, preferences().getExitTimes());
    }

    @Test
    public void fiveStarsOpenTheStore() {
        settings("en", SERVER_SETTINGS);
        launch(First.class).onBackPressed();
        ((BaseRatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_dialog_ratingBar)).setRating(5);
        // Five stars open the store's details page for this package, addressed to the Play Store
        // package.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.melvelor.riddle", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // without the store app, its web page
        shadowOf(app).checkActivities(true);
        String page = app.getString(R.string.google_play_app_link) + "com.melvelor.riddle";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // Clearing the rated flag lets the next back press show the rate dialog again.
        preferences().setAppRated(false);
        launch(First.class).onBackPressed();
        ((BaseRatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_dialog_ratingBar)).setRating(5);
        assertEquals(page, nextStarted());
    }

    @Test
    public void oddExitCountsUseTheTwoStepExitUntilANewVersionResetsThem() {
        settings("en", SERVER_SETTINGS);
        // A stored version equal to the current code avoids the reset. With exit count 1, which is
        // odd, back goes to the two-step exit with no dialog.
        preferences().setVersionNo(AppUtil.getVersionCode(app));
        preferences().setExitTimes(1);
        First first = launch(First.class);
        first.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // Three idle seconds let the first press lapse, so the next press starts the two steps
        // over and only the third one finishes.
        idle(3);
        first.onBackPressed();
        assertFalse(first.isFinishing());
        first.onBackPressed();
        assertTrue(first.isFinishing());
        // Leaving through the two steps raised the exit count from 1 to 2.
        assertEquals(2, preferences().getExitTimes());

        preferences().setAppRated(true);
        preferences().setExitTimes(3);
        // A stored version one below the current one clears the rated flag and resets the exit
        // count to 0. So the rate dialog returns even though count 3 is odd and the app was rated.
        preferences().setVersionNo(AppUtil.getVersionCode(app) - 1);
        launch(First.class).onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertFalse(preferences().isAppRated());
        assertEquals(0, preferences().getExitTimes());
    }

    @Test
    public void rateAndPrivacyOpenTheirPages() {
        settings("en", SERVER_SETTINGS);
        First first = launch(First.class);
        first.findViewById(R.id.rate).performClick();
        assertEquals(app.getString(R.string.google_play_app_link) + "com.melvelor.riddle", nextStarted());
        first.findViewById(R.id.privacy).performClick();
        assertEquals("https://example.com/server-privacy", nextStarted());

        // Settings without a privacy link fall back to the app's built-in privacy string.
        settings("en", "{id: 'server', gam: true}");
        launch(First.class).findViewById(R.id.privacy).performClick();
        assertEquals(app.getString(R.string.privacy_link), nextStarted());
    }

    @Test
    public void theLinkDialogShowsOnEveryNthExitAndItsButtonsAct() {
        // dlsc 1 with exit count 1 shows the link dialog on launch, before any back press.
        settings("en", String.format(LINK_DIALOG, 1, true));
        preferences().setExitTimes(1);
        First first = launch(First.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertEquals("Have a look", ((TextView) dialog.findViewById(R.id.update_text)).getText().toString());

        dialog.findViewById(R.id.yes_up).performClick();
        assertEquals("https://example.com/link", nextStarted());
        // No finishes the menu, because dlfc is true here.
        dialog.findViewById(R.id.no_up).performClick();
        assertTrue(first.isFinishing());

        settings("en", String.format(LINK_DIALOG, 2, false));
        // For exit counts 0 to 5 with dlsc 2, the dialog shows only at 2 and 5.
        // ShadowDialog.reset() drops the previous dialog so that a launch showing none reads null.
        for (int exits = 0; exits < 6; exits++) {
            ShadowDialog.reset();
            preferences().setExitTimes(exits);
            first = launch(First.class);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals("exit " + exits, exits == 2 || exits == 5, shown != null);
            if (shown != null) {
                // With dlfc false, cancelling leaves the menu running.
                shown.cancel();
                assertFalse(first.isFinishing());
            }
        }
    }
}
