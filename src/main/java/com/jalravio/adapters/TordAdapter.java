/*
 * Turns a list of TordObject entries into RecyclerView rows of eleven view types: five summary
 * headers, an empty-state row, one-on-one game rows, group, single and swap rows, and a loading
 * footer for null entries. getItemViewType derives each type from the object's header type and
 * group flag. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it from the object, from SqlHelper queries and from Prefs settings. Every tap goes to a
 * clickListener that setListener must supply first, and the shared mLongPressedIsOn flag turns row
 * taps into selection toggles after a long press. As a Filterable adapter it replaces its items
 * with search results built from a separately supplied list of strings.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.multiview.SmartImageViewLayout;
import com.jalravio.utils.views.multiview.SmartImageViewLayout2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are read through BaseRecyclerAdapter's getItem and getItemCount, and the filter swaps the
 * backing list through setItems. Positions therefore refer to whatever list the last filter pass
 * published, or to the constructor list before any filtering.
 */
public class TordAdapter extends BaseRecyclerAdapter implements Filterable {

    /**
     * The list passed to the constructor. An empty or null query returns this same reference as
     * its result, which restores the full list after a search.
     */
    private final List mOriginalData;
    private final Context mContext;
    private final SqlHelper mHelper;
    /**
     * Strings matched against the search query. Each matching string is then looked up in
     * SqlHelper to fetch the rows it stands for. The list starts empty, so until
     * setStringFilterList is called any non-empty query yields no rows at all.
     */
    private ArrayList mStringFilterList = new ArrayList();
    /**
     * Created lazily by getFilter and reused for every later call.
     */
    private ValueFilter mValuesFilter;
    /**
     * Receives every tap from headers and rows. It is dereferenced without a null check, so
     * setListener has to run before the user can tap anything.
     */
    private clickListener mListener;
    /**
     * Selection-mode flag: while true, a tap on a game row toggles its check mark instead of
     * opening it. It becomes true 200 ms after a long press and false when a tap leaves no item
     * checked. setLongPressedIsOn can also set it directly.
     */
    private boolean mLongPressedIsOn;
    public static final String TAG = "TordAdapter";

    /**
     * The SqlHelper instance is fetched once here. It serves both the filter and the binding code,
     * which uses it for header lists, blocked checks and favorite checks.
     */
    public TordAdapter(Context context, List data) {
        super(context, data);
        mOriginalData = data;
        mContext = context;
        mHelper = SqlHelper.getInstance(mContext);
    }

