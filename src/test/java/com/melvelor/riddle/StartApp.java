/*
 * Starts the app's launcher activity against a local server that serves
 * stubs/server/settings.json, lets six seconds pass, and saves a picture of the screen. save draws
 * the window's decor view into a bitmap. If a dialog is showing, it dims the picture and draws the
 * dialog centred on top, then writes a PNG named after the activity class under target/screens.
 */
package com.melvelor.riddle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start (README): with the settings server's stand-in serving stubs/server/settings.json
 * on loopback, the manifest's launcher activity is started as Android starts it, and the screen it
 * opens is saved as target/screens/&lt;activity&gt;.png. Not a test: run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        serve(app.getPackageName(), new String(Files.readAllBytes(Paths.get("stubs/server/settings.json")), "UTF-8"));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent, so whichever activity the manifest marks as
        // launcher is the one started.
        Activity activity = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // Six idle seconds let posted and delayed work run before the screen is drawn.
        idle(6);
        save(activity);
    }

    private static void save(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps the alpha of the
        // dimming wash.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A black wash at alpha 0x99 dims the screen under the dialog. The translate centres
            // the dialog's window: a 1080-wide screen and an 800-wide dialog give an offset of
            // (1080 - 800) / 2 = 140.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens when missing. For PNG, Android ignores the quality value
        // 100.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
