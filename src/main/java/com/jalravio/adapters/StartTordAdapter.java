/*
 * Binds each settings row and applies a tap on one of its options to the whole list.
 * onCreateViewHolder picks a layout by row type, rows 0, 1, 4 and 5 sharing one two-option layout,
 * and fills the reused texts. onBindViewHolder highlights the option whose value in values(type)
 * matches the item's current value and gives each option a click listener. onOptionClicked turns a
 * tap into a new value through pick, which subclasses override, writes it into every non-null item
 * via setValue and rebinds the whole list.
 */
package com.jalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravio.R;
import com.jalravio.objects.StartTordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.views.OnSingleClickListener;

import java.util.List;

/**
 * Settings rows of a new one-to-one game, one row per StartTordObject type: 0 public or private,
 * 1 traditional or mirrored mode, 2 play style, 3 content, 4 lives, 5 skipping, 6 time limit. A
 * choice is written to every item, so the screen can read all settings from position 0. Rows 0, 1
 * and 5 reuse the two-option lives layout with their own texts.
 */
public class StartTordAdapter extends BaseRecyclerAdapter {

    /**
     * Used for the mirrored-mode warning toast.
     */
    private final Context mContext;

    /**
     * Titles and subtitles of the two options on the rows that reuse the lives layout, by type.
     */
    private static final int[][] TWO_OPTION_TEXTS = {
            {R.string.into_start_tord_public, R.string.into_start_tord_public_desc, R.string.into_start_tord_private, R.string.into_start_tord_private_desc},
            {R.string.into_start_tord_traditional, R.string.into_start_tord_traditional_desc, R.string.into_start_tord_mirrored, R.string.into_start_tord_mirrored_desc},
            null, null, null,
            {R.string.into_start_tord_no_skipping, R.string.into_start_tord_no_skipping_desc, R.string.into_start_tord_skipping, R.string.into_start_tord_skipping_desc}
    };

    /**
     * paidTord is taken for the callers; a paid game offers the same rows.
     */
    public StartTordAdapter(Context context, List values, int paidTord) {
        super(context, values);
        mContext = context;
    }

    // The option values of each row, in the order of its option views.
    private static int[] values(int type) {
        // Entry i is the value of option view i. Example: type 2 gives personal 1, random 2,
        // combined 3; types 4, 5 and 6 take the default, so their first option is 0 and their
        // second 1.
        switch (type) {
            case 0: return new int[]{1, 0};
            case 1: return new int[]{1, 2};
            case 2: return new int[]{1, 2, 3};
            case 3: return new int[]{1, 2, 3, 4};
            default: return new int[]{0, 1};
        }
    }

    private static int getValue(StartTordObject object, int type) {
        // Type 6 and any type not listed read the time limit, matching setValue's default.
        switch (type) {
            case 0: return object.getGamePrivacy();
            case 1: return object.getGameMode();
            case 2: return object.getGamePlayStyle();
            case 3: return object.getGamePlayContent();
            case 4: return object.getGameLives();
            case 5: return object.getGameSkipping();
            default: return object.getGameTimeLimit();
        }
    }

    private static void setValue(StartTordObject object, int type, int value) {
        switch (type) {
            case 0: object.setGamePrivacy(value); break;
            case 1: object.setGameMode(value); break;
            case 2: object.setGamePlayStyle(value); break;
            case 3: object.setGamePlayContent(value); break;
            case 4: object.setGameLives(value); break;
            case 5: object.setGameSkipping(value); break;
            default: object.setGameTimeLimit(value); break;
        }
    }

    /**
     * The value a tap on an option leaves in its row.
     */
    int pick(int current, int value) {
        // The base adapter keeps the tapped value even when it is already chosen, so a row always
        // has a selection.
        return value;
    }

