/*
 * Splits the horizontal gaps so that every inner gap and both outer edges are one offset wide.
 * With offset 30 and 3 columns, the left/right insets are 30/10, 20/20 and 10/30. Only the first
 * row gets a top inset, while every row gets a bottom one.
 */
package sounds.robin.com.soundsfw3.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing around and between the items of a grid with spanCount columns.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mOffset;
    private final int mSpanCount;

    public ItemOffsetDecoration(int offset, int spanCount) {
        mOffset = offset;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        outRect.left = mOffset - column * mOffset / mSpanCount;
        outRect.right = (column + 1) * mOffset / mSpanCount;
        outRect.top = position < mSpanCount ? mOffset : 0;
        outRect.bottom = mOffset;
    }
}
