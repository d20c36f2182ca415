/*
 * Builds a vertical drawer: a scrolling emoji grid above a fixed-height backspace row. As an
 * InputAwareLayout.InputView, the layout can swap it with the keyboard. Taps on cells and on
 * backspace go to the delegate if one is set, and do nothing otherwise. show sizes the drawer to
 * the given height and makes it visible, while hide and isShowing work only through visibility.
 */
package com.jalravio.media.camera.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.chat.components.InputAwareLayout;
import com.jalravio.media.camera.LayoutHelper;
import com.jalravio.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji drawer shown in place of the keyboard: a grid of emoji and a backspace key, both reported
 * to the delegate.
 */
public class EmojiView extends LinearLayout implements InputAwareLayout.InputView {

    /**
     * The click handler below ignores the boolean that onBackspace returns.
     */
    public interface EmojiViewDelegate {
        boolean onBackspace();

        void onEmojiSelected(String emoji);
    }

    private EmojiViewDelegate mDelegate;
    private final ImageView mBackspace;

    public EmojiView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        // Smileys, then hand gestures and hearts.
        final List<String> emoji = new ArrayList<>();
        // Ranges are inclusive, so these loops add 80, 11 and 13 entries, 104 cells in all. Each
        // code point lies above 0xFFFF, so toChars gives a surrogate pair and every string is two
        // chars long.
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            emoji.add(new String(Character.toChars(cp)));
        }
        for (int cp = 0x1F446; cp <= 0x1F450; cp++) {
            emoji.add(new String(Character.toChars(cp)));
        }
        for (int cp = 0x1F493; cp <= 0x1F49F; cp++) {
            emoji.add(new String(Character.toChars(cp)));
        }

        GridView grid = new GridView(context);
        // As many 44dp columns as fit are used, then stretched to fill the row: at 360dp, 8
        // columns fit and each widens to 45dp.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(AndroidUtilities.dp(44));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new ArrayAdapter<String>(context, 0, emoji) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused, and only its text changes per position.
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(26);
                cell.setMinHeight(AndroidUtilities.dp(44));
                cell.setText(emoji.get(position));
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (mDelegate != null) {
                mDelegate.onEmojiSelected(emoji.get(position));
            }
        });
        // Zero height with weight 1 gives the grid whatever height is left after the 44dp
        // backspace row.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mBackspace = new ImageView(context);
        mBackspace.setScaleType(ImageView.ScaleType.CENTER);
        mBackspace.setImageResource(android.R.drawable.ic_input_delete);
        mBackspace.setOnClickListener(v -> {
            if (mDelegate != null) {
                mDelegate.onBackspace();
            }
        });
        addView(mBackspace, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44, Gravity.END));
    }

    public void setDelegate(EmojiViewDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Colours of the truth-or-dare screens.
     */
    public void updateTordColors() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.into_settings_bg));
        mBackspace.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    @Override
    public void show(int height, boolean immediate) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The view must already have layout params from a parent. The immediate flag changes
        // nothing here or in hide.
        params.height = height;
        setLayoutParams(params);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean immediate) {
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
