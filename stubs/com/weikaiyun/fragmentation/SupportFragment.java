// Stand-in for the fragment navigation library com.weikaiyun.fragmentation (not served): a fragment that starts
// and pops others on the real FragmentManager back stack, loads a root child, and reports when it becomes
// visible (resumed, not hidden, parent visible) or stops being so.
package com.weikaiyun.fragmentation;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected SupportActivity _mActivity;

    private boolean mVisible;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) requireActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(shouldBeVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible(shouldBeVisible());
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Puts the fragment over this one (or over the page holder this one sits in) and adds it to the back stack.
     */
    public void start(ISupportFragment toFragment) {
        Fragment host = navigationHost();
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        host.getParentFragmentManager().beginTransaction()
                .add(host.getId(), fragment, tag)
                .hide(host)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void pop() {
        navigationHost().getParentFragmentManager().popBackStack();
    }

    /**
     * Pops the child stack back to the topmost fragment of the given class, that one too when includeTargetFragment,
     * at once, so a back press handled right after acts on what is then on top.
     */
    public void popToChild(Class<?> fragmentClass, boolean includeTargetFragment) {
        getChildFragmentManager().popBackStackImmediate(fragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        getChildFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public ISupportFragment getTopChildFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return findByClass(getChildFragmentManager(), fragmentClass);
    }

    static <T extends ISupportFragment> T findByClass(FragmentManager manager, Class<T> fragmentClass) {
        Fragment fragment = manager.findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(fragment) ? fragmentClass.cast(fragment) : null;
    }

    /**
     * Hands the back press to the visible fragment on top of the manager, its children first.
     */
    static boolean dispatchBackPressed(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && ((SupportFragment) fragment).mVisible) {
                return dispatchBackPressed(fragment.getChildFragmentManager())
                        || ((SupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }

    /**
     * Fragments this library placed carry their class name as tag; pages of a pager do not, so
     * start and pop act on the nearest placed ancestor.
     */
    private Fragment navigationHost() {
        Fragment host = this;
        while (!host.getClass().getName().equals(host.getTag()) && host.getParentFragment() != null) {
            host = host.getParentFragment();
        }
        return host;
    }

    private boolean shouldBeVisible() {
        Fragment parent = getParentFragment();
        return isResumed() && !isHidden()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mVisible);
    }

    private void dispatchVisible(boolean visible) {
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).dispatchVisible(((SupportFragment) child).shouldBeVisible());
            }
        }
    }
}
