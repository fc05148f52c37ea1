/*
 * Binds name-value pairs to item_forward cells, with the name as the label and the value parsed
 * into a drawable resource id for the icon. A null list gives no cells, and recycled cell views
 * are refilled.
 */
package com.ralviza.weme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Share targets of ShareDialog's grid: each pair's name is the label, its value the drawable id
 * of the icon as a string.
 */
public class ForwardAdapter extends BaseAdapter {

    private Context context;
    private List<NameValuePair> items;

    public ForwardAdapter(Context context, List<NameValuePair> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the pair holds no id of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgIcon;
        TextView txtName;
        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_forward, null);

        imgIcon = ViewUtil.find(convertView, R.id.img_forward_icon);
        txtName = ViewUtil.find(convertView, R.id.txt_forward_name);

        NameValuePair item = (NameValuePair) getItem(position);
        if (item != null) {
            txtName.setText(item.getName());
            // parseInt throws NumberFormatException when a value is not a decimal integer: "123"
            // works, "icon" does not.
            imgIcon.setImageResource(Integer.parseInt(item.getValue()));
        }
        return convertView;
    }
}
