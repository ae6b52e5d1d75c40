/*
 * Decides from a Dialog entity whether to show a link prompt and shows it. useURL parses the
 * dialog's mode string, and mode 1 shows the prompt only when the stored exit count plus one is a
 * multiple of dlsc plus one. Accepting opens the dialog's URL in a viewing activity; denying
 * finishes the activity when isDlfc is true.
 */
package com.melvelor.riddle.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvelor.riddle.dialog.CustomDialog;
import com.melvelor.riddle.entity.Dialog;

public class URLDisplay
{
    private Dialog dialog;
    private Activity activity;
    private Context context;
    private Intent viewIntent;
    private int mode = 0;
    private int skipTimes = 0;

    public URLDisplay(Activity activity, Dialog dialog)
    {
        this.activity = activity;
        context = activity.getApplicationContext();
        this.dialog = dialog;
    }
    public void useURL()
    {
        // A null dialog or an empty mode string leaves the screen untouched.
        if(dialog == null || dialog.getDltp().isEmpty())
            return;
        setMode(dialog.getDltp());
    }

    private void setMode(String mode)
    {
        // A non-numeric string throws NumberFormatException, and every mode other than 1 does
        // nothing.
        this.mode = Integer.parseInt(mode);
        switch (this.mode) {
            case 0 :
                break;
            case 1 : {
                if (timeToShowDialog())
                    displayDialogUrl();
                break;

            }
        }
    }

    private boolean timeToShowDialog()
    {
        // Example: dlsc 2 gives skipTimes 3; a stored exit count of 5 becomes 6, and 6 % 3 is 0,
        // so the prompt shows.
        skipTimes = dialog.getDlsc() + 1;
        int exitTimes = (new SharedPreferenceManager(context).getIntData("app_exit_times")) + 1;
        if((exitTimes % skipTimes) == 0)
        {
            return (true);
        }
        return (false);
    }

    private void displayDialogUrl()
    {
        final String url = dialog.getDliu();
        CustomDialog customDialog = new CustomDialog(activity, new CustomDialog.ActionViewListener() {
            @Override
            public void acceptedActions() {
                // With no URL, accepting starts nothing.
                if(url != null && !url.isEmpty())
                {
                    viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(viewIntent);
                }
            }

            @Override
            public void deniedActions() {
                if(dialog.isDlfc())
                {
                    activity.finish();
                }
            }
        }, dialog.getDlt(), dialog.getDld(), dialog.getDlbto(), dialog.getDlbtc());
        customDialog.setCancelable(true);
        customDialog.show();
    }
}
