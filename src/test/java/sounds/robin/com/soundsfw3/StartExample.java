/*
 * Launches the app as the system would, with native graphics, and saves the window as a PNG at
 * three moments: splash, tutorial and main screen. The second activity is built from the intent
 * the splash actually started, so the run follows the app's own routing rather than a fixed class.
 */
package sounds.robin.com.soundsfw3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): starts the app as Android would, follows the activity it opens and
 * saves a PNG of each screen under target/. Run alone: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Clears the app's static singletons and makes every sound last 800 ms, so nothing carries
        // over from an earlier run.
        TestHost.reset();
        Activity splash = Robolectric.buildActivity(SplashActivityCompose.class).setup().get();
        save(splash, "splash");
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // With a check that never holds, this runs all 100 rounds of looper idling plus 20 ms
        // sleeps, about two seconds, so background work finishes before the capture.
        TestHost.idleUntil(() -> false);
        save(main, "tutorial");
        // the first-run tutorial over the third sound; dismissed, the main screen shows whole
        android.view.ViewGroup decor = (android.view.ViewGroup) main.getWindow().getDecorView();
        // Only direct children of the decor view are searched for the overlay.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof com.getkeepsafe.taptargetview.TapTargetView) {
                ((com.getkeepsafe.taptargetview.TapTargetView) decor.getChildAt(i)).dismiss(false);
            }
        }
        TestHost.idleUntil(() -> false);
        save(main, "main");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force 480 by 800 whatever the emulated display is; measure and layout must
        // both run before draw, or the views have no size to paint into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
