package sounds.robin.com.soundsfw3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Android's part in the tests: the media decoder's durations, fresh singletons, view look-ups. */
public final class TestHost {
    public static final int SOUND_MS = 800;

    private TestHost() {
    }

    /** The app keeps single instances in static fields; each test starts without them. */
    public static void reset() throws Exception {
        clear(sounds.robin.com.soundsfw3.manager.AdvertisementManager.class, "mInstance");
        clear(sounds.robin.com.soundsfw3.manager.SoundManager.class, "mInstance");
        clear(sounds.robin.com.soundsfw3.utils.MediaUtils.class, "mInstance");
        clear(sounds.robin.com.soundsfw3.store.StoreViewModel.class, "mInstance");
        clear(prefs.AppPreferences.class, "instance");
        clear(sounds.robin.com.soundsfw3.create.SoundViewModel.class, "instance");
        clear(sounds.robin.com.soundsfw3.create.CreateSoundViewModel.class, "instance");
        // Material queues a snackbar behind one still current from an earlier test
        clear(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        // the media decoder's part: every sound lasts SOUND_MS
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper, and waits for background threads, until the check holds. */
    public static void idleUntil(java.util.function.BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    public static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        return !texts(activity.getWindow().getDecorView(), text).isEmpty();
    }
}
