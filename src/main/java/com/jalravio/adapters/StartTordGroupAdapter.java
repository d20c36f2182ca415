/*
 * Drives a RecyclerView that sets up a group round of the game. One row lists up to ten players,
 * and the other rows let the user pick a play style, a content level, a lives rule and a time
 * limit. Each list item is a StartTordObject whose getType() chooses the row kind, and
 * onCreateViewHolder inflates a normal or large-text layout for that kind. Player row buttons only
 * report slot numbers through clickListener, so changing the list is left to the listener's
 * implementer. Settings rows write the chosen value into every item and then call
 * notifyDataSetChanged, and they ignore taps while the tapped item's loading flag is 1.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.objects.StartTordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.List;

/**
 * Every item from the list given to the constructor is read back through getItem and cast to
 * StartTordObject, both when choosing the view type and when binding, so the list has to hold only
 * that type. The same item object is reused by every settings row, which is why a tap writes to
 * all items rather than just one.
 */
public class StartTordGroupAdapter extends BaseRecyclerAdapter {

    /**
     * Receiver for player row actions. The click lambdas call it without a null check and read the
     * field at tap time, so setListener has to run before the user can tap a player row.
     */
    private clickListener mListener;
    private boolean mClickable = true;
    /**
     * Kept for toasts and for the color and string lookups done in the inner view holders. That
     * need is why Type1ViewHolder, Type4ViewHolder and Type6ViewHolder are inner classes rather
     * than static ones.
     */
    private final Context mContext;
    /**
     * Callbacks from the player row. The int arguments are player slot numbers 1 to 10, not
     * adapter positions, so an implementer maps them onto the matching slot getters of
     * StartTordObject.
     */
    public interface clickListener {
        void onAddClicked();
        /**
         * title is the slot's username read from the item at tap time. It is the stored value, not
         * the capitalized text on screen, and for slot 1 it can be empty even while a name from
         * preferences is displayed.
         */
        void onEditClicked(String title, int position);
        void onProfileClicked(int position);
        /**
         * A slot shows its remove button only when it is filled and the next slot is empty, so
         * this normally fires for the last player. Slot 1 has no remove button and never triggers
         * it.
         */
        void onRemoveClicked(int position);
    }

    /**
     * The list goes to the base adapter. The context is kept as well, because the row holders
     * build colors, drawables and strings from it.
     */
    public StartTordGroupAdapter(Context context, List values) {
        super(context, values);
        this.mContext = context;
    }

    /**
     * Replaces any earlier listener. Rows bound before the call also use the new one, because the
     * lambdas read mListener when tapped rather than capturing it at bind.
     */
    public void setListener(clickListener listener) {
        mListener = listener;
    }

