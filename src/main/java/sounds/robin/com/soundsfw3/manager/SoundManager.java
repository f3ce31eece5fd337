/*
 * Builds, once per process through getInstance, the list of sounds from raw resources. The
 * constructor scans R.raw by reflection, turns each matching resource name into a display title,
 * looks up its duration and sorts the sounds by title. getSounds returns that same list each time,
 * and the first context passed is the one kept.
 */
package sounds.robin.com.soundsfw3.manager;

import android.content.Context;

import com.lorberex.android.core.collections.ArrayQueryable;
import com.lorberex.android.core.collections.IQueryable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.model.Sound;
import sounds.robin.com.soundsfw3.utils.MediaUtils;

public class SoundManager {

    private static SoundManager mInstance;

    private IQueryable<Sound> mSounds;
    private Context mContext;

    public static SoundManager getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new SoundManager(context);
        }
        return mInstance;
    }

    private SoundManager(Context context) {
        mContext = context;

        initSounds();
    }


    private void initSounds() {
        // collect raw resources whose names start with "___"
        Map<String, Integer> res = new HashMap<>();
        final Field[] fields = R.raw.class.getFields();
        for (int count = 0; count < fields.length; count++) {

            String name = fields[count].getName();
            // Only names with the ___ marker count; replace removes every ___ in the name, and if
            // two names then match, the first field found keeps its ID.
            if(name.startsWith("___")) {

                name = name.replace("___", "");
                if(!res.containsKey(name)) {
                    try {
                        // R.raw fields are static, so the object passed to getInt is ignored and
                        // the field's resource ID is read.
                        res.put(name, fields[count].getInt(fields[count]));
                    } catch (IllegalAccessException e) {
                    }
                }
            }
        }

        // populate sounds
        ArrayList<Sound> sounds = new ArrayList<>(res.size());
        // HashMap order is arbitrary, which is why the list is sorted by title below.
        for(Map.Entry<String, Integer> entry : res.entrySet()) {
            sounds.add(new Sound(decodeFileName(entry.getKey()),
                    entry.getValue(),
                    entry.getKey(),
                    MediaUtils.getInstance(mContext).getDurationMs(entry.getValue())));
        }

        // sort sounds
        Collections.sort(sounds, new Comparator<Sound>() {
            @Override
            public int compare(Sound s1, Sound s2) {
                return s1.getTitle().compareTo(s2.getTitle());
            }
        });

        mSounds = new ArrayQueryable<Sound>(sounds);
    }

    private String decodeFileName(String filename) {
        filename = filename.substring(0, 1).toUpperCase() + filename.substring(1);
        // The specific tokens are replaced before the final underscore-to-space step, which would
        // otherwise break them apart; for example wait_tripple_points_ becomes Wait... and
        // how_comma_now becomes How,now.
        return filename.replace("_asterisk_", "*")
                .replace("_questionmark_", "?")
                .replace("_double_point_", ":")
                .replace("_exclamation_", "!")
                .replace("_tripple_points_", "...")
                .replace("_comma_", ",")
                .replace("_singlequote_", "'")
                .replace("_bracket_right_", ")")
                .replace("_bracket_left_", "(")
                .replace("_", " ");
    }


    public IQueryable<Sound> getSounds() {
        return mSounds;
    }
}
