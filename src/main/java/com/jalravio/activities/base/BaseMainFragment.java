package com.jalravio.activities.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weikaiyun.fragmentation.SupportFragment;

import java.util.List;

/**
 * Base of the bottom-bar tabs of MainActivity. Each tab keeps its own child stack under a root
 * fragment; back pops that stack first, and on a tab's root hands over to the activity's
 * OnBackToFirstListener. The first tab lets the activity handle back.
 */
public class BaseMainFragment extends SupportFragment {

    protected OnBackToFirstListener mBackToFirstListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnBackToFirstListener) {
            mBackToFirstListener = (OnBackToFirstListener) context;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        // The tabs are loaded in bar order, so the first fragment of the activity is the first tab.
        List<Fragment> tabs = getParentFragmentManager().getFragments();
        if (tabs.isEmpty() || tabs.get(0) == this || mBackToFirstListener == null) {
            return false;
        }
        mBackToFirstListener.onBackToFirstFragment();
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackToFirstListener = null;
    }

    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }
}
