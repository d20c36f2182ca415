/*
 * Lists the stored game invites in a vertical list and opens AcceptTordActivity for the invite the
 * user taps. The adapter is rebuilt from helper.getAllTordInviteObjects() in every onResume, so
 * returning from the accept screen shows the current list. Of the adapter's callbacks, only
 * onItemClicked acts.
 */
package com.jalravio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalravio.R;
import com.jalravio.activities.ui.AcceptTordActivity;
import com.jalravio.adapters.TordAdapter;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.TordObject;
import com.jalravio.utils.AndroidUtilities;

/**
 * The game invites behind the invites header of the dares tab. A tap opens the invite to accept
 * or decline it; the list is read again each time the screen shows, so answered invites leave it.
 */
public class InvitesFragment extends BaseBackFragment implements TordAdapter.clickListener {

    /**
     * Set in onViewCreated, which the fragment lifecycle runs before onResume fills it.
     */
    private RecyclerView mRecyclerView;

    /**
     * The game id is the header row's; it goes into the arguments like the other header screens.
     */
    public static InvitesFragment newInstance(int gameId) {
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        InvitesFragment fragment = new InvitesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidUtilities.setNavigationBarColor(_mActivity, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.into_back).setOnClickListener(v -> _mActivity.onBackPressed());
        mRecyclerView = view.findViewById(R.id.into_recycler_view);
        // false keeps the layout unreversed, so the first invite is at the top.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter on each resume, with the list read again from storage.
        TordAdapter adapter = new TordAdapter(_mActivity, helper.getAllTordInviteObjects());
        // Routes the adapter's taps to this fragment's callbacks.
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClicked(TordObject tordObject) {
        // A tap without an object does nothing.
        if (tordObject == null) return;
        // The invite is reloaded by game id so the accept screen gets the stored copy. If the
        // invite is no longer stored, nothing opens.
        TordObject stored = helper.getTordObjectByGameId(tordObject.getGameId());
        if (stored == null) return;
        Intent intent = new Intent(_mActivity, AcceptTordActivity.class);
        // The whole stored object goes as the "tordObject" extra.
        intent.putExtra("tordObject", stored);
        startActivity(intent);
        // Called right after startActivity so the slide replaces the default transition.
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }

    /**
     * Group, single, swap, header, archive and long-press taps do nothing on this screen.
     */
    @Override
    public void onGroupItemClicked(TordObject tordObject) {
    }

    @Override
    public void onSingleItemCLicked(TordObject tordObject) {
    }

    @Override
    public void onSwapItemCLicked(TordObject tordObject) {
    }

    @Override
    public void onInviteHeaderClicked(TordObject tordObject) {
    }

    @Override
    public void onPaidHeaderClicked(TordObject tordObject) {
    }

    @Override
    public void onEndHeaderClicked(TordObject tordObject) {
    }

    @Override
    public void onPublicHeaderClicked(TordObject tordObject) {
    }

    @Override
    public void onPublicArchivedClicked(TordObject tordObject) {
    }

    @Override
    public void onLongItemClicked(TordObject tordObject, boolean isMarked) {
    }
}
