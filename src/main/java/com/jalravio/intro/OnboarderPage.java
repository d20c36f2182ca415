package com.jalravio.intro;

/**
 * One page of the onboarding pager: a phone image and the type of the text image shown with it
 * (see OnboarderFragment). Title and description are not set through this constructor, so they
 * stay empty and take the layout's own look.
 */
public class OnboarderPage {

    private final int mImageResourceId;
    private final int mImageTextType;
    private String mTitle;
    private String mDescription;
    private int mTitleResourceId;
    private int mDescriptionResourceId;
    private int mTitleColor;
    private int mDescriptionColor;
    private float mTitleTextSize;
    private float mDescriptionTextSize;
    private boolean mMultilineDescriptionCentered;

    public OnboarderPage(int imageResourceId, int imageTextType) {
        mImageResourceId = imageResourceId;
        mImageTextType = imageTextType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getTitleResourceId() {
        return mTitleResourceId;
    }

    public int getDescriptionResourceId() {
        return mDescriptionResourceId;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public int getDescriptionColor() {
        return mDescriptionColor;
    }

    public int getImageResourceId() {
        return mImageResourceId;
    }

    public float getTitleTextSize() {
        return mTitleTextSize;
    }

    public float getDescriptionTextSize() {
        return mDescriptionTextSize;
    }

    public int getImageTextType() {
        return mImageTextType;
    }

    public boolean isMultilineDescriptionCentered() {
        return mMultilineDescriptionCentered;
    }
}
