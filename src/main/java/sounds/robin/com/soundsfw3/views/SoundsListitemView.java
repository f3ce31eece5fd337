/*
 * List item view that shows a sound's title on a button and draws progress along a rectangular
 * outline inset from its edges. After inflation, ButterKnife fills mTxtName and mProgress. A
 * one-shot layout listener and every later size change then rebuild the outline from the measured
 * size. bind stores the model, and setPercentage moves progress only for the bound sound.
 */
package sounds.robin.com.soundsfw3.views;

import android.content.Context;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.lorberex.android.core.bindable.IBindableListItemView;
import com.lorberex.android.core.ui.ViewUtils;

import sounds.robin.com.soundsfw3.model.Sound;
import sounds.robin.com.soundsfw3.utils.AnimatedPathView;

public class SoundsListitemView
        extends FrameLayout
        implements IBindableListItemView<Sound> {

    /**
     * Package-private so the generated injector can assign them in onFinishInflate.
     */
    AppCompatButton mTxtName;
    AnimatedPathView mProgress;

    private Sound mModel;

    private Path mPath;
    private int paddingTop;
    private int paddingSide;

    public SoundsListitemView(Context context) {
        super(context);
    }

    public SoundsListitemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoundsListitemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SoundsListitemView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The casts truncate the converted pixel values to whole pixels.
        paddingTop = (int) ViewUtils.convertDpToPixel(4f, getContext());
        paddingSide = (int) ViewUtils.convertDpToPixel(3f, getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);

        registerMeasure();

    }

    private void registerMeasure() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first layout, so it runs only once; the older
                // removal method covers API levels before Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                setPath();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setPath();
    }

    @Override
    public void bind(Sound model, int position) {
        mModel = model;
        mTxtName.setText(model.getTitle());
    }

    /**
     * Views are recycled, so an update for a sound no longer bound here is dropped instead of
     * drawing on another sound's row.
     */
    public void setPercentage(Float value, Sound sound) {
        if (mModel != null && mModel.equals(sound)) {
            mProgress.setPercentage(value);
        }
    }

    public void clearProgres() {
        mProgress.setPercentage(0f);
    }

    private void setPath() {
        Path path = new Path();

        // Runs clockwise from the top-left inset back to it, each inset being 2.5 times the
        // padding; with paddingSide 3 and paddingTop 4 pixels, a 200 by 100 view gets corners
        // (7.5, 10) and (192.5, 90).
        path.moveTo(paddingSide * 2.5f, paddingTop * 2.5f);
        path.lineTo(getMeasuredWidth() - paddingSide * 2.5f, paddingTop * 2.5f);
        path.lineTo(getMeasuredWidth() - paddingSide * 2.5f, getMeasuredHeight() - paddingTop * 2.5f);
        path.lineTo(paddingSide * 2.5f, getMeasuredHeight() - paddingTop * 2.5f);
        path.lineTo(paddingSide * 2.5f, paddingTop * 2.5f);

        mProgress.setPath(path);
    }
}
