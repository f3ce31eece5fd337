/*
 * Robolectric tests for the sound grid on the main screen: which sounds it lists, playing them
 * with their outline filling, looping, the low-volume warning, setting ringtone and notification
 * sounds, saving to the media store and the one-time tutorial. setUp builds MainActivity once per
 * test and then pauses the Choreographer, so later frames and timed messages advance only as
 * wait() moves the clock 16 ms at a time. The player and outline state are read through reflection
 * on private fields of SoundsFragment, the library MediaPlayer and AnimatedPathView. Snackbars and
 * dialogs are found through TestHost and ShadowDialog, and MediaStoreHost stands in for the media
 * store in the test that registers it.
 */
package sounds.robin.com.soundsfw3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.lorberex.android.core.media.MediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import sounds.robin.com.soundsfw3.fragments.SoundsFragment;
import sounds.robin.com.soundsfw3.model.Sound;
import sounds.robin.com.soundsfw3.utils.AnimatedPathView;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // The activity is built and idled before pausing, so the grid is already laid out when
        // tests start.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        grid = activity.findViewById(R.id.grd_sounds);
        // from here on frames follow the clock: the outline does not run ahead of the sound it shows
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Reads SoundsFragment's private player from the first fragment in the activity's manager,
     * which must be the sounds fragment.
     */
    private MediaPlayer player() throws Exception {
        Field field = SoundsFragment.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity.getSupportFragmentManager().getFragments().get(0));
    }

    private void tap(int position) {
        // The position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Two frames after the tap, so the click's work is done before the test checks the player.
        wait(32);
    }

    /** Lets the clock run a frame at a time (a drawn window holds messages until its next frame). */
    private void wait(int ms) {
        // Steps of 16 ms, one frame each, rounding up: wait(32) runs two steps, wait(40) runs
        // three, 48 ms in all.
        for (int i = 0; i < ms; i += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void gridShowsTheDecodedSoundsSortedByTitle() {
        // These titles are expected in title order.
        String[] titles = {"Air horn", "Boom!", "Hello?", "Wait..."};
        assertEquals(titles.length, grid.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((Sound) grid.getAdapter().getItem(i)).getTitle());
            assertEquals(titles[i], ((Button) grid.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
    }

    @Test
    public void tapPlaysTheSoundFillsItsOutlineAndWarnsOfLowVolume() throws Exception {
        // A music volume of 10 gives no warning; 2, set below, does.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        tap(1);
        assertTrue(player().isPlaying());
        wait(TestHost.SOUND_MS / 2);
        float share = percentage(1);
        // Halfway through the sound the outline must be between 30 and 70 percent filled.
        assertTrue("outline filled " + share, share > 0.3f && share < 0.7f);
        // Only the tapped sound's outline fills; its neighbour stays empty.
        assertEquals(0f, percentage(0), 0f);
        assertFalse(TestHost.shows(activity, context.getString(R.string.play_sound_low_volume)));
        // A further full sound length, enough for it to end when not looping.
        wait(TestHost.SOUND_MS);
        assertFalse("without loop a sound plays once", player().isPlaying());

        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        tap(2);
        assertTrue(TestHost.shows(activity, context.getString(R.string.play_sound_low_volume)));
    }

    /**
     * Reads AnimatedPathView's private fill fraction of the outline in the grid cell at position.
     */
    private float percentage(int position) throws Exception {
        Field field = AnimatedPathView.class.getDeclaredField("mPercentage");
        field.setAccessible(true);
        return field.getFloat(grid.getChildAt(position).findViewById(R.id.progress));
    }

    @Test
    public void loopReplaysUntilTheSoundIsTappedAgainAndCallKeepsPlaying() throws Exception {
        activity.findViewById(R.id.btn_loop).performClick();
        assertTrue(activity.isLooping());
        tap(0);
        // Three sound lengths: without looping the sound would have ended long before.
        wait(TestHost.SOUND_MS * 3);
        assertTrue("a finished sound plays again", player().isPlaying());
        tap(0);
        // A tap on the sound that is playing stops it instead of restarting it.
        assertFalse("tapping the playing sound stops it", player().isPlaying());

        tap(3);
        activity.findViewById(R.id.btn_call).performClick();
        // The call button goes to the home screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        controller.pause();
        // Pausing the activity, as when leaving for a call, does not stop the sound.
        assertTrue("the call keeps the sound playing", player().isPlaying());

        // closing the screen releases the player
        MediaPlayer player = player();
        controller.stop().destroy();
        Field decoder = MediaPlayer.class.getDeclaredField("mMediaplayer");
        decoder.setAccessible(true);
        // The wrapped platform player must have reached END, the state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((android.media.MediaPlayer) decoder.get(player)).getState());
    }

    /**
     * Long-presses the first sound and clicks a dialog button: positive sets the ringtone, neutral
     * the notification sound, negative saves the file.
     */
    private Button longPressAndChoose(int which) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
        button.performClick();
        wait(32);
        return button;
    }

    private void allowWriteSettings() {
        // where the app may not yet write settings, MainActivity asks for it and goes on with the answer
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (request != null) {
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
            shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);
            wait(32);
        }
    }

    @Test
    public void longPressSetsRingtoneAndNotificationSoundAndSaves() {
        assertEquals(context.getString(R.string.set_sound_dialog_ringtone),
                longPressAndChoose(DialogInterface.BUTTON_POSITIVE).getText().toString());
        allowWriteSettings();
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        assertTrue(TestHost.shows(activity, context.getString(R.string.set_sound_ringtone_success)));

        // 3000 ms lets the success snackbar leave so the next check finds the new one.
        wait(3000); // the next snackbar shows once this one is gone
        longPressAndChoose(DialogInterface.BUTTON_NEUTRAL);
        allowWriteSettings();
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        assertTrue(TestHost.shows(activity, context.getString(R.string.set_sound_notification_success)));

        wait(3000);
        longPressAndChoose(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(TestHost.shows(activity, context.getString(R.string.set_sound_dialog_saved)));
        // The snackbar's open action starts a chooser wrapping an audio/mpeg view intent.
        TestHost.texts(activity.getWindow().getDecorView(), context.getString(R.string.set_sound_dialog_saved_open)).get(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/mpeg", open.getType());
    }

    /** The media store: an insert fails until it has a folder, and an entry's file opens only where it may write. */
    public static class MediaStoreHost extends ContentProvider {
        File folder;
        boolean writable;
        ParcelFileDescriptor opened;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return folder == null ? null : Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (!writable) throw new FileNotFoundException("no space left");
            // The entry's file is always "1" in folder, matching the "1" appended by insert.
            return opened = ParcelFileDescriptor.open(new File(folder, "1"), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void failedMediaStoreInsertOrWriteShowsTheFailureAndAWriteClosesTheEntry() {
        // Registered under the "media" authority, so the app's media store calls reach this
        // provider.
        MediaStoreHost store = Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        longPressAndChoose(DialogInterface.BUTTON_POSITIVE);
        // With folder still null the insert gives null, so setting the ringtone and saving both
        // fail.
        allowWriteSettings();
        assertTrue(TestHost.shows(activity, context.getString(R.string.set_sound_ringtone_failed)));
        wait(3000);
        longPressAndChoose(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(TestHost.shows(activity, context.getString(R.string.set_sound_dialog_save_failed)));

        // an entry whose file cannot be written is no ringtone
        store.folder = context.getCacheDir();
        wait(3000);
        longPressAndChoose(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestHost.shows(activity, context.getString(R.string.set_sound_ringtone_failed)));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));

        store.writable = true;
        wait(3000);
        longPressAndChoose(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestHost.shows(activity, context.getString(R.string.set_sound_ringtone_success)));
        // Once writing succeeds, the descriptor the app opened must have been closed by it.
        assertFalse("the entry's file is closed", store.opened.getFileDescriptor().valid());
    }

    @Test
    public void tutorialShowsOnceOverTheThirdSound() throws Exception {
        TapTargetView tutorial = tutorial(activity);
        assertNotNull(tutorial);
        controller.pause().stop().destroy();
        // The second activity shows no tutorial, so what records the first showing outlasts this
        // reset.
        TestHost.reset();
        // Frames run freely again, so the new activity draws fully before the check.
        ShadowChoreographer.setPaused(false);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(tutorial(again));
    }

    private static TapTargetView tutorial(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only direct children of the decor view are searched, where the tutorial overlay is
        // expected.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof TapTargetView) return (TapTargetView) child;
        }
        return null;
    }
}
