/*
 * Chooses one activity, runs it the way the start command needs, and dumps what it shows. The
 * app.activity property takes precedence; otherwise the package manager is asked for the
 * MAIN/LAUNCHER activity of the app's own package, with TabHostActivity as the fallback when
 * nothing resolves. After setup, the services the app started are run before settling so that
 * their requests also count toward quiet. Then the visible texts, the latest toast and a
 * screenshot are written out. Native graphics and the fixed screen qualifiers make the picture
 * drawn at a known size and density.
 */
package com.talnelin.heartstoneyp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.io.File;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's glue (not a test): starts the replacement server, then the manifest's launcher
 * activity, or the activity that -Dapp.activity names, and the services the app starts, lets the looper settle, prints the screen's
 * visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    /** The address settings must point at the server before the application reads them. */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("app.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // Limiting the intent to the app's own package keeps other packages' launchers out;
            // when several activities match, the first one returned is used.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            name = found.isEmpty() ? TabHostActivity.class.getName() : found.get(0).activityInfo.name;
        }
        // A misspelt -Dapp.activity fails here with ClassNotFoundException and ends the run.
        intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Started services run before the settle so that requests they make are part of what
        // settle waits for.
        AppHost.runStartedServices();
        AppHost.settle();
        System.out.println("=== " + name + " ===");
        for (String text : AppHost.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // Only the most recent toast is printed; earlier ones raised during loading are not shown.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        // Relative to the working directory; mkdirs simply returns false when the directory
        // already exists.
        new File("target").mkdirs();
        AppHost.screenshot(activity, "target/screen.png");
        System.out.println("=== screen written to target/screen.png ===");
    }
}
