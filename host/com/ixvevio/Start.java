/*
 * Runs the app end to end as one Robolectric JUnit test. AppServer is started on AppServer.PORT
 * with the "seed" system property, which is null when it is not set. The launcher activity is then
 * resolved through the package manager and launched. A polling loop alternates sleeping with
 * draining the main looper and launches each activity the app starts. Once none appears for a
 * while, the last activity's view tree is printed by printTexts and drawn into a PNG, and every
 * activity, the first included, is built through launch.
 */
package com.ixvevio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import standin.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, as a device would: the server stand-in runs, the
 * manifest's LAUNCHER activity is launched, and each activity it starts is launched in turn
 * until the screen settles. Prints the visible texts of the screen it reaches and saves a
 * picture of it to target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        AppServer.start(AppServer.PORT, System.getProperty("seed"));

        // The query is limited to the app's own package and the first match is taken; setClassName
        // makes the intent explicit so launch can read its component.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        Activity activity = launch(launcher);
        // settle counts quiet rounds and is reset to 0 whenever a new activity is launched, so the
        // loop ends only after 20 rounds in a row, at least 5 seconds of sleeping, in which
        // nothing new was started.
        for (int settle = 0; settle < 20; settle++) {
            Thread.sleep(250);   // lets the app's network calls come back
            // idle runs everything posted to the main looper, which includes replies delivered
            // there for the app to handle.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
                settle = 0;
            }
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // Robolectric's setup() takes the activity through create, start, resume and visible, so
        // its views are laid out before the loop or the picture looks at them.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
