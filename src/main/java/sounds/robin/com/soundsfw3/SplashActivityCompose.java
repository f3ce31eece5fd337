package sounds.robin.com.soundsfw3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;

import prefs.AppPreferences;

import ui.SplashContent;

/**
 * Splash screen that always ends in MainActivity; only the delay before it differs.
 */
public final class SplashActivityCompose extends ComponentActivity {
    private final boolean isSetupComplete() {
        return AppPreferences.Companion.getInstance(getApplicationContext()).isSetupComplete();
    }

    private final void scheduleMainScreen() {
        // A Handler made with no Looper uses the current thread's Looper, which is the main thread
        // here in onCreate. MainActivity opens after 4000 ms.
        new Handler().postDelayed(() -> launchMainActivity(), 4000L);
    }

    private final void launchMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // the start intent's extras, such as app_promo_url, go on to MainActivity
        intent.putExtras(getIntent());
        // Skips the launch if the activity is already closing or gone, e.g. the user left or turned
        // the screen during the 4-second wait (the new instance launches it).
        if (!isFinishing() && !isDestroyed()) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ComponentActivityKt.setContent(this, null, SplashContent.INSTANCE.getSplashScreen());
        // Users who have finished setup see the splash for 4 s; everyone else goes to MainActivity
        // at once.
        if (isSetupComplete()) {
            scheduleMainScreen();
        } else {
            launchMainActivity();
        }
    }
}
