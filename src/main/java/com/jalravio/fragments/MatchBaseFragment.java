/*
 * Container fragment that inflates a base layout and loads a MatchOverviewFragment into its
 * R.id.content area as the root child.
 */
package com.jalravio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;

public class MatchBaseFragment extends BaseMainFragment {

    public static MatchBaseFragment newInstance() {

        Bundle args = new Bundle();

        MatchBaseFragment fragment = new MatchBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The check stops a reattach that already holds a MatchOverviewFragment child from loading
        // a second one.
        if(findChildFragment(MatchOverviewFragment.class) == null){
            loadRootFragment(R.id.content, MatchOverviewFragment.newInstance());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_base_main, container, false);
    }
}
