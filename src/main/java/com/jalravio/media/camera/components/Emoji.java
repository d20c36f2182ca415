/*
 * Scans text code point by code point and groups each emoji with its variation selectors,
 * skin-tone modifiers, tag characters and zero-width-joined parts. Both getEmojiCount and
 * replaceEmoji ask emojiEnd where a group ends, so both treat the same runs as one emoji. Each
 * span holds a drawable that paints the emoji's own text.
 */
package com.jalravio.media.camera.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Finds emoji in text. The app ships no emoji images, so replaceEmoji draws each emoji with the
 * system font at the requested size in an ImageSpan that keeps the line's font metrics.
 */
public class Emoji {

    /**
     * Counts the emoji in the text; a flag, a keycap or a joined sequence counts as one.
     */
    public static int getEmojiCount(String text) {
        int count = 0;
        if (text == null) {
            return count;
        }
        int i = 0;
        while (i < text.length()) {
            int end = emojiEnd(text, i);
            if (end > i) {
                count++;
                i = end;
            } else {
                // A non-emoji steps over a whole code point, so a surrogate pair is never split
                // and half of it never tested.
                i += Character.charCount(text.codePointAt(i));
            }
        }
        return count;
    }

    /**
     * Puts an emoji span over every emoji not yet covered. A Spannable is changed in place unless
     * createNew is set; otherwise a new Spannable is returned.
     */
    public static CharSequence replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        if (text == null || text.length() == 0) {
            return text;
        }
        Spannable spannable = !createNew && text instanceof Spannable
                ? (Spannable) text : Spannable.Factory.getInstance().newSpannable(text);
        int i = 0;
        while (i < spannable.length()) {
            int end = emojiEnd(spannable, i);
            if (end > i) {
                // A range already covered by an EmojiSpan keeps its span, so running replaceEmoji
                // twice over the same text adds no second layer.
                if (spannable.getSpans(i, end, EmojiSpan.class).length == 0) {
                    spannable.setSpan(new EmojiSpan(spannable.subSequence(i, end).toString(), size, fontMetrics),
                            i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = end;
            } else {
                i += Character.charCount(Character.codePointAt(spannable, i));
            }
        }
        return spannable;
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000 && cp <= 0x1FAFF || cp >= 0x2600 && cp <= 0x27BF || cp >= 0x2300 && cp <= 0x23FF
                || cp >= 0x2B00 && cp <= 0x2BFF || cp >= 0x2194 && cp <= 0x21AA || cp == 0x00A9 || cp == 0x00AE
                || cp == 0x203C || cp == 0x2049 || cp == 0x2122 || cp == 0x2139 || cp == 0x3030 || cp == 0x303D;
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    /**
     * End of the emoji that starts at start, or start when none does.
     */
    private static int emojiEnd(CharSequence s, int start) {
        int length = s.length();
        int cp = Character.codePointAt(s, start);
        int i = start + Character.charCount(cp);
        if (cp == '#' || cp == '*' || cp >= '0' && cp <= '9') {
            // A keycap is the character, an optional variation selector and U+20E3.
            if (i < length && s.charAt(i) == 0xFE0F) {
                i++;
            }
            // Example: "#", U+FE0F, U+20E3 ends at start + 3, while a lone "#" or digit returns
            // start, so ordinary digits are not emoji.
            return i < length && s.charAt(i) == 0x20E3 ? i + 1 : start;
        }
        if (!isEmoji(cp)) {
            return start;
        }
        if (isRegionalIndicator(cp)) {
            // Regional indicators lie above U+FFFF and take two chars each, so a pair ends at i +
            // 2 after four chars; an unpaired one ends just after itself.
            return i < length && isRegionalIndicator(Character.codePointAt(s, i)) ? i + 2 : i;
        }
        while (i < length) {
            int next = Character.codePointAt(s, i);
            // A trailing variation selector, keycap mark, skin-tone modifier U+1F3FB to U+1F3FF or
            // tag character stays in the same emoji.
            if (next == 0xFE0F || next == 0x20E3 || next >= 0x1F3FB && next <= 0x1F3FF || next >= 0xE0020 && next <= 0xE007F) {
                i += Character.charCount(next);
            } else if (next == 0x200D && i + 1 < length && isEmoji(Character.codePointAt(s, i + 1))) {
                i += 1 + Character.charCount(Character.codePointAt(s, i + 1));
            } else {
                break;
            }
        }
        return i;
    }

    private static class EmojiSpan extends ImageSpan {
        private final Paint.FontMetricsInt mFontMetrics;

        EmojiSpan(String emoji, int size, Paint.FontMetricsInt fontMetrics) {
            super(new EmojiDrawable(emoji, size), ALIGN_BOTTOM);
            mFontMetrics = fontMetrics;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reporting the line's own font metrics keeps the line height set by the surrounding
            // text, whatever the emoji size.
            if (fm != null && mFontMetrics != null) {
                fm.ascent = mFontMetrics.ascent;
                fm.descent = mFontMetrics.descent;
                fm.top = mFontMetrics.top;
                fm.bottom = mFontMetrics.bottom;
                fm.leading = mFontMetrics.leading;
            }
            // The width is the drawable's right bound, fixed in its constructor.
            return getDrawable().getBounds().right;
        }
    }

    private static class EmojiDrawable extends Drawable {
        private final String mEmoji;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String emoji, int size) {
            mEmoji = emoji;
            mPaint.setTextSize(size);
            // The width is at least size and grows to the measured text width, so a wide joined
            // sequence is not cut; the height is always size.
            setBounds(0, 0, Math.max(size, (int) Math.ceil(mPaint.measureText(emoji))), size);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // The baseline centres the glyph's ascent-to-descent box on the bounds; for example
            // size 40 gives centre 20, and with ascent -37 and descent 10 the baseline falls at 20
            // + 13.5 = 33.5.
            canvas.drawText(mEmoji, bounds.left, bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
