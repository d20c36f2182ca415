// Stand-in for the card stack view library (com.yuyakaido.android:card-stack-view, not served): the edge
// the cards behind the top card peek out from; None stacks them on the top card's centre.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None
}
