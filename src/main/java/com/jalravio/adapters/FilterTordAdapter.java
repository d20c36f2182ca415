package com.jalravio.adapters;

import android.content.Context;

import java.util.List;

/**
 * Public game filter rows (types 2 to 6). A value of -1 means any; tapping the chosen option again
 * goes back to any.
 */
public class FilterTordAdapter extends StartTordAdapter {

    public FilterTordAdapter(Context context, List values) {
        super(context, values, 0);
    }

    @Override
    int pick(int current, int value) {
        return current == value ? -1 : value;
    }
}
