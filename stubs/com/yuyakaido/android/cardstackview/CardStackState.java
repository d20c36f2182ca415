// Stand-in for the card stack view library (com.yuyakaido.android:card-stack-view, not served): the state
// of the card on top; its direction is the one it is being dragged or swiped in.
package com.yuyakaido.android.cardstackview;

public class CardStackState {

    Direction direction = Direction.Right;

    public Direction getDirection() {
        return direction;
    }
}
