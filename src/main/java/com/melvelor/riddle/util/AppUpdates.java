package com.melvelor.riddle.util;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.melvelor.riddle.ForceUpdateDialog;
import com.melvelor.riddle.R;
import com.melvelor.riddle.entity.Update;

/**
 * The update that the settings ask for: type "1" runs Play's immediate in-app update, whose
 * result comes back to the activity's onActivityResult with request code 300; type "2" shows
 * ForceUpdateDialog, whose Yes opens the store page. Other types do nothing.
 */
public class AppUpdates {

    public static final int REQUEST_CODE = 300;

    /**
     * Play's update manager to use instead of the one made for the activity; tests hand in the
     * library's FakeAppUpdateManager, as these machines have no Play Store.
     */
    static AppUpdateManager updateManager;

    private final Activity activity;
    private final Update update;
    private AppUpdateManager manager;

    public AppUpdates(Activity activity, Update update) {
        this.activity = activity;
        this.update = update;
    }

    public void update() {
        if (update == null) {
            return;
        }
        if ("1".equals(update.getTp())) {
            checkForInAppUpdates();
        } else if ("2".equals(update.getTp())) {
            new ForceUpdateDialog(activity, this::openStorePage).show();
        }
    }

    public void checkForInAppUpdates() {
        manager().getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdate(info);
            }
        });
    }

    /**
     * Brings back an immediate update that was left while in progress.
     */
    public void checkInAppUpdateState() {
        manager().getAppUpdateInfo().addOnSuccessListener(info -> {
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdate(info);
            }
        });
    }

    private void startUpdate(AppUpdateInfo info) {
        try {
            manager().startUpdateFlowForResult(info, activity,
                    AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private AppUpdateManager manager() {
        if (manager == null) {
            manager = updateManager != null ? updateManager : AppUpdateManagerFactory.create(activity);
        }
        return manager;
    }

    private void openStorePage() {
        Uri uri = Uri.parse(activity.getString(R.string.google_play_app_link) + activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
