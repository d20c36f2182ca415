/*
 * Keeps fragmentsStack, a list shared with the caller, with the top fragment last, and attaches
 * the top fragment's view through showTop. init must supply the list before any present, close or
 * back call, as these read it without a null check. Presenting pauses and detaches the old top;
 * closing destroys the top and shows the next; back, low-memory and pre-IME back events go to the
 * top fragment or the delegate.
 */
package com.jalravio.media.camera.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds a stack of BaseFragments and shows the view of the one on top. The delegate may refuse
 * a present or a close; closing the last fragment is left to it.
 */
public class ActionBarLayout extends FrameLayout {

    public interface ActionBarLayoutDelegate {
        boolean needPresentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation, ActionBarLayout layout);

        boolean needCloseLastFragment(ActionBarLayout layout);

        void onRebuildAllFragments(ActionBarLayout layout, boolean last);

        boolean onPreIme();
    }

    public ArrayList<BaseFragment> fragmentsStack;
    final Activity parentActivity;
    private ActionBarLayoutDelegate mDelegate;

    public ActionBarLayout(Context context) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        parentActivity = (Activity) context;
    }

    @SuppressWarnings("unchecked")
    public void init(ArrayList stack) {
        // The list is kept by reference, so the caller and this layout change the same stack.
        fragmentsStack = stack;
    }

    public void setDelegate(ActionBarLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return presentFragment(fragment, false, false, true);
    }

    /**
     * Puts the fragment on top, removing the one below when removeLast. With check set the delegate
     * is asked first.
     */
    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation, boolean check) {
        if (check && mDelegate != null && !mDelegate.needPresentFragment(fragment, removeLast, forceWithoutAnimation, this)) {
            return false;
        }
        // Set before onFragmentCreate so the fragment can already reach getParentActivity there;
        // if it refuses, the stack and the shown view stay as they were.
        fragment.parentLayout = this;
        if (!fragment.onFragmentCreate()) {
            return false;
        }
        BaseFragment previous = fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
        if (previous != null) {
            previous.onPause();
            removeView(previous.fragmentView);
            // Without removeLast the previous fragment stays in the stack, paused and detached,
            // keeping its view for when it comes back on top.
            if (removeLast) {
                fragmentsStack.remove(previous);
                previous.onFragmentDestroy();
                previous.parentLayout = null;
            }
        }
        fragmentsStack.add(fragment);
        showTop();
        return true;
    }

    /**
     * Removes the top fragment and shows the one below, unless the delegate keeps it.
     */
    public void closeLastFragment() {
        // && binds tighter than ||: the close stops on an empty stack, or when a delegate is set
        // and refuses.
        if (fragmentsStack.isEmpty() || mDelegate != null && !mDelegate.needCloseLastFragment(this)) {
            return;
        }
        BaseFragment last = fragmentsStack.remove(fragmentsStack.size() - 1);
        last.onPause();
        removeView(last.fragmentView);
        last.onFragmentDestroy();
        last.parentLayout = null;
        if (!fragmentsStack.isEmpty()) {
            showTop();
        }
    }

    public void removeFragmentFromStack(BaseFragment fragment) {
        // A fragment not in the stack, or a stack not yet set, is ignored. Unlike
        // closeLastFragment, no onPause is called and no other fragment is shown.
        if (fragmentsStack == null || !fragmentsStack.remove(fragment)) {
            return;
        }
        removeView(fragment.fragmentView);
        fragment.onFragmentDestroy();
        fragment.parentLayout = null;
    }

    public void onBackPressed() {
        if (fragmentsStack.isEmpty()) {
            return;
        }
        if (fragmentsStack.get(fragmentsStack.size() - 1).onBackPressed()) {
            closeLastFragment();
        }
    }

    /**
     * Drops the views of the fragments below the top; they are built again when shown.
     */
    public void onLowMemory() {
        // Stops before the last index, so the top keeps its view: with three fragments, indices 0
        // and 1 are cleared.
        for (int i = 0; i < fragmentsStack.size() - 1; i++) {
            fragmentsStack.get(i).fragmentView = null;
        }
        if (mDelegate != null) {
            mDelegate.onRebuildAllFragments(this, false);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // A back key that the delegate's onPreIme takes is consumed before an input method sees
        // it.
        if (mDelegate != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mDelegate.onPreIme()) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Results come back to the activity's onActivityResult.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        parentActivity.startActivityForResult(intent, requestCode);
    }

    private void showTop() {
        BaseFragment top = fragmentsStack.get(fragmentsStack.size() - 1);
        // Needs a non-empty stack; a view dropped by onLowMemory is rebuilt here by createView.
        if (top.fragmentView == null) {
            top.fragmentView = top.createView(getContext());
        }
        View view = top.fragmentView;
        // A view still attached elsewhere is detached first, since addView throws
        // IllegalStateException for a child that already has a parent.
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        top.onResume();
    }
}
