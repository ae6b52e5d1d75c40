package com.melvelor.riddle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.melvelor.riddle.Activities.BaseActivity;
import com.melvelor.riddle.advertise.AdMobAdvertisementManager;
import com.melvelor.riddle.advertise.AppBrainAdvertisementManager;
import com.melvelor.riddle.entity.NetworkResponse;
import com.melvelor.riddle.util.AppUpdates;
import com.melvelor.riddle.util.AppUtil;
import com.melvelor.riddle.util.Constants;
import com.melvelor.riddle.util.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.SettingsServer;

/**
 * The app as Android runs it, under Robolectric: signed, with the settings server's stand-in on
 * demand, and the activities that the app starts opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The certificate that the app is signed with here, and its hash as Splash sends it. */
    public static final String SIGNATURE = "0123456789abcdef";
    public static final String SIGNATURE_HASH = "0c:a2:ea:db:52:9a:c2:e6:3a:bf:9b:4a:e3:df:8e:e1:21:f1:05:47";

    /** Settings as the server sends them, before their strings are encoded. */
    public static final String SERVER_SETTINGS = "{id: 'server', pn: 'com.melvelor.riddle',"
            + " abnt: 'server-banner', ain: 'server-interstitial', arbnt: 'server-rate-banner',"
            + " ppg: 'https://example.com/server-privacy',"
            + " gam: true, gab: false, cr: 'G'}";

    protected Application app;
    /** The controller of the activity that was launched last. */
    protected ActivityController<? extends Activity> controller;
    private SettingsServer server;

    @Before
    public void installApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's singletons live as long as its process; each test is a new process
        resetStatics(AdMobAdvertisementManager.class, AppBrainAdvertisementManager.class,
                BaseActivity.class, Questiondata.class, AppUpdates.class);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(SIGNATURE)};
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static void resetStatics(Class<?>... types) throws IllegalAccessException {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    /** Starts the settings server's stand-in at the app's link. */
    protected SettingsServer serve(String packageName, String settingsJson) throws Exception {
        int port = Uri.parse(app.getString(R.string.settings_server_url)).getPort();
        server = new SettingsServer(port, packageName, settingsJson).start();
        return server;
    }

    /** The language and settings as Splash leaves them (the settings decoded). */
    protected void settings(String language, String settingsJson) {
        SharedPreferenceManager preferences = new SharedPreferenceManager(app);
        preferences.setStringData("current_language", language);
        preferences.setIntData(Constants.VERSION_CODE, AppUtil.getVersionCode(app));
        preferences.saveObject(new Gson().fromJson(settingsJson, NetworkResponse.class));
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        idle();
        return started.get();
    }

    /** Opens the activity that the app started last, as Android would. */
    protected Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, giving the network time on the way. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
