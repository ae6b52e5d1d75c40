/*
 * Main menu screen of the riddle game. On creation it lays the window out edge to edge, wires the
 * menu icons, prepares the question database, shows or hides ads, and starts the update and URL
 * helpers from the inherited networkResponse. Coins live in mCurrentCoin. They are reloaded on
 * every resume and written back through AppUtil after a rewarded ad, and a 60-second
 * CountDownTimer then hides the reward button. Changing the language runs dialog, then save, then
 * changeLanguage, then recreate, so onCreate and checkLanguage run again. Back presses first close
 * the coin panel, then choose between a rate dialog and a two-press exit snackbar, using exit
 * counts kept in sharedPreferenceManager.
 */
package com.melvelor.riddle.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.melvelor.riddle.ContextsApp;
import com.melvelor.riddle.Data;
import com.melvelor.riddle.Questiondata;
import com.melvelor.riddle.R;
import com.melvelor.riddle.dialog.RateDialog;
import com.melvelor.riddle.util.AppUpdates;
import com.melvelor.riddle.util.AppUtil;
import com.melvelor.riddle.util.LanguageUtil;
import com.melvelor.riddle.util.URLDisplay;

import java.util.Locale;

public class First extends BaseActivity {

    /**
     * ads, privacy, rate and play are enabled and disabled together by clickable and unclickable;
     * title_image and language are only given images by checkLanguage.
     */
    ImageView ads , privacy , rate , play , title_image ,language;
    /**
     * Copy of the stored coin count, reloaded in onResume; changes last only once AppUtil.saveData
     * is called.
     */
    public int mCurrentCoin ;
    RelativeLayout mainLayout;
    private TextView mViewCurrentCoins;
    public SharedPreferences sp;
    private Context context;
    private Questiondata db;
    private AppUpdates appUpdates;
    private boolean doubleBackToExitPressedOnce = false;
    private RateDialog rateDialog;
    /**
     * Stays true until the rate dialog has been shown once by this instance, so later back presses
     * in the same instance go to the snackbar.
     */
    private boolean showRateDialog = true;
    /**
     * True for 3 seconds after the exit snackbar appears; a back press inside that window ends the
     * activity.
     */
    private boolean snackBarShown=false;
    private AdView rateBanner;

