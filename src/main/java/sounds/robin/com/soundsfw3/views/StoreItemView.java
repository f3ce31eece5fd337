/*
 * Binds a StoreItem to its card: the title goes to the name text, stars light up to the rating,
 * and the image loads from the item's URI with a placeholder fallback. The binding is created in
 * onFinishInflate, so bind needs the inflated layout.
 */
package sounds.robin.com.soundsfw3.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorberex.android.core.bindable.IBindableView;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.databinding.StoreItemviewBinding;
import sounds.robin.com.soundsfw3.store.StoreItem;

/**
 * Card of one app in the store grid: image, name and rating stars.
 */
public class StoreItemView extends FrameLayout implements IBindableView<StoreItem> {

    private StoreItemviewBinding mBinding;

    public StoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBinding = StoreItemviewBinding.bind(this);
    }

    @Override
    public void bind(StoreItem item) {
        mBinding.txtName.setText(item.getTitle());

        ImageView[] stars = {mBinding.star1, mBinding.star2, mBinding.star3, mBinding.star4, mBinding.star5};
        for (int i = 0; i < stars.length; i++) {
            // Star i is lit while i is below the rating, so a rating of 3 lights the first three
            // stars, and 0 lights none.
            stars[i].setImageResource(i < item.getRating() ? R.drawable.ic_star_on : R.drawable.ic_star_off);
        }

        // an image that can't be loaded leaves the placeholder
        mBinding.imgApp.setImageURI(item.getImageUrl() == null ? null : Uri.parse(item.getImageUrl()));
        if (mBinding.imgApp.getDrawable() == null) {
            mBinding.imgApp.setImageResource(R.drawable.app_placeholder_blue);
        }
    }
}
