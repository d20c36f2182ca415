package com.jalravio.chat.components;

import android.view.View;
import android.widget.TextView;

import com.jalravio.R;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.utils.ViewUtil;

/**
 * Holder of a header row of the conversation list (a date, or the unread count): one text with
 * the id text.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    protected final TextView textView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        textView = ViewUtil.findById(itemView, R.id.text);
    }

    HeaderViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
