/*
 * Strokes the leading part of a path in the accent colour, 3 dp wide. setPath and setPercentage
 * each request a redraw, and onDraw cuts the segment from the path's start to its length times the
 * share.
 */
package sounds.robin.com.soundsfw3.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorberex.android.core.ui.ViewUtils;

import sounds.robin.com.soundsfw3.R;

/**
 * Draws its path from the start up to the given share (0..1) of the path's length.
 */
public class AnimatedPathView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mSegment = new Path();
    private PathMeasure mPathMeasure;
    private float mPercentage;

    public AnimatedPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ViewUtils.convertDpToPixel(3f, context));
        mPaint.setColor(ContextCompat.getColor(context, R.color.accent));
    }

    public void setPath(Path path) {
        mPathMeasure = new PathMeasure(path, false);
        invalidate();
    }

    public void setPercentage(Float percentage) {
        mPercentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setPath has run, or while the share is zero or below.
        if (mPathMeasure == null || mPercentage <= 0f) {
            return;
        }
        mSegment.reset();
        // For a 200 px path at 0.25, the segment spans 0 to 50 px. The segment path is reset and
        // reused, so drawing allocates no new Path.
        mPathMeasure.getSegment(0f, mPathMeasure.getLength() * mPercentage, mSegment, true);
        canvas.drawPath(mSegment, mPaint);
    }
}
