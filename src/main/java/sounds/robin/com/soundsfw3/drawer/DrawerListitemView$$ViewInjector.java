/*
 * Binds the drawer row's icon and title views to DrawerListitemView's fields by looking each one
 * up by ID and casting it, and clears them again in reset. The fields are package-private so this
 * class, in the same package, can assign them.
 */
package sounds.robin.com.soundsfw3.drawer;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.ButterKnife;

import sounds.robin.com.soundsfw3.R;

public class DrawerListitemView$$ViewInjector<T extends DrawerListitemView> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_icon, "field 'mImgIcon'");
        target.mImgIcon = (ImageView) finder.castView(view, R.id.img_icon, "field 'mImgIcon'");
        view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
        target.mTxtTitle = (AppCompatTextView) finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
    }
    @Override public void reset(T target) {
        target.mImgIcon = null;
        target.mTxtTitle = null;
    }
}