    /**
     * One filter instance serves the adapter, so overlapping filter requests go through the same
     * ValueFilter.
     */
    @Override
    public Filter getFilter() {
        if (mValuesFilter == null) {
            mValuesFilter = new ValueFilter();
        }
        return mValuesFilter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread. The
     * SqlHelper lookups below therefore stay off the UI thread, while setItems and
     * notifyDataSetChanged run on it.
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or zero-length query skips matching entirely and takes the else branch, which
            // returns the full original list rather than an empty result.
            if (constraint != null && constraint.length() > 0) {
                ArrayList filterList = new ArrayList();
                for (int p = 0; p < mStringFilterList.size(); p++) {
                    // Case-insensitive substring test. Both sides are lowercased with the default
                    // locale, so the query "ann" matches a stored "Anna". Each element is cast to
                    // String, so the filter list may hold only strings.
                    if (((String) mStringFilterList.get(p)).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        // A match does not add the string itself. It asks SqlHelper for the rows
                        // tied to that string and appends each non-null one. One string can
                        // therefore contribute several rows, and results keep the order of the
                        // string list.
                        List<TordObject> tordObjectList = mHelper.getSearchTordObjects((String) mStringFilterList.get(p));
                        for (int i = 0; i < tordObjectList.size(); i++) {
                            TordObject tordObject = tordObjectList.get(i);
                            if (tordObject != null)
                                filterList.add(tordObject);
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
                Log.d(TAG, "FILTER LIST");
            } else {
                // The count and values describe the very list the adapter was built with, so
                // clearing the search shows exactly the constructor data again.
                results.count = mOriginalData.size();
                results.values = mOriginalData;
                Log.d(TAG, "DEFAULT LIST");
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast expects an ArrayList of TordObject, which is what both branches of
            // performFiltering supply when the constructor list is an ArrayList.
            ArrayList<TordObject> filteredTords = (ArrayList<TordObject>) results.values;
            // Replacing the items and then calling notifyDataSetChanged rebinds every visible row.
            // This also re-runs the SqlHelper queries inside the header bindings.
            setItems(filteredTords);
            notifyDataSetChanged();
        }
    }

    /**
     * Header type is checked before the group flag, so any header type from 1 to 6 decides the
     * view type whatever the group flag holds. Mapping: header 6 to -2, 5 to -1, 4 to 0, 3 to 1, 2
     * to 2, 1 to 5; group flag 1 to 4, 2 to 7, 3 to 8; anything else to 3. onCreateViewHolder and
     * onBindViewHolder must use the same numbers, or a holder will be cast to the wrong class.
     */
    @Override
    public int getItemViewType(int position) {
        TordObject tordObject = (TordObject) getItem(position);
        // A null entry becomes type 6, which onCreateViewHolder turns into the loading footer.
        // onBindViewHolder has no branch for 6, so nothing is bound to it.
        if (tordObject == null) {
            return 6;
        } else if (tordObject.getGameTordHeaderType() == 6) {
            return -2;
        } else if (tordObject.getGameTordHeaderType() == 5) {
            return -1;
        } else if (tordObject.getGameTordHeaderType() == 4) {
            return 0;
        } else if (tordObject.getGameTordHeaderType() == 3) {
            return 1;
        } else if (tordObject.getGameTordHeaderType() == 2) {
            return 2;
        } else if (tordObject.getGameTordHeaderType() == 1) {
            return 5;
        } else if (tordObject.getTordIsGroup() == 1) {
            return 4;
        } else if (tordObject.getTordIsGroup() == 2) {
            return 7;
        } else if (tordObject.getTordIsGroup() == 3) {
            return 8;
        } else {
            return 3;
        }
    }

    /**
     * Each branch casts the holder to the class created for the same view type, re-reads the item,
     * and sets most of its views to both shown and hidden states, because holders are recycled
     * across positions. Click listeners are attached again on every bind and capture that bind's
     * object and query results.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        if (getItemViewType(position) == -2) {
            TordHolderHeaderArchived tordHolder = (TordHolderHeaderArchived) holder;
            TordObject tordObject = (TordObject) getItem(position);
            // Fetched at bind time and captured by both click listeners below. A tap therefore
            // judges emptiness by the archive as it was at the last bind, not at the moment of the
            // tap.
            List<TordObject> tordObjectList = mHelper.getAllTordArchivedObjects();

            // The loading view and the whole row behave the same. With no archived rows a toast is
            // shown and the listener is not called. Otherwise onPublicArchivedClicked receives the
            // header object.
            tordHolder.mArchivedLoading.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (tordObjectList.size() == 0) {
                        Toast.makeText(mContext, mContext.getString(R.string.into_toast_no_archived_sessions), Toast.LENGTH_SHORT).show();
                    } else {
                        mListener.onPublicArchivedClicked(tordObject);
                    }
                }
            });

            tordHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (tordObjectList.size() == 0) {
                        Toast.makeText(mContext, mContext.getString(R.string.into_toast_no_archived_sessions), Toast.LENGTH_SHORT).show();
                    } else {
                        mListener.onPublicArchivedClicked(tordObject);
                    }
                }
            });

            // The zero-count text is a default. The non-empty branch further down replaces it with
            // the counted text.
            tordHolder.mArchivedUsername.setText(mContext.getString(R.string.into_session_archived_zero));

            String avatarImage1 = tordObject.getGameTordPublicSmallProfileUrl1();
            String avatarImage2 = tordObject.getGameTordPublicSmallProfileUrl2();
            String avatarImage3 = tordObject.getGameTordPublicSmallProfileUrl3();
            // First avatar pass, using the three public URLs on the header object: all three, the
            // first two, none (archive icon, loading view hidden), or only the first. Example:
            // URL1 set, URL2 empty, URL3 set reaches the last branch and shows one image, since
            // the second test needs URL2.
            if (!TextUtils.isEmpty(avatarImage1) && !TextUtils.isEmpty(avatarImage2) && !TextUtils.isEmpty(avatarImage3)) {
                tordHolder.mArchivedSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);
                tordHolder.mArchivedSmartImage.putImages(avatarImage1, avatarImage2, avatarImage3);
                tordHolder.mArchivedLoading.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(avatarImage1) && !TextUtils.isEmpty(avatarImage2)) {
                tordHolder.mArchivedSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);
                tordHolder.mArchivedSmartImage.putImages(avatarImage1, avatarImage2);
                tordHolder.mArchivedLoading.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(avatarImage1)) {
                tordHolder.mArchivedSmartImage.setDrawable(R.drawable.into_ic_archived);
                tordHolder.mArchivedSmartImage.putImages("");
                tordHolder.mArchivedLoading.setVisibility(View.GONE);
            } else {
                tordHolder.mArchivedSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);
                tordHolder.mArchivedSmartImage.putImages(avatarImage1);
                tordHolder.mArchivedLoading.setVisibility(View.VISIBLE);
            }

            // The archive query decides the final state. If it is empty, every view is reset to
            // the archive icon, the zero text and hidden badges. Otherwise the avatars are rebuilt
            // from the archived rows. The first pass's images remain only when the archive is
            // non-empty but every row in it is null, since then no putImages call follows.
            if (tordObjectList.size() == 0) {
                tordHolder.mArchivedSmartImage.setDrawable(R.drawable.into_ic_archived);
                tordHolder.mArchivedSmartImage.putImages("");
                tordHolder.mArchivedUsername.setText(mContext.getString(R.string.into_session_archived_zero));
                tordHolder.mArchivedLoading.setVisibility(View.GONE);
                tordHolder.mUnreadArchived.setVisibility(View.GONE);
            } else {

                // A second SqlHelper query supplies the badge number. The badge is hidden when
                // that count is zero and is independent of the total shown in the header text.
                List<TordObject> tordObjectListUnread = mHelper.getAllTordArchivedObjectsYourTurn();
                tordHolder.mUnreadArchived.setVisibility(tordObjectListUnread.size() > 0 ? View.VISIBLE : View.GONE);
                tordHolder.mUnreadArchived.setText(String.valueOf(tordObjectListUnread.size()));

                tordHolder.mArchivedSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);

                ArrayList<String> avatarArray = new ArrayList<>();

                // Collects at most three avatar URLs from the archived rows, skipping null rows
                // without counting them. Example: rows [null, A, B, C, D] yield A, B, C, and the
                // loop breaks on reaching D.
                for (int x = 0; x < tordObjectList.size(); x++) {
                    TordObject tordObjectLoop = tordObjectList.get(x);
                    if (tordObjectLoop != null) {
                        if (avatarArray.size() == 3) {
                            break;
                        } else {
                            // With alwaysShowNSFW at its default of 1, the small profile picture
                            // is used for every row. Otherwise a row whose NSFW value is 1 uses
                            // its NSFW picture and all others keep the small one. The same choice
                            // recurs in the other header loops and in the one-on-one row.
                            avatarArray.add(Prefs.getInt("alwaysShowNSFW", 1) == 1
                                    ? tordObjectLoop.getRecipientProfileSmall() : (tordObjectLoop.getRecipientProfileIsNSFW() == 1
                                    ? tordObjectLoop.getRecipientProfileNSFW() : tordObjectLoop.getRecipientProfileSmall()));
                        }
                    }
                }

                // The number placed in the text is the full size of the archive list, null entries
                // included, not the number of avatars collected.
                int unreadMessages = tordObjectList.size();
                tordHolder.mArchivedUsername.setText(mContext.getString(R.string.into_session_archived, unreadMessages));

                // Picks the putImages overload by how many URLs were gathered. With zero URLs,
                // when all rows are null, none of them is called.
                if (avatarArray.size() == 1) {
                    tordHolder.mArchivedSmartImage.putImages(avatarArray.get(0));
                } else if (avatarArray.size() == 2) {
                    tordHolder.mArchivedSmartImage.putImages(avatarArray.get(0), avatarArray.get(1));
                } else if (avatarArray.size() == 3) {
                    tordHolder.mArchivedSmartImage.putImages(avatarArray.get(0), avatarArray.get(1), avatarArray.get(2));
                }
                tordHolder.mArchivedLoading.setVisibility(View.VISIBLE);
            }
        } else {
            // The public header runs no SqlHelper query and no login check. Taps go straight to
            // onPublicHeaderClicked, and the avatars come only from the three URLs on the header
            // object.
            if (getItemViewType(position) == -1) {
                TordHolderHeaderPublic tordHolder = (TordHolderHeaderPublic) holder;
                TordObject tordObject = (TordObject) getItem(position);
                tordHolder.mNewLoading.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mListener.onPublicHeaderClicked(tordObject);
                    }
                });

                tordHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mListener.onPublicHeaderClicked(tordObject);
                    }
                });

                tordHolder.mNewUsername.setText(mContext.getString(R.string.into_game_public_zero));

                String avatarImage1 = tordObject.getGameTordPublicSmallProfileUrl1();
                String avatarImage2 = tordObject.getGameTordPublicSmallProfileUrl2();
                String avatarImage3 = tordObject.getGameTordPublicSmallProfileUrl3();
                if (!TextUtils.isEmpty(avatarImage1) && !TextUtils.isEmpty(avatarImage2) && !TextUtils.isEmpty(avatarImage3)) {
                    tordHolder.mNewSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);
                    tordHolder.mNewSmartImage.putImages(avatarImage1, avatarImage2, avatarImage3);
                } else if (!TextUtils.isEmpty(avatarImage1) && !TextUtils.isEmpty(avatarImage2)) {
                    tordHolder.mNewSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);
                    tordHolder.mNewSmartImage.putImages(avatarImage1, avatarImage2);
                } else if (TextUtils.isEmpty(avatarImage1)) {
                    tordHolder.mNewSmartImage.setDrawable(R.drawable.into_ic_public);
                    tordHolder.mNewSmartImage.putImages("");
                    tordHolder.mNewLoading.setVisibility(View.GONE);
                    // Returning here keeps the loading view hidden. Without it, the shared line
                    // after the chain would make the view visible again even though no avatar is
                    // shown.
                    return;
                } else {
                    tordHolder.mNewSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);
                    tordHolder.mNewSmartImage.putImages(avatarImage1);
                }
                tordHolder.mNewLoading.setVisibility(View.VISIBLE);
            } else if (getItemViewType(position) == 0) {
                // The paid header starts from defaults: the paid icon, an empty image and a hidden
                // loading view. Whichever branch the paid query selects below then overwrites
                // them.
                TordHolderHeaderPaid tordHolder = (TordHolderHeaderPaid) holder;
                TordObject tordObject = (TordObject) getItem(position);
                // Like the archive list, this list is captured by both click listeners. A tap uses
                // the paid rows as of the last bind.
                List<TordObject> tordObjectList = mHelper.getAllTordPaidObjects();

                tordHolder.mPaidSmartImage.setDrawable(R.drawable.into_ic_paid);
                tordHolder.mPaidSmartImage.putImages("");
                tordHolder.mPaidLoading.setVisibility(View.GONE);

                tordHolder.mPaidLoading.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // With no userKey stored, the tap posts showRegisterDialog through
                        // NotificationCenter and stops there. Only a non-empty userKey lets the
                        // tap reach the toast or onPaidHeaderClicked. The invites and ended
                        // headers use the same guard.
                        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                            return;
                        } else if (tordObjectList.size() == 0) {
                            // userProfileType 0 picks the paid-games toast; any other value picks
                            // the profile variant.
                            Toast.makeText(mContext, Prefs.getInt("userProfileType", 0) == 0
                                    ? mContext.getString(R.string.into_toast_no_paid_games)
                                    : mContext.getString(R.string.into_toast_no_paid_profile_games), Toast.LENGTH_SHORT).show();
                        } else {
                            mListener.onPaidHeaderClicked(tordObject);
                        }
                    }
                });

                tordHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                            return;
                        } else if (tordObjectList.size() == 0) {
                            Toast.makeText(mContext, Prefs.getInt("userProfileType", 0) == 0
                                    ? mContext.getString(R.string.into_toast_no_paid_games)
                                    : mContext.getString(R.string.into_toast_no_paid_profile_games), Toast.LENGTH_SHORT).show();
                        } else {
                            mListener.onPaidHeaderClicked(tordObject);
                        }
                    }
                });

                // userProfileType 0 selects the invite wording for both the zero text and the
                // counted text; any other value selects the profile wording.
                if (tordObjectList.size() == 0) {
                    tordHolder.mPaidSmartImage.setDrawable(R.drawable.into_ic_paid);
                    tordHolder.mPaidSmartImage.putImages("");
                    tordHolder.mPaidUsername.setText(Prefs.getInt("userProfileType", 0) == 0
                            ? mContext.getString(R.string.into_game_paid_invites_zero)
                            : mContext.getString(R.string.into_game_paid_profile_zero));
                    tordHolder.mPaidLoading.setVisibility(View.GONE);
                } else {
                    tordHolder.mPaidSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);

                    ArrayList<String> avatarArray = new ArrayList<>();

                    for (int x = 0; x < tordObjectList.size(); x++) {
                        TordObject tordObjectLoop = tordObjectList.get(x);
                        if (tordObjectLoop != null) {
                            if (avatarArray.size() == 3) {
                                break;
                            } else {
                                avatarArray.add(Prefs.getInt("alwaysShowNSFW", 1) == 1
                                        ? tordObjectLoop.getRecipientProfileSmall() : (tordObjectLoop.getRecipientProfileIsNSFW() == 1
                                        ? tordObjectLoop.getRecipientProfileNSFW() : tordObjectLoop.getRecipientProfileSmall()));
                            }
                        }
                    }

                    int unreadMessages = tordObjectList.size();
                    tordHolder.mPaidUsername.setText(Prefs.getInt("userProfileType", 0) == 0
                            ? mContext.getString(R.string.into_game_paid_invites, unreadMessages)
                            : mContext.getString(R.string.into_game_paid_profile, unreadMessages));

                    if (avatarArray.size() == 1) {
                        tordHolder.mPaidSmartImage.putImages(avatarArray.get(0));
                    } else if (avatarArray.size() == 2) {
                        tordHolder.mPaidSmartImage.putImages(avatarArray.get(0), avatarArray.get(1));
                    } else if (avatarArray.size() == 3) {
                        tordHolder.mPaidSmartImage.putImages(avatarArray.get(0), avatarArray.get(1), avatarArray.get(2));
                    }
                    // The loading view is hidden once the header object's paid-game viewed flag is
                    // 1 and shown for any other value. Because the empty branch hides it, it can
                    // appear only while paid rows exist.
                    tordHolder.mPaidLoading.setVisibility(tordObject.getTordAddPaidGameViewed() == 1 ? View.GONE : View.VISIBLE);
                }
            } else if (getItemViewType(position) == 1) {
                // The invites header follows the same shape as the paid header. It uses one
                // wording for every profile type and takes its list from getAllTordInviteObjects.
                TordHolderHeaderInvites tordHolder = (TordHolderHeaderInvites) holder;
                TordObject tordObject = (TordObject) getItem(position);
                List<TordObject> tordObjectList = mHelper.getAllTordInviteObjects();

                tordHolder.mNewLoading.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                            return;
                        } else if (tordObjectList.size() == 0) {
                            // This Toast.makeText overload takes the string resource id directly,
                            // so no getString call is needed.
                            Toast.makeText(mContext, R.string.into_toast_no_invites_games, Toast.LENGTH_SHORT).show();
                        } else {
                            mListener.onInviteHeaderClicked(tordObject);
                        }
                    }
                });

                tordHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                            return;
                        } else if (tordObjectList.size() == 0) {
                            Toast.makeText(mContext, R.string.into_toast_no_invites_games, Toast.LENGTH_SHORT).show();
                        } else {
                            mListener.onInviteHeaderClicked(tordObject);
                        }
                    }
                });

                // Empty invites show the invites icon, the zero text and a hidden loading view,
                // and a tap on them produces the no-invites toast.
                if (tordObjectList.size() == 0) {
                    tordHolder.mNewSmartImage.setDrawable(R.drawable.into_ic_invites);
                    tordHolder.mNewSmartImage.putImages("");
                    tordHolder.mNewUsername.setText(mContext.getString(R.string.into_game_invites_zero));
                    tordHolder.mNewLoading.setVisibility(View.GONE);
                } else {
                    tordHolder.mNewSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);

                    ArrayList<String> avatarArray = new ArrayList<>();

                    for (int x = 0; x < tordObjectList.size(); x++) {
                        TordObject tordObjectLoop = tordObjectList.get(x);
                        if (tordObjectLoop != null) {
                            if (avatarArray.size() == 3) {
                                break;
                            } else {
                                avatarArray.add(Prefs.getInt("alwaysShowNSFW", 1) == 1
                                        ? tordObjectLoop.getRecipientProfileSmall() : (tordObjectLoop.getRecipientProfileIsNSFW() == 1
                                        ? tordObjectLoop.getRecipientProfileNSFW() : tordObjectLoop.getRecipientProfileSmall()));
                            }
                        }
                    }

                    int unreadMessages = tordObjectList.size();
                    tordHolder.mNewUsername.setText(mContext.getString(R.string.into_game_invites, unreadMessages));

                    if (avatarArray.size() == 1) {
                        tordHolder.mNewSmartImage.putImages(avatarArray.get(0));
                    } else if (avatarArray.size() == 2) {
                        tordHolder.mNewSmartImage.putImages(avatarArray.get(0), avatarArray.get(1));
                    } else if (avatarArray.size() == 3) {
                        tordHolder.mNewSmartImage.putImages(avatarArray.get(0), avatarArray.get(1), avatarArray.get(2));
                    }
                    // Here the loading view follows the new-game viewed flag: 1 hides it, anything
                    // else shows it.
                    tordHolder.mNewLoading.setVisibility(tordObject.getGameTordAddNewGameViewed() == 1 ? View.GONE : View.VISIBLE);
                }
            } else if (getItemViewType(position) == 2) {
                // In the ended header, the first listener sits on the image rather than on the
                // loading view. Both the image and the row apply the userKey, empty-list and
                // listener checks.
                TordHolderHeaderEnded tordHolder = (TordHolderHeaderEnded) holder;
                TordObject tordObject = (TordObject) getItem(position);
                List<TordObject> tordObjectList = mHelper.getTordAllEndedObjects();

                tordHolder.mEndedSmartImage.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                            return;
                        } else if (tordObjectList.size() == 0) {
                            // The toast resource is chosen by userProfileType: 0 gets the plain
                            // ended text, any other value the paid variant.
                            Toast.makeText(mContext, Prefs.getInt("userProfileType", 0) == 0
                                    ? R.string.into_toast_no_ended_games
                                    : R.string.into_toast_no_ended_games_paid, Toast.LENGTH_SHORT).show();
                        } else {
                            mListener.onEndHeaderClicked(tordObject);
                        }
                    }
                });

                tordHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
                            return;
                        } else if (tordObjectList.size() == 0) {
                            Toast.makeText(mContext, Prefs.getInt("userProfileType", 0) == 0
                                    ? R.string.into_toast_no_ended_games
                                    : R.string.into_toast_no_ended_games_paid, Toast.LENGTH_SHORT).show();
                        } else {
                            mListener.onEndHeaderClicked(tordObject);
                        }
                    }
                });

                // An empty ended list shows the ended icon and a hidden loading view. The zero
                // text again depends on userProfileType.
                if (tordObjectList.size() == 0) {
                    tordHolder.mEndedSmartImage.setDrawable(R.drawable.into_ic_ended);
                    tordHolder.mEndedSmartImage.putImages("");
                    tordHolder.mEndedLoading.setVisibility(View.GONE);
                    tordHolder.mEndedUsername.setText(mContext.getString(Prefs.getInt("userProfileType", 0) == 0
                            ? R.string.into_game_ended_zero : R.string.into_game_ended_zero_paid));
                } else {
                    tordHolder.mEndedSmartImage.setDrawable(R.drawable.into_avatar_placeholder_small_square);

                    ArrayList<String> avatarArray = new ArrayList<>();

                    for (int x = 0; x < tordObjectList.size(); x++) {
                        TordObject tordObjectLoop = tordObjectList.get(x);
                        if (tordObjectLoop != null) {
                            if (avatarArray.size() == 3) {
                                break;
                            } else {
                                avatarArray.add(Prefs.getInt("alwaysShowNSFW", 1) == 1
                                        ? tordObjectLoop.getRecipientProfileSmall() : (tordObjectLoop.getRecipientProfileIsNSFW() == 1
                                        ? tordObjectLoop.getRecipientProfileNSFW() : tordObjectLoop.getRecipientProfileSmall()));
                            }
                        }
                    }

                    int unreadMessages = tordObjectList.size();
                    // The total list size is passed as the format argument of whichever counted
                    // string userProfileType selects.
                    tordHolder.mEndedUsername.setText(mContext.getString(Prefs.getInt("userProfileType", 0) == 0
                            ? R.string.into_game_ended : R.string.into_game_ended_paid, unreadMessages));

                    if (avatarArray.size() == 1) {
                        tordHolder.mEndedSmartImage.putImages(avatarArray.get(0));
                    } else if (avatarArray.size() == 2) {
                        tordHolder.mEndedSmartImage.putImages(avatarArray.get(0), avatarArray.get(1));
                    } else if (avatarArray.size() == 3) {
                        tordHolder.mEndedSmartImage.putImages(avatarArray.get(0), avatarArray.get(1), avatarArray.get(2));
                    }
                    // The loading view follows the ended-game viewed flag, hidden at 1 and shown
                    // otherwise.
                    tordHolder.mEndedLoading.setVisibility(tordObject.getGameTordAddEndedGameViewed() == 1 ? View.GONE : View.VISIBLE);
                }
            } else if (getItemViewType(position) == 5) {
                // The empty-state row ignores its TordObject. Only Prefs and the tablet option
                // decide its text and position.
                TordsEmptyHolder tordHolder = (TordsEmptyHolder) holder;
                tordHolder.mEmptyTordText.setText(Prefs.getInt("userProfileType", 0) == 0 ? mContext.getString(R.string.into_fragment_tord_empty_desc)
                        : mContext.getString(R.string.into_fragment_chat_sessions_empty_desc));

                // The empty message is moved upward by a negative dp translation chosen by tablet
                // option and profile type. For phones it is -140 dp, for option 1 -180 dp and for
                // option 2 -200 dp. When userProfileType is 1 these become -210, -270 and -300 dp.
                // Any tablet option other than 1 or 2 keeps the phone value.
                int margin = AndroidUtilities.dp(Prefs.getInt("userProfileType", 0) == 1 ? -210f : -140f);
                if (AndroidUtilities.getTabletOption() == 1) {
                    margin = AndroidUtilities.dp(Prefs.getInt("userProfileType", 0) == 1 ? -270f : -180f);
                } else if (AndroidUtilities.getTabletOption() == 2) {
                    margin = AndroidUtilities.dp(Prefs.getInt("userProfileType", 0) == 1 ? -300f : -200f);
                }
                tordHolder.mEmptyHolder.setTranslationY(margin);
            } else if (getItemViewType(position) == 3) {
                // One-on-one game row. Most of its badges depend on several object fields, and
                // later steps override earlier ones, so the order of the blocks below matters.
                TordHolder tordHolder = (TordHolder) holder;
                TordObject tordObject = (TordObject) getItem(position);

                float size;
                String avatar;
                String imageSize;
                // The tablet option picks the round radius and the size string passed to setImage.
                // Each radius is half the number in its string: 24 with 48_48, 30 with 60_60, 32.5
                // with 65_65. Options other than 0 and 1 get the largest pair. The avatar URL
                // follows the alwaysShowNSFW rule and is the same in all three branches.
                if (AndroidUtilities.getTabletOption() == 0) {
                    size = 24;
                    avatar = Prefs.getInt("alwaysShowNSFW", 1) == 1 ? tordObject.getRecipientProfileSmall() : (tordObject.getRecipientProfileIsNSFW() == 1 ? tordObject.getRecipientProfileNSFW() : tordObject.getRecipientProfileSmall());
                    imageSize = "48_48";
                } else if (AndroidUtilities.getTabletOption() == 1) {
                    size = 30;
                    avatar = Prefs.getInt("alwaysShowNSFW", 1) == 1 ? tordObject.getRecipientProfileSmall() : (tordObject.getRecipientProfileIsNSFW() == 1 ? tordObject.getRecipientProfileNSFW() : tordObject.getRecipientProfileSmall());
                    imageSize = "60_60";
                } else {
                    size = 32.5f;
                    avatar = Prefs.getInt("alwaysShowNSFW", 1) == 1 ? tordObject.getRecipientProfileSmall() : (tordObject.getRecipientProfileIsNSFW() == 1 ? tordObject.getRecipientProfileNSFW() : tordObject.getRecipientProfileSmall());
                    imageSize = "65_65";
                }
                // With the pivot at the top-left corner, any scale applied to the image grows from
                // that corner rather than from its center.
                tordHolder.mProfileImage.setRoundRadius(AndroidUtilities.dp(size));
                tordHolder.mProfileImage.setPivotX(0);
                tordHolder.mProfileImage.setPivotY(0);

                // A recipient account id of 0 marks a row with no opponent yet. Such a row shows
                // the find-player icon, hides the rounds views and uses the find-player title and
                // message below.
                if (tordObject.getRecipientAcctId() == 0) {
                    tordHolder.mProfileImage.setImageResource(R.drawable.into_ic_find_player_icon);
                } else {
                    // setImage receives the URL, the size string and the small placeholder
                    // drawable together.
                    tordHolder.mProfileImage.setImage(avatar, imageSize, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));
                }

                int userId = tordObject.getRecipientAcctId();
                // The pinned icon is first set from the pinned flag and then forced off when the
                // new-game value is 0 and the ended-game value is 1. The second check must stay
                // after the first.
                if (tordObject.getGameTordPinned() == 1) {
                    tordHolder.mTordPinned.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mTordPinned.setVisibility(View.GONE);
                }

                if (tordObject.getGameTordAddNewGame() == 0 && tordObject.getGameTordAddEndedGame() == 1) {
                    tordHolder.mTordPinned.setVisibility(View.GONE);
                }

                // This rounds visibility is only a default. The session block below overrides it
                // in every path, so it has to run first.
                if (tordObject.getRecipientAcctId() == 0) {
                    tordHolder.mBgRounds.setVisibility(View.GONE);
                    tordHolder.mRounds.setVisibility(View.GONE);
                } else {
                    tordHolder.mBgRounds.setVisibility(View.VISIBLE);
                    tordHolder.mRounds.setVisibility(View.VISIBLE);
                }

                // The badge's current background is fetched once and passed to setActivationColor
                // in whichever status branch matches.
                Drawable shapeDrawable = tordHolder.mStatusPaid.getBackground();
                // A non-empty session id switches the row to session display: the free badge and
                // rounds are hidden and the status badge is shown. Colors: status 1 gives
                // chatSession1; 2, or -1 when userProfileType is 1, gives chatSession2; 3 gives
                // chatSession3; 4 to 7 give chatSession4. Any other status, such as 0, 8, or -1
                // with userProfileType 0, hides the badge as well.
                if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                    tordHolder.mFree.setVisibility(View.GONE);
                    tordHolder.mBgRounds.setVisibility(View.GONE);
                    tordHolder.mRounds.setVisibility(View.GONE);
                    tordHolder.mStatusPaid.setVisibility(View.VISIBLE);
                    if (tordObject.getTordSessionStatus() == 1) {
                        AndroidUtilities.setActivationColor(shapeDrawable, R.color.chatSession1);
                    } else if (tordObject.getTordSessionStatus() == 2 || (Prefs.getInt("userProfileType", 0) == 1
                            && tordObject.getTordSessionStatus() == -1)) {
                        AndroidUtilities.setActivationColor(shapeDrawable, R.color.chatSession2);
                    } else if (tordObject.getTordSessionStatus() == 3) {
                        AndroidUtilities.setActivationColor(shapeDrawable, R.color.chatSession3);
                    } else if (tordObject.getTordSessionStatus() == 4
                            || tordObject.getTordSessionStatus() == 5
                            || tordObject.getTordSessionStatus() == 6
                            || tordObject.getTordSessionStatus() == 7) {
                        AndroidUtilities.setActivationColor(shapeDrawable, R.color.chatSession4);
                    } else {
                        tordHolder.mStatusPaid.setVisibility(View.GONE);
                        tordHolder.mBgRounds.setVisibility(View.GONE);
                        tordHolder.mRounds.setVisibility(View.GONE);
                    }
                } else {
                    // Without a session, the free badge shows only when the recipient profile type
                    // is 1, the paid request value is 0 and the new-game value is 1. In that case
                    // the rounds views become INVISIBLE rather than GONE, so they keep their
                    // layout space. Otherwise they are VISIBLE.
                    tordHolder.mFree.setVisibility(tordObject.getRecipientProfileType() == 1 && tordObject.getTordPaidRequest() == 0
                            && tordObject.getGameTordAddNewGame() == 1 ? View.VISIBLE : View.GONE);
                    tordHolder.mBgRounds.setVisibility(tordObject.getRecipientProfileType() == 1 && tordObject.getTordPaidRequest() == 0
                            && tordObject.getGameTordAddNewGame() == 1 ? View.INVISIBLE : View.VISIBLE);
                    tordHolder.mRounds.setVisibility(tordObject.getRecipientProfileType() == 1 && tordObject.getTordPaidRequest() == 0
                            && tordObject.getGameTordAddNewGame() == 1 ? View.INVISIBLE : View.VISIBLE);
                    tordHolder.mStatusPaid.setVisibility(View.GONE);
                }


                // The paid-profile mark needs three things: a recipient verified value of 1, the
                // row not check-marked, and recipient profile type 1. An unverified recipient
                // hides both marks.
                if (tordObject.getRecipientVerified() == 1) {
                    tordHolder.mVerified.setVisibility(View.VISIBLE);
                    tordHolder.mPaidProfile.setVisibility(tordObject.isCheckMarkSelected() || tordObject.getRecipientProfileType() != 1 ? View.GONE : View.VISIBLE);
                } else {
                    tordHolder.mPaidProfile.setVisibility(View.GONE);
                    tordHolder.mVerified.setVisibility(View.GONE);
                }

                // Blocked and favorite states are looked up in SqlHelper by recipient account id
                // on every bind, so changes there show up at the next rebind.
                if (mHelper.isUserBlocked(userId)) {
                    tordHolder.mStrikeView.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mStrikeView.setVisibility(View.GONE);
                }

                if (tordObject.getRecipientAcctId() == 0) {
                    tordHolder.mUsername.setText(mContext.getString(R.string.into_dare_find_player_title));
                } else {
                    // Only the first character is uppercased and the rest stays as stored, so
                    // "dareplayer" becomes "Dareplayer". An empty or null name skips the change
                    // and is passed to setText as is.
                    String message = tordObject.getRecipientUsername();
                    if (!TextUtils.isEmpty(message))
                        message = message.substring(0, 1).toUpperCase() + message.substring(1);
                    tordHolder.mUsername.setText(message);
                }

                if (mHelper.hasBeenFavoritedByYou(userId)) {
                    tordHolder.mFavChat.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mFavChat.setVisibility(View.GONE);
                }

                // The status line and its icons depend on getTordAction. For values 0 to 12, a
                // left icon (pause, play or end) is chosen, and the right icon is the time-limit
                // mark when the time-limit value is 1. Any other action leaves message null.
                String message = null;
                int tordAction = tordObject.getTordAction();
                // Action 0: account id 0 gives the find-player text. For userProfileType 0, a
                // recipient of profile type 1 gives the pending text and any other recipient the
                // sent text. For other profile types, a paid request of 1 gives the paid-sent
                // text. The left icon is pause in every case.
                if (tordAction == 0) {
                    message = tordObject.getRecipientAcctId() == 0 ? mContext.getString(R.string.into_dare_find_player)
                            : (Prefs.getInt("userProfileType", 0) == 0 ? (tordObject.getRecipientProfileType() == 1 ? mContext.getString(R.string.into_dare_session_pending)
                            : mContext.getString(R.string.into_dare_invitation_sent)) : (tordObject.getTordPaidRequest() == 1
                            ? mContext.getString(R.string.into_dare_invitation_paid_sent) : mContext.getString(R.string.into_dare_invitation_sent)));
                    // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom
                    // resource ids, with 0 meaning none. This row only ever fills the left and
                    // right slots.
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 1) {
                    // Action 1 inverts the usual pairing. A turn value of 0 gives the waiting text
                    // with a play icon. Any other value gives the accepted text, with paid wording
                    // for recipient profile type 1, and a pause icon.
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_invitation_waiting)
                            : (mContext.getString(tordObject.getRecipientProfileType() == 1 ? R.string.into_dare_invitation_accepted_paid : R.string.into_dare_invitation_accepted));
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 2) {
                    // Actions 2 to 6 and 10 to 12 share one rule: a turn value of 0 shows
                    // your-turn with play, and any other value shows waiting-for-opponent with
                    // pause.
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 3) {
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 4) {
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 5) {
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 6) {
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 7) {
                    // Action 7: a row with a session id shows the completed text and one without
                    // shows the ended text, both with the end icon on the left.
                    message = mContext.getString(!TextUtils.isEmpty(tordObject.getTordSessionId()) ? R.string.into_dare_person_completed_game : R.string.into_dare_person_end_game);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_dares_end, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 8) {
                    // Actions 8 and 9 add the mirrored-waiting value. When it is 1, the row shows
                    // your-turn with play whatever the turn value. Otherwise they behave like
                    // actions 2 to 6.
                    message = tordObject.getGameMirroredRecipientWaiting() == 1 ? mContext.getString(R.string.into_dare_your_turn)
                            : (tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent));
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getGameMirroredRecipientWaiting() == 1
                            ? R.drawable.into_ic_dares_play : (tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause), 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 9) {
                    message = tordObject.getGameMirroredRecipientWaiting() == 1 ? mContext.getString(R.string.into_dare_your_turn)
                            : (tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent));
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getGameMirroredRecipientWaiting() == 1
                            ? R.drawable.into_ic_dares_play : (tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause), 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 10) {
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 11) {
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                } else if (tordAction == 12) {
                    message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_your_turn)
                            : mContext.getString(R.string.into_dare_waiting_for_opponent);
                    tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(tordObject.getRecipientsTurn() == 0
                            ? R.drawable.into_ic_dares_play : R.drawable.into_ic_dares_pause, 0, tordObject.getGameTimeLimitReached() == 1
                            ? R.drawable.into_ic_dares_time_limit : 0, 0);
                }
                // A null message from an unlisted action clears the text.
                tordHolder.mMessage.setText(message);

                // Abbreviate large round counts with "m" / "k"
                String rounds;
                int round = tordObject.getRound();
                // Integer division happens before the comparison, and the test is strictly greater
                // than 1, so a suffix starts at twice its unit. 1500 stays "1500", 2500 becomes
                // "2k", 1,500,000 becomes "1500k" and 2,000,000 becomes "2m". Math.abs lets
                // negative counts abbreviate the same way, so -2500 becomes "-2k".
                if (Math.abs(round / 1000000) > 1) {
                    rounds = round / 1000000 + "m";
                } else if (Math.abs(round / 1000) > 1) {
                    rounds = round / 1000 + "k";
                } else {
                    rounds = String.valueOf(round);
                }

                // When getTimeAgo yields an empty string for a pinned row, the time and the
                // mMiddle view appear only if the row has a session id, and then the time reads as
                // the now label. In all other cases the time is shown and mMiddle follows the
                // pinned flag.
                String time = AndroidUtilities.getTimeAgo(tordObject.getTimeUpdated());
                if (tordObject.getGameTordPinned() == 1 && TextUtils.isEmpty(time)) {
                    tordHolder.mMiddle.setVisibility(!TextUtils.isEmpty(tordObject.getTordSessionId()) ? View.VISIBLE : View.GONE);
                    tordHolder.mTime.setVisibility(!TextUtils.isEmpty(tordObject.getTordSessionId()) ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(tordObject.getTordSessionId())) {
                        time = mContext.getString(R.string.into_btn_now);
                    }
                } else {
                    tordHolder.mMiddle.setVisibility(tordObject.getGameTordPinned() == 1 ? View.VISIBLE : View.GONE);
                    tordHolder.mTime.setVisibility(View.VISIBLE);
                }
                tordHolder.mTime.setText(time);

                // The rounds text is set even when the rounds views were hidden above, so it is
                // already correct if a later bind shows them.
                tordHolder.mRounds.setText(rounds);

                // The check mark mirrors isCheckMarkSelected on each bind. The adapter never
                // changes that flag itself; it only reports the wanted value through
                // onLongItemClicked.
                tordHolder.mCheckMark.setVisibility(tordObject.isCheckMarkSelected() ? View.VISIBLE : View.GONE);

                tordHolder.itemView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // In selection mode, a tap asks the listener to flip this row's mark and
                        // then scans every item. If none is marked afterwards, selection mode ends
                        // and the next tap opens a row again. The scan sees the change only if the
                        // listener has applied it to the object before returning.
                        if (mLongPressedIsOn) {
                            mListener.onLongItemClicked(tordObject, !tordObject.isCheckMarkSelected());
                            boolean isTordMarked = false;
                            // Null items, such as the loading footer's entry, are skipped by the
                            // scan.
                            for (int x = 0; x < getItemCount(); x++) {
                                TordObject loopObject = (TordObject) getItem(x);
                                if (loopObject != null)
                                    if (loopObject.isCheckMarkSelected()) {
                                        isTordMarked = true;
                                    }
                            }
                            if (!isTordMarked) {
                                mLongPressedIsOn = false;
                            }
                        } else {
                            // Outside selection mode, the tap opens the one-on-one game through
                            // onItemClicked.
                            mListener.onItemClicked(tordObject);
                        }
                    }
                });


                // Returning true consumes the long press, so no click is delivered when the finger
                // lifts. Selection mode is switched on 200 ms later.
                tordHolder.itemView.setOnLongClickListener(view -> {
                    mListener.onLongItemClicked(tordObject, !tordObject.isCheckMarkSelected());
                    AndroidUtilities.runOnUIThread(() -> {
                        mLongPressedIsOn = true;
                    }, 200L);
                    return true;
                });
            } else if (getItemViewType(position) == 4) {
                // Group game row. It draws avatars from local drawables chosen by player id rather
                // than from URLs, and never shows rounds.
                TordHolderGroup tordHolder = (TordHolderGroup) holder;
                final TordObject tordObject = (TordObject) getItem(position);

                // All ten player slots are read and each is mapped to a square avatar drawable by
                // id, even though at most three of them are drawn.
                int userIdPlayer1 = tordObject.getTordGroupIconPlayer1();
                int userIdPlayer2 = tordObject.getTordGroupIconPlayer2();
                int userIdPlayer3 = tordObject.getTordGroupIconPlayer3();
                int userIdPlayer4 = tordObject.getTordGroupIconPlayer4();
                int userIdPlayer5 = tordObject.getTordGroupIconPlayer5();
                int userIdPlayer6 = tordObject.getTordGroupIconPlayer6();
                int userIdPlayer7 = tordObject.getTordGroupIconPlayer7();
                int userIdPlayer8 = tordObject.getTordGroupIconPlayer8();
                int userIdPlayer9 = tordObject.getTordGroupIconPlayer9();
                int userIdPlayer10 = tordObject.getTordGroupIconPlayer10();

                int defaultGroupIcon = R.drawable.into_ic_group_game;
                int avatarBitmap1 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer1);
                int avatarBitmap2 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer2);
                int avatarBitmap3 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer3);
                int avatarBitmap4 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer4);
                int avatarBitmap5 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer5);
                int avatarBitmap6 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer6);
                int avatarBitmap7 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer7);
                int avatarBitmap8 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer8);
                int avatarBitmap9 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer9);
                int avatarBitmap10 = AndroidUtilities.getSquareAvatarDrawable(userIdPlayer10);

                tordHolder.mNewSmartImage.setDrawable(R.drawable.into_ic_group_game);
                // Avatar choice: if players 1, 2 and 3 are all non-zero, three images are drawn;
                // if only 1 and 2 are, two. Otherwise the first non-zero slot from 1 to 10 is
                // drawn alone, and all zeros fall back to the group icon. Example: slots 0, 5, 7
                // show only player 2's avatar, because the multi-image tests need slot 1.
                if (userIdPlayer1 != 0 && userIdPlayer2 != 0 && userIdPlayer3 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap1, avatarBitmap2, avatarBitmap3);
                } else if (userIdPlayer1 != 0 && userIdPlayer2 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap1, avatarBitmap2);
                } else if (userIdPlayer1 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap1);
                } else if (userIdPlayer2 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap2);
                } else if (userIdPlayer3 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap3);
                } else if (userIdPlayer4 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap4);
                } else if (userIdPlayer5 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap5);
                } else if (userIdPlayer6 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap6);
                } else if (userIdPlayer7 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap7);
                } else if (userIdPlayer8 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap8);
                } else if (userIdPlayer9 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap9);
                } else if (userIdPlayer10 != 0) {
                    tordHolder.mNewSmartImage.putDrawables(avatarBitmap10);
                } else {
                    tordHolder.mNewSmartImage.putDrawables(defaultGroupIcon);
                }

                // The recipient account id is used only for the favorite lookup below.
                int userId = tordObject.getRecipientAcctId();
                if (tordObject.getGameTordPinned() == 1) {
                    tordHolder.mTordPinned.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mTordPinned.setVisibility(View.GONE);
                }

                if (tordObject.getRecipientVerified() == 1) {
                    tordHolder.mVerified.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mVerified.setVisibility(View.GONE);
                }

                // The title is a fixed group label rather than any player name.
                tordHolder.mUsername.setText(mContext.getString(R.string.into_dare_solo_group));
                tordHolder.mFavChat.setVisibility(mHelper.hasBeenFavoritedByYou(userId) ? View.VISIBLE : View.GONE);


                // The turn value selects a player username. Values 1 to 9 map directly, and any
                // other value takes player 10's name. With turn 0 the name goes unused, because
                // the message switches to round-completed with the round number.
                int player = tordObject.getRecipientsTurn();
                String username = player == 1 ? tordObject.getTordGroupUsernamePlayer1() : (player == 2
                        ? tordObject.getTordGroupUsernamePlayer2() : (player == 3 ? tordObject.getTordGroupUsernamePlayer3()
                        : (player == 4 ? tordObject.getTordGroupUsernamePlayer4() : (player == 5
                        ? tordObject.getTordGroupUsernamePlayer5() : (player == 6 ? tordObject.getTordGroupUsernamePlayer6()
                        : (player == 7 ? tordObject.getTordGroupUsernamePlayer7() : (player == 8
                        ? tordObject.getTordGroupUsernamePlayer8() : (player == 9 ? tordObject.getTordGroupUsernamePlayer9()
                        : tordObject.getTordGroupUsernamePlayer10()))))))));
                String message = tordObject.getRecipientsTurn() == 0 ? mContext.getString(R.string.into_dare_round_completed, tordObject.getRound())
                        : mContext.getString(R.string.into_dare_continue_group_game, username);
                // Group, single and swap rows all use a play icon on the left and no time-limit
                // icon.
                tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_dares_play, 0, 0, 0);
                tordHolder.mMessage.setText(message);

                String time = AndroidUtilities.getTimeAgo(tordObject.getTimeUpdated());
                // Unlike the one-on-one row, a pinned group row with an empty time hides both time
                // and mMiddle, with no now fallback. The single and swap rows do the same.
                if (tordObject.getGameTordPinned() == 1 && TextUtils.isEmpty(time)) {
                    tordHolder.mMiddle.setVisibility(View.GONE);
                    tordHolder.mTime.setVisibility(View.GONE);
                } else {
                    tordHolder.mMiddle.setVisibility(tordObject.getGameTordPinned() == 1 ? View.VISIBLE : View.GONE);
                    tordHolder.mTime.setVisibility(View.VISIBLE);
                }
                tordHolder.mTime.setText(time);

                tordHolder.mCheckMark.setVisibility(tordObject.isCheckMarkSelected() ? View.VISIBLE : View.GONE);

                // Same selection-mode handling as the one-on-one row. Outside selection mode, the
                // tap goes to onGroupItemClicked.
                tordHolder.itemView.setOnClickListener(view -> {
                    if (mLongPressedIsOn) {

                        mListener.onLongItemClicked(tordObject, !tordObject.isCheckMarkSelected());
                        boolean isTordMarked = false;
                        for (int x = 0; x < getItemCount(); x++) {
                            TordObject loopObject = (TordObject) getItem(x);
                            if (loopObject != null)
                                if (loopObject.isCheckMarkSelected()) {
                                    isTordMarked = true;
                                }
                        }
                        if (!isTordMarked) {
                            mLongPressedIsOn = false;
                        }
                    } else {
                        mListener.onGroupItemClicked(tordObject);
                    }
                });

                // A long press reports the toggle and schedules selection mode even when selection
                // mode is already on, and returns true to consume the event.
                tordHolder.itemView.setOnLongClickListener(view -> {
                    mListener.onLongItemClicked(tordObject, !tordObject.isCheckMarkSelected());
                    AndroidUtilities.runOnUIThread(() -> {
                        mLongPressedIsOn = true;
                    }, 200L);
                    return true;
                });
            } else if (getItemViewType(position) == 7) {
                // Single row. It shows the user's own picture and a truth-or-dare reply line
                // instead of opponent details.
                TordHolderSingle tordHolder = (TordHolderSingle) holder;
                final TordObject tordObject = (TordObject) getItem(position);

                // The size string and radius follow the same tablet pairs as the one-on-one row,
                // with the largest pair for any option other than 0 and 1.
                float sizeSingle;
                String avatarSingle;
                if (AndroidUtilities.getTabletOption() == 0) {
                    sizeSingle = 24;
                    avatarSingle = "48_48";
                } else if (AndroidUtilities.getTabletOption() == 1) {
                    sizeSingle = 30;
                    avatarSingle = "60_60";
                } else {
                    sizeSingle = 32.5f;
                    avatarSingle = "65_65";
                }

                String username = mContext.getString(R.string.into_btn_single);
                // The user's own small profile picture from Prefs is used only when a userKey is
                // stored. Otherwise null is passed to setImage along with the small placeholder
                // drawable.
                String usernameProfile = !TextUtils.isEmpty(Prefs.getString("userKey", null))
                        ? Prefs.getString("userProfilePictureSmall", null) : null;
                tordHolder.mUsername.setText(username);
                tordHolder.mProfileImage.setRoundRadius(AndroidUtilities.dp(sizeSingle));
                tordHolder.mProfileImage.setPivotX(0);
                tordHolder.mProfileImage.setPivotY(0);
                tordHolder.mProfileImage.setImage(usernameProfile, avatarSingle, ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_small));

                int userId = tordObject.getRecipientAcctId();
                if (tordObject.getGameTordPinned() == 1) {
                    tordHolder.mTordPinned.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mTordPinned.setVisibility(View.GONE);
                }

                if (tordObject.getRecipientVerified() == 1) {
                    tordHolder.mVerified.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mVerified.setVisibility(View.GONE);
                }

                tordHolder.mFavChat.setVisibility(mHelper.hasBeenFavoritedByYou(userId) ? View.VISIBLE : View.GONE);

                // getTordChoice 1 gives the truth reply text. Any other value, 0 included, gives
                // the dare text.
                String message = tordObject.getTordChoice() == 1 ? mContext.getString(R.string.into_dare_group_reply_truth) : mContext.getString(R.string.into_dare_group_reply_dare);
                tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_dares_play, 0, 0, 0);
                tordHolder.mMessage.setText(message);

                String time = AndroidUtilities.getTimeAgo(tordObject.getTimeUpdated());
                if (tordObject.getGameTordPinned() == 1 && TextUtils.isEmpty(time)) {
                    tordHolder.mMiddle.setVisibility(View.GONE);
                    tordHolder.mTime.setVisibility(View.GONE);
                } else {
                    tordHolder.mMiddle.setVisibility(tordObject.getGameTordPinned() == 1 ? View.VISIBLE : View.GONE);
                    tordHolder.mTime.setVisibility(View.VISIBLE);
                }
                tordHolder.mTime.setText(time);

                tordHolder.mCheckMark.setVisibility(tordObject.isCheckMarkSelected() ? View.VISIBLE : View.GONE);

                // Outside selection mode, the tap goes to onSingleItemCLicked.
                tordHolder.itemView.setOnClickListener(view -> {
                    if (mLongPressedIsOn) {
                        mListener.onLongItemClicked(tordObject, !tordObject.isCheckMarkSelected());
                        boolean isTordMarked = false;
                        for (int x = 0; x < getItemCount(); x++) {
                            TordObject loopObject = (TordObject) getItem(x);
                            if (loopObject != null)
                                if (loopObject.isCheckMarkSelected()) {
                                    isTordMarked = true;
                                }
                        }
                        if (!isTordMarked) {
                            mLongPressedIsOn = false;
                        }
                    } else {
                        mListener.onSingleItemCLicked(tordObject);
                    }
                });

                tordHolder.itemView.setOnLongClickListener(view -> {
                    mListener.onLongItemClicked(tordObject, !tordObject.isCheckMarkSelected());
                    AndroidUtilities.runOnUIThread(() -> {
                        mLongPressedIsOn = true;
                    }, 200L);
                    return true;
                });

            } else if (getItemViewType(position) == 8) {

                // Swap row. Its label, roulette drawable and message are fixed; only pinned,
                // verified, favorite, time and check-mark state vary with the object.
                TordHolderSwap tordHolder = (TordHolderSwap) holder;
                final TordObject tordObject = (TordObject) getItem(position);

                // Only the radius depends on the tablet option, since the picture is a local
                // drawable and needs no size string.
                float sizeSwap;
                if (AndroidUtilities.getTabletOption() == 0) {
                    sizeSwap = 24;
                } else if (AndroidUtilities.getTabletOption() == 1) {
                    sizeSwap = 30;
                } else {
                    sizeSwap = 32.5f;
                }

                String username = mContext.getString(R.string.into_btn_swap);
                tordHolder.mUsername.setText(username);
                tordHolder.mProfileImage.setRoundRadius(AndroidUtilities.dp(sizeSwap));
                tordHolder.mProfileImage.setPivotX(0);
                tordHolder.mProfileImage.setPivotY(0);
                tordHolder.mProfileImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.into_ic_swap_roulette));

                int userId = tordObject.getRecipientAcctId();
                if (tordObject.getGameTordPinned() == 1) {
                    tordHolder.mTordPinned.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mTordPinned.setVisibility(View.GONE);
                }

                if (tordObject.getRecipientVerified() == 1) {
                    tordHolder.mVerified.setVisibility(View.VISIBLE);
                } else {
                    tordHolder.mVerified.setVisibility(View.GONE);
                }

                tordHolder.mFavChat.setVisibility(mHelper.hasBeenFavoritedByYou(userId) ? View.VISIBLE : View.GONE);

                String message = mContext.getString(R.string.into_dare_group_swap);
                tordHolder.mMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_dares_play, 0, 0, 0);
                tordHolder.mMessage.setText(message);

                // The time rules match the group and single rows: a pinned row with an empty time
                // hides both views.
                String time = AndroidUtilities.getTimeAgo(tordObject.getTimeUpdated());
                if (tordObject.getGameTordPinned() == 1 && TextUtils.isEmpty(time)) {
                    tordHolder.mMiddle.setVisibility(View.GONE);
                    tordHolder.mTime.setVisibility(View.GONE);
                } else {
                    tordHolder.mMiddle.setVisibility(tordObject.getGameTordPinned() == 1 ? View.VISIBLE : View.GONE);
                    tordHolder.mTime.setVisibility(View.VISIBLE);
                }
                tordHolder.mTime.setText(time);

                tordHolder.mCheckMark.setVisibility(tordObject.isCheckMarkSelected() ? View.VISIBLE : View.GONE);

                // Outside selection mode, the tap goes to onSwapItemCLicked.
                tordHolder.itemView.setOnClickListener(view -> {
                    if (mLongPressedIsOn) {
                        mListener.onLongItemClicked(tordObject, !tordObject.isCheckMarkSelected());
                        boolean isTordMarked = false;
                        for (int x = 0; x < getItemCount(); x++) {
                            TordObject loopObject = (TordObject) getItem(x);
                            if (loopObject != null)
                                if (loopObject.isCheckMarkSelected()) {
                                    isTordMarked = true;
                                }
                        }
                        if (!isTordMarked) {
                            mLongPressedIsOn = false;
                        }
                    } else {
                        mListener.onSwapItemCLicked(tordObject);
                    }
                });

                tordHolder.itemView.setOnLongClickListener(view -> {
                    mListener.onLongItemClicked(tordObject, !tordObject.isCheckMarkSelected());
                    AndroidUtilities.runOnUIThread(() -> {
                        mLongPressedIsOn = true;
                    }, 200L);
                    return true;
                });
            }
        }
    }

    /**
     * Every layout choice reads preferenceTextSizeLarge when the holder is created. An existing
     * holder keeps the size it was inflated with, even after the preference changes.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        // Types -2 and -1 inflate the same public header layout but get different holders. The
        // archived holder also looks up the unread-count view in that layout.
        if (viewType == -2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_view_item_tord_header_game_public_large
                            : R.layout.into_view_item_tord_header_game_public, parent, false);
            baseViewHolder = new TordHolderHeaderArchived(view);
        } else if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_view_item_tord_header_game_public_large
                            : R.layout.into_view_item_tord_header_game_public, parent, false);
            baseViewHolder = new TordHolderHeaderPublic(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_view_item_tord_header_game_paid_large
                            : R.layout.into_view_item_tord_header_game_paid, parent, false);
            baseViewHolder = new TordHolderHeaderPaid(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_view_item_tord_header_game_invites_large
                            : R.layout.into_view_item_tord_header_game_invites, parent, false);
            baseViewHolder = new TordHolderHeaderInvites(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_view_item_tord_header_games_ended_large
                            : R.layout.into_view_item_tord_header_games_ended, parent, false);
            baseViewHolder = new TordHolderHeaderEnded(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_view_multi_state_empty_dares_btn_large
                            : R.layout.into_view_multi_state_empty_dares_btn, parent, false);
            baseViewHolder = new TordsEmptyHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_swipe_tord_container_large
                            : R.layout.into_swipe_tord_container, parent, false);
            baseViewHolder = new TordHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_swipe_tord_container_group_large
                            : R.layout.into_swipe_tord_container_group, parent, false);
            baseViewHolder = new TordHolderGroup(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_swipe_tord_container_large
                            : R.layout.into_swipe_tord_container, parent, false);
            baseViewHolder = new TordHolderSingle(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Prefs.getBoolean("preferenceTextSizeLarge", false)
                            ? R.layout.into_swipe_tord_container_large
                            : R.layout.into_swipe_tord_container, parent, false);
            baseViewHolder = new TordHolderSwap(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.into_item_loading_footer, parent, false);
            baseViewHolder = new LoadingViewHolder(view);
        }
        return baseViewHolder;
    }

    /**
     * Must be called before the first tap. Every header and row listener calls into this object
     * without a null check.
     */
    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Lets code outside the adapter switch selection mode directly. The next tap on a game row
     * follows the new value.
     */
    public void setLongPressedIsOn(boolean iLongPressedIsOn) {
        this.mLongPressedIsOn = iLongPressedIsOn;
    }

    /**
     * Holds only the footer view and has no fields to bind.
     */
    public static class LoadingViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        LoadingViewHolder(View view) {
            super((view));
        }
    }

    /**
     * Targets of the empty-state row: the container that gets translated upward and its
     * description text.
     */
    static class TordsEmptyHolder extends BaseRecyclerAdapter.BaseViewHolder {

        LinearLayout mEmptyHolder;
        TextView mEmptyTordText;

        TordsEmptyHolder(View view) {
            super(view);
            mEmptyHolder = view.findViewById(R.id.into_empty_holder);
            mEmptyTordText = view.findViewById(R.id.into_desc_empty);
        }
    }


    /**
     * The public, paid and invites holders look up the same three ids, so each of their layouts
     * must provide into_new_tords_image, into_loading_new and into_new_tords_username.
     */
    static class TordHolderHeaderPublic extends BaseRecyclerAdapter.BaseViewHolder {

        private final SmartImageViewLayout mNewSmartImage;
        private final TextView mNewUsername;
        private final View mNewLoading;

        TordHolderHeaderPublic(View view) {
            super(view);
            mNewSmartImage = view.findViewById(R.id.into_new_tords_image);
            mNewLoading = view.findViewById(R.id.into_loading_new);
            mNewUsername = view.findViewById(R.id.into_new_tords_username);
        }
    }

    static class TordHolderHeaderPaid extends BaseRecyclerAdapter.BaseViewHolder {

        private final SmartImageViewLayout mPaidSmartImage;
        private final TextView mPaidUsername;
        private final View mPaidLoading;

        TordHolderHeaderPaid(View view) {
            super(view);
            mPaidSmartImage = view.findViewById(R.id.into_new_tords_image);
            mPaidLoading = view.findViewById(R.id.into_loading_new);
            mPaidUsername = view.findViewById(R.id.into_new_tords_username);
        }
    }

    static class TordHolderHeaderInvites extends BaseRecyclerAdapter.BaseViewHolder {

        private final SmartImageViewLayout mNewSmartImage;
        private final TextView mNewUsername;
        private final View mNewLoading;

        TordHolderHeaderInvites(View view) {
            super(view);
            mNewSmartImage = view.findViewById(R.id.into_new_tords_image);
            mNewLoading = view.findViewById(R.id.into_loading_new);
            mNewUsername = view.findViewById(R.id.into_new_tords_username);
        }
    }

    /**
     * The ended header uses its own ids for the image, the loading view and the title text.
     */
    static class TordHolderHeaderEnded extends BaseRecyclerAdapter.BaseViewHolder {

        private final SmartImageViewLayout mEndedSmartImage;
        private final TextView mEndedUsername;
        private final View mEndedLoading;

        TordHolderHeaderEnded(View view) {
            super(view);
            mEndedSmartImage = view.findViewById(R.id.into_ended_image);
            mEndedLoading = view.findViewById(R.id.into_loading_end);
            mEndedUsername = view.findViewById(R.id.into_ended_username);
        }
    }

    /**
     * Uses the same ids as the public header plus into_unread_messages, which displays the
     * archived badge count.
     */
    static class TordHolderHeaderArchived extends BaseRecyclerAdapter.BaseViewHolder {

        private final SmartImageViewLayout mArchivedSmartImage;
        private final TextView mArchivedUsername;
        private final View mArchivedLoading;
        private final TextView mUnreadArchived;

        TordHolderHeaderArchived(View view) {
            super(view);
            mArchivedSmartImage = view.findViewById(R.id.into_new_tords_image);
            mArchivedLoading = view.findViewById(R.id.into_loading_new);
            mArchivedUsername = view.findViewById(R.id.into_new_tords_username);
            mUnreadArchived = view.findViewById(R.id.into_unread_messages);
        }
    }

    /**
     * Uses SmartImageViewLayout2, whose putDrawables takes drawable resource ids, for the group
     * avatar.
     */
    public static class TordHolderGroup extends BaseRecyclerAdapter.BaseViewHolder {
        private final SmartImageViewLayout2 mNewSmartImage;
        private final TextView mUsername;
        private final ImageView mVerified;
        private final TextView mMessage;
        private final TextView mRounds;
        private final TextView mTime;
        private final ImageView mBgRounds;
        private final ImageView mFavChat;
        private final ImageView mTordPinned;
        private final ImageView mCheckMark;
        private final View mMiddle;
        private final ConstraintLayout mRoot;

        TordHolderGroup(View view) {
            super(view);
            mRoot = view.findViewById(R.id.into_root);
            mNewSmartImage = view.findViewById(R.id.into_profile_image);
            mUsername = view.findViewById(R.id.into_username);
            mVerified = view.findViewById(R.id.into_verified);
            mMessage = view.findViewById(R.id.into_message);
            mRounds = view.findViewById(R.id.into_rounds);
            mTime = view.findViewById(R.id.into_time);
            mBgRounds = view.findViewById(R.id.into_bg_rounds);
            mFavChat = view.findViewById(R.id.into_fav_chat);
            mTordPinned = view.findViewById(R.id.into_pin_tord);
            mCheckMark = view.findViewById(R.id.into_check_mark);
            mMiddle = view.findViewById(R.id.into_middle);

            // The rounds views are hidden once here because the group binding never shows them.
            mRounds.setVisibility(View.GONE);
            mBgRounds.setVisibility(View.GONE);
        }

        /**
         * Exposes the root ConstraintLayout to code outside the adapter.
         */
        public ConstraintLayout getForegroundContainer() {
            return mRoot;
        }
    }

    /**
     * Holder for one-on-one rows. It is the only holder with the block strike, paid-profile mark,
     * session status badge and free badge.
     */
    public static class TordHolder extends BaseRecyclerAdapter.BaseViewHolder {
        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final ImageView mVerified;
        private final TextView mMessage;
        private final TextView mRounds;
        private final TextView mTime;
        private final ImageView mBgRounds;
        private final ImageView mFavChat;
        private final ImageView mTordPinned;
        private final ImageView mCheckMark;
        private final View mMiddle;
        private final View mStrikeView;
        private final ImageView mPaidProfile;
        private final AppCompatImageView mStatusPaid;
        private final AppCompatImageView mFree;
        private final ConstraintLayout mRoot;

        TordHolder(View view) {
            super(view);
            mRoot = view.findViewById(R.id.into_root);
            mProfileImage = view.findViewById(R.id.into_profile_image);
            mUsername = view.findViewById(R.id.into_username);
            mVerified = view.findViewById(R.id.into_verified);
            mMessage = view.findViewById(R.id.into_message);
            mRounds = view.findViewById(R.id.into_rounds);
            mTime = view.findViewById(R.id.into_time);
            mBgRounds = view.findViewById(R.id.into_bg_rounds);
            mFavChat = view.findViewById(R.id.into_fav_chat);
            mTordPinned = view.findViewById(R.id.into_pin_tord);
            mCheckMark = view.findViewById(R.id.into_check_mark);
            mMiddle = view.findViewById(R.id.into_middle);
            mStrikeView = view.findViewById(R.id.into_strike);
            mPaidProfile = view.findViewById(R.id.into_profile_verified);
            mStatusPaid = view.findViewById(R.id.into_status_paid);
            mFree = view.findViewById(R.id.into_free);
        }

        /**
         * Exposes the root ConstraintLayout to code outside the adapter, like the group holder's
         * method.
         */
        public ConstraintLayout getForegroundContainer() {
            return mRoot;
        }
    }

    public static class TordHolderSingle extends BaseRecyclerAdapter.BaseViewHolder {
        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final ImageView mVerified;
        private final TextView mMessage;
        private final TextView mRounds;
        private final TextView mTime;
        private final ImageView mFavChat;
        private final ImageView mTordPinned;
        private final ImageView mCheckMark;
        private final View mMiddle;
        private final ConstraintLayout mRoot;

        TordHolderSingle(View view) {
            super(view);
            mRoot = view.findViewById(R.id.into_root);
            mProfileImage = view.findViewById(R.id.into_profile_image);
            mUsername = view.findViewById(R.id.into_username);
            mVerified = view.findViewById(R.id.into_verified);
            mMessage = view.findViewById(R.id.into_message);
            mRounds = view.findViewById(R.id.into_rounds);
            mTime = view.findViewById(R.id.into_time);
            mFavChat = view.findViewById(R.id.into_fav_chat);
            mTordPinned = view.findViewById(R.id.into_pin_tord);
            mCheckMark = view.findViewById(R.id.into_check_mark);
            mMiddle = view.findViewById(R.id.into_middle);

            // No mBgRounds field is kept; that view is looked up only to hide it, as in the swap
            // holder.
            mRounds.setVisibility(View.GONE);
            ImageView mBgRounds = view.findViewById(R.id.into_bg_rounds);
            mBgRounds.setVisibility(View.GONE);
        }
    }

    public static class TordHolderSwap extends BaseRecyclerAdapter.BaseViewHolder {
        private final BackupImageView mProfileImage;
        private final TextView mUsername;
        private final ImageView mVerified;
        private final TextView mMessage;
        private final TextView mRounds;
        private final TextView mTime;
        private final ImageView mFavChat;
        private final ImageView mTordPinned;
        private final ImageView mCheckMark;
        private final View mMiddle;
        private final ConstraintLayout mRoot;

        TordHolderSwap(View view) {
            super(view);
            mRoot = view.findViewById(R.id.into_root);
            mProfileImage = view.findViewById(R.id.into_profile_image);
            mUsername = view.findViewById(R.id.into_username);
            mVerified = view.findViewById(R.id.into_verified);
            mMessage = view.findViewById(R.id.into_message);
            mRounds = view.findViewById(R.id.into_rounds);
            mTime = view.findViewById(R.id.into_time);
            mFavChat = view.findViewById(R.id.into_fav_chat);
            mTordPinned = view.findViewById(R.id.into_pin_tord);
            mCheckMark = view.findViewById(R.id.into_check_mark);
            mMiddle = view.findViewById(R.id.into_middle);

            mRounds.setVisibility(View.GONE);
            ImageView mBgRounds = view.findViewById(R.id.into_bg_rounds);
            mBgRounds.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the searchable strings by reference without re-running the current filter. The new
     * strings take effect from the next filter call.
     */
    public void setStringFilterList(ArrayList stringFilterList) {
        mStringFilterList = stringFilterList;
    }

    /**
     * Callbacks for every tap the adapter forwards. Row callbacks receive the tapped row's object,
     * and header callbacks receive the header object.
     */
    public interface clickListener {
        void onItemClicked(TordObject tordObject);

        void onGroupItemClicked(TordObject tordObject);

        void onSingleItemCLicked(TordObject tordObject);

        void onSwapItemCLicked(TordObject tordObject);

        void onInviteHeaderClicked(TordObject tordObject);

        void onPaidHeaderClicked(TordObject tordObject);

        void onEndHeaderClicked(TordObject tordObject);

        void onPublicHeaderClicked(TordObject tordObject);

        void onPublicArchivedClicked(TordObject tordObject);

        /**
         * isMarked is the negation of the row's check-mark flag at the moment of the tap, that is,
         * the state the row should move to.
         */
        void onLongItemClicked(TordObject tordObject, boolean isMarked);
    }
}
