package com.jalravio.utils.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalravio.app.DareApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds styled text run by run: createStyle()…apply() sets the style of the following appends,
 * clearStyle() drops it. A builder made with a listener turns runs into links that hand their own
 * text to the listener: the runs appended with append(text, link), or, when no run was appended
 * that way, every run. The text view needs LinkMovementMethod for the links to take taps.
 */
public class SpannableBuilder {

    public interface OnSpanClickListener {
        void onSpanClick(String text);
    }

    private final Context mContext;
    private final OnSpanClickListener mListener;
    private final SpannableStringBuilder mText = new SpannableStringBuilder();
    // Start and end of every run appended without a link mark.
    private final List<int[]> mPlainRuns = new ArrayList<>();
    private boolean mHasMarkedLinks;
    private Style mStyle;

    public SpannableBuilder() {
        this(DareApp.getInstance(), null);
    }

    public SpannableBuilder(Context context) {
        this(context, null);
    }

    public SpannableBuilder(Context context, OnSpanClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public Style createStyle() {
        return new Style();
    }

    public void clearStyle() {
        mStyle = null;
    }

    /**
     * Empties the builder for reuse: text, links and style.
     */
    public void clear() {
        mText.clear();
        mText.clearSpans();
        mPlainRuns.clear();
        mHasMarkedLinks = false;
        mStyle = null;
    }

    public SpannableBuilder append(CharSequence text) {
        int start = mText.length();
        appendStyled(text);
        mPlainRuns.add(new int[]{start, mText.length()});
        return this;
    }

    /**
     * Appends text as a link: a tap on it hands the text to the listener. The second argument
     * only marks the run as a link (callers pass true or themselves).
     */
    public SpannableBuilder append(CharSequence text, Object link) {
        int start = mText.length();
        appendStyled(text);
        mHasMarkedLinks = true;
        addLink(mText, start, mText.length());
        return this;
    }

    public CharSequence build() {
        SpannableStringBuilder result = new SpannableStringBuilder(mText);
        if (!mHasMarkedLinks) {
            for (int[] run : mPlainRuns) {
                addLink(result, run[0], run[1]);
            }
        }
        return result;
    }

    private void appendStyled(CharSequence text) {
        int start = mText.length();
        mText.append(text);
        if (mStyle != null) {
            mStyle.applyTo(start, mText.length());
        }
    }

    private void addLink(SpannableStringBuilder text, int start, int end) {
        if (mListener == null || start == end) {
            return;
        }
        final String runText = text.subSequence(start, end).toString();
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mListener.onSpanClick(runText);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The run keeps the colour and underline of its own style.
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Style of the runs appended after apply(). Unset parts leave the text view's own values.
     */
    public class Style {
        private Integer mColor;
        private int mSize;
        private String mFont;
        private boolean mUnderline;

        public Style setColor(int color) {
            mColor = color;
            return this;
        }

        /**
         * @param size text size in pixels, as AndroidUtilities.dp gives it
         */
        public Style setDpSize(int size) {
            mSize = size;
            return this;
        }

        /**
         * @param font path of a font in the assets, e.g. "fonts/Poppins-Regular.ttf"
         */
        public Style setFont(String font) {
            mFont = font;
            return this;
        }

        public Style setUnderline(boolean underline) {
            mUnderline = underline;
            return this;
        }

        public SpannableBuilder apply() {
            mStyle = this;
            return SpannableBuilder.this;
        }

        private void applyTo(int start, int end) {
            int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (mColor != null) {
                mText.setSpan(new ForegroundColorSpan(mColor), start, end, flags);
            }
            if (mSize > 0) {
                mText.setSpan(new AbsoluteSizeSpan(mSize), start, end, flags);
            }
            if (mFont != null) {
                mText.setSpan(new TypefaceSpan(Typeface.createFromAsset(mContext.getAssets(), mFont)), start, end, flags);
            }
            if (mUnderline) {
                mText.setSpan(new UnderlineSpan(), start, end, flags);
            }
        }
    }
}
