// Stand-in for the card stack view library (com.yuyakaido.android:card-stack-view, not served): whether
// cards may be swiped by code and by finger (AutomaticAndManual) or not at all (None).
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual, None
}
