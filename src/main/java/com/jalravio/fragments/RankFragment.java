/*
 * Fetches the period's ranking when the view is created and parses the winners and ranking arrays
 * into DiscoverObject lists. Both lists go to a RankAdapter, which reports taps back through the
 * clickListener methods. The user's own place shown above the list comes from prefs, not from this
 * response. Tapping the winners row opens a dialog listing them by place, and tapping a player
 * opens their profile. Replies that arrive after the fragment has lost its context are dropped
 * before any view or resource is touched.
 */
package com.jalravio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ViewProfileActivity;
import com.jalravio.adapters.RankAdapter;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dares ranking: the most active players of the period (action tordGetRanking), headed by a
 * row with the previous winners, and the user's own place as DetectYourRanking stored it.
 */
public class RankFragment extends BaseBackFragment implements RankAdapter.clickListener {

    /**
     * Assigned in onViewCreated before loadRanking runs, so the response callback can attach its
     * adapter to it.
     */
    private RecyclerView mRecyclerView;

    /**
     * The arguments bundle stays empty because the screen needs no input.
     */
    public static RankFragment newInstance() {
        Bundle args = new Bundle();
        RankFragment fragment = new RankFragment();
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
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back arrow goes through the activity's own back handling, so it closes this fragment
        // the same way the system back key does.
        view.findViewById(R.id.into_back).setOnClickListener(v -> _mActivity.onBackPressed());
        // 0 means not ranked yet.
        int rank = Prefs.getInt("userTordRank", 0);
        ((TextView) view.findViewById(R.id.into_rank_text)).setText(rank > 0 ? getString(R.string.into_rank_place, rank) : getString(R.string.into_rank_none));
        mRecyclerView = view.findViewById(R.id.into_recycler_view);
        // Vertical and not reversed, so position 0 (the winners row, when present) is drawn at the
        // top.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        loadRanking();
    }

    /**
     * One request is made per view creation and it is never retried. On failure the list stays
     * empty and only a toast is shown.
     */
    private void loadRanking() {
        RequestParams params = new RequestParams();
        params.add("action", "tordGetRanking");
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("appKey", "YOUR_APP_KEY");
        request.execute(params, new request.getResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Without a context getString would throw, so a reply for a detached fragment is
                // ignored.
                if (getContext() == null) return;
                try {
                    // Any success value other than 1 ends in the same toast as a network failure,
                    // through this listener's own onFailure.
                    if (response.getInt("success") != 1) {
                        onFailure(getString(R.string.into_toast_unexpected_error));
                        return;
                    }
                    List<DiscoverObject> winners = parse(response.getJSONArray("winners"));
                    List<DiscoverObject> ranking = parse(response.getJSONArray("ranking"));
                    // The adapter draws the previous winners as the row with account id -1.
                    if (!winners.isEmpty()) ranking.add(0, new DiscoverObject(-1));
                    RankAdapter adapter = new RankAdapter(_mActivity, ranking, winners);
                    adapter.setListener(RankFragment.this);
                    mRecyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    onFailure(getString(R.string.into_toast_unexpected_error));
                }
            }

            @Override
            public void onFailure(String error) {
                if (getContext() == null) return;
                Toast.makeText(_mActivity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each entry carries the public profile keys of getProfile plus tordRank and tordTotalActivity.
     */
    private List<DiscoverObject> parse(JSONArray array) throws JSONException {
        // Only accountId and username are required, because getInt and getString throw. Every
        // other key falls back to 0 or an empty string through the opt getters.
        List<DiscoverObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            String picture = o.optString("userProfilePicture");
            // An empty picture name leaves every image field empty. A name p gives base+p, which
            // the constructor call below turns into p.jpg, p_small.jpg, p_medium.jpg and
            // p_blurred.jpg.
            String url = TextUtils.isEmpty(picture) ? "" : "https://cdn.example/avatars/" + picture;
            // Only the value 1 adds the _nsfw.jpg variant. Any other value leaves that field empty
            // but is still passed on as the flag.
            int isNsfw = o.optInt("userProfilePictureIsNSFW");
            list.add(new DiscoverObject(o.getInt("accountId"), o.getString("username"), o.optInt("userProfileType"),
                    url.isEmpty() ? "" : url + ".jpg", url.isEmpty() ? "" : url + "_small.jpg", url.isEmpty() ? "" : url + "_medium.jpg",
                    url.isEmpty() ? "" : url + "_blurred.jpg", isNsfw == 1 ? url + "_nsfw.jpg" : "", isNsfw,
                    null, null, null, 0, null, null, null, 0, null, null, null, 0,
                    o.optInt("userGender"), 0, 0, 0, o.optString("infoCountry"), o.optInt("userAge"),
                    o.optInt("userProfileVerified"), o.optInt("infoShowAge"), 0, 0, 0, 0, null, "", 0, 0, 0, 0,
                    null, null, 0, 0, 0, 0, 0, 0, 0, o.optInt("tordReputation"), 0,
                    o.optInt("tordTotalActivity"), o.optInt("tordRank"), o.optInt("infoShowCountry"), 0, 0f, 0f, 0f, 0, 0));
        }
        return list;
    }

    @Override
    public void onWinnersClicked(List winnersObjectList) {
        // Labels follow the server's order of the winners list. Index 0 becomes place 1 followed
        // by two spaces and the username.
        String[] names = new String[winnersObjectList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(R.string.into_rank_place, i + 1) + "  " + ((DiscoverObject) winnersObjectList.get(i)).getUsername();
        }
        new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme)
                .setTitle(R.string.into_rank_previous_winners)
                .setItems(names, null)
                .setPositiveButton(R.string.into_btn_okay, null)
                .show();
    }

    @Override
    public void onItemClicked(DiscoverObject object) {
        // The profile screen receives the tapped entry as the extra discoverObject, which needs
        // the object to be storable in an Intent.
        Intent intent = new Intent(_mActivity, ViewProfileActivity.class);
        intent.putExtra("discoverObject", object);
        startActivity(intent);
        // Called right after startActivity so the new screen slides in from the right.
        _mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
    }
}
