/*
 * Supplies the three pages of the dashboard pager: sounds, more sounds (the store) and about. The
 * fragments are created once in the constructor, and getItem hands back those same instances by
 * position. getPageTitle looks up a localized label for the same position and styles it with a
 * medium Roboto font in white. For example, position 1 yields the store fragment and the
 * drawer_item_more_sounds label.
 */
package sounds.robin.com.soundsfw3.tabs;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorberex.android.core.ui.SpannableStringBuilder;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.fragments.AboutFragment;
import sounds.robin.com.soundsfw3.fragments.SoundsFragment;
import sounds.robin.com.soundsfw3.fragments.StoreFragment;

public class DashboardAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private SoundsFragment mSoundsFragment;
    private StoreFragment mStoreFragment;
    private AboutFragment mAboutFragment;

    public DashboardAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;

        mSoundsFragment = new SoundsFragment();
        mStoreFragment = new StoreFragment();
        mAboutFragment = new AboutFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 match getCount; any other position falls through to null.
        switch (position) {
            case 0:
                return mSoundsFragment;
            case 1:
                return mStoreFragment;
            case 2:
                return mAboutFragment;
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Outside positions 0 to 2 the title stays empty but is still styled and returned.
        String title = "";

        switch (position) {
            case 0:
                title = mContext.getString(R.string.drawer_item_sounds);
                break;
            case 1:
                title = mContext.getString(R.string.drawer_item_more_sounds);
                break;
            case 2:
                title = mContext.getString(R.string.drawer_item_about);
                break;
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(mContext, title);
        stringBuilder.setTypeface(ResourcesCompat.getFont(mContext, R.font.roboto_med));
        stringBuilder.setColor(mContext.getResources().getColor(android.R.color.white));
        return stringBuilder.build();
    }

    @Override
    public int getCount() {
        // Must agree with the cases in getItem and getPageTitle; raising it without adding a case
        // makes getItem return null for the new position.
        return 3;
    }
}
