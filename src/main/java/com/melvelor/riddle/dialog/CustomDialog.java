/*
 * Shows a non-cancelable dialog with two buttons. The title, message and button labels come from
 * the constructor and are put into the layout in onCreate. The yes button only calls
 * acceptedActions and leaves the dialog open. The no button dismisses the dialog first and then
 * calls deniedActions. A direct call to cancel also reports deniedActions.
 */
package com.melvelor.riddle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvelor.riddle.R;

public class CustomDialog extends Dialog {
    TextView yes, no;
    RelativeLayout retry;
    TextView dialogTv, titleTv;
    String dialogTxt, yesTxt, noTxt, title;
    ActionViewListener listener;

    public CustomDialog(Context c, ActionViewListener listener, String title, String dialogTxt, String yesTxt, String noTxt) {
        super(c);
        this.dialogTxt = dialogTxt;
        this.title = title;
        this.yesTxt = yesTxt;
        this.noTxt = noTxt;
        this.listener = listener;
        // Turning off cancelling stops the back key from cancelling the dialog, so the cancel
        // override below runs only when cancel is called in code.
        setCancelable(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.force_update_dialog);

        dialogTv = findViewById(R.id.update_text);
        titleTv = findViewById(R.id.title);
        yes = findViewById(R.id.yes_up);
        no = findViewById(R.id.no_up);

        dialogTv.setText(dialogTxt);
        titleTv.setText(title);
        yes.setText(yesTxt);
        no.setText(noTxt);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays showing; closing it after acceptance is up to the listener.
                listener.acceptedActions();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.this.dismiss();
                listener.deniedActions();
            }
        });

    }

    public  interface  ActionViewListener {
        void acceptedActions();

        void deniedActions();
    }

    @Override
    public void cancel() {
        super.cancel();
        // deniedActions runs after the base cancel, so the listener sees a dialog that is already
        // cancelled.
        if(listener != null)
            listener.deniedActions();
    }
}