    /**
     * Static so onDestroy can cancel the running timer; countdown replaces it each time an ad
     * reward is taken.
     */
    public static CountDownTimer countDownTimer;
    private URLDisplay urlDisplay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.first);

        context = getApplicationContext();
        mainLayout = findViewById(R.id.main);

        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Clears the translucent status flag; the next line instead draws the layout behind the
        // status bar with stable insets.
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParams);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
        mViewCurrentCoins = findViewById(R.id.current_coin_number_text_view);


        ads =  findViewById(R.id.ads);
        privacy =  findViewById(R.id.privacy);
        rate =  findViewById(R.id.rate);
        play =  findViewById(R.id.play);
        title_image =  findViewById(R.id.title_image);
        language = findViewById(R.id.language);

        db = Questiondata.getInstance(this);
        db.useable();
        setAd();
        // Must run after title_image and language are found above, because it sets their images.
        checkLanguage();

        // The update and URL helpers are configured from the server response held by the base
        // activity.
        appUpdates = new AppUpdates(this ,networkResponse.getAu());
        appUpdates.update();

        urlDisplay = new URLDisplay(this ,networkResponse.getDli());
        urlDisplay.useURL();

        // The language icon stays clickable even while the coin panel disables the other menu
        // icons.
        language.setOnClickListener(v -> {
                showLanguageDialog();
        });
    }

    private void showLanguageDialog() {
        View view = getLayoutInflater().inflate(R.layout.select_language_dialog, null);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();

        // Read once when the dialog opens; save compares the chosen radio against it, so picking
        // the current language only dismisses the dialog.
        String currentLang = getCurrentLang();

        LinearLayout mLayout_en = view.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = view.findViewById(R.id.mLayout_fa);

        Button save_button = view.findViewById(R.id.save_button);

        RadioButton radio_fa = view.findViewById(R.id.mRadio_fa);
        RadioButton radio_en = view.findViewById(R.id.mRadio_en);

        checkRadioButtonState(currentLang, radio_fa, radio_en);
        changeButtonFont(save_button);

        // Tapping a whole row checks its radio, which fires the change listeners below.
        mLayout_en.setOnClickListener(v -> {
            if (!radio_en.isChecked())
                radio_en.setChecked(true);
        });

        mLayout_fa.setOnClickListener(v -> {
            if (!radio_fa.isChecked())
                radio_fa.setChecked(true);
        });

        // The two change listeners keep the pair exclusive by unchecking the other radio whenever
        // one becomes checked.
        radio_en.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                radio_fa.setChecked(false);
            }
        });

        radio_fa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                radio_en.setChecked(false);
            }
        });

        // Example: current language "en" with the fa radio checked applies "fa" and recreates;
        // with en still checked nothing changes except the dismissal.
        save_button.setOnClickListener(v -> {
            if (radio_fa.isChecked() && !currentLang.equals("fa")) {
                LanguageUtil.changeLanguage(this, "fa");
                languageSelected("fa");
            } else if (radio_en.isChecked() && !currentLang.equals("en")) {
                LanguageUtil.changeLanguage(this, "en");
                languageSelected("en");
            }

            dialog.dismiss();
        });
    }

    /**
     * Dropping the cached Questiondata makes the getInstance call in the recreated onCreate build
     * a new instance; recreate also reruns checkLanguage for the new images.
     */
    private void languageSelected(String language) {
        changeLanguage(language);
        Questiondata.clearInstance();
        recreate();
    }

    /**
     * Stores the code under "current_language" and sets only the layout direction from it, so "fa"
     * gives right-to-left, then pushes the configuration into the resources.
     */
    private void changeLanguage(String language) {
        sharedPreferenceManager.setStringData("current_language", language);

        Configuration configuration = getResources().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale(language));
        }

        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Any code other than "fa" checks the English radio.
     */
    private void checkRadioButtonState(String currentLang, RadioButton radio_fa, RadioButton radio_en) {
        if (currentLang.equals("fa")) {
            radio_fa.setChecked(true);
            radio_en.setChecked(false);
        } else {
            radio_fa.setChecked(false);
            radio_en.setChecked(true);
        }
    }

    private void changeButtonFont(Button save_button) {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.koloche_wol);

        save_button.setTypeface(typeface);
    }

    /**
     * Same rule as the dialog: only "fa" picks the Persian images, and every other value falls
     * back to the English ones.
     */
    private void checkLanguage() {
        String currentLang = getCurrentLang();

        if (currentLang.equals("fa")) {
            title_image.setImageResource(R.drawable.name);
            language.setImageResource(R.drawable.btn_fa);
        }else {
            title_image.setImageResource(R.drawable.enname);
            language.setImageResource(R.drawable.btn_en);
        }
    }


    // Banner
    private void setAd() {
        // When AppUtil.noAdvertise is false, the icon is shown, the banner is set up, and tapping
        // the icon opens an interstitial; otherwise the icon is made INVISIBLE, so it keeps its
        // layout space.
        RelativeLayout banner = findViewById(R.id.Banner);

        ImageView ads_icon =  findViewById(R.id.ads);
        if(!AppUtil.noAdvertise(context)) {
            ads_icon.setVisibility(View.VISIBLE);
            setBannerAd(banner);

            ads_icon.setOnClickListener(v -> {
                setInterstitialAd();
            });
        }
        else {
            ads_icon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Opens the Levels screen on top of this one.
     */
    public void play(View view){

        Intent intent = new Intent(First.this , Levels.class);
        startActivity(intent);
    }


    // earn coins by watching an ad
    @SuppressLint("SetTextI18n")
    public void add_coin(View view){

        // Opens the coin panel with the button image for the current language and disables the
        // menu icons; they come back on a reward or on a back press.
        final RelativeLayout addcoin = findViewById(R.id.add_coin);
        final ImageView show_ad = findViewById(R.id.show_ad);

        if (getCurrentLang().equals("fa"))
            show_ad.setImageResource(R.drawable.advertisement_btn);
        else
            show_ad.setImageResource(R.drawable.enadvertisement_btn);

        TextView message = findViewById(R.id.message);
        message.setTypeface(ContextsApp.typeface);
        addcoin.setVisibility(View.VISIBLE);
        unclickable();

        // With a network: show an interstitial, add 10 coins (35 becomes 45), save, hide the panel
        // and button, re-enable the menu and start the wait timer. Offline, a long toast appears
        // and the panel stays open.
        show_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkConnected()) {
                    setInterstitialAd();
                    handleCoins(10);
                    AppUtil.saveData(First.this,0,mCurrentCoin);
                    addcoin.setVisibility(View.INVISIBLE);
                    // The reward button stays hidden until the countdown's onFinish shows it
                    // again.
                    show_ad.setVisibility(View.INVISIBLE);
                    clickable();
                    countdown();

                }
                else {
                    Toast.makeText(getApplicationContext() , "\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f." , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which yields false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    //timer

    @SuppressLint("SetTextI18n")
    public void countdown(){
        final TextView counter = findViewById(R.id.counter);
        counter.setTypeface(ContextsApp.kolocheTypeface);
        final ImageView counter_bg = findViewById(R.id.show_counter);
        final ImageView show_ad = findViewById(R.id.show_ad);
        final TextView message = findViewById(R.id.message);
        // 60000 ms total with a tick every 1000 ms. Seconds come from integer division, so 42500
        // ms shows "00 : 42" and 7000 ms shows "00 : 7".
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {

                counter.setVisibility(View.VISIBLE);
                counter_bg.setVisibility(View.VISIBLE);
                counter.setText("00 : " + millisUntilFinished / 1000);
                message.setText(getString(R.string.ad_wait));

            }
            // At the end the counter is hidden, the reward button comes back and the message
            // switches to the get-coin text.
            public void onFinish() {

                counter.setVisibility(View.INVISIBLE);
                counter_bg.setVisibility(View.INVISIBLE);
                show_ad.setVisibility(View.VISIBLE);
                message.setText(getString(R.string.get_coin));

            }
        }.start();

    }

    /**
     * Refuses any change that would take the count below zero: 5 plus -10 gives -5, so it returns
     * false and leaves the count alone. Both callers pass positive amounts and ignore the result.
     */
    private boolean handleCoins(int coinNumber) {
        if (mCurrentCoin + coinNumber >= 0) {
            mCurrentCoin = mCurrentCoin + coinNumber;
            mViewCurrentCoins.setText(mCurrentCoin + "");
            return true;
        }
        return false;
    }

    // make the main menu buttons clickable
    public void clickable(){
        ads.setClickable(true);
        privacy.setClickable(true);
        rate.setClickable(true);
        play.setClickable(true);

    }

    // make the main menu buttons unclickable
    public void unclickable(){

        ads.setClickable(false);
        privacy.setClickable(false);
        rate.setClickable(false);
        play.setClickable(false);

    }

    @Override
    public void onBackPressed() {
        // While the coin panel is open, back only closes it and re-enables the menu icons.
        RelativeLayout addcoin = findViewById(R.id.add_coin);
        if(addcoin.getVisibility() == View.VISIBLE){
            addcoin.setVisibility(View.INVISIBLE);
            clickable();
            return;
        }

        // Runs first, so a newer app version resets the rated flag and exit count before they are
        // read below.
        updatePreference();

        if(sharedPreferenceManager.isAppRated()){
            showExitSnackBar();
            return;
        }

        // An odd exit count, or a dialog already shown, leads to the snackbar. With count 0 the
        // first back press shows the rate dialog; leaving through the snackbar makes it 1, so on
        // the next launch back goes straight to the snackbar; at 2 the dialog returns.
        if(sharedPreferenceManager.getExitTimes()%2!=0 || !showRateDialog){

            showExitSnackBar();
        }else {

            showRateDialog = false;
            rateDialog = new RateDialog(this, new RateDialog.RateListener() {
                @Override
                public void exitApp() {
                    // Leaving through the rate dialog finishes the activity without touching the
                    // exit count.
                    First.this.finish();
                }
            });
            rateDialog.setCancelable(true);
            rateDialog.show();
        }
    }

    private void showExitSnackBar(){
        RelativeLayout snackBarViewParent = findViewById(R.id.main);

        // A second press within the 3-second window raises the exit count and finishes the
        // activity.
        if(snackBarShown){
            sharedPreferenceManager.setExitTimes(sharedPreferenceManager.getExitTimes()+1);
            super.finish();
            snackBarShown = false;
        }else {
            Snackbar snackbar = Snackbar.make(snackBarViewParent, R.string.txtTwoStepForExitApp, Snackbar.LENGTH_SHORT);
            // The snackbar is forced right-to-left whatever the current language is.
            ViewCompat.setLayoutDirection(snackbar.getView(), ViewCompat.LAYOUT_DIRECTION_RTL);
            TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Koloche WOL.ttf");
            textView.setTypeface(typeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_13));

            snackbar.show();
            snackBarShown = true;
            // Posted on the current thread's looper; after 3000 ms a later back press shows the
            // snackbar again instead of exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    snackBarShown = false;
                }
            },3000);
        }
    }

    /**
     * When the installed version code is above the stored one, the rating prompt starts over:
     * rated flag cleared, version stored and exit count set to zero.
     */
    private void updatePreference(){
        if(sharedPreferenceManager.getVersionNo() < AppUtil.getVersionCode(context)){
            sharedPreferenceManager.setAppRated(false);
            sharedPreferenceManager.setVersionNo(AppUtil.getVersionCode(context));
            sharedPreferenceManager.setExitTimes(0);
        }
    }

    public void rate(View view) {
        // The store link string from resources with this app's package name appended.
        Uri uri = Uri.parse(context.getString(R.string.google_play_app_link)+getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(myAppLinkToMarket);
    }

    /**
     * The resource link is the default. A non-empty Ppg value from the server replaces it, and any
     * exception while reading it, such as getPpg returning null, falls back to the resource link.
     */
    public void privacy(View view) {
        String url = getString(R.string.privacy_link);

        try {
            if(networkResponse !=null) {
                if (! networkResponse.getPpg().isEmpty()) {
                    url = networkResponse.getPpg();
                }
            }
        }catch (Exception e){
            url = getString(R.string.privacy_link);
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so the display follows whatever was last saved.
        mCurrentCoin = AppUtil.loadData(this)[Data.DATA_FOR_COIN_NUMBER];

        SharedPreferences preferences = ContextsApp.context.getSharedPreferences("app", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // One-time bonus: while the "app1" flag in the "app" preferences is 0, 100 coins are added
        // and saved, taking a stored 0 to 100, and the flag is then set to 1 so it never repeats.
        if (preferences.getInt("app1", 0) == 0) {
            handleCoins(100);
            AppUtil.saveData(First.this,0,mCurrentCoin);
            editor.putInt("app1" , 1).apply();
        }

        // Needed when no bonus was granted, because handleCoins is the only other path that
        // updates the text.
        mViewCurrentCoins.setText(mCurrentCoin +"");

        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // A new AppUpdates checks the in-app update state only when an update config is present
        // and its type is "1".
        if(networkResponse.getAu()!=null){
            if("1".equals(networkResponse.getAu().getTp())) {
                appUpdates = new AppUpdates(this, networkResponse.getAu());
                appUpdates.checkInAppUpdateState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A rate dialog still showing is cancelled so it does not outlive the activity.
        if(rateDialog!=null) {
            if (rateDialog.isShowing())
                rateDialog.cancel();

            rateDialog = null;
        }
        // Stops the static timer so its callbacks no longer change this activity's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the update flow returns neither OK nor cancelled, the check runs again through the
        // appUpdates set up in onCreate or onRestart.
        if (requestCode == AppUpdates.REQUEST_CODE) {
            if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
                appUpdates.checkForInAppUpdates();
            }
        }
    }
}
