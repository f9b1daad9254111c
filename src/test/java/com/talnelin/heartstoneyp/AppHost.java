/*
 * Runs the app under Robolectric against one local StubServer and gives tests ways to wait for and
 * inspect what the app does. server() starts the server lazily and redirects the app's address
 * settings to it, and seed reads expected values back out of the server's JSON state. settle
 * drives the main looper while watching the AsyncTask pool and the server's request count until
 * all three stay quiet. follow, settleUntil and runStartedServices build on settle to do the
 * system's part in starting activities and services. visibleTexts and screenshot read the
 * resulting screen. The only shared state is the server field, and server() must run before the
 * application reads its address settings.
 */
package com.talnelin.heartstoneyp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonElement;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Host glue shared by the start command and the tests: the replacement server, the looper, the screen. */
public final class AppHost {

    /**
     * Set by the first server() call and kept for the life of the JVM, so every test class shares
     * one server and its changing state; settle reads the field directly and counts zero requests
     * while it is still null.
     */
    private static StubServer server;

    private AppHost() {
    }

    /** Starts the replacement server once per JVM and points every address setting at it. */
    public static synchronized StubServer server() {
        // Checked under the class lock so concurrent callers start a single server; a failed start
        // leaves the field null, so the next call tries again, and the IOException is rethrown
        // unchecked so @BeforeClass methods need not declare it.
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Runs only after a successful start, so the properties never point at a server that
            // did not come up.
            server.pointProperties();
        }
        return server;
    }

    /** A value of the server's state, by its path of keys and list indexes. */
    public static String seed(String... path) {
        // Walks the JSON tree one step per path element: an array node treats the element as an
        // index and any other node treats it as a key, so seed("users", "2", "name") reads the
        // name of the array's third user; a missing key gives null, and the next step or
        // getAsString then throws.
        JsonElement node = server().state();
        for (String key : path) {
            node = node.isJsonArray() ? node.getAsJsonArray().get(Integer.parseInt(key)) : node.getAsJsonObject().get(key);
        }
        return node.getAsString();
    }

    /**
     * Runs the main looper, its clock going on, until for a while no request has reached the server,
     * no AsyncTask is running and nothing has run on the looper.
     */
    public static void settle() {
        // Stops after ten seconds of wall time whatever the state, so a screen that keeps polling
        // cannot hang the run; a timeout returns silently and leaves the failure to the test's
        // assertions.
        long end = System.currentTimeMillis() + 10000;
        // Counts consecutive rounds with no pending looper work, no pool activity and no new
        // server request; eight such rounds in a row end the loop.
        int quiet = 0;
        int requests = server == null ? 0 : server.requests().size();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            // Sampled before idling, so work that was waiting when the round began resets the
            // count even if idleFor then finishes it.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            // Advances the looper's clock by 100 ms and runs what falls due, so delayed posts and
            // timers fire as they would in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int now = server == null ? 0 : server.requests().size();
            // A new request also counts as activity: with requests at 3 and a background task
            // sending one, now is 4, quiet drops to 0 and 4 becomes the value the next round
            // compares against.
            quiet = busy || now != requests ? 0 : quiet + 1;
            requests = now;
            try {
                // The real sleep lets background threads finish their network calls and post
                // results to the looper before the next check.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up waiting at once.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Does the system's part for the services the app asked to start: creates each and hands it its intent. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        // Drains the startService intents recorded by the shadow application one by one, so a
        // service that starts another service in its onStartCommand is picked up by the same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Runs onCreate and then onStartCommand with flags 0 and start id 1; a class named
                // in an intent but absent from the classpath ends the run with
                // IllegalStateException.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity the given one asked to start last, as the system would, and lets it load. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the newest recorded activity intent; the assertion fails if a different
        // activity was started, and if nothing was started the null intent fails on getComponent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible before settle lets
        // its loads arrive.
        T started = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return started;
    }

    /** Settles until a condition holds, for answers that a background thread has not handed to the looper yet. */
    public static void settleUntil(BooleanSupplier done) {
        settle();
        // At most 21 settles in all, ending early once the condition holds; if it never holds the
        // method returns without failing and the caller's assertion decides.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    /** The texts of the TextViews (and their subclasses) that are shown under a view. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE both hide the whole subtree, so the walk stops here and none of its
        // texts are counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents are collected;
        // blank texts are dropped and the others are trimmed.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, giving a depth-first list of texts in layout
            // order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws an activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out reports zero size; it is then measured and laid out at
        // 480 by 800 so the bitmap has something to draw.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A first frame starts the drawables' fade-in transitions; the second shows them done.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears the first frame so half-faded pixels do not show through the second.
        bitmap.eraseColor(Color.TRANSPARENT);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
