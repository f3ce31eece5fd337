/*
 * Exercises the store list on the main screen, its end when the activity goes away mid-load,
 * parsing of the store JSON, the star rating of a store row, and promotional push messages. The
 * list tests run MainActivity and read its grid; the push test drives PushMessagingService
 * directly and reads notifications from Robolectric's notification manager. Each test begins with
 * TestHost.reset, so singletons such as the store view model start empty.
 */
package sounds.robin.com.soundsfw3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorberex.android.core.util.GsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import sounds.robin.com.soundsfw3.push.PushMessagingService;
import sounds.robin.com.soundsfw3.store.StoreItem;
import sounds.robin.com.soundsfw3.store.StoreJsonResponse;
import sounds.robin.com.soundsfw3.views.StoreItemView;

@RunWith(RobolectricTestRunner.class)
public class StoreAndPushTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void moreSoundsListsTheAppsAndOpensTheStoreApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = activity.findViewById(R.id.prg_loading);
        // The list loads off the main thread; this polls for up to about two seconds until the
        // progress bar is GONE.
        TestHost.idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        RecyclerView grid = activity.findViewById(R.id.grd_items);
        assertEquals(3, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0);
        assertEquals("Reggae Sounds", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());

        // A click opens the item's market address in the Play Store app, picked by package
        // com.android.vending, as an ACTION_VIEW intent.
        first.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.android.vending", open.getPackage());
        assertEquals("market://details?id=com.example.reggae", open.getDataString());
    }

    @Test
    public void leavingMoreSoundsWhileItLoadsEndsTheLoad() {
        // A TestScheduler in place of the io scheduler holds the background load until
        // triggerActions, so the activity can be destroyed while the load is pending.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            RecyclerView grid = controller.get().findViewById(R.id.grd_items);
            controller.pause().stop().destroy();
            // The load runs only after destroy and its result is delivered on the main looper; an
            // empty adapter shows the result was dropped.
            io.triggerActions();
            ShadowLooper.idleMainLooper();
            assertEquals(0, grid.getAdapter().getItemCount());
        } finally {
            // Restoring the real schedulers in finally keeps a failed assertion from leaving later
            // tests on the TestScheduler.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void brokenOrMissingJsonParsesToNothing() {
        // Truncated JSON and null input both give null rather than an exception; the valid case
        // shows store_url maps by its snake_case name.
        assertNull(GsonParser.get().parseFromJsonString("{\"data\": {\"apps\": [", StoreJsonResponse.class));
        assertNull(GsonParser.get().parseFromJsonString(null, StoreJsonResponse.class));
        StoreJsonResponse response = GsonParser.get().parseFromJsonString(
                "{\"data\": {\"apps\": [{\"name\": \"A\", \"image\": \"i\", \"store_url\": \"s\"}]}}", StoreJsonResponse.class);
        assertEquals("s", response.data.apps[0].store_url);
    }

    @Test
    public void storeItemLightsItsRatingAndKeepsAPlaceholderForAnImageThatCannotLoad() {
        StoreItemView view = (StoreItemView) LayoutInflater.from(context).inflate(R.layout.store_itemview, null);
        // A rating of 2 lights the stars at index 0 and 1 and leaves 2 to 4 off; the image address
        // names a file that does not exist, yet img_app still holds a drawable.
        view.bind(new StoreItem("Drums", "file:///missing/app.png", "market://details?id=x", 2));
        int[] stars = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = view.findViewById(stars[i]);
            assertEquals(i < 2 ? R.drawable.ic_star_on : R.drawable.ic_star_off, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        assertNotNull(((ImageView) view.findViewById(R.id.img_app)).getDrawable());
    }

    /**
     * Builds the data payload of a promotional push message: title, subtitle and a market address
     * made from the package name.
     */
    private static Bundle promo(String packageName) {
        Bundle data = new Bundle();
        data.putString("title", "New sounds");
        data.putString("subtitle", "Try them");
        data.putString("app_promo_url", "market://details?id=" + packageName);
        return data;
    }

    private java.util.List<Notification> notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushMessageForAnAppNotInstalledShowsANotificationThatOpensTheAddress() {
        // Registered with the shadow package manager, this package is one the device reports as
        // installed; a promotion for it posts nothing.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(context.getPackageManager()).installPackage(installed);
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(promo("com.example.installed")));
        assertTrue(notifications().isEmpty());

        service.onMessageReceived(new RemoteMessage(promo("com.example.other")));
        Notification notification = notifications().get(0);
        assertEquals("New sounds", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's content PendingIntent wraps an ACTION_VIEW intent for the promoted
        // market address.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.other", open.getDataString());

        Bundle incomplete = promo("com.example.other");
        incomplete.remove("subtitle");
        // A message missing its subtitle adds no notification, so the count stays at the one
        // posted above.
        service.onMessageReceived(new RemoteMessage(incomplete));
        assertEquals(1, notifications().size());
    }
}