    private void onOptionClicked(StartTordObject object, int type, int value) {
        // No change while the game is being started.
        if (object.getLoading() == 1) return;
        // The mirrored mode (2) plays only the random style (2).
        if (type == 2 && value != 2 && object.getGameMode() == 2) {
            // Example: with mode 2, tapping personal (1) or combined (3) shows the warning and
            // changes nothing; tapping random (2) goes through.
            Toast.makeText(mContext, R.string.into_toast_dare_mode_mirrored_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        // pick gets the tapped row's own current value; in FilterTordAdapter tapping the option
        // already chosen yields -1.
        int newValue = pick(getValue(object, type), value);
        for (int i = 0; i < getItemCount(); i++) {
            StartTordObject item = getItem(i);
            // Null items are the loading row and hold no settings.
            if (item == null) continue;
            setValue(item, type, newValue);
            // Choosing mirrored also forces the random style on every item, so the style row
            // already shows random; a -1 from the filter subclass does not force it.
            if (type == 1 && newValue == 2) item.setGamePlayStyle(2);
        }
        // A full rebind, since the change touches every item and, for a mode change, the style row
        // too.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as view type, so onCreateViewHolder picks the layout from it.
        return ((StartTordObject) getItem(position)).getType();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final StartTordObject object = getItem(position);
        final OptionsViewHolder viewHolder = (OptionsViewHolder) holder;
        final int type = object.getType();
        final int[] values = values(type);
        // values has as many entries as the layout has options: three for type 2, four for type 3,
        // two otherwise. The chosen option's stroke gets full alpha and the others none, so with
        // -1 no stroke shows.
        for (int i = 0; i < viewHolder.mOptions.length; i++) {
            final int value = values[i];
            viewHolder.mStrokes[i].setAlpha(getValue(object, type) == value ? 1 : 0);
            // A new listener on each bind captures this row's item and the option's value.
            viewHolder.mOptions[i].setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onOptionClicked(object, type, value);
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Large text size switches every row to its _large layout variant.
        boolean large = Prefs.getBoolean("preferenceTextSizeLarge", false);
        int layout;
        int[] options;
        int[] strokes;
        if (viewType == 2) {
            layout = large ? R.layout.into_start_dare_type_2_large : R.layout.into_start_dare_type_2;
            options = new int[]{R.id.into_personal_bg, R.id.into_random_bg, R.id.into_combined_bg};
            strokes = new int[]{R.id.into_personal_stroke, R.id.into_random_stroke, R.id.into_combined_stroke};
        } else if (viewType == 3) {
            layout = large ? R.layout.into_start_dare_type_3_large : R.layout.into_start_dare_type_3;
            options = new int[]{R.id.into_introduction_bg, R.id.into_playing_bg, R.id.into_sexy_bg, R.id.into_extreme_bg};
            strokes = new int[]{R.id.into_introduction_stroke, R.id.into_playing_stroke, R.id.into_sexy_stroke, R.id.into_extreme_stroke};
        } else if (viewType == 6) {
            layout = large ? R.layout.into_start_dare_type_6_large : R.layout.into_start_dare_type_6;
            options = new int[]{R.id.into_limitless_bg, R.id.into_hurry_bg};
            strokes = new int[]{R.id.into_limitless_stroke, R.id.into_hurry_stroke};
        } else {
            // Rows 0, 1, 4, 5 and any other type use the lives layout.
            layout = large ? R.layout.into_start_dare_type_4_large : R.layout.into_start_dare_type_4;
            options = new int[]{R.id.into_infinity_bg, R.id.into_lives_bg};
            strokes = new int[]{R.id.into_infinity_stroke, R.id.into_lives_stroke};
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // The bounds check gives type 6, past the table's six slots, null, as types 2 to 4 get
        // from their null slots. Example: type 5 uses the lives layout with the skipping texts.
        int[] texts = viewType < TWO_OPTION_TEXTS.length ? TWO_OPTION_TEXTS[viewType] : null;
        if (texts != null) {
            ((TextView) view.findViewById(R.id.into_infinity_title)).setText(texts[0]);
            ((TextView) view.findViewById(R.id.into_infinity_sub_title)).setText(texts[1]);
            ((TextView) view.findViewById(R.id.into_lives_title)).setText(texts[2]);
            ((TextView) view.findViewById(R.id.into_lives_sub_title)).setText(texts[3]);
        } else if (viewType == 4) {
            ((TextView) view.findViewById(R.id.into_lives_sub_title)).setText(R.string.into_dare_style_lives_desc2);
        } else if (viewType == 6) {
            ((TextView) view.findViewById(R.id.into_hurry_sub_title)).setText(R.string.into_dare_style_time_hurry_desc2);
        }
        return new OptionsViewHolder(view, options, strokes);
    }

    static class OptionsViewHolder extends BaseViewHolder {

        /**
         * Options and strokes share indices: mStrokes[i] is the highlight of mOptions[i].
         */
        final View[] mOptions;
        final View[] mStrokes;

        OptionsViewHolder(View itemView, int[] options, int[] strokes) {
            super(itemView);
            mOptions = new View[options.length];
            mStrokes = new View[strokes.length];
            for (int i = 0; i < options.length; i++) {
                mOptions[i] = itemView.findViewById(options[i]);
                mStrokes[i] = itemView.findViewById(strokes[i]);
            }
        }
    }
}
