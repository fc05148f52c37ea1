/*
 * Binds dictionary entries to single-text item_sysdict rows, showing each entry's name. The
 * caller's list is kept by reference, a null list gives no rows, and a recycled row view is
 * refilled instead of being inflated again.
 */
package com.ralviza.weme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SysDict;

import java.util.List;

/**
 * Names of dictionary entries for SysDictsDialog's lists.
 */
public class SysDictAdapter extends BaseAdapter {

    private Context context;
    private List<SysDict> dicts;

    public SysDictAdapter(Context context, List<SysDict> dicts) {
        this.context = context;
        this.dicts = dicts;
    }

    @Override
    public int getCount() {
        return dicts != null ? dicts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list getCount is 0, so this null branch matches that empty count.
        return dicts != null ? dicts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not the entry's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtName;
        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_sysdict, null);

        txtName = ViewUtil.find(convertView, R.id.txt_sysdict_name);

        SysDict dict = (SysDict) getItem(position);
        if (dict != null) {
            txtName.setText(dict.getName());
        }
        return convertView;
    }
}
