package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host (the system that starts activities and answers permission
 * dialogs), for the start command and the tests, under Robolectric: it starts the activities
 * that the app starts, grants the permissions it asks for as a user would, and runs the main
 * looper while the background requests of AsyncTaskService come back.
 */
public final class AppHost {

    private static Object answered;

    private AppHost() {
    }

    /** The REST stand-in on 127.0.0.1:443 and the database stand-in, both from their seed data. */
    public static void standIns() {
        StubServer.start();
        StubServer.reset();
        FirebaseDatabase.reset();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the app from top until cond holds for the screen on top or timeoutMs (wall time) passes, and returns the
     * activity on top then. The main looper's clock moves on by stepMs each round, so delayed
     * posts (the splash screen's second) come due; the rounds wait 20 ms of wall time for the
     * background threads.
     */
    public static Activity runUntil(Activity top, Predicate<Activity> cond, long stepMs, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            top = answerPermissions(top);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // the screen started last is on top; those started before it in this round lie
                // beneath it unopened, as on a device
                while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                }
                // an intent without a component (the permission dialog, a maps or share app) is
                // the system's, not one of the app's screens
                if (next.getComponent() != null) {
                    top = startIntent(next);
                }
                continue;
            }
            if (cond.test(top) || System.currentTimeMillis() > end) {
                return top;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return top;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity startIntent(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity answerPermissions(Activity top) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) {
            return top;
        }
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] grants = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        return top;
    }

    /** Draws the activity's window into a PNG (needs GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
