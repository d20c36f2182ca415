/*
 * Defines the app's single theme constant, which holds resource ids for a style and its primary,
 * dark and accent colors. It also provides static helpers that build ripple selector drawables.
 * Every lookup, whether copy, getThemeFromString, fromPreferences or the dialog style getters,
 * resolves to PURPLE or its styles. Circle-masked selectors share one static Paint.
 */
package com.jalravio.theme;

import com.jalravio.R;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.StateSet;

import androidx.core.content.ContextCompat;

import com.jalravio.app.DareApp;
import com.jalravio.utils.AndroidUtilities;

@SuppressWarnings("ALL")
public enum DareTheme {
    //@formatter:off
    PURPLE("purple", R.style.MainTheme, R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
    //@formatter:on

    public static final int ACTION_BAR_MEDIA_PICKER_COLOR = 0xff333333;
    public static final int ACTION_BAR_PICKER_SELECTOR_COLOR = 0xff3d3d3d;

    /**
     * The top byte is alpha, so 0x7f000000 is black at 127 of 255 opacity, about half transparent.
     */
    public static final int ACTION_BAR_PHOTO_VIEWER_COLOR = 0x7f000000;
    public static final int ACTION_BAR_PLAYER_COLOR = 0xffffffff;
    public final String themeName;

    /**
     * These fields hold resource ids, not color values. fromPreferences resolves them with
     * ContextCompat.getColor before comparing.
     */
    public final int theme;
    public final int darkColor;
    public final int primaryColor;
    public final int accentColor;

    /**
     * Only circle masks (mask type 1) use this paint. Each such call resets it to opaque white
     * before creating the mask.
     */
    private static Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DareTheme(String name, int theme, int primaryColor, int darkColor, int accentColor) {
        this.themeName = name;
        this.primaryColor = primaryColor;
        this.darkColor = darkColor;
        this.accentColor = accentColor;
        this.theme = theme;
    }

    /**
     * Any non-null value yields PURPLE. A null value throws NullPointerException, because Java
     * switches on enums dereference the value.
     */
    public static DareTheme copy(DareTheme value) {

        switch (value) {

            case PURPLE:
            default:
                return PURPLE;
        }
    }

    /**
     * The argument is not read; PURPLE is returned for any name.
     */
    public static DareTheme getThemeFromString(String themeName) {
        return DareTheme.PURPLE;
    }

    public void applyTheme(Resources.Theme theme) {
        // Passing true forces the style's attributes to override values already set in the theme.
        theme.applyStyle(this.theme, true);
    }

    public int getDialogTheme() {
        switch (this) {

            case PURPLE:
            default:
                return R.style.fashion_dialog_accent;
        }
    }

    public int getAlertDialogTheme() {
        switch (this) {

            case PURPLE:
            default:
                return R.style.fashion_alert_dialog_accent;
        }
    }

    public int getAlertDialogRegisterTheme() {
        switch (this) {

            case PURPLE:
            default:
                return R.style.fashion_alert_dialog_register_accent;
        }
    }

    public int getAlertDialogPrivacy() {
        switch (this) {

            case PURPLE:
            default:
                return R.style.into_alert_privacy;
        }
    }

    public static Drawable createSelectorDrawable(int color) {
        return createSelectorDrawable(color, 1);
    }

    /**
     * maskType 1 clips the ripple to a circle, and 2 clips it to the full bounds with an opaque
     * rectangle. Any other value leaves the mask null, and a RippleDrawable with neither content
     * nor mask draws unbounded.
     */
    public static Drawable createSelectorDrawable(int color, int maskType) {
        Drawable maskDrawable = null;
        if (maskType == 1) {
            maskPaint.setColor(0xffffffff);
            maskDrawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    Rect bounds = getBounds();
                    // The radius is a fixed 18dp, so the ripple is limited to a 36dp circle
                    // centered in the bounds, whatever their size.
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), AndroidUtilities.dp(18), maskPaint);
                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return 0;
                }
            };
        } else if (maskType == 2) {
            maskDrawable = new ColorDrawable(0xffffffff);
        }
        // WILD_CARD matches every state, so the ripple uses one color in all states.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{StateSet.WILD_CARD},
                new int[]{color}
        );
        return new RippleDrawable(colorStateList, null, maskDrawable);
    }

    public static DareTheme fromPreferences(android.content.res.Resources res, int primaryColor) {
        DareTheme theme = null;
        for (DareTheme darkBlueTheme : values()) {
            // Each constant's color resource is resolved and compared as an int, and the first
            // match wins. A color matching no constant falls back to PURPLE below.
            if (ContextCompat.getColor(DareApp.getInstance(), darkBlueTheme.primaryColor) == primaryColor) {
                theme = darkBlueTheme;
                break;
            }
        }
        if (theme == null) {
            theme = DareTheme.PURPLE;
        }
        return theme;
    }

    /**
     * 0x2f000000 is black at 47 of 255 alpha, about 18%. 0x40ffffff is white at 64 of 255, 25%.
     */
    public static final int ACTION_BAR_AUDIO_SELECTOR_COLOR = 0x2f000000;
    public static final int ACTION_BAR_WHITE_SELECTOR_COLOR = 0x40ffffff;
    public static final int ACTION_BAR_VIDEO_EDIT_COLOR = 0xff000000;
    public static final int ARTICLE_VIEWER_MEDIA_PROGRESS_COLOR = 0xffffffff;

}
