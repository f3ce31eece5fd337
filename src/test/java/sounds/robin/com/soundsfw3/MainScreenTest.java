/*
 * Robolectric tests for the main screen: the phone layout's toolbar actions and tabs, the tablet
 * layout's three columns, the share, rate, contact and promo intents, and the banner or rating
 * snackbar chosen by how many times the screen was opened. Each test builds MainActivity through
 * start() after TestHost.reset() and checks started intents through the activity's shadow. Tests
 * that open the screen several times rely on state kept between openings within one test.
 */
package sounds.robin.com.soundsfw3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import sounds.robin.com.soundsfw3.fragments.AboutFragment;
import sounds.robin.com.soundsfw3.fragments.SoundsFragment;
import sounds.robin.com.soundsfw3.fragments.StoreFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * A null intent lets Robolectric build its default launch intent.
     */
    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void phoneLayoutHasToolbarActionsAndThreeStyledTabs() {
        MainActivity activity = start(null);
        Menu menu = activity.binding.toolbar.getMenu();
        assertNotNull(menu.findItem(R.id.btn_share));
        assertTrue(menu.findItem(R.id.btn_loop).isCheckable());
        assertNotNull(menu.findItem(R.id.btn_call));
        assertEquals(3, activity.binding.tabs.getTabCount());
        String[] titles = {"drawer_item_sounds", "drawer_item_more_sounds", "drawer_item_about"};
        for (int i = 0; i < 3; i++) {
            // Titles are looked up by resource name, so the test holds no generated ids for them.
            int id = context.getResources().getIdentifier(titles[i], "string", context.getPackageName());
            assertEquals(context.getString(id), activity.binding.tabs.getTabAt(i).getText().toString());
        }
        Spanned title = (Spanned) activity.binding.viewpager.getAdapter().getPageTitle(0);
        // Page titles are styled text; the first span of the first title must be white.
        assertEquals(Color.WHITE, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        activity.binding.tabs.getTabAt(2).select();
        assertEquals(2, activity.binding.viewpager.getCurrentItem());
        // Selecting the third tab pages the ViewPager there and shows the about page's contact
        // button.
        assertNotNull(activity.findViewById(R.id.btn_contact));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletLayoutShowsThreeColumns() {
        MainActivity activity = start(null);
        // The tablet layout has no ViewPager, so the binding's field is null.
        assertNull(activity.binding.viewpager);
        assertTrue(fragmentIn(activity, R.id.first_column) instanceof SoundsFragment);
        assertTrue(fragmentIn(activity, R.id.second_column) instanceof StoreFragment);
        assertTrue(fragmentIn(activity, R.id.third_column) instanceof AboutFragment);
    }

    private static Fragment fragmentIn(MainActivity activity, int column) {
        return activity.getSupportFragmentManager().findFragmentById(column);
    }

    @Test
    public void shareStartsAChooserWithTheStoreAddress() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must hold the store's details address for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + context.getPackageName()));
    }

    @Test
    public void secondOpenShowsTheRatingSnackbarOtherOpensTheBanner() throws Exception {
        MainActivity first = start(null);
        // On the first opening the banner shows and the rating snackbar does not.
        assertEquals(View.VISIBLE, first.binding.banner.getVisibility());
        assertFalse(TestHost.shows(first, context.getString(R.string.rating_description)));

        // Each start builds a new activity, and the openings are counted across them: the second
        // shows the snackbar instead of the banner, the third the banner again.
        MainActivity second = start(null);
        assertEquals(View.GONE, second.binding.banner.getVisibility());
        assertTrue(TestHost.shows(second, context.getString(R.string.rating_description)));
        // The snackbar's action button starts the rating flow.
        second.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // there is no Play Store here: the review flow fails and the store page opens
        TestHost.idleUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());

        assertEquals(View.VISIBLE, start(null).binding.banner.getVisibility());
    }

    @Test
    public void promoExtraOnTheStartIntentOpensTheAddressOnce() {
        Intent launch = new Intent(context, SplashActivityCompose.class).putExtra("app_promo_url", "https://example.com/app");
        SplashActivityCompose splash = Robolectric.buildActivity(SplashActivityCompose.class, launch).setup().get();
        // The splash screen passes the extra on; MainActivity is built from the intent the splash
        // started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app", opened.getDataString());
        // After recreate() nothing is started again, so the address opens only once.
        main.recreate();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void aboutButtonsContactRateAndShare() {
        MainActivity activity = start(null);
        View about = fragmentIn(activity, R.id.third_column).getView();
        about.findViewById(R.id.btn_contact).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail address comes from a string resource, sent as a mailto URI with ACTION_SENDTO.
        assertEquals("mailto:" + context.getString(R.string.contact_email), mail.getDataString());

        about.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        about.findViewById(R.id.btn_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
