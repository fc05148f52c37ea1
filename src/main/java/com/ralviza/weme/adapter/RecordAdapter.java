/*
 * Binds withdrawal records to item_record rows: the amount with a 元 suffix, the creation date, the
 * withdrawal target, and a verification label whose color follows its state. The caller's list is
 * kept by reference and a null list gives no rows. Recycled rows are refilled on each call.
 */
package com.ralviza.weme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.model.WithdrawRecord;

import java.util.List;

/**
 * Withdrawal records: amount, date, target (type 0 支付宝, otherwise 银行卡, as PinkupActivity
 * sends it) and whether it has been verified.
 */
public class RecordAdapter extends BaseAdapter {

    private Context context;
    private List<WithdrawRecord> records;

    public RecordAdapter(Context context, List<WithdrawRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records != null ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtAmount, txtDate, txtType, txtVerify;
        // The views are found again on every call, even when convertView is reused.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_record, null);

        txtAmount = ViewUtil.find(convertView, R.id.txt_record_amount);
        txtDate = ViewUtil.find(convertView, R.id.txt_record_date);
        txtType = ViewUtil.find(convertView, R.id.txt_record_type);
        txtVerify = ViewUtil.find(convertView, R.id.txt_record_verify);

        WithdrawRecord record = (WithdrawRecord) getItem(position);
        if (record != null) {
            txtAmount.setText(StringUtil.concat(StringUtil.valueOf(record.getAmount()), " 元"));
            txtDate.setText(record.getCreateDate());
            // Every type other than 0, including negative values, shows 银行卡.
            txtType.setText(record.getWithDrawType() == 0 ? "支付宝" : "银行卡");
            // The label and its color are both set in either branch, so a recycled row never keeps
            // the previous record's color.
            txtVerify.setText(record.isVerify() ? "已审核" : "审核中");
            txtVerify.setTextColor(record.isVerify() ? Color.parseColor("#2E7D32") : Color.parseColor("#757575"));
        }
        return convertView;
    }
}
