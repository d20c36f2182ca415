/*
 * Hosts the chat screen: inflates fragment_chat_base_main and, once attached, loads a ChatFragment
 * into its content container unless one is already a child.
 */
package com.jalravio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;

public class ChatBaseFragment extends BaseMainFragment {

    public static ChatBaseFragment newInstance() {
        Bundle args = new Bundle();

        ChatBaseFragment fragment = new ChatBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_base_main, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check keeps a repeated onAttach from loading a second ChatFragment.
        if (findChildFragment(ChatFragment.class) == null) {
            loadRootFragment(R.id.content, ChatFragment.newInstance());
        }
    }
}
