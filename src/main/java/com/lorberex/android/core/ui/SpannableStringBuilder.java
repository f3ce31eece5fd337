/*
 * Wraps a text in a SpannableString and lays each style over its whole length. Every setter
 * returns the builder so calls chain, and build hands back the styled text. The Context is not
 * kept.
 */
package com.lorberex.android.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;

/**
 * Styles a whole text with a typeface and a colour.
 */
public class SpannableStringBuilder {

    private final SpannableString mText;

    public SpannableStringBuilder(Context context, CharSequence text) {
        mText = new SpannableString(text);
    }

    public SpannableStringBuilder setTypeface(final Typeface typeface) {
        if (typeface != null) {
            // A MetricAffectingSpan changes the paint for measuring as well as drawing, so the
            // text is laid out with the typeface's glyph widths and not only painted with it. A
            // null typeface adds no span.
            mText.setSpan(new MetricAffectingSpan() {
                @Override
                public void updateMeasureState(TextPaint paint) {
                    paint.setTypeface(typeface);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setTypeface(typeface);
                }
            }, 0, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder setColor(int color) {
        mText.setSpan(new ForegroundColorSpan(color), 0, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return mText;
    }
}
