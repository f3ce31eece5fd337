/*
 * Robolectric tests for the sound-creation screen: recording, importing, trimming, playing and
 * saving a sound, plus the pure helpers on SoundViewModel's companion and ListUtils. Each test
 * starts the activity through start(), then drives it by clicks, touch events and picker results,
 * and lets the main looper and background work run with ShadowLooper and TestHost.idleUntil. The
 * shadowed microphone hands out samples only while the shared counter in microphone is above zero,
 * so a test decides how much audio is recorded by setting that counter and waiting for it to
 * drain. Sizes follow from 16 samples per millisecond at 16 kHz and one histogram bar per 512
 * samples, with saved WAV files checked as a 44-byte header plus two bytes per sample.
 */
package sounds.robin.com.soundsfw3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import adapters.ProgressAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import sounds.robin.com.soundsfw3.create.CreateSoundDialogActivity;
import sounds.robin.com.soundsfw3.create.SoundViewModel;

@RunWith(RobolectricTestRunner.class)
public class CreateSoundTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<CreateSoundDialogActivity> controller;
    private CreateSoundDialogActivity activity;
    /**
     * How many samples the fake microphone may still deliver; tests set it and the recording
     * thread counts it down to zero.
     */
    private final java.util.concurrent.atomic.AtomicInteger microphone = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Runs before the audio source is installed, so each test starts from TestHost's reset
        // state with a fresh source.
        TestHost.reset();
        // the microphone: a 16 kHz tone, as many samples as the test lets it give
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Running sample number, kept across reads so the sine wave continues smoothly from
            // one buffer to the next.
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int available;
                int count;
                // Claims count samples from the budget with compareAndSet, so a set() by the test
                // between the get and the update is not overwritten; if the budget changed, the
                // loop reads it again. With 12800 left and a 1024-sample buffer, count is 1024 and
                // 11776 remain; with 0 left, count is 0 and nothing is written.
                do {
                    available = microphone.get();
                    count = Math.min(size, available);
                } while (!microphone.compareAndSet(available, available - count));
                for (int i = 0; i < count; i++, sample++) {
                    // A sine scaled to peak at 16000, about half of the short range, so the bars
                    // have a non-zero height.
                    data[offset + i] = (short) (Math.sin(sample * 0.05) * 16000);
                }
                // Returns 0 once the budget is empty, so recording sees no new samples until the
                // test adds more.
                return count;
            }
        });
    }

    /**
     * Permission must be granted before setup(), because the activity checks it while being
     * created; without it the activity asks for it instead.
     */
    private void start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        controller = Robolectric.buildActivity(CreateSoundDialogActivity.class).setup();
        activity = controller.get();
        // Lets work posted during creation run before the test reads views.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Bars left..right are drawn selected, the others grey, the handles sit wholly inside the histogram at the
     * selection's edges, and the timeline's first label starts over the first bar.
     */
    private void assertSelection(int left, int right) {
        RecyclerView histogram = activity.findViewById(R.id.lst_histogram);
        ProgressAdapter adapter = (ProgressAdapter) histogram.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertEquals("bar " + i, i < left || i > right, adapter.getItems().get(i).isDisabled());
        }
        View leftHandle = activity.findViewById(R.id.handle_left);
        View rightHandle = activity.findViewById(R.id.handle_right);
        // The left handle's centre must match the left edge of the first selected bar, within one
        // pixel.
        assertEquals(histogram.findViewHolderForAdapterPosition(left).itemView.getX(),
                leftHandle.getX() + leftHandle.getWidth() / 2f, 1f);
        // The right handle's centre matches the right edge of the last selected bar, so the two
        // handles bracket the selection.
        assertEquals(histogram.findViewHolderForAdapterPosition(right).itemView.getRight(),
                rightHandle.getX() + rightHandle.getWidth() / 2f, 1f);
        for (View handle : new View[]{leftHandle, rightHandle}) {
            assertTrue("handle at " + handle.getX(), handle.getX() >= histogram.getLeft()
                    && handle.getX() + handle.getWidth() <= histogram.getRight());
        }
        int[] bar = new int[2];
        int[] label = new int[2];
        // Screen coordinates are used because the bar and the label sit in different parents.
        histogram.getLayoutManager().findViewByPosition(0).getLocationOnScreen(bar);
        TestHost.texts(activity.findViewById(R.id.lst_timeline), "00:00").get(0).getLocationOnScreen(label);
        // The "00:00" label may start at most 3 pixels right of the first bar's left edge.
        assertTrue("00:00 at " + label[0] + ", bar at " + bar[0], label[0] >= bar[0] && label[0] < bar[0] + 4);
    }

    @Test
    public void withoutPermissionTheScreenAsksAndObservesOnceGranted() {
        start(false);
        // Request code 3 is used again below when the grant is reported back to the activity.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // No length is shown while the screen has no permission to record.
        assertEquals("", text(R.id.txt_length));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not call this by itself, so the test delivers the result that the
        // system dialog would.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals("00.00.00", text(R.id.txt_length));
        assertEquals(context.getString(R.string.create_record), text(R.id.btn_action_center));
    }

    /**
     * Records ms milliseconds: Record starts, the budget is set to 16 samples per millisecond, the
     * test waits until the recorder has taken them all, and Record is clicked again to stop.
     * record(800) gives 12800 samples, which is 25 bars of 512.
     */
    private void record(int ms) throws Exception {
        activity.findViewById(R.id.btn_record).performClick();
        microphone.set(16 * ms);
        // Waiting for the counter to reach zero, not for a fixed time, makes sure every sample was
        // read before stopping.
        TestHost.idleUntil(() -> microphone.get() == 0);
        activity.findViewById(R.id.btn_record).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordingGrowsTheHistogramCountsTimeAndSwitchesTheButtons() throws Exception {
        start(true);
        activity.findViewById(R.id.btn_record).performClick();
        // 8000 samples at 16 kHz is half a second, shown as "00.00.50"; another 8000 below brings
        // it to "00.01.00".
        microphone.set(8000);
        TestHost.idleUntil(() -> text(R.id.txt_length).equals("00.00.50"));
        assertEquals("00.00.50", text(R.id.txt_length));
        assertEquals(context.getString(R.string.create_stop_recording), text(R.id.btn_action_center));
        // While recording, Play and Save are disabled and the handles hidden, so a selection can't
        // change under a growing sound.
        assertFalse(activity.findViewById(R.id.btn_action_left).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_action_right).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.handle_left).getVisibility());
        RecyclerView histogram = activity.findViewById(R.id.lst_histogram);
        // Bar count at half a second, compared below to show the histogram grows while recording.
        int bars = histogram.getAdapter().getItemCount();
        microphone.set(8000);
        TestHost.idleUntil(() -> text(R.id.txt_length).equals("00.01.00"));
        assertEquals("00.01.00", text(R.id.txt_length));
        assertTrue(histogram.getAdapter().getItemCount() > bars);

        activity.findViewById(R.id.btn_record).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.create_record), text(R.id.btn_action_center));
        assertTrue(activity.findViewById(R.id.btn_action_left).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.handle_left).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.handle_right).getVisibility());
        // 16000 samples over 512 per bar is 31.25, so the partial last bar makes 32 bars, indices
        // 0 to 31.
        assertEquals(32, histogram.getAdapter().getItemCount());
        // The condition never holds, so this only waits out idleUntil's own limit, letting the
        // work after stopping settle before the layout is measured.
        TestHost.idleUntil(() -> false);
        // Right after recording, the whole sound is selected.
        assertSelection(0, 31);
    }

    @Test
    public void movingTheLeftHandleTrimsTheSelection() throws Exception {
        start(true);
        record(800);
        TestHost.idleUntil(() -> false);
        // a touch on the left handle's red beside the play marker
        View frame = (View) activity.findViewById(R.id.handle_left).getParent();
        long now = SystemClock.uptimeMillis();
        // Down at x 1 near the left edge, then move to x 60 drags the left handle right by some
        // bars.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 10, 0));
        int leftIndex = SoundViewModel.Companion.get(context).leftIndex();
        assertTrue("left index " + leftIndex, leftIndex > 0);
        ProgressAdapter adapter = (ProgressAdapter) ((RecyclerView) activity.findViewById(R.id.lst_histogram)).getAdapter();
        // The bar before the new left index is grey and the bar at it is selected, so the
        // selection starts exactly at leftIndex.
        assertTrue(adapter.getItems().get(leftIndex - 1).isDisabled());
        assertFalse(adapter.getItems().get(leftIndex).isDisabled());

        // playing the trimmed sound to its end keeps the trim, and save writes it
        activity.findViewById(R.id.btn_action_left).performClick();
        // Twice the sound's length makes sure playback has reached its end.
        ShadowLooper.idleMainLooper(2 * TestHost.SOUND_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        TestHost.idleUntil(() -> false);
        assertEquals(context.getString(R.string.create_play), text(R.id.btn_action_left));
        // 800 ms is 25 bars, so after playing, the selection still runs from leftIndex to the last
        // bar, 24.
        assertSelection(leftIndex, 24);
        activity.findViewById(R.id.btn_action_right).performClick();
        ShadowLooper.idleMainLooper();
        File[] saved = new File(context.getFilesDir(), "sounds").listFiles();
        // The saved file holds the samples from bar leftIndex on: with leftIndex 2 it is 44 + 2 ×
        // (12800 − 1024) = 23596 bytes.
        assertEquals(44 + 2 * (800 * 16 - leftIndex * 512), saved[0].length());
    }

    @Test
    public void playPlaysTheSelectionAndMovesThePlayHandle() throws Exception {
        start(true);
        record(800);
        View play = activity.findViewById(R.id.handle_play);
        float before = play.getX();
        activity.findViewById(R.id.btn_action_left).performClick();
        // Half the sound's length puts playback midway, so the button shows Stop and the marker
        // has moved right.
        ShadowLooper.idleMainLooper(TestHost.SOUND_MS / 2, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(context.getString(R.string.create_stop), text(R.id.btn_action_left));
        assertTrue(play.getX() > before);
        ShadowLooper.idleMainLooper(TestHost.SOUND_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(context.getString(R.string.create_play), text(R.id.btn_action_left));

        // closing the screen ends the marker's following of the app-wide progress
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        kotlinx.coroutines.flow.MutableStateFlow<?> progress = (kotlinx.coroutines.flow.MutableStateFlow<?>) SoundViewModel.Companion.get(context).getProgressFlow();
        assertEquals(0, (int) progress.getSubscriptionCount().getValue());
    }

    /**
     * Writes samples to a WAV file in the cache, serves it through a content URI, clicks Import
     * and answers the document picker with that URI. The content Uri is registered with the shadow
     * resolver, so the app reads the file's bytes without a real provider.
     */
    private Uri pickWav(short[] samples, int sampleRate) throws Exception {
        File file = new File(context.getCacheDir(), "picked.wav");
        SoundViewModel.Companion.writeWav(file, samples, 0, samples.length, sampleRate);
        Uri uri = Uri.parse("content://downloads/picked.wav");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        activity.findViewById(R.id.lin_import).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Import must use the document picker, not another action.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        TestHost.idleUntil(() -> false);
        return uri;
    }

    @Test
    public void importShowsTheImportedSound() throws Exception {
        start(true);
        short[] tone = new short[4000];
        for (int i = 0; i < tone.length; i++) tone[i] = (short) (Math.sin(i * 0.3) * 8000);
        pickWav(tone, 8000);
        // 4000 samples at 8 kHz is half a second, the same length as 8000 samples at 16 kHz.
        assertEquals("00.00.50", text(R.id.txt_length));
        // 8 kHz: one bar per 256 samples
        assertEquals(16, ((RecyclerView) activity.findViewById(R.id.lst_histogram)).getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.btn_action_right).isEnabled());
        assertSelection(0, 15);
    }

    @Test
    public void aSoundLongerThanTheScreenPlaysFromTheMarkerAndTheSelectionStart() throws Exception {
        // The shadow player reports 8000 ms for any source, matching 8 s of 16 kHz samples
        // imported below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        start(true);
        // 128000 samples over 512 per bar is 250 bars, indices 0 to 249.
        pickWav(new short[8 * 16000], 16000);
        RecyclerView histogram = activity.findViewById(R.id.lst_histogram);
        View play = activity.findViewById(R.id.handle_play);
        SoundViewModel sound = SoundViewModel.Companion.get(context);
        // No view holder exists for the first bar, so the histogram shows only part of the 250
        // bars and must scroll.
        assertNull(histogram.findViewHolderForAdapterPosition(0));

        // while playing, the marker stands over the bar being played
        activity.findViewById(R.id.btn_action_left).performClick();
        // 6600 of 8000 ms is a progress of about 0.825, near bar 206.
        ShadowLooper.idleMainLooper(6600, java.util.concurrent.TimeUnit.MILLISECONDS);
        double progress = ((kotlinx.coroutines.flow.StateFlow<Double>) sound.getProgressFlow()).getValue();
        // Progress runs from 0 to 1 over the whole sound, so times 250 gives the bar being played.
        View bar = histogram.findViewHolderForAdapterPosition((int) (progress * 250)).itemView;
        float marker = play.getX() + play.getWidth() / 2f;
        assertTrue("marker at " + marker + ", bar at " + bar.getX(), marker >= bar.getX() && marker < bar.getRight());
        // Clicks Play again, which stops playback before the handles are moved.
        activity.findViewById(R.id.btn_action_left).performClick();
        TestHost.idleUntil(() -> false);

        // after the right handle is dragged in, the marker stays at the selection's start and Play starts at the selection's start
        View right = activity.findViewById(R.id.handle_right);
        long now = SystemClock.uptimeMillis();
        // Down 6 pixels into the right handle, then a move to x 200 drags it left, ending the
        // selection before the last bar 249.
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right.getX() + 6, 10, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 10, 0));
        assertTrue(sound.rightIndex() < 249);
        View left = activity.findViewById(R.id.handle_left);
        // With playback stopped, the marker's centre sits on the left handle's centre, the
        // selection start.
        assertEquals(left.getX() + left.getWidth() / 2f, play.getX() + play.getWidth() / 2f, 1f);
        activity.findViewById(R.id.btn_action_left).performClick();
        // Play writes the selection to selection.wav from bar 0 to rightIndex: with rightIndex 100
        // that is 44 + 2 × 512 × 101 bytes.
        assertEquals(44 + 2 * 512 * (sound.rightIndex() + 1), new File(context.getCacheDir(), "selection.wav").length());
    }

    @Test
    public void saveWritesTheSelectionLogsAndSendsItToThePickedApp() throws Exception {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.Receive";
        player.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        player.activityInfo.applicationInfo.packageName = "com.example.player";
        player.nonLocalizedLabel = "Player";
        // An activity that takes ACTION_SEND of audio/wav, so the app chooser after saving lists
        // exactly this one.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/wav"), player);
        start(true);
        pickWav(new short[16000], 16000);

        activity.findViewById(R.id.btn_action_right).performClick();
        ShadowLooper.idleMainLooper();
        File[] saved = new File(context.getFilesDir(), "sounds").listFiles();
        assertEquals(1, saved.length);
        // One second at 16 kHz: 44 + 32000 bytes.
        assertEquals(44 + 2 * 16000, saved[0].length());
        // The first logged analytics event is the save button's.
        assertEquals("create_sound_dialog_btn_save",
                com.google.firebase.analytics.ktx.AnalyticsKt.getAnalytics(com.google.firebase.ktx.Firebase.INSTANCE).getLoggedEvents().get(0).getFirst());

        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Player", apps.getAdapter().getItem(0).toString());
        // Choosing the first app sends the saved file to it as a content stream, and the screen
        // then finishes.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.player", send.getComponent().getPackageName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith(saved[0].getName()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void amplitudesAreThePeakOfEach32Ms() {
        short[] samples = new short[16000 + 100];
        // 16384 is half of the 32768 full scale, so bar 0 peaks at 0.5; sample 600 lies in bar 1
        // (512 to 1023) and its magnitude 32767 gives about 1.
        samples[10] = 16384;
        samples[600] = -32767;
        List<Float> amplitudes = SoundViewModel.Companion.amplitudes(samples, samples.length, 16000, 0);
        // 16100 samples over 512 is 31.4, so the partial last bar makes 32; it holds only zeros
        // and so measures 0.
        assertEquals(32, amplitudes.size());
        assertEquals(0.5f, amplitudes.get(0), 0.001f);
        assertEquals(1f, amplitudes.get(1), 0.001f);
        assertEquals(0f, amplitudes.get(31), 0f);
        // a recording measures again only from its last bar on
        assertEquals(amplitudes.subList(1, 32), SoundViewModel.Companion.amplitudes(samples, samples.length, 16000, 512));
    }

    @Test
    public void handlesStayInsideTheSoundAndTheSavedFileHoldsTheSelection() throws Exception {
        SoundViewModel sound = SoundViewModel.Companion.get(context);
        short[] samples = new short[512 * 10];
        // Every sample holds its bar number, so the first sample of a written selection shows
        // which bar it started at.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (i / 512);
        sound.setSound(samples, 16000);
        assertEquals(9, sound.rightIndex());
        // Indices are clamped to the last bar, 9.
        sound.updateHandleIndex(false, 20);
        assertEquals(9, sound.rightIndex());
        sound.updateHandleIndex(true, 12);
        // The left index is also clamped to 9, the last bar.
        assertEquals(9, sound.leftIndex());
        sound.updateHandleIndex(true, 3);
        sound.updateHandleIndex(false, 1);
        // The right handle can't go below the left one at 3, so the selection is bar 3 alone.
        assertEquals(3, sound.rightIndex());

        File file = new File(context.getCacheDir(), "selection_test.wav");
        sound.writeSelection(file);
        kotlin.Pair<short[], Integer> wav = SoundViewModel.Companion.readWav(new FileInputStream(file));
        assertEquals(16000, (int) wav.getSecond());
        // One bar, 512 samples, starting with value 3.
        assertEquals(512, wav.getFirst().length);
        assertEquals(3, wav.getFirst()[0]);
        // Input that is not a WAV file gives null, not an exception.
        assertNull(SoundViewModel.Companion.readWav(new ByteArrayInputStream("ID3 not a wav file".getBytes())));
    }

    @Test
    public void separatorsGoBetweenNeighbours() {
        assertEquals(Arrays.asList("a", "-0", "b", "-1", "c"),
                util.ListUtils.insertSeparators(Arrays.asList("a", "b", "c"), i -> "-" + i));
        // A single item gets no separator, so the factory is never called.
        assertEquals(Arrays.asList("a"), util.ListUtils.insertSeparators(Arrays.asList("a"), i -> "-" + i));
    }
}
