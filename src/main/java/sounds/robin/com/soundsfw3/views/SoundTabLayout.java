/*
 * TabLayout that fans tab events out to a list of listeners. Every constructor calls init, which
 * builds one internal listener that forwards each selected, unselected and reselected event to
 * every listener in tabListeners, in list order. Each fan-out holds the list's monitor while
 * iterating.
 */
package sounds.robin.com.soundsfw3.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SoundTabLayout extends TabLayout {

    /**
     * Single bridge from the TabLayout's own callbacks to the fire methods below.
     */
    private OnTabSelectedListener coreTabListener;
    /**
     * Starts with room for three listeners and serves as the lock during dispatch.
     */
    private List<OnTabSelectedListener> tabListeners = new ArrayList<>(3);

    public SoundTabLayout(Context context) {
        super(context);
        init();
    }

    public SoundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        coreTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                fireTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                fireTabUnselected(tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
                fireTabReselected(tab);
            }
        };

    }

    private void fireTabSelected(Tab tab) {
        // Locking on the list means code that adds or removes listeners under the same lock cannot
        // change it mid-iteration, which would otherwise make the ArrayList iterator throw
        // ConcurrentModificationException.
        synchronized (tabListeners) {
            for (OnTabSelectedListener listener : tabListeners) {
                listener.onTabSelected(tab);
            }
        }
    }

    private void fireTabUnselected(Tab tab) {
        synchronized (tabListeners) {
            for (OnTabSelectedListener listener : tabListeners) {
                listener.onTabUnselected(tab);
            }
        }
    }

    private void fireTabReselected(Tab tab) {
        synchronized (tabListeners) {
            for (OnTabSelectedListener listener : tabListeners) {
                listener.onTabReselected(tab);
            }
        }
    }
}
