/*
 * Hosts the discover screen: it inflates a container layout and, once attached, loads a
 * DiscoverFragment as its root child unless one is already present.
 */
package com.jalravio.fragments;

import com.jalravio.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalravio.activities.base.BaseMainFragment;

public class DiscoverBaseFragment extends BaseMainFragment {

    public static DiscoverBaseFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverBaseFragment fragment = new DiscoverBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_base_main, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Looking for an existing child first keeps a second DiscoverFragment from being added
        // when one already exists, such as on reattachment.
        DiscoverFragment discoverFragment = findChildFragment(DiscoverFragment.class);
        if (discoverFragment == null) {
            loadRootFragment(R.id.content, DiscoverFragment.newInstance());
        }
    }
}
