package com.jalravio.utils.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Frame for a native ad in the cards, lists and waiting screens. It holds nothing until an ad
 * arrives through setNativeAd; the button the cards adapter hands in is the ad's call to action
 * and shows only once an ad is set.
 */
public class TemplateView extends FrameLayout {

    private NativeAd mNativeAd;
    private Button mActionButton;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionButton(Button button) {
        mActionButton = button;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        if (mActionButton != null) {
            mActionButton.setVisibility(nativeAd != null ? VISIBLE : GONE);
        }
    }
}
