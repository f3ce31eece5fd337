/*
 * Checks where the splash screen sends the user: with no setup-complete flag in preferences it
 * starts MainActivity at once and finishes, and with the flag set it first holds for four seconds
 * of looper time.
 */
package sounds.robin.com.soundsfw3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void splashOpensMainActivityAtOnceUntilSetupIsComplete() {
        SplashActivityCompose splash = Robolectric.buildActivity(SplashActivityCompose.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // Compared by class name, this shows the splash content is a Compose view.
        assertEquals("androidx.compose.ui.platform.ComposeView", content.getChildAt(0).getClass().getName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Creating MainActivity from the splash's intent counts one opening: APP_OPENED goes from
        // its default 0 to 1.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(1, context.getSharedPreferences("PREF_GENERAL", 0).getInt("APP_OPENED", 0));
    }

    @Test
    public void splashWaitsFourSecondsOnceSetupIsComplete() {
        // commit writes synchronously, so the flag is stored before the splash reads it.
        context.getSharedPreferences(prefs.AppPreferences.PREFERENCES_NAME, 0).edit()
                .putBoolean(prefs.AppPreferences.KEY_SETUP_COMPLETE, true).commit();
        SplashActivityCompose splash = Robolectric.buildActivity(SplashActivityCompose.class).setup().get();
        // 3900 ms of main-looper time starts nothing; 100 ms more, 4000 in all, starts
        // MainActivity, which places the delay between those two marks.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
