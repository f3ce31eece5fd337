/*
 * A drawer list row that shows one DrawerListitem. After inflation its icon and title views are
 * injected, then bind fills them from the model and tints both with one color chosen by whether
 * the item is selected.
 */
package sounds.robin.com.soundsfw3.drawer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.ButterKnife;

import com.lorberex.android.core.bindable.IBindableListItemView;

import sounds.robin.com.soundsfw3.R;

public class DrawerListitemView extends LinearLayout implements IBindableListItemView<DrawerListitem> {

    ImageView mImgIcon;
    AppCompatTextView mTxtTitle;

    public DrawerListitemView(Context context) {
        super(context);
    }

    public DrawerListitemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerListitemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawerListitemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after the layout's children are inflated, so injection
        // happens here; bind called before this would find null fields.
        ButterKnife.inject(this);
    }

    @Override
    public void bind(DrawerListitem model, int position) {
        mTxtTitle.setText(model.getTitle());
        mImgIcon.setImageResource(model.getIconResourceId());

        // Selected items use R.color.primary and the rest R.color.color_inactive; the same value
        // tints the icon and colors the title text.
        int color = getContext().getResources().getColor( model.isSelected() ? R.color.primary : R.color.color_inactive);
        mImgIcon.setColorFilter(color);
        mTxtTitle.setTextColor(color);
    }
}
