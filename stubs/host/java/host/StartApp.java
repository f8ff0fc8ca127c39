package host;

import android.app.Activity;
import android.content.Intent;

import com.galrenix.readymix.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the launcher activity as the host does, with the stand-ins up, until the app
 * settles (no new screen for 3 s), then prints the screen it ends on and writes its PNG under
 * target/. Run by `mvn -B test -Dtest=StartApp` (the name keeps it out of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.standIns();
        Activity top = AppHost.start(SplashActivity.class, new Intent());
        Activity last = null;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            top = AppHost.runUntil(top, screen -> false, 100, 500);
            if (top != last) {
                last = top;
                quietSince = System.currentTimeMillis();
            }
        }
        File png = new File("target/start-" + top.getClass().getSimpleName() + ".png");
        AppHost.screenshot(top, png);
        System.out.println("The app ends on: " + top.getClass().getName() + " (screen: " + png + ")");
    }
}
