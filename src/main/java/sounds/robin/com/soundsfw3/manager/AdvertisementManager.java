/*
 * Keeps an app-open count and a tutorial-shown flag in the private preferences file PREF_GENERAL
 * and answers whether to show a rating prompt or the tutorial. getInstance caches the first
 * instance with its context, and later contexts are ignored.
 */
package sounds.robin.com.soundsfw3.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class AdvertisementManager {

    private static final String KEY_APP_OPENED = "APP_OPENED";
    private static final String KEY_PREF_NAME = "PREF_GENERAL";
    private static final String KEY_TUTORIAL_SHOWN = "TUTORIAL_SHOWN";

    private static AdvertisementManager mInstance;

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    public static AdvertisementManager getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new AdvertisementManager(context);
        }
        return mInstance;
    }

    public AdvertisementManager(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(KEY_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void onAppOpened() {
        // commit writes synchronously, so the incremented count is stored before this returns.
        mSharedPreferences.edit().putInt(KEY_APP_OPENED, getAppOpens() + 1).commit();
    }

    private int getAppOpens() {
        return mSharedPreferences.getInt(KEY_APP_OPENED, 0);
    }

    public boolean shouldShowRating() {
        // True only at exactly two opens, that is after the second onAppOpened call; a third call
        // makes it false from then on.
        return getAppOpens() == 2;
    }

    public boolean shouldShowTutorial() {
        return !mSharedPreferences.getBoolean(KEY_TUTORIAL_SHOWN, false);
    }

    public void onTutorialShown() {
        mSharedPreferences.edit().putBoolean(KEY_TUTORIAL_SHOWN, true).apply();
    }


}
