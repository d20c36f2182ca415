package com.jalravio.utils.views.wheel.model;

/**
 * One slice of the lucky wheel: its label and label colour, its icon and its background colour.
 */
public class LuckyItem {
    public String topText;
    public int topTextColor;
    public int icon;
    public int color;
}
