/*
 * Holds one playable sound: its display title, raw resource id, a key and its length in
 * milliseconds, all set once by the constructor and read through getters.
 */
package sounds.robin.com.soundsfw3.model;

public class Sound {

    private String title;
    private Integer resourceId;
    private String key;
    private int mDurationMS;

    public Sound(String title, Integer resourceId, String key, int durationMS) {
        this.title = title;
        this.resourceId = resourceId;
        this.key = key;
        mDurationMS = durationMS;
    }

    public String getTitle() {
        return title;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public int getDurationMS() {
        return mDurationMS;
    }
}
