package com.jalravio.media.camera.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * A screen shown inside an ActionBarLayout rather than by the FragmentManager. The layout creates
 * its view on first show, calls onResume/onPause as it comes to the top or goes below, and
 * onFragmentDestroy when it leaves the stack.
 */
public abstract class BaseFragment {

    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    protected Bundle arguments;

    public BaseFragment() {
    }

    public BaseFragment(Bundle args) {
        arguments = args;
    }

    public abstract View createView(Context context);

    /**
     * False keeps the fragment from being shown.
     */
    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * False keeps the fragment open on a back press.
     */
    public boolean onBackPressed() {
        return true;
    }

    public Activity getParentActivity() {
        return parentLayout != null ? parentLayout.parentActivity : null;
    }

    /**
     * Closes the fragment as back does when it is on top, else takes it out of the stack.
     */
    public void finishFragment() {
        if (parentLayout == null) {
            return;
        }
        ArrayList<BaseFragment> stack = parentLayout.fragmentsStack;
        if (!stack.isEmpty() && stack.get(stack.size() - 1) == this) {
            parentLayout.closeLastFragment();
        } else {
            parentLayout.removeFragmentFromStack(this);
        }
    }

    public void removeSelfFromStack() {
        if (parentLayout != null) {
            parentLayout.removeFragmentFromStack(this);
        }
    }
}
