/*
 * Lists notification sounds, each row with a title and a play button. The selected sound is drawn
 * with a music icon and yellow text and tint; every other sound uses the neutral colour. Tapping
 * the title and tapping the play button go to two separate listener callbacks. The adapter never
 * changes isSelected itself, so the highlight moves only when the items are changed and rebound.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.objects.NotificationSoundObject;
import com.jalravio.preferences.Prefs;

import java.util.List;

public class NotificationSoundAdapter extends BaseRecyclerAdapter {
    public static final String TAG = "NotificationSoundAdapter";

    private clickListener mListener;

    private final Context mContext;

    public NotificationSoundAdapter(Context context, List items) {
        super(context, items);
        this.mContext = context;
    }

    /**
     * Returns the backing list from getAllItems, not a number.
     */
    public List getTotalItemCount() {
        return getAllItems();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SoundViewHolder vh = (SoundViewHolder) holder;
        final NotificationSoundObject notificationSoundObject = (NotificationSoundObject) getItem(position);
        vh.mSound.setText(notificationSoundObject.getTitle());
        // The play icon is reset on each bind, so a recycled holder never keeps an icon from an
        // earlier item.
        vh.mPlaySound.setImageResource(R.drawable.play_icon);

        // Both branches set the icon, the text colour and the play-button tint, so no styling from
        // a recycled row's previous item is left behind.
        if (notificationSoundObject.isSelected()) {
            vh.mSound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_music, 0, 0, 0);
            vh.mSound.setTextColor(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items_yellow));
            vh.mPlaySound.setColorFilter(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items_yellow));
        } else {
            vh.mSound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.into_ic_settings_music_normal, 0, 0, 0);
            vh.mSound.setTextColor(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items));
            vh.mPlaySound.setColorFilter(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items));
        }

        // Plays or previews the sound through the listener; this does not change which sound is
        // selected.
        vh.mPlaySound.setOnClickListener(view -> {
            mListener.onSoundPlay(notificationSoundObject);
        });
        vh.mSound.setOnClickListener(view -> mListener.onItemClicked(notificationSoundObject));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The large layout is used when the text-size preference is on; the check runs only when a
        // holder is created.
        View v = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_sound_large : R.layout.into_view_item_sound, parent, false);
        return new SoundViewHolder(v);
    }

    static class SoundViewHolder extends BaseViewHolder {
        private final TextView mSound;
        private final ImageButton mPlaySound;

        SoundViewHolder(View itemView) {
            super(itemView);
            mSound = (TextView) itemView.findViewById(R.id.into_sound);
            mPlaySound = (ImageButton) itemView.findViewById(R.id.into_play_sound);
        }
    }

    public void setListener(clickListener listener) {
        mListener = listener;
    }

    public interface clickListener {
        void onItemClicked(NotificationSoundObject sound);

        void onSoundPlay(NotificationSoundObject sound);
    }
}
