/*
 * Binds a list of SimpleArticle items to item_article rows: each row shows a title, the text, a
 * colored state label, three point values with two decimals and three share icons. Every getView
 * call also starts an ImageTask for the article's image URL. When the task completes, the row gets
 * a rounded bitmap or the launcher icon, and that bitmap is stored in Env.images under the row
 * position. The list can be swapped with setArticles, and counts and lookups treat a null list as
 * empty.
 */
package com.ralviza.weme.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.BitmapUtil;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.http.ImageTask;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.model.SimpleUser;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

    private Context context;
    private List<SimpleArticle> articles;
    /**
     * When true, all three share icons are enabled regardless of each article's own share flags.
     */
    private boolean preShare;
    private SimpleUser user;

    public ArticleAdapter(Context context, List<SimpleArticle> articles) {
        this.context = context;
        this.articles = articles;
        preShare = false;
        user = CacheUtil.getCache(Env.KEY.SyncUserKey, SimpleUser.class);
    }

    public ArticleAdapter(Context context, List<SimpleArticle> articles, boolean preShare) {
        this.context = context;
        this.articles = articles;
        this.preShare = preShare;
        user = CacheUtil.getCache(Env.KEY.SyncUserKey, SimpleUser.class);
    }

    /**
     * Only the reference is replaced; no change notification is sent here.
     */
    public void setArticles(List<SimpleArticle> articles) {
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles != null ? articles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return articles != null ? articles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageView imgIcon;
        TextView txtTitle, txtContent, txtState, txtForward, txtClick, txtSurplus;
        ImageView imgSina;
        ImageView imgQZone;
        ImageView imgMoments;

        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_article, null);
        SimpleArticle article = (SimpleArticle) getItem(position);
        if (article != null) {

            imgIcon = ViewUtil.find(convertView, R.id.article_icon);
            txtTitle = ViewUtil.find(convertView, R.id.article_title);
            txtContent = ViewUtil.find(convertView, R.id.article_content);

            txtState = ViewUtil.find(convertView, R.id.article_state);
            txtForward = ViewUtil.find(convertView, R.id.article_forward);
            txtClick = ViewUtil.find(convertView, R.id.article_click);
            txtSurplus = ViewUtil.find(convertView, R.id.article_surplus);

            imgSina = ViewUtil.find(convertView, R.id.article_sina);
            imgQZone = ViewUtil.find(convertView, R.id.article_qzone);
            imgMoments = ViewUtil.find(convertView, R.id.article_moments);

            txtTitle.setText(article.getTitle());
            txtContent.setText(article.getText());

            // Statuses 2, 3 and 4 map to the article_ready, article_ing and article_old strings,
            // with green text only for 3. Any other value leaves the label as it was, which on a
            // reused row is the previous article's state.
            switch (article.getStatus()) {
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
            }
            // Each point value is shown with two decimals, so 1.5 becomes 1.50.
            txtForward.setText(StringUtil.valueOf(article.getForwardPoint(), "%.2f"));
            txtClick.setText(StringUtil.valueOf(article.getReadPoint(), "%.2f"));
            txtSurplus.setText(StringUtil.valueOf(article.getPoint(), "%.2f"));

            if (preShare) {
                ViewUtil.enable(preShare, imgSina);
                ViewUtil.enable(preShare, imgQZone);
                ViewUtil.enable(preShare, imgMoments);
            } else {
                ViewUtil.enable(article.isShareSina(), imgSina);
                ViewUtil.enable(article.isShareQZone(), imgQZone);
                ViewUtil.enable(article.isShareMoments(), imgMoments);
            }

            // The row remembers the image it waits for, as it may be reused before the download ends.
            String url = Env.getServerUrl(article.getImage());
            imgIcon.setTag(url);
            // The position travels as the task's tag, so the callback finds the article in the
            // adapter's list as it stands at completion time, even if setArticles has replaced the
            // list meanwhile.
            ImageTask task = new ImageTask(position);
            task.setOnCompleteListener(new ImageTask.OnCompleteListener() {
                @Override
                public void onComplete(ImageTask.Bundle bundle) {
                    SimpleArticle simpleArticle = articles.get((Integer) bundle.getTag());
                    // Compares the finished URL with the one the row now waits for; a stale result
                    // is not drawn but is still stored in Env.images under the original position.
                    boolean current = bundle.getUrl().equals(imgIcon.getTag());
                    if (bundle.getBitmap() != null) {
                        if (current) imgIcon.setImageBitmap(BitmapUtil.toRoundBitmap(bundle.getBitmap(), 10.0f));
                        Env.images.put(position, BitmapUtil.toRoundBitmap(bundle.getBitmap(), 10.0f));
                    } else {
                        // On a failed download the article's image path is cleared, so the next
                        // getView for it requests the server root URL and caches the launcher icon
                        // again.
                        simpleArticle.setImage("");
                        if (current) imgIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launc));
                        Env.images.put(position, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launc));
                    }
                }
            });
            // A new task starts on every getView, including when a row already on screen is bound
            // again.
            task.execute(url);
        }
        return convertView;
    }
}
