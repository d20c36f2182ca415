/*
 * Shows a list of LocationObject entries as one TextView per row and keeps at most one ordinary
 * row marked as selected. Rows whose address text equals either of two string resources are
 * treated as action rows: they get a semibold font and a plus icon, and tapping them leaves the
 * selection as it is. Tapping an ordinary row selects it and clears every other row by id. Either
 * kind of tap then calls the listener and redraws the whole list, so setListener must be called
 * before the first tap.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.objects.LocationObject;
import com.jalravio.preferences.Prefs;

import java.util.List;

public class LocationFilterAdapter extends BaseRecyclerAdapter {
    private final Context mContext;
    private clickListener mListener;

    public LocationFilterAdapter(Context context, List items) {
        super(context, items);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        LocationViewHolder vh = (LocationViewHolder) holder;
        final LocationObject location = (LocationObject) getItem(position);

        vh.mLocation.setText(location.getAddress());
        boolean settingsRow = false;

        // Action rows are found by comparing the displayed text, so any item whose address equals
        // one of these strings is styled and handled as an action row.
        if (location.getAddress().equals(mContext.getString(R.string.into_settings_category_discovery_new_location)) ||
                location.getAddress().equals(mContext.getString(R.string.into_settings_category_discovery_new_location_settings))) {
            settingsRow = true;
        }
        vh.mLocation.setTypeface(Typeface.createFromAsset(mContext.getAssets(), settingsRow ? "fonts/Poppins-SemiBold.ttf" : "fonts/Poppins-Regular.ttf"));

        if (location.isSelected()) {
            // A selected action row keeps the plus icon and the neutral colour; only ordinary rows
            // turn yellow with the pressed icon.
            vh.mLocation.setCompoundDrawablesWithIntrinsicBounds(settingsRow ? R.drawable.into_ic_settings_location_plus : R.drawable.into_ic_settings_location_pressed, 0, 0, 0);
            vh.mLocation.setTextColor(ContextCompat.getColor(mContext, settingsRow ? R.color.into_settings_category_general_items : R.color.into_settings_category_general_items_yellow));
        } else {
            vh.mLocation.setTextColor(ContextCompat.getColor(mContext, R.color.into_settings_category_general_items));
            vh.mLocation.setCompoundDrawablesWithIntrinsicBounds(settingsRow ? R.drawable.into_ic_settings_location_plus : R.drawable.into_ic_settings_location_normal, 0, 0, 0);
        }

        // Copied into an effectively final local so the click lambda can capture it.
        boolean finalSettingsRow = settingsRow;
        vh.mLocation.setOnClickListener(v -> {
            if (!finalSettingsRow) {
                // Selection is exclusive by id: with ids 3, 5 and 7, tapping 5 sets 5 to 1 and 3
                // and 7 to 0. Items that share an id with the tapped one all end up selected.
                for (int i = 0; i < getItemCount(); i++) {
                    LocationObject localLocation = (LocationObject) getItem(i);
                    if (localLocation.getId() != location.getId()) {
                        localLocation.setSelected(0);
                    } else {
                        localLocation.setSelected(1);
                    }
                }
            }
            // The listener runs before the refresh; notifyDataSetChanged then rebinds every row so
            // the new selection states are drawn.
            mListener.onItemClicked(location);
            notifyDataSetChanged();
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is picked when the holder is created, so changing the text-size preference
        // only affects holders created afterwards.
        View v = LayoutInflater.from(parent.getContext()).inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_view_item_location_filter_large : R.layout.into_view_item_location_filter, parent, false);
        return new LocationViewHolder(v);
    }

    static class LocationViewHolder extends BaseViewHolder {

        private final TextView mLocation;

        LocationViewHolder(View itemView) {
            super(itemView);
            mLocation = (TextView) itemView.findViewById(R.id.into_discover_new_location);
        }
    }

    public void setListener(clickListener listener) {
        mListener = listener;
    }

    public interface clickListener {
        void onItemClicked(LocationObject location);
    }
}