    /**
     * Sets the right margin to pixel and the left, top and bottom margins to 0. It does nothing
     * when the view's layout params carry no margins. requestLayout is needed because editing the
     * params object in place does not start a new layout pass on its own.
     */
    private void setMargin(View view, int pixel) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            p.setMargins(0, 0, pixel, 0);
            view.requestLayout();
        }
    }

    /**
     * Maps the item's type code to a view type. Codes 1 to 4 pass through unchanged, and any other
     * code, such as 0, 5 or 6, becomes 5. onCreateViewHolder and onBindViewHolder test the same
     * numbers, so a new row kind needs a branch in all three methods or it falls into the
     * time-limit row.
     */
    @Override
    public int getItemViewType(int position) {
        StartTordObject object = (StartTordObject) getItem(position);
        if (object.getType() == 1) {
            return 1;
        }else if (object.getType() == 2) {
            return 2;
        }else if (object.getType() == 3) {
            return 3;
        }else if (object.getType() == 4) {
            return 4;
        }else {
            return 5;
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int rawPosition) {
        // View type 1 is the player list. Slot 1 is always filled in. Each of slots 2 to 10 is
        // shown or hidden only by whether its own username is empty, and then its avatar,
        // capitalized name and button listeners are set.
        if (getItemViewType(rawPosition) == 1) {
            Type1ViewHolder viewHolder = (Type1ViewHolder) holder;
            final StartTordObject object = (StartTordObject) getItem(rawPosition);

            //1st player is the current user so it is the default and wont have a delete button
            viewHolder.mProfile1.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer1(), false));
            // Profile taps report slot number 1 rather than rawPosition. The whole player list is
            // a single adapter item, so the slot number is the only way to tell the players apart.
            viewHolder.mProfile1.setOnClickListener(view -> {
                mListener.onProfileClicked(1);
            });
            // Slot 1 falls back to the username stored in preferences under "username" when the
            // item holds none. The fallback is used for display only; the item itself is not
            // changed.
            String playerTitle1 = object.getGroupUsernamePlayer1();
            if (TextUtils.isEmpty(playerTitle1)) {
                playerTitle1 = Prefs.getString("username", null);
            }
            // Uppercases only the first character and leaves the rest as is. For example, "alex"
            // becomes "Alex" and "mIKE" becomes "MIKE". The string must hold at least one
            // character at this point for substring(0, 1) to succeed.
            playerTitle1 = playerTitle1.substring(0, 1).toUpperCase() + playerTitle1.substring(1);
            viewHolder.mUsername1.setText(playerTitle1);
            // Sends the stored slot 1 name, read when tapped. It can differ from the displayed
            // title when the display fell back to the preference name.
            viewHolder.mEdit1.setOnClickListener(view -> {
                mListener.onEditClicked(object.getGroupUsernamePlayer1(), 1);
            });

            //2nd player is the next option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer2())) {
                // Visibility is set in both branches on every bind because holders are recycled.
                // Without the hiding branch, a slot shown for an earlier item would stay visible
                // for a shorter group.
                viewHolder.mPlayerBg2.setVisibility(View.VISIBLE);
                viewHolder.mProfile2.setVisibility(View.VISIBLE);
                viewHolder.mUsername2.setVisibility(View.VISIBLE);
                viewHolder.mEdit2.setVisibility(View.VISIBLE);
                // The remove button appears only when slot 3 is empty. With players in slots 1 to
                // 4, only slot 4 offers removal, and slots 2 and 3 show edit alone.
                viewHolder.mRemove2.setVisibility(TextUtils.isEmpty(object.getGroupUsernamePlayer3()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer3())) {
                    // While the remove button shows beside it, edit keeps a small right margin:
                    // dp(2) when getTabletOption() is 0, otherwise dp(8).
                    setMargin(viewHolder.mEdit2, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 2 : 8));
                }else {
                    // With the remove button gone, edit gets a wider right margin in its place:
                    // dp(12) for option 0, dp(13) for option 1 and dp(28) for any other option.
                    // For example, option 1 with slot 3 filled gives dp(13). The margin is set in
                    // both cases because a recycled holder may carry the other value.
                    setMargin(viewHolder.mEdit2, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 12 : AndroidUtilities.getTabletOption() == 1 ? 13 : 28));
                }
                // Avatar resource is chosen from the slot's icon value, with false passed for the
                // second argument as in every other slot.
                viewHolder.mProfile2.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer2(), false));
                viewHolder.mProfile2.setOnClickListener(view -> {
                    mListener.onProfileClicked(2);
                });
                String playerTitle2 = object.getGroupUsernamePlayer2();
                if (!TextUtils.isEmpty(playerTitle2)) {
                    // Same capitalization as slot 1. Here the name is known to be non-empty, so no
                    // fallback is needed.
                    playerTitle2 = playerTitle2.substring(0, 1).toUpperCase() + playerTitle2.substring(1);
                    viewHolder.mUsername2.setText(playerTitle2);
                }
                // The name is read from the captured item when tapped, not at bind, so a name
                // changed on that item after binding is what gets sent.
                viewHolder.mEdit2.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer2(), 2);
                });
                // Reports slot 2 only. Clearing or shifting the later slots is left to the
                // listener, followed by a data change so this bind runs again.
                viewHolder.mRemove2.setOnClickListener(view -> {
                    mListener.onRemoveClicked(2);
                });
            }else {
                // Hiding the background as well makes the whole slot take no space, since GONE
                // removes a view from layout rather than leaving an empty gap.
                viewHolder.mPlayerBg2.setVisibility(View.GONE);
                viewHolder.mProfile2.setVisibility(View.GONE);
                viewHolder.mUsername2.setVisibility(View.GONE);
                viewHolder.mEdit2.setVisibility(View.GONE);
                viewHolder.mRemove2.setVisibility(View.GONE);
            }

            //3rd player is the next option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer3())) {
                viewHolder.mPlayerBg3.setVisibility(View.VISIBLE);
                viewHolder.mProfile3.setVisibility(View.VISIBLE);
                viewHolder.mUsername3.setVisibility(View.VISIBLE);
                viewHolder.mEdit3.setVisibility(View.VISIBLE);
                // Same rule as slot 2, one step further: remove shows only when slot 4 is empty,
                // and the edit margin below follows that choice.
                viewHolder.mRemove3.setVisibility(TextUtils.isEmpty(object.getGroupUsernamePlayer4()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer4())) {
                    setMargin(viewHolder.mEdit3, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 2 : 8));
                }else {
                    setMargin(viewHolder.mEdit3, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 12 : AndroidUtilities.getTabletOption() == 1 ? 13 : 28));
                }
                viewHolder.mProfile3.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer3(), false));
                // Each profile, edit and remove lambda hardcodes its own slot number, so moving a
                // slot's views needs the matching number changed too.
                viewHolder.mProfile3.setOnClickListener(view -> {
                    mListener.onProfileClicked(3);
                });
                String playerTitle3 = object.getGroupUsernamePlayer3();
                if (!TextUtils.isEmpty(playerTitle3)) {
                    playerTitle3 = playerTitle3.substring(0, 1).toUpperCase() + playerTitle3.substring(1);
                    viewHolder.mUsername3.setText(playerTitle3);
                }
                viewHolder.mEdit3.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer3(), 3);
                });
                viewHolder.mRemove3.setOnClickListener(view -> {
                    mListener.onRemoveClicked(3);
                });
            }else {
                viewHolder.mPlayerBg3.setVisibility(View.GONE);
                viewHolder.mProfile3.setVisibility(View.GONE);
                viewHolder.mUsername3.setVisibility(View.GONE);
                viewHolder.mEdit3.setVisibility(View.GONE);
                viewHolder.mRemove3.setVisibility(View.GONE);
            }

            //4th player is the next option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer4())) {
                viewHolder.mPlayerBg4.setVisibility(View.VISIBLE);
                viewHolder.mProfile4.setVisibility(View.VISIBLE);
                viewHolder.mUsername4.setVisibility(View.VISIBLE);
                viewHolder.mEdit4.setVisibility(View.VISIBLE);
                // Slot 4 removal depends on slot 5 being empty. Gaps are allowed by this code,
                // since each slot checks only its own name and the next one.
                viewHolder.mRemove4.setVisibility(TextUtils.isEmpty(object.getGroupUsernamePlayer5()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer5())) {
                    setMargin(viewHolder.mEdit4, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 2 : 8));
                }else {
                    setMargin(viewHolder.mEdit4, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 12 : AndroidUtilities.getTabletOption() == 1 ? 13 : 28));
                }
                viewHolder.mProfile4.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer4(), false));
                viewHolder.mProfile4.setOnClickListener(view -> {
                    mListener.onProfileClicked(4);
                });
                String playerTitle4 = object.getGroupUsernamePlayer4();
                if (!TextUtils.isEmpty(playerTitle4)) {
                    playerTitle4 = playerTitle4.substring(0, 1).toUpperCase() + playerTitle4.substring(1);
                    viewHolder.mUsername4.setText(playerTitle4);
                }
                viewHolder.mEdit4.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer4(), 4);
                });
                viewHolder.mRemove4.setOnClickListener(view -> {
                    mListener.onRemoveClicked(4);
                });
            }else {
                viewHolder.mPlayerBg4.setVisibility(View.GONE);
                viewHolder.mProfile4.setVisibility(View.GONE);
                viewHolder.mUsername4.setVisibility(View.GONE);
                viewHolder.mEdit4.setVisibility(View.GONE);
                viewHolder.mRemove4.setVisibility(View.GONE);
            }

            //5th player is the next option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer5())) {
                viewHolder.mPlayerBg5.setVisibility(View.VISIBLE);
                viewHolder.mProfile5.setVisibility(View.VISIBLE);
                viewHolder.mUsername5.setVisibility(View.VISIBLE);
                viewHolder.mEdit5.setVisibility(View.VISIBLE);
                // Slot 5 follows the same pattern, checking slot 6 for its remove button and edit
                // margin.
                viewHolder.mRemove5.setVisibility(TextUtils.isEmpty(object.getGroupUsernamePlayer6()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer6())) {
                    setMargin(viewHolder.mEdit5, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 2 : 8));
                }else {
                    setMargin(viewHolder.mEdit5, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 12 : AndroidUtilities.getTabletOption() == 1 ? 13 : 28));
                }
                viewHolder.mProfile5.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer5(), false));
                viewHolder.mProfile5.setOnClickListener(view -> {
                    mListener.onProfileClicked(5);
                });
                String playerTitle5 = object.getGroupUsernamePlayer5();
                if (!TextUtils.isEmpty(playerTitle5)) {
                    playerTitle5 = playerTitle5.substring(0, 1).toUpperCase() + playerTitle5.substring(1);
                    viewHolder.mUsername5.setText(playerTitle5);
                }
                viewHolder.mEdit5.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer5(), 5);
                });
                viewHolder.mRemove5.setOnClickListener(view -> {
                    mListener.onRemoveClicked(5);
                });
            }else {
                viewHolder.mPlayerBg5.setVisibility(View.GONE);
                viewHolder.mProfile5.setVisibility(View.GONE);
                viewHolder.mUsername5.setVisibility(View.GONE);
                viewHolder.mEdit5.setVisibility(View.GONE);
                viewHolder.mRemove5.setVisibility(View.GONE);
            }

            //6th player is the next option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer6())) {
                viewHolder.mPlayerBg6.setVisibility(View.VISIBLE);
                viewHolder.mProfile6.setVisibility(View.VISIBLE);
                viewHolder.mUsername6.setVisibility(View.VISIBLE);
                viewHolder.mEdit6.setVisibility(View.VISIBLE);
                // Slot 6 checks slot 7 in the same way.
                viewHolder.mRemove6.setVisibility(TextUtils.isEmpty(object.getGroupUsernamePlayer7()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer7())) {
                    setMargin(viewHolder.mEdit6, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 2 : 8));
                }else {
                    setMargin(viewHolder.mEdit6, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 12 : AndroidUtilities.getTabletOption() == 1 ? 13 : 28));
                }
                viewHolder.mProfile6.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer6(), false));
                viewHolder.mProfile6.setOnClickListener(view -> {
                    mListener.onProfileClicked(6);
                });
                String playerTitle6 = object.getGroupUsernamePlayer6();
                if (!TextUtils.isEmpty(playerTitle6)) {
                    playerTitle6 = playerTitle6.substring(0, 1).toUpperCase() + playerTitle6.substring(1);
                    viewHolder.mUsername6.setText(playerTitle6);
                }
                viewHolder.mEdit6.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer6(), 6);
                });
                viewHolder.mRemove6.setOnClickListener(view -> {
                    mListener.onRemoveClicked(6);
                });
            }else {
                viewHolder.mPlayerBg6.setVisibility(View.GONE);
                viewHolder.mProfile6.setVisibility(View.GONE);
                viewHolder.mUsername6.setVisibility(View.GONE);
                viewHolder.mEdit6.setVisibility(View.GONE);
                viewHolder.mRemove6.setVisibility(View.GONE);
            }

            //7th player is the next option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer7())) {
                viewHolder.mPlayerBg7.setVisibility(View.VISIBLE);
                viewHolder.mProfile7.setVisibility(View.VISIBLE);
                viewHolder.mUsername7.setVisibility(View.VISIBLE);
                viewHolder.mEdit7.setVisibility(View.VISIBLE);
                // Slot 7 checks slot 8 in the same way.
                viewHolder.mRemove7.setVisibility(TextUtils.isEmpty(object.getGroupUsernamePlayer8()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer8())) {
                    setMargin(viewHolder.mEdit7, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 2 : 8));
                }else {
                    setMargin(viewHolder.mEdit7, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 12 : AndroidUtilities.getTabletOption() == 1 ? 13 : 28));
                }
                viewHolder.mProfile7.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer7(), false));
                viewHolder.mProfile7.setOnClickListener(view -> {
                    mListener.onProfileClicked(7);
                });
                String playerTitle7 = object.getGroupUsernamePlayer7();
                if (!TextUtils.isEmpty(playerTitle7)) {
                    playerTitle7 = playerTitle7.substring(0, 1).toUpperCase() + playerTitle7.substring(1);
                    viewHolder.mUsername7.setText(playerTitle7);
                }
                viewHolder.mEdit7.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer7(), 7);
                });
                viewHolder.mRemove7.setOnClickListener(view -> {
                    mListener.onRemoveClicked(7);
                });
            }else {
                viewHolder.mPlayerBg7.setVisibility(View.GONE);
                viewHolder.mProfile7.setVisibility(View.GONE);
                viewHolder.mUsername7.setVisibility(View.GONE);
                viewHolder.mEdit7.setVisibility(View.GONE);
                viewHolder.mRemove7.setVisibility(View.GONE);
            }

            //8th player is the next option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer8())) {
                viewHolder.mPlayerBg8.setVisibility(View.VISIBLE);
                viewHolder.mProfile8.setVisibility(View.VISIBLE);
                viewHolder.mUsername8.setVisibility(View.VISIBLE);
                viewHolder.mEdit8.setVisibility(View.VISIBLE);
                // Slot 8 checks slot 9 in the same way.
                viewHolder.mRemove8.setVisibility(TextUtils.isEmpty(object.getGroupUsernamePlayer9()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer9())) {
                    setMargin(viewHolder.mEdit8, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 2 : 8));
                }else {
                    setMargin(viewHolder.mEdit8, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 12 : AndroidUtilities.getTabletOption() == 1 ? 13 : 28));
                }
                viewHolder.mProfile8.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer8(), false));
                viewHolder.mProfile8.setOnClickListener(view -> {
                    mListener.onProfileClicked(8);
                });
                String playerTitle8 = object.getGroupUsernamePlayer8();
                if (!TextUtils.isEmpty(playerTitle8)) {
                    playerTitle8 = playerTitle8.substring(0, 1).toUpperCase() + playerTitle8.substring(1);
                    viewHolder.mUsername8.setText(playerTitle8);
                }
                viewHolder.mEdit8.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer8(), 8);
                });
                viewHolder.mRemove8.setOnClickListener(view -> {
                    mListener.onRemoveClicked(8);
                });
            }else {
                viewHolder.mPlayerBg8.setVisibility(View.GONE);
                viewHolder.mProfile8.setVisibility(View.GONE);
                viewHolder.mUsername8.setVisibility(View.GONE);
                viewHolder.mEdit8.setVisibility(View.GONE);
                viewHolder.mRemove8.setVisibility(View.GONE);
            }

            //9th player is the next option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer9())) {
                viewHolder.mPlayerBg9.setVisibility(View.VISIBLE);
                viewHolder.mProfile9.setVisibility(View.VISIBLE);
                viewHolder.mUsername9.setVisibility(View.VISIBLE);
                viewHolder.mEdit9.setVisibility(View.VISIBLE);
                // Slot 9 checks slot 10, the last slot, in the same way.
                viewHolder.mRemove9.setVisibility(TextUtils.isEmpty(object.getGroupUsernamePlayer10()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(object.getGroupUsernamePlayer10())) {
                    setMargin(viewHolder.mEdit9, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 2 : 8));
                }else {
                    setMargin(viewHolder.mEdit9, AndroidUtilities.dp(AndroidUtilities.getTabletOption() == 0 ? 12 : AndroidUtilities.getTabletOption() == 1 ? 13 : 28));
                }
                viewHolder.mProfile9.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer9(), false));
                viewHolder.mProfile9.setOnClickListener(view -> {
                    mListener.onProfileClicked(9);
                });
                String playerTitle9 = object.getGroupUsernamePlayer9();
                if (!TextUtils.isEmpty(playerTitle9)) {
                    playerTitle9 = playerTitle9.substring(0, 1).toUpperCase() + playerTitle9.substring(1);
                    viewHolder.mUsername9.setText(playerTitle9);
                }
                viewHolder.mEdit9.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer9(), 9);
                });
                viewHolder.mRemove9.setOnClickListener(view -> {
                    mListener.onRemoveClicked(9);
                });
            }else {
                viewHolder.mPlayerBg9.setVisibility(View.GONE);
                viewHolder.mProfile9.setVisibility(View.GONE);
                viewHolder.mUsername9.setVisibility(View.GONE);
                viewHolder.mEdit9.setVisibility(View.GONE);
                viewHolder.mRemove9.setVisibility(View.GONE);
            }

            //10th player is the last option if its filled
            if (!TextUtils.isEmpty(object.getGroupUsernamePlayer10())) {
                viewHolder.mPlayerBg10.setVisibility(View.VISIBLE);
                viewHolder.mProfile10.setVisibility(View.VISIBLE);
                viewHolder.mUsername10.setVisibility(View.VISIBLE);
                viewHolder.mEdit10.setVisibility(View.VISIBLE);
                // Slot 10 has no later slot to check, so its remove button shows whenever it is
                // filled and its edit margin is not set here.
                viewHolder.mRemove10.setVisibility(View.VISIBLE);
                viewHolder.mProfile10.setImageResource(AndroidUtilities.getAvatarDrawable(object.getGroupIconPlayer10(), false));
                viewHolder.mProfile10.setOnClickListener(view -> {
                    mListener.onProfileClicked(10);
                });
                String playerTitle10 = object.getGroupUsernamePlayer10();
                if (!TextUtils.isEmpty(playerTitle10)) {
                    playerTitle10 = playerTitle10.substring(0, 1).toUpperCase() + playerTitle10.substring(1);
                    viewHolder.mUsername10.setText(playerTitle10);
                }
                viewHolder.mEdit10.setOnClickListener(view -> {
                    mListener.onEditClicked(object.getGroupUsernamePlayer10(), 10);
                });
                viewHolder.mRemove10.setOnClickListener(view -> {
                    mListener.onRemoveClicked(10);
                });
            }else {
                // Hidden slot 10 also drops its background, so the list ends at the last filled
                // player.
                viewHolder.mPlayerBg10.setVisibility(View.GONE);
                viewHolder.mProfile10.setVisibility(View.GONE);
                viewHolder.mUsername10.setVisibility(View.GONE);
                viewHolder.mEdit10.setVisibility(View.GONE);
                viewHolder.mRemove10.setVisibility(View.GONE);
            }
        }else if (getItemViewType(rawPosition) == 2) {
            final Type2ViewHolder viewHolder = (Type2ViewHolder) holder;
            final StartTordObject object = (StartTordObject) getItem(rawPosition);

            // Personal style is value 1. In game mode 2 it is refused with a toast, which leaves
            // random as the only accepted style there.
            viewHolder.mPersonalBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Taps are ignored while this row's own item has loading flag 1. Other items'
                    // flags are not checked.
                    if (object.getLoading() != 1) {
                        //game mode 2 is the mirrored mode
                        if (object.getGameMode() != 2) {
                            //this changes
                            object.setGamePlayStyle(1);
                            // The strokes are set directly because the bind below restores stroke
                            // alpha only in game mode 2. In other modes this direct change is what
                            // keeps the highlight on this holder after the rebind.
                            viewHolder.mStrokeOrange1.setAlpha(1);
                            viewHolder.mStrokeOrange2.setAlpha(0);
                            viewHolder.mStrokeOrange3.setAlpha(0);
                            //change for all
                            for (int i = 0; i < getItemCount(); i++) {
                                // This local shadows the captured object inside the loop. The loop
                                // visits every item, including the player row and the other
                                // settings rows, so the choice is stored on all of them, and null
                                // items are skipped.
                                StartTordObject object = (StartTordObject) getItem(i);
                                if (object != null) {
                                    object.setGamePlayStyle(1);
                                }
                            }
                            // Rebinds every row. That re-runs this bind and reattaches these
                            // listeners, and it refreshes any other row that reads the new value.
                            notifyDataSetChanged();
                        }else {
                            Toast.makeText(mContext, R.string.into_toast_dare_mode_mirrored_warning, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Random style is value 2 and is accepted in every game mode, so there is no mode
            // check here.
            viewHolder.mRandomBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Same loading guard as the other options. A tap during loading changes
                    // neither the item nor the strokes.
                    if (object.getLoading() != 1) {
                        //this changes
                        object.setGamePlayStyle(2);
                        viewHolder.mStrokeOrange2.setAlpha(1);
                        viewHolder.mStrokeOrange1.setAlpha(0);
                        viewHolder.mStrokeOrange3.setAlpha(0);
                        //change for all
                        for (int i = 0; i < getItemCount(); i++) {
                            StartTordObject object = (StartTordObject) getItem(i);
                            if (object != null) {
                                object.setGamePlayStyle(2);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            // Combined style is value 3. Like personal, it is refused with the same toast in game
            // mode 2.
            viewHolder.mCombinedBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (object.getLoading() != 1) {
                        if (object.getGameMode() != 2) {
                            //this changes
                            object.setGamePlayStyle(3);
                            viewHolder.mStrokeOrange3.setAlpha(1);
                            viewHolder.mStrokeOrange1.setAlpha(0);
                            viewHolder.mStrokeOrange2.setAlpha(0);
                            //change for all
                            for (int i = 0; i < getItemCount(); i++) {
                                StartTordObject object = (StartTordObject) getItem(i);
                                if (object != null) {
                                    object.setGamePlayStyle(3);
                                }
                            }
                            notifyDataSetChanged();
                        }else {
                            Toast.makeText(mContext, R.string.into_toast_dare_mode_mirrored_warning, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

            // Game mode 1 shows the personal and combined options at full opacity. Game mode 2
            // dims both to half and highlights random, and any other mode leaves alpha as the
            // recycled views last had it. Mode 1 restores full opacity so that a holder dimmed by
            // an earlier mode 2 bind is not left faded.
            if (object.getGameMode() == 1) {
                viewHolder.mPersonalBg.setAlpha(1f);
                viewHolder.mPersonalTitle.setAlpha(1f);
                viewHolder.mPersonalSubTitle.setAlpha(1f);
                viewHolder.mPersonalIcon.setAlpha(1f);
                viewHolder.mCombinedBg.setAlpha(1f);
                viewHolder.mCombinedTitle.setAlpha(1f);
                viewHolder.mCombinedSubTitle.setAlpha(1f);
                viewHolder.mCombinedIcon.setAlpha(1f);
            }else if (object.getGameMode() == 2) {
                viewHolder.mPersonalBg.setAlpha(0.5f);
                viewHolder.mPersonalTitle.setAlpha(0.5f);
                viewHolder.mPersonalSubTitle.setAlpha(0.5f);
                viewHolder.mPersonalIcon.setAlpha(0.5f);
                viewHolder.mCombinedBg.setAlpha(0.5f);
                viewHolder.mCombinedTitle.setAlpha(0.5f);
                viewHolder.mCombinedSubTitle.setAlpha(0.5f);
                viewHolder.mCombinedIcon.setAlpha(0.5f);
                // In mode 2 the random stroke is forced on at bind whatever gamePlayStyle holds,
                // matching the only style the listeners accept in that mode.
                viewHolder.mStrokeOrange2.setAlpha(1);
                viewHolder.mStrokeOrange1.setAlpha(0);
                viewHolder.mStrokeOrange3.setAlpha(0);
            }
        }else if (getItemViewType(rawPosition) == 3) {
            // View type 3 picks the content level, stored as gamePlayContent 1, 2 or 3. Each
            // accepted tap marks the chosen option's icon as checked and its pink stroke as
            // visible, and clears all the others.
            final Type3ViewHolder viewHolder = (Type3ViewHolder) holder;
            final StartTordObject object = (StartTordObject) getItem(rawPosition);

            viewHolder.mIntroductionBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Taps are ignored while this row's item has loading flag 1, the same guard as
                    // the style row.
                    if (object.getLoading() != 1) {
                        //this changes
                        object.setGamePlayContent(1);
                        viewHolder.mIntroductionIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                        viewHolder.mPlayingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        viewHolder.mSexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        // The extreme option's icon and stroke are reset along with the others, so
                        // a highlight shown there disappears when any handled option is picked.
                        viewHolder.mExtremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        viewHolder.mStrokePink1.setAlpha(1);
                        viewHolder.mStrokePink2.setAlpha(0);
                        viewHolder.mStrokePink3.setAlpha(0);
                        viewHolder.mStrokePink4.setAlpha(0);
                        //change for all
                        for (int i = 0; i < getItemCount(); i++) {
                            // Stores the content level on every non-null item, in the same way the
                            // style loop does.
                            StartTordObject object = (StartTordObject) getItem(i);
                            if (object != null) {
                                object.setGamePlayContent(1);
                            }
                        }
                        // Rebinds all rows after every item holds the new content value.
                        notifyDataSetChanged();
                    }
                }
            });

            viewHolder.mPlayingBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (object.getLoading() != 1) {
                        //this changes
                        object.setGamePlayContent(2);
                        // Playing is value 2. The icon and stroke swaps below mirror the
                        // introduction handler, with only the checked position moved.
                        viewHolder.mIntroductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        viewHolder.mPlayingIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                        viewHolder.mSexyIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        viewHolder.mExtremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        viewHolder.mStrokePink2.setAlpha(1);
                        viewHolder.mStrokePink1.setAlpha(0);
                        viewHolder.mStrokePink3.setAlpha(0);
                        viewHolder.mStrokePink4.setAlpha(0);
                        //change for all
                        for (int i = 0; i < getItemCount(); i++) {
                            StartTordObject object = (StartTordObject) getItem(i);
                            if (object != null) {
                                object.setGamePlayContent(2);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            viewHolder.mSexyBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (object.getLoading() != 1) {
                        //this changes
                        object.setGamePlayContent(3);
                        // Sexy is value 3, with the checked icon and pink stroke 3 turned on and
                        // the rest cleared.
                        viewHolder.mIntroductionIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        viewHolder.mPlayingIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        viewHolder.mSexyIcon.setImageResource(R.drawable.into_ic_dares_content_checked);
                        viewHolder.mExtremeIcon.setImageResource(R.drawable.into_ic_dares_content_unchecked);
                        viewHolder.mStrokePink3.setAlpha(1);
                        viewHolder.mStrokePink1.setAlpha(0);
                        viewHolder.mStrokePink2.setAlpha(0);
                        viewHolder.mStrokePink4.setAlpha(0);
                        //change for all
                        for (int i = 0; i < getItemCount(); i++) {
                            StartTordObject object = (StartTordObject) getItem(i);
                            if (object != null) {
                                object.setGamePlayContent(3);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });

        }else if (getItemViewType(rawPosition) == 4) {
            // View type 4 picks the lives rule. The infinity option stores 0 and the lives option
            // stores 1 through setGameLives on every item.
            final Type4ViewHolder viewHolder = (Type4ViewHolder) holder;
            final StartTordObject object = (StartTordObject) getItem(rawPosition);

            viewHolder.mInfinityBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (object.getLoading() != 1) {
                        //this changes
                        object.setGameLives(0);
                        // Only two purple strokes exist, so turning one on and the other off fully
                        // shows the choice.
                        viewHolder.mStrokePurple1.setAlpha(1);
                        viewHolder.mStrokePurple2.setAlpha(0);
                        //change for all
                        for (int i = 0; i < getItemCount(); i++) {
                            // Copies the lives rule to every non-null item so that all rows agree
                            // on it.
                            StartTordObject object = (StartTordObject) getItem(i);
                            if (object != null) {
                                object.setGameLives(0);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            viewHolder.mLivesBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (object.getLoading() != 1) {
                        //this changes
                        object.setGameLives(1);
                        // The lives option stores 1. Its stroke turns on and the infinity stroke
                        // turns off.
                        viewHolder.mStrokePurple2.setAlpha(1);
                        viewHolder.mStrokePurple1.setAlpha(0);
                        //change for all
                        for (int i = 0; i < getItemCount(); i++) {
                            StartTordObject object = (StartTordObject) getItem(i);
                            if (object != null) {
                                object.setGameLives(1);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });

        }else {
            // Every view type other than 1 to 4, which getItemViewType reports as 5, lands here
            // with a Type6ViewHolder for the time limit. Limitless stores 0 and hurry stores 1
            // through setGameTimeLimit.
            final Type6ViewHolder viewHolder = (Type6ViewHolder) holder;
            final StartTordObject object = (StartTordObject) getItem(rawPosition);

            viewHolder.mLimitlessBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (object.getLoading() != 1) {
                        //this changes
                        object.setGameTimeLimit(0);
                        // Two green strokes mirror the two time options, set directly because bind
                        // does not restore them from the stored value.
                        viewHolder.mStrokeGreen1.setAlpha(1);
                        viewHolder.mStrokeGreen2.setAlpha(0);
                        //change for all
                        for (int i = 0; i < getItemCount(); i++) {
                            // Writes the time limit to every non-null item before the rebind.
                            StartTordObject object = (StartTordObject) getItem(i);
                            if (object != null) {
                                object.setGameTimeLimit(0);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            viewHolder.mHurryBg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (object.getLoading() != 1) {
                        //this changes
                        object.setGameTimeLimit(1);
                        // Hurry stores 1. Its stroke turns on and the limitless stroke turns off.
                        viewHolder.mStrokeGreen2.setAlpha(1);
                        viewHolder.mStrokeGreen1.setAlpha(0);
                        //change for all
                        for (int i = 0; i < getItemCount(); i++) {
                            StartTordObject object = (StartTordObject) getItem(i);
                            if (object != null) {
                                object.setGameTimeLimit(1);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Inflates the layout for each view type, choosing the _large variant when the
     * preferenceTextSizeLarge preference is true. The preference is read each time a holder is
     * created, so holders made before it changes keep their old layout. View type 5 uses the
     * type_6 layouts and Type6ViewHolder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            // Passing parent still lets the layout's params resolve against it.
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_start_dare_type_group_1_large : R.layout.into_start_dare_type_group_1, parent, false);
            return new Type1ViewHolder(view);
        }else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_start_dare_type_2_large : R.layout.into_start_dare_type_2, parent, false);
            return new Type2ViewHolder(view);
        }else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_start_dare_type_3_large : R.layout.into_start_dare_type_3, parent, false);
            return new Type3ViewHolder(view);
        }else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_start_dare_type_4_large : R.layout.into_start_dare_type_4, parent, false);
            return new Type4ViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_start_dare_type_6_large : R.layout.into_start_dare_type_6, parent, false);
            return new Type6ViewHolder(view);
        }

    }

    /**
     * Holds the views for ten player slots. It is an inner class so its constructor can reach
     * mListener and mContext. Slot 1 has no background or remove view, and bind never hides it.
     */
    class Type1ViewHolder extends BaseViewHolder {
        //player 1
        private final ImageView mProfile1;
        private final TextView mUsername1;
        private final ImageButton mEdit1;
        //player 2
        private final View mPlayerBg2;
        private final ImageView mProfile2;
        private final TextView mUsername2;
        private final ImageButton mEdit2;
        private final ImageButton mRemove2;
        //player 3
        private final View mPlayerBg3;
        private final ImageView mProfile3;
        private final TextView mUsername3;
        private final ImageButton mEdit3;
        private final ImageButton mRemove3;
        //player 4
        private final View mPlayerBg4;
        private final ImageView mProfile4;
        private final TextView mUsername4;
        private final ImageButton mEdit4;
        private final ImageButton mRemove4;
        //player 5
        private final View mPlayerBg5;
        private final ImageView mProfile5;
        private final TextView mUsername5;
        private final ImageButton mEdit5;
        private final ImageButton mRemove5;
        //player 6
        private final View mPlayerBg6;
        private final ImageView mProfile6;
        private final TextView mUsername6;
        private final ImageButton mEdit6;
        private final ImageButton mRemove6;
        //player 7
        private final View mPlayerBg7;
        private final ImageView mProfile7;
        private final TextView mUsername7;
        private final ImageButton mEdit7;
        private final ImageButton mRemove7;
        //player 8
        private final View mPlayerBg8;
        private final ImageView mProfile8;
        private final TextView mUsername8;
        private final ImageButton mEdit8;
        private final ImageButton mRemove8;
        //player 9
        private final View mPlayerBg9;
        private final ImageView mProfile9;
        private final TextView mUsername9;
        private final ImageButton mEdit9;
        private final ImageButton mRemove9;
        //player 10
        private final View mPlayerBg10;
        private final ImageView mProfile10;
        private final TextView mUsername10;
        private final ImageButton mEdit10;
        private final ImageButton mRemove10;

        /**
         * Looks up every slot's views once and styles the buttons, so that each bind only changes
         * visibility, text, images, margins and listeners.
         */
        Type1ViewHolder(View itemView) {
            super(itemView);
            //player 1
            mProfile1 = itemView.findViewById(R.id.into_player_profile_1);
            mUsername1 = itemView.findViewById(R.id.into_player_title_1);
            mEdit1 = itemView.findViewById(R.id.into_player_edit_1);
            //player 2
            mPlayerBg2 = itemView.findViewById(R.id.into_player_bg_2);
            mProfile2 = itemView.findViewById(R.id.into_player_profile_2);
            mUsername2 = itemView.findViewById(R.id.into_player_title_2);
            mEdit2 = itemView.findViewById(R.id.into_player_edit_2);
            mRemove2 = itemView.findViewById(R.id.into_player_remove_2);
            //player 3
            mPlayerBg3 = itemView.findViewById(R.id.into_player_bg_3);
            mProfile3 = itemView.findViewById(R.id.into_player_profile_3);
            mUsername3 = itemView.findViewById(R.id.into_player_title_3);
            mEdit3 = itemView.findViewById(R.id.into_player_edit_3);
            mRemove3 = itemView.findViewById(R.id.into_player_remove_3);
            //player 4
            mPlayerBg4 = itemView.findViewById(R.id.into_player_bg_4);
            mProfile4 = itemView.findViewById(R.id.into_player_profile_4);
            mUsername4 = itemView.findViewById(R.id.into_player_title_4);
            mEdit4 = itemView.findViewById(R.id.into_player_edit_4);
            mRemove4 = itemView.findViewById(R.id.into_player_remove_4);
            //player 5
            mPlayerBg5 = itemView.findViewById(R.id.into_player_bg_5);
            mProfile5 = itemView.findViewById(R.id.into_player_profile_5);
            mUsername5 = itemView.findViewById(R.id.into_player_title_5);
            mEdit5 = itemView.findViewById(R.id.into_player_edit_5);
            mRemove5 = itemView.findViewById(R.id.into_player_remove_5);
            //player 6
            mPlayerBg6 = itemView.findViewById(R.id.into_player_bg_6);
            mProfile6 = itemView.findViewById(R.id.into_player_profile_6);
            mUsername6 = itemView.findViewById(R.id.into_player_title_6);
            mEdit6 = itemView.findViewById(R.id.into_player_edit_6);
            mRemove6 = itemView.findViewById(R.id.into_player_remove_6);
            //player 7
            mPlayerBg7 = itemView.findViewById(R.id.into_player_bg_7);
            mProfile7 = itemView.findViewById(R.id.into_player_profile_7);
            mUsername7 = itemView.findViewById(R.id.into_player_title_7);
            mEdit7 = itemView.findViewById(R.id.into_player_edit_7);
            mRemove7 = itemView.findViewById(R.id.into_player_remove_7);
            //player 8
            mPlayerBg8 = itemView.findViewById(R.id.into_player_bg_8);
            mProfile8 = itemView.findViewById(R.id.into_player_profile_8);
            mUsername8 = itemView.findViewById(R.id.into_player_title_8);
            mEdit8 = itemView.findViewById(R.id.into_player_edit_8);
            mRemove8 =itemView.findViewById(R.id.into_player_remove_8);
            //player 9
            mPlayerBg9 = itemView.findViewById(R.id.into_player_bg_9);
            mProfile9 = itemView.findViewById(R.id.into_player_profile_9);
            mUsername9 = itemView.findViewById(R.id.into_player_title_9);
            mEdit9 = itemView.findViewById(R.id.into_player_edit_9);
            mRemove9 = itemView.findViewById(R.id.into_player_remove_9);
            //player 10
            mPlayerBg10 = itemView.findViewById(R.id.into_player_bg_10);
            mProfile10 = itemView.findViewById(R.id.into_player_profile_10);
            mUsername10 = itemView.findViewById(R.id.into_player_title_10);
            mEdit10 = itemView.findViewById(R.id.into_player_edit_10);
            mRemove10 = itemView.findViewById(R.id.into_player_remove_10);

            // The add button's listener is set once here rather than in bind, because it carries
            // no per-item data. It reads mListener when tapped.
            View mAddPlayerBg = itemView.findViewById(R.id.into_add_player_bg);

            // Any tap on the add background goes to onAddClicked. Adding the player and refreshing
            // the list are left to the listener.
            mAddPlayerBg.setOnClickListener(v -> {
                mListener.onAddClicked();
            });


            // Each button gets its own selector drawable, because a Drawable holds state and
            // bounds for a single view. Every one is built from a 40dp circle, a transparent color
            // and the fashion_white_85 color read through mContext.
            Drawable playerEdit1 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerEdit2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerEdit3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerEdit4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerEdit5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerEdit6 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerEdit7 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerEdit8 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerRemove2 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerRemove3 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerRemove4 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerRemove5 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerRemove6 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerRemove7 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
            Drawable playerRemove8 = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));

            // Edit buttons 1 to 8 and remove buttons 2 to 8 receive these selectors. Slots 9 and
            // 10 keep whatever background their layout gives them.
            mEdit1.setBackground(playerEdit1);
            mEdit2.setBackground(playerEdit2);
            mEdit3.setBackground(playerEdit3);
            mEdit4.setBackground(playerEdit4);
            mEdit5.setBackground(playerEdit5);
            mEdit6.setBackground(playerEdit6);
            mEdit7.setBackground(playerEdit7);
            mEdit8.setBackground(playerEdit8);
            mRemove2.setBackground(playerRemove2);
            mRemove3.setBackground(playerRemove3);
            mRemove4.setBackground(playerRemove4);
            mRemove5.setBackground(playerRemove5);
            mRemove6.setBackground(playerRemove6);
            mRemove7.setBackground(playerRemove7);
            mRemove8.setBackground(playerRemove8);
        }
    }

    /**
     * Static because it needs nothing from the adapter. All of its behavior is attached in
     * onBindViewHolder.
     */
    static
    class Type2ViewHolder extends BaseViewHolder {

        //option 1
        private final View mPersonalBg;
        /**
         * Title, subtitle and icon are kept so that game mode 2 can dim them together with the
         * background. Random has no such fields because it is never dimmed.
         */
        private final TextView mPersonalTitle;
        private final TextView mPersonalSubTitle;
        private final ImageView mPersonalIcon;
        //option 2
        private final View mRandomBg;
        //option 3
        private final View mCombinedBg;
        private final TextView mCombinedTitle;
        private final TextView mCombinedSubTitle;
        private final ImageView mCombinedIcon;
        //strokes
        private final View mStrokeOrange1;
        /**
         * Orange strokes 1, 2 and 3 mark personal, random and combined in that order, matching
         * style values 1 to 3.
         */
        private final View mStrokeOrange2;
        private final View mStrokeOrange3;

        Type2ViewHolder(View itemView) {
            super(itemView);

            // Each field is found by its id in the type_2 layouts, so both the normal and large
            // variants must define all ten ids.
            mPersonalBg = itemView.findViewById(R.id.into_personal_bg);
            mPersonalTitle = itemView.findViewById(R.id.into_personal_title);
            mPersonalSubTitle = itemView.findViewById(R.id.into_personal_sub_title);
            mPersonalIcon = itemView.findViewById(R.id.into_personal_icon);

            mRandomBg = itemView.findViewById(R.id.into_random_bg);

            mCombinedBg = itemView.findViewById(R.id.into_combined_bg);
            mCombinedTitle = itemView.findViewById(R.id.into_combined_title);
            mCombinedSubTitle = itemView.findViewById(R.id.into_combined_sub_title);
            mCombinedIcon = itemView.findViewById(R.id.into_combined_icon);

            mStrokeOrange1 = itemView.findViewById(R.id.into_personal_stroke);
            mStrokeOrange2 = itemView.findViewById(R.id.into_random_stroke);
            mStrokeOrange3 = itemView.findViewById(R.id.into_combined_stroke);

        }
    }

    /**
     * Static holder for the content-level row. It has four options, each with a background, a pink
     * stroke and an icon, listed in the same order.
     */
    static
    class Type3ViewHolder extends BaseViewHolder {

        //option 1
        private final View mIntroductionBg;
        //option 2
        private final View mPlayingBg;
        //option 3
        private final View mSexyBg;
        //option 4
        private final View mExtremeBg;
        //strokes
        private final View mStrokePink1;
        /**
         * Pink strokes 1 to 4 belong to introduction, playing, sexy and extreme, the order bind
         * uses when it picks which one stays at full alpha.
         */
        private final View mStrokePink2;
        private final View mStrokePink3;
        private final View mStrokePink4;
        //icons
        private final ImageView mIntroductionIcon;
        private final ImageView mPlayingIcon;
        private final ImageView mSexyIcon;
        private final ImageView mExtremeIcon;

        Type3ViewHolder(View itemView) {
            super(itemView);

            mIntroductionBg = itemView.findViewById(R.id.into_introduction_bg);

            mPlayingBg = itemView.findViewById(R.id.into_playing_bg);

            mSexyBg = itemView.findViewById(R.id.into_sexy_bg);

            mExtremeBg = itemView.findViewById(R.id.into_extreme_bg);

            mStrokePink1 = itemView.findViewById(R.id.into_introduction_stroke);
            mStrokePink2 = itemView.findViewById(R.id.into_playing_stroke);
            mStrokePink3 = itemView.findViewById(R.id.into_sexy_stroke);
            mStrokePink4 = itemView.findViewById(R.id.into_extreme_stroke);

            // The icons are swapped between checked and unchecked drawables in bind, so the
            // layout's starting icon shows only until the first tap.
            mIntroductionIcon = itemView.findViewById(R.id.into_introduction_icon);
            mPlayingIcon = itemView.findViewById(R.id.into_playing_icon);
            mSexyIcon = itemView.findViewById(R.id.into_sexy_icon);
            mExtremeIcon = itemView.findViewById(R.id.into_extreme_icon);

        }
    }

    /**
     * Inner rather than static because the constructor reads mContext for the lives subtitle
     * string.
     */
    class Type4ViewHolder extends BaseViewHolder {

        //option 1
        private final View mInfinityBg;
        //option 2
        private final View mLivesBg;
        //strokes
        private final View mStrokePurple1;
        /**
         * Purple strokes 1 and 2 belong to infinity and lives, matching the stored values 0 and 1.
         */
        private final View mStrokePurple2;

        Type4ViewHolder(View itemView) {
            super(itemView);

            mInfinityBg = itemView.findViewById(R.id.into_infinity_bg);

            mLivesBg = itemView.findViewById(R.id.into_lives_bg);

            // The subtitle text is set once from a string resource when the holder is created,
            // replacing the layout's text. Bind never changes it.
            TextView mLivesSubTitle = itemView.findViewById(R.id.into_lives_sub_title);
            mLivesSubTitle.setText(mContext.getString(R.string.into_dare_style_lives_desc2));

            mStrokePurple1 = itemView.findViewById(R.id.into_infinity_stroke);
            mStrokePurple2 = itemView.findViewById(R.id.into_lives_stroke);

        }
    }

    /**
     * Holder for the time-limit row, used for view type 5. It is inner so it can read mContext.
     */
    class Type6ViewHolder extends BaseViewHolder {

        //option 1
        private final View mLimitlessBg;
        //option 2
        private final View mHurryBg;
        //strokes
        private final View mStrokeGreen1;
        /**
         * Green strokes 1 and 2 belong to limitless and hurry, matching time-limit values 0 and 1.
         */
        private final View mStrokeGreen2;

        Type6ViewHolder(View itemView) {
            super(itemView);

            mStrokeGreen1 = itemView.findViewById(R.id.into_limitless_stroke);
            mStrokeGreen2 = itemView.findViewById(R.id.into_hurry_stroke);

            mLimitlessBg = itemView.findViewById(R.id.into_limitless_bg);

            mHurryBg = itemView.findViewById(R.id.into_hurry_bg);

            TextView mHurrySubTitle = itemView.findViewById(R.id.into_hurry_sub_title);
            // The hurry subtitle is filled once from a string resource at creation, in the same
            // way as the lives subtitle.
            mHurrySubTitle.setText(mContext.getString(R.string.into_dare_style_time_hurry_desc2));

        }
    }


}
