/*
 * Acts as a container whose layout supplies the content area into which ProfileFragment is loaded
 * as the root child.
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

public class ProfileBaseFragment extends BaseMainFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A ProfileFragment that is already a child, for example one restored with saved state, is
        // reused rather than a second one being added.
        ProfileFragment fragment = findChildFragment(ProfileFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.content, ProfileFragment.newInstance());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_base_main, container,false);
    }
}
