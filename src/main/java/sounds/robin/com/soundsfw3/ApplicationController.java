/*
 * Application subclass that initializes the Google Mobile Ads SDK when the app process starts.
 */
package sounds.robin.com.soundsfw3;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

public class ApplicationController extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		MobileAds.initialize(this);
	}
}
