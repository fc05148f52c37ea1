/*
 * Binds feedback messages to item_feedback rows: the sender label and color, the text and the
 * time. The caller's list is kept by reference, so rows follow whatever it holds when the list
 * view asks for them, and a null list gives no rows. A recycled row view is refilled instead of
 * being inflated again.
 */
package com.ralviza.weme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.model.FeedbackMsg;

import java.util.List;

/**
 * Feedback messages: who wrote each one (AdminID 0 is the user, anything else the service), its
 * text and its time.
 */
public class FeedbackAdapter extends BaseAdapter {

    private Context context;
    private List<FeedbackMsg> messages;

    public FeedbackAdapter(Context context, List<FeedbackMsg> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtFrom, txtContent, txtTime;
        // Only a missing convertView is inflated, but the three lookups below run on every call,
        // including for recycled rows.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_feedback, null);

        txtFrom = ViewUtil.find(convertView, R.id.txt_feedback_from);
        txtContent = ViewUtil.find(convertView, R.id.txt_feedback_content);
        txtTime = ViewUtil.find(convertView, R.id.txt_feedback_time);

        FeedbackMsg message = (FeedbackMsg) getItem(position);
        if (message != null) {
            boolean mine = message.getAdminId() == 0;
            txtFrom.setText(mine ? "我" : "客服");
            txtFrom.setTextColor(mine ? Color.parseColor("#1E88E5") : Color.parseColor("#E65100"));
            txtContent.setText(message.getContext());
            txtTime.setText(message.getCreateTime());
        }
        return convertView;
    }
}
