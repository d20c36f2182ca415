/*
 * Hosts the cards screen: inflates fragment_dare_base_main and, once attached, loads a
 * CardsFragment into its content container unless one is already a child.
 */
package com.jalravio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;

public class CardsBaseFragment extends BaseMainFragment {

    public static CardsBaseFragment newInstance() {
        Bundle args = new Bundle();
        CardsBaseFragment fragment = new CardsBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dare_base_main, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check keeps a repeated onAttach from loading a second CardsFragment.
        if (findChildFragment(CardsFragment.class) == null) {
            loadRootFragment(R.id.content, CardsFragment.newInstance());
        }
    }
}
