/*
 * Text view that sets its typeface from an asset font chosen by the stored "current_language"
 * value, each time an instance is constructed.
 */
package com.melvelor.riddle.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextBoldFont extends AppCompatTextView
{
    /**
     * File names inside the app's assets folder, read by changeFont through createFromAsset.
     */
    public static String Font = "Koloche WOL.ttf";
    public static String FontEn = "bolden.ttf";

    public TextBoldFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        changeFont(context);
    }

    public TextBoldFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeFont(context);
    }

    public TextBoldFont(Context context) {
        super(context);
        changeFont(context);
    }

    /**
     * Each of the three constructors calls this after super.
     */
    private void changeFont(Context context) {
        String language = (new SharedPreferenceManager(context).getStringData("current_language"));
        // A missing language key reads as an empty string, so any value other than "fa" selects
        // FontEn.
        if(language.equals("fa"))
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),Font));
        else
            this.setTypeface(Typeface.createFromAsset(context.getAssets(),FontEn));
    }
}
