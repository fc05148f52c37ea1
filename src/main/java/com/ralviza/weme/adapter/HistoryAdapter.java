/*
 * Binds SimpleHistory items to item_history rows: a title, the text, points with two decimals, a
 * count and a state label, plus an icon downloaded through ImageTask for each bound row. Unlike
 * ArticleAdapter it caches nothing and rounds nothing. A finished download is drawn only if the
 * row still waits for that URL, and a failed one shows the launcher icon.
 */
package com.ralviza.weme.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.http.ImageTask;
import com.ralviza.weme.model.SimpleHistory;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private List<SimpleHistory> histories;

    public HistoryAdapter(Context context, List<SimpleHistory> histories) {
        this.context = context;
        this.histories = histories;
    }

    /**
     * Expects a non-null list, since the list is logged through its toString right after being
     * stored; no change notification is sent.
     */
    public void setHistories(List<SimpleHistory> histories) {
        this.histories = histories;

        LogUtil.i(histories.toString());
    }

    @Override
    public int getCount() {
        return histories != null ? histories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return histories != null ? histories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView imgIcon;
        TextView txtTitle, txtContent, txtState;
        TextView txtPoint, txtCount;
        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_history, null);

        imgIcon = ViewUtil.find(convertView, R.id.history_icon);
        txtTitle = ViewUtil.find(convertView, R.id.history_title);
        txtContent = ViewUtil.find(convertView, R.id.history_content);
        txtState = ViewUtil.find(convertView, R.id.history_state);
        txtPoint = ViewUtil.find(convertView, R.id.history_point);
        txtCount = ViewUtil.find(convertView, R.id.history_count);

        SimpleHistory history = (SimpleHistory) getItem(position);
        if (history != null) {
            txtTitle.setText(history.getTitle());
            txtContent.setText(history.getText());
            // Points use a two-decimal format, so 2.5 shows as 2.50, while the count is shown as
            // its plain string value.
            txtPoint.setText(StringUtil.format("%.2f", history.getPoint()));
            txtCount.setText(StringUtil.valueOf(history.getCount()));
            // Statuses 4 and 5 both show the article_old text, and 2 and 3 match ArticleAdapter.
            // Any other value keeps the label from the row's previous use.
            switch (history.getStatus()) {
                case 2:
                    txtState.setText(R.string.article_ready);
                    txtState.setTextColor(context.getResources().getColor(R.color.black_dark));
                    break;
                case 3:
                    txtState.setText(R.string.article_ing);
                    txtState.setTextColor(context.getResources().getColor(R.color.green_dark));
                    break;
                case 4:
                    txtState.setText(R.string.article_old);
                    txtState.setTextColor(context.getResources().getColor(R.color.black_dark));
                    break;
                case 5:
                    txtState.setText(R.string.article_old);
                    txtState.setTextColor(context.getResources().getColor(R.color.black_dark));
                    break;
            }

            // The row remembers the image it waits for, as it may be reused before the download ends.
            String url = Env.getServerUrl(history.getImage());
            imgIcon.setTag(url);
            // No tag is given, since the callback needs only the URL and the bitmap, not the
            // position.
            ImageTask task = new ImageTask();
            task.setOnCompleteListener(new ImageTask.OnCompleteListener() {
                @Override
                public void onComplete(ImageTask.Bundle bundle) {
                    // A reused row now tagged with another URL drops this result entirely, so an
                    // older download cannot overwrite a newer image.
                    if (!bundle.getUrl().equals(imgIcon.getTag())) {
                        return;
                    }
                    if (bundle.getBitmap() != null) {
                        imgIcon.setImageBitmap(bundle.getBitmap());
                    } else {
                        // With no bitmap the row shows the launcher icon instead, and the history
                        // item itself is left unchanged.
                        imgIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launc));
                    }
                }
            });

            // As in ArticleAdapter, each getView starts a fresh download, even for a row that
            // already shows its image.
            task.execute(url);
        }

        return convertView;
    }
}
