/*
 * Header row for a grid list. It is wired in onFinishInflate, which finds the title text view and
 * the secondary button. bind then writes the GridHeader's title and makes a click anywhere on the
 * row call the header's onClick. It shows the secondary button only when the header has secondary
 * text, and a click on that button calls onSecondaryClick if one is set. bind before inflation
 * throws, because both views are then unset.
 */
package sounds.robin.com.soundsfw3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.robinvanrodeman.dancehall.R;

import adapter.BindableGridItemView;
import adapter.ItemModel;

import grid.GridHeader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class GridHeaderListItemView extends LinearLayout implements BindableGridItemView {
    private Button btnSecondary;
    private TextView txtTitle;

    /**
     * Calls onClick without a null check, so the header must supply one.
     */
    private static final void bindModel$lambda$0(GridHeader model, View view) {
        model.getOnClick().invoke();
    }

    /**
     * The button's visibility depends on the secondary text and not on this callback. A visible
     * button can therefore have no callback, and a click then does nothing.
     */
    private static final void bindModel$lambda$1(GridHeader model, View view) {
        Function0 onSecondaryClick = model.getOnSecondaryClick();
        if (onSecondaryClick != null) {
            onSecondaryClick.invoke();
        }
    }

    @Override
    public void bind(ItemModel model, int position) {
        bindModel((GridHeader) model, position);
    }

    public void bindModel(GridHeader model, int position) {
        Intrinsics.checkNotNullParameter(model, "model");
        TextView textView = this.txtTitle;
        Button button = null;
        if (textView == null) {
            // This call always throws, so the null assignment after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("txtTitle");
            textView = null;
        }
        textView.setText(model.getTitle());

        // The listeners are replaced on every bind, so a recycled row runs only the callbacks of
        // its current model.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GridHeaderListItemView.bindModel$lambda$0(model, view);
            }
        });
        Button button2 = this.btnSecondary;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSecondary");
            button2 = null;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so with no secondary text the button is hidden and
        // takes no space.
        button2.setVisibility(model.getSecondaryText() != null ? 0 : 8);
        Button button3 = this.btnSecondary;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSecondary");
            button3 = null;
        }
        // Null text becomes an empty string, so a recycled row whose button is hidden does not
        // keep an old label.
        String secondaryText = model.getSecondaryText();
        if (secondaryText == null) {
            secondaryText = "";
        }
        button3.setText(secondaryText);
        Button button4 = this.btnSecondary;
        if (button4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSecondary");
        } else {
            button = button4;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GridHeaderListItemView.bindModel$lambda$1(model, view);
            }
        });
    }

    public GridHeaderListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so both lookups happen here; the checks throw
        // if the layout lacks either id.
        View findViewById = findViewById(R.id.txt_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.txtTitle = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.btn_secondary);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.btnSecondary = (Button) findViewById2;
    }
}
