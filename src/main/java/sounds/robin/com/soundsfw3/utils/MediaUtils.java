/*
 * Measures the length of a raw sound resource by loading it into one shared media player, which
 * belongs to a lazily created singleton.
 */
package sounds.robin.com.soundsfw3.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.lorberex.android.core.media.MediaPlayer;

import java.io.IOException;

public class MediaUtils {

    private static MediaUtils mInstance;

    private Context mContext;
    private MediaPlayer mMediaPlayer;

    /**
     * Keeps the context from the first call; contexts passed on later calls are ignored.
     */
    public static MediaUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MediaUtils(context);
        }

        return mInstance;
    }

    private MediaUtils(Context context) {
        mContext = context;
        mMediaPlayer = MediaPlayer.Builder.create(context).build();
    }

    /**
     * Returns -1 when the resource gives no descriptor or the player fails to load it; otherwise
     * returns whatever duration the player reports.
     */
    public int getDurationMs(int soundRes) {
        Resources resources = mContext.getResources();

        AssetFileDescriptor soundFile = resources.openRawResourceFd(soundRes);

        if (soundFile == null) {
            return -1;
        }

        boolean loaded = mMediaPlayer.loadFile(soundFile);
        try {
            // The descriptor is closed before the duration is read, and a close failure is
            // swallowed so it cannot hide the load result.
            soundFile.close();
        } catch (IOException e) {
        }
        if (!loaded) {
            return -1;
        }

        return mMediaPlayer.getDuration();
    }

}
