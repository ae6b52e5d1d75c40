/*
 * Checks how the menu acts on the update type in the server settings. Type 1 starts Play's
 * immediate update flow with request code 300. It starts the flow again after a failed result and
 * on resume while an update is downloading, but not after a cancel. Type 2 shows the force-update
 * dialog, whose Yes opens the store page while the dialog keeps showing.
 */
package com.melvelor.riddle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.melvelor.riddle.AppTest;
import com.melvelor.riddle.ForceUpdateDialog;
import com.melvelor.riddle.R;
import com.melvelor.riddle.Activities.First;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class UpdateTest extends AppTest {

    /**
     * Puts settings with an au block of the given type in place, then launches the menu, which is
     * when the update check runs.
     */
    private First menuWithUpdate(String type) {
        settings("en", "{id: 'server', gam: true, au: {tp: '" + type + "'}}");
        return launch(First.class);
    }

    @Test
    public void typeOneRunsPlaysImmediateUpdateAgainAfterAFailureAndWhenResumedInProgress() {
        FakeAppUpdateManager play = new FakeAppUpdateManager(app);
        play.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        // Play's manager, with the request codes of the update flows that it is asked to start
        List<Object> flows = new ArrayList<>();
        // Must be set before the menu launches. The proxy forwards every call to Play's fake
        // manager and records args[3] of each startUpdateFlowForResult, the request code, so flows
        // can be counted.
        AppUpdates.updateManager = (AppUpdateManager) Proxy.newProxyInstance(AppUpdateManager.class.getClassLoader(),
                new Class<?>[]{AppUpdateManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startUpdateFlowForResult")) {
                        flows.add(args[3]);
                    }
                    return method.invoke(play, args);
                });
        First first = menuWithUpdate("1");
        // Launch started one flow, with code 300, and the fake shows it.
        assertEquals(List.of(300), flows);
        assertTrue(play.isImmediateFlowVisible());

        play.userRejectsUpdate();
        // A cancel result followed by a full stop, restart and resume cycle starts no new flow;
        // the count stays at one.
        shadowOf(first).callOnActivityResult(300, Activity.RESULT_CANCELED, null);
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, flows.size());
        // A failed-update result starts a second flow at once.
        shadowOf(first).callOnActivityResult(300, ActivityResult.RESULT_IN_APP_UPDATE_FAILED, null);
        idle();
        assertEquals(2, flows.size());
        assertTrue(play.isImmediateFlowVisible());

        // With the download under way, resuming finds the update in progress and starts a third
        // flow, again with code 300.
        play.userAcceptsUpdate();
        play.downloadStarts();
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(List.of(300, 300, 300), flows);
    }

    @Test
    public void typeTwoShowsTheForceUpdateDialogWhoseYesOpensTheStore() {
        menuWithUpdate("2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceUpdateDialog);
        // Yes opens the store page for this package, yet the dialog stays showing.
        dialog.findViewById(R.id.yes_up).performClick();
        assertEquals(app.getString(R.string.google_play_app_link) + "com.melvelor.riddle",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
    }
}
