/*
 * Runs the startup sequence: applies the saved or device language, asks for a language once per
 * installed version code, then fetches ad and app settings from a remote endpoint before opening
 * First. The request carries the package name, a SHA-1 fingerprint of the signing certificate and
 * an encrypted copy of both. A successful reply is Base64-decoded field by field and stored
 * through SharedPreferenceManager, while a network failure falls back to the stored settings or to
 * built-in defaults. startApp reads the stored settings back, waits five seconds, shows an
 * interstitial, and moves on to First when that ad closes or fails.
 */
package com.melvelor.riddle.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.MobileAds;
import com.melvelor.riddle.ApiRequests.Cryptography;
import com.melvelor.riddle.ApiRequests.OnlineRequest;
import com.melvelor.riddle.ApiRequests.RetrofitClientInstance;
import com.melvelor.riddle.R;
import com.melvelor.riddle.advertise.AdMobAdvertisementManager;
import com.melvelor.riddle.entity.NetworkResponse;
import com.melvelor.riddle.util.AppUtil;
import com.melvelor.riddle.util.Constants;
import com.melvelor.riddle.util.LanguageUtil;
import com.melvelor.riddle.util.SharedPreferenceManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends AppCompatActivity {

    private Context context;
    private ImageView mSplash_image;
    /**
     * Kept as a field so the save handler and onDestroy can dismiss the same dialog.
     */
    private AlertDialog mAlertDialog;
    private SharedPreferenceManager sharedPreferenceManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.splash);

        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setAttributes(attrs);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        context = getApplicationContext();
        sharedPreferenceManager = new SharedPreferenceManager(context);
        mSplash_image = findViewById(R.id.splash_image);
        // setupLanguage must run before checkFirstInstall, which reads the language it may have
        // just stored.
        setupLanguage();
        checkFirstInstall();
    }

    private void makeApiRequest() {
        Cryptography cryptography = new Cryptography(context);

        // Endpoint base URL and message encryption both come from Cryptography.
        String link = cryptography.getDecryptedLink();
        String keyHash = getKeyHash();
        // Message is the package name and the colon-separated fingerprint joined by an underscore,
        // sent both in clear and encrypted.
        String msg = getPackageName() + "_" + keyHash;
        String encryptedMsg = cryptography.getEncryptedMsg(msg);

        // The request is built only when the link, fingerprint and encrypted message are all
        // non-null.
        if (link != null && keyHash != null
                && encryptedMsg != null) {
            OnlineRequest onlineRequest = RetrofitClientInstance
                    .getRetrofitInstance(link)
                    .create(OnlineRequest.class);

            Call<NetworkResponse> networkResponseCall
                    = onlineRequest.getApiResponse(getPackageName(), keyHash, encryptedMsg);

            networkResponseCall.enqueue(new Callback<NetworkResponse>() {
                @Override
                public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                    // Fields arrive Base64-encoded; they are decoded before being stored, so later
                    // reads through getObject see plain values.
                    if (response.isSuccessful() && response.body() != null) {
                        NetworkResponse networkResponse = response.body();
                        NetworkResponse decodedResponse = getDecodedResponse(networkResponse);
                        sharedPreferenceManager.saveObject(decodedResponse);
                        initializeAds(decodedResponse);
                        startApp();
                    } else {
                        AppUtil.showToast(context, getString(R.string.failed_entering_app), Toast.LENGTH_LONG);
                        closeApp();
                    }
                }

                @Override
                public void onFailure(Call<NetworkResponse> call, Throwable t) {
                    t.printStackTrace();
                    setDataOffline();
                    initializeAds(sharedPreferenceManager.getObject());
                    startApp();
                }
            });

        }
    }


    /**
     * Writes the built-in defaults only when nothing is stored yet, so settings from an earlier
     * successful reply are kept while offline.
     */
    private void setDataOffline() {
        NetworkResponse networkResponse = sharedPreferenceManager.getObject();
        if (networkResponse == null) {
            // The "offline" id is what initializeAds checks to treat these values as local
            // defaults; ad unit ids come from string resources.
            NetworkResponse response = new NetworkResponse(
                    "offline",
                    getPackageName(),
                    getString(R.string.admob_appid),
                    getString(R.string.admob_banner),
                    getString(R.string.admob_fullscreen_banner),
                    getString(R.string.admob_rate_banner),
                    null,
                    null,
                    getString(R.string.privacy_link),
                    getString(R.string.privacy_link),
                    getString(R.string.privacy_link),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    true,
                    false,
                    false,
                    false,
                    true,
                    false,
                    null,
                    null, null,
                    null,
                    0,
                    null);

            sharedPreferenceManager.saveObject(response);

        }
    }

    private void startApp() {
        // Reads the object saved by either the response path or setDataOffline, so one of those
        // must run first.
        NetworkResponse networkResponse = sharedPreferenceManager.getObject();

        // The listener is the only way forward to First: an empty success callback means
        // navigation waits for the ad to close or fail.
        AdMobAdvertisementManager advertisementManager = AdMobAdvertisementManager.getInstance(context,
                networkResponse.getAin(), new AdMobAdvertisementManager.InterstitialAdvertisementListener() {
                    @Override
                    public void onInterstitialAdvertiseSucceeded() {
                    }

                    @Override
                    public void onInterstitialAdvertiseFailed() {
                        // Clear-task flags make First the root of a new task, so Back cannot
                        // return to the splash.
                        Intent intent = new Intent(Splash.this, First.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                        // Clearing the listener stops later ad events from launching First a
                        // second time.
                        AdMobAdvertisementManager.setInterstitialListener(null);
                    }

                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(Splash.this, First.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                        AdMobAdvertisementManager.setInterstitialListener(null);
                    }
                }, networkResponse.getCr());
        // Five-second wait before the interstitial is requested; onTick does nothing.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                advertisementManager.showAdmobInterstitial();
            }

        }.start();

    }

    private void closeApp() {
        // Delay gives the toast time to be read before the activity finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }

    private void initializeAds(NetworkResponse networkResponse) {
        // Values from the server start AdMob only when isGam is set; offline defaults always start
        // it.
        if (!networkResponse.getId().equals("offline")) {
            if (networkResponse.isGam()) {
                initializeAdmob(networkResponse);
            }
            if (networkResponse.isGab()) {

            }
        } else {
            initializeAdmob(networkResponse);
        }
    }

    private void initializeAdmob(NetworkResponse response) {
        // Any exception while starting AdMob is swallowed, so startup continues without ads.
        try {
            MobileAds.initialize(context, response.getAapt());
            setAppIdManifest(response.getAapt());

        } catch (Exception e) {
        }
    }

    /**
     * Puts the id into the meta-data bundle of the ApplicationInfo fetched here, then initializes
     * MobileAds again with it.
     */
    private void setAppIdManifest(String id) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            applicationInfo.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", id);
            MobileAds.initialize(context, id);
        }
    }

    /**
     * Decodes each listed string field in place and returns the same object; null fields stay null
     * through decodeBase64.
     */
    private NetworkResponse getDecodedResponse(NetworkResponse networkResponse) {
        networkResponse.setId(decodeBase64(networkResponse.getId()));
        networkResponse.setPn(decodeBase64(networkResponse.getPn()));

        networkResponse.setAapt(decodeBase64(networkResponse.getAapt()));
        networkResponse.setAbnt(decodeBase64(networkResponse.getAbnt()));
        networkResponse.setAin(decodeBase64(networkResponse.getAin()));
        networkResponse.setArbnt(decodeBase64(networkResponse.getArbnt()));
        networkResponse.setAnt(decodeBase64(networkResponse.getAnt()));
        networkResponse.setArt(decodeBase64(networkResponse.getArt()));

        networkResponse.setPpg(decodeBase64(networkResponse.getPpg()));
        networkResponse.setPpc(decodeBase64(networkResponse.getPpc()));
        networkResponse.setPpm(decodeBase64(networkResponse.getPpm()));

        networkResponse.setTapt(decodeBase64(networkResponse.getTapt()));
        networkResponse.setTbnt(decodeBase64(networkResponse.getTbnt()));
        networkResponse.setTrbnt(decodeBase64(networkResponse.getTrbnt()));
        networkResponse.setTnt(decodeBase64(networkResponse.getTnt()));
        networkResponse.setTrt(decodeBase64(networkResponse.getTrt()));
        networkResponse.setTin(decodeBase64(networkResponse.getTin()));
        return networkResponse;
    }

    /**
     * Null passes through as null; otherwise the bytes are read as UTF-8, for example "YWJj"
     * becomes "abc".
     */
    public static String decodeBase64(String data) {
        if (data != null) {
            byte[] decodedBytes = Base64.decode(data, Base64.DEFAULT);
            return new String(decodedBytes, Charset.forName("UTF-8"));
        } else {
            return null;
        }
    }

    /**
     * Fingerprint of the first signing certificate as lowercase hex pairs joined by colons; SHA-1
     * gives 20 bytes, so 59 characters.
     */
    private String getKeyHash() {
        try {
            // Looks up this fixed package name, not getPackageName().
            PackageInfo info = context.getPackageManager().getPackageInfo("com.melvelor.riddle",
                    PackageManager.GET_SIGNATURES);
            if (info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(signature.toByteArray());
                byte[] digestBytes = md.digest();
                StringBuilder toRet = new StringBuilder();
                for (int i = 0; i < digestBytes.length; i++) {
                    if (i != 0) toRet.append(":");
                    // Masking turns a negative byte such as -1 into 255, so it prints as "ff".
                    int b = digestBytes[i] & 0xff;
                    String hex = Integer.toHexString(b);
                    // Pads single digits, so byte 10 gives "0a" and every pair is two characters.
                    if (hex.length() == 1) toRet.append("0");
                    toRet.append(hex);
                }
                return toRet.toString();
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        // Reached when there are no signatures or any lookup or digest step throws.
        return null;
    }

    private void setupLanguage() {
        String previousLanguage = sharedPreferenceManager.getStringData("current_language");
        // A stored language wins; otherwise the device language is used if it is "fa", anything
        // else becomes "en", and the choice is stored.
        if (!previousLanguage.isEmpty()) {
            LanguageUtil.changeLanguage(this, previousLanguage);
        } else {
            String currentLocale = Locale.getDefault().getLanguage();
            if (!currentLocale.equals("fa")) {
                currentLocale = "en";
            }
            LanguageUtil.changeLanguage(this, currentLocale);
            sharedPreferenceManager.setStringData("current_language", currentLocale);
            previousLanguage = currentLocale;
        }
        // The splash image follows the final language: "fa" gets the splash drawable, every other
        // value the English one.
        if (previousLanguage.equals("fa")) {
            mSplash_image.setImageResource(R.drawable.splash);
        } else {
            mSplash_image.setImageResource(R.drawable.en_splash);
        }
    }

    private void checkFirstInstall() {
        String lastLanguage = sharedPreferenceManager.getStringData("current_language");
        int code = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            // If the lookup fails the code stays 0 and is compared as is.
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int previousCode = sharedPreferenceManager.getIntData(Constants.VERSION_CODE);

        // A stored code that differs from the installed one, as on first run or after an update,
        // shows the language dialog; the request then waits for Save.
        if (previousCode != code) {
            showLanguageDialog(lastLanguage, code);
        } else {
            makeApiRequest();
        }

    }

    private void showLanguageDialog(String lastLocale, int versionCode) {

        View dialogView = getLayoutInflater().inflate(R.layout.select_language_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this)
                .setView(dialogView)
                .setCancelable(false);
        mAlertDialog = builder.create();
        // Skips showing the dialog while the activity is finishing, since a dialog cannot be shown
        // on it then.
        if (!this.isFinishing()) {
            mAlertDialog.show();
        }

        LinearLayout enLayout = dialogView.findViewById(R.id.mLayout_en);
        LinearLayout faLayout = dialogView.findViewById(R.id.mLayout_fa);
        Button saveButton = dialogView.findViewById(R.id.save_button);
        RadioButton faRadio = dialogView.findViewById(R.id.mRadio_fa);
        RadioButton enRadio = dialogView.findViewById(R.id.mRadio_en);
        changeButtonSetting(saveButton);

        // Tapping a row checks its radio button; the listeners below keep the pair mutually
        // exclusive.
        enLayout.setOnClickListener(v -> {
            if (!enRadio.isChecked())
                enRadio.setChecked(true);
        });
        faLayout.setOnClickListener(v -> {
            if (!faRadio.isChecked())
                faRadio.setChecked(true);
        });

        enRadio.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                faRadio.setChecked(false);
                // Save switches to its active colors once either language is chosen.
                saveButton.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                saveButton.setTextColor(getResources().getColor(R.color.white));
            }
        });
        faRadio.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                enRadio.setChecked(false);
                saveButton.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                saveButton.setTextColor(getResources().getColor(R.color.white));
            }
        });

        saveButton.setOnClickListener(view -> {
            // With neither button checked, only the styled error toast appears and the dialog
            // stays open.
            if (!enRadio.isChecked() && !faRadio.isChecked())
                showToast();
            else {
                // The locale changes only when it differs from the one read in checkFirstInstall.
                if (faRadio.isChecked() && !lastLocale.equals("fa")) {
                    LanguageUtil.changeLanguage(this, "fa");
                    sharedPreferenceManager.setStringData("current_language", "fa");
                } else if (enRadio.isChecked() && !lastLocale.equals("en")) {
                    LanguageUtil.changeLanguage(this, "en");
                    sharedPreferenceManager.setStringData("current_language", "en");
                }
                // Storing the version code whatever was chosen stops the dialog from showing again
                // until the installed version changes.
                sharedPreferenceManager.setIntData(Constants.VERSION_CODE, versionCode);
                mAlertDialog.dismiss();
                makeApiRequest();
            }
        });
    }

    private void showToast() {
        String msg = getString(R.string.error_choose_language);
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // Restyles the platform toast's default view: font, white text and primary-color
        // background.
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setTypeface(ResourcesCompat.getFont(this, R.font.koloche_wol));
        text.setTextColor(Color.WHITE);
        toast.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toast.show();
    }

    private void changeButtonSetting(Button saveButton) {
        // Inactive colors until a radio button is checked.
        saveButton.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageDeActive));
        saveButton.setTextColor(getResources().getColor(R.color.colorTextChooseLanguageDeActive));
        saveButton.setTypeface(ResourcesCompat.getFont(this, R.font.koloche_wol));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog before the activity is gone avoids leaking its window.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {


    }
}
