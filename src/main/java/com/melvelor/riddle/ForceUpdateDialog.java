/*
 * Update prompt that cannot be cancelled. The yes button hands control to the listener's
 * updateApp, and the no button only dismisses the dialog.
 */
package com.melvelor.riddle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ForceUpdateDialog extends Dialog {

    LinearLayout update;
    TextView yes, no;
    String text;
    ForceUpdateListener listener;

    RelativeLayout retry;

    public ForceUpdateDialog(Context context, ForceUpdateListener listener) {
        super(context);

        this.listener = listener;

        // The back key and outside taps cannot close it, so only the no button's dismiss or code
        // run by the listener ends it.
        setCancelable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_update_dialog);

        update = findViewById(R.id.update);


        yes = findViewById(R.id.yes_up);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; closing it or leaving the screen is up to the
                // listener.
                listener.updateApp();
            }
        });

        no = findViewById(R.id.no_up);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }


    /**
     * Implemented by the caller to start the update.
     */
    public interface ForceUpdateListener {
        void updateApp();
    }

}
