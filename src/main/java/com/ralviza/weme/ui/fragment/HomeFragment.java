/*
 * Shows the article list in a pull-to-refresh XListView and opens BrowseActivity for a tapped
 * article. The user comes from Env.DBData in onCreate and again in each onResume, and its token
 * goes with every request. The list loads once from initialization, again on each pull, and on a
 * resume while Env.isInShare is set. Each resume also checks the token with the server and calls
 * the host activity's re-login flow when the reply is not an HTTP 200 with a body of true.
 */
package com.ralviza.weme.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.adapter.ArticleAdapter;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.activity.BrowseActivity;
import com.ralviza.weme.ui.common.ContentChangeListener;
import com.ralviza.weme.ui.dialog.LoadingDialog;
import com.ralviza.weme.ui.util.ShowAnotherLoginAndLogOutListener;
import com.ralviza.weme.ui.widget.Toaster;

import java.net.HttpURLConnection;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class HomeFragment extends Fragment implements ContentChangeListener,
        AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private Handler handler;
    private Context mContext;
    private XListView xListView;
    private ArticleAdapter adapter;
    /**
     * Host activity, cast in onAttach; called when the token check fails.
     */
    private ShowAnotherLoginAndLogOutListener showAnotherLoginAndLogOutListener;

    private SimpleUser user;
    private List<SimpleArticle> articles;
    private LoadingDialog dialog;

    private boolean first;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement
        // ShowAnotherLoginAndLogOutListener.
        showAnotherLoginAndLogOutListener = (ShowAnotherLoginAndLogOutListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = Env.DBData.getSimpleUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialization();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again so that a user changed while this fragment was away is used for the check and
        // the reloads.
        user = Env.DBData.getSimpleUser();

        new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetUserTokenCheck"))
                .setAfterRequestListener(new AfterRequestListener() {
                    @Override
                    public void afterExecute(HttpTaskResult resultSet) {
                        if (HttpTaskUtil.isLocalError(resultSet)) {
                            Toaster.makeToaster(mContext, R.string.toast_network,
                                    Toaster.LENGTH_LONG).show();
                        } else {
                            // Anything but status 200 with a body that Boolean.parseBoolean reads
                            // as true counts as an invalid token.
                            if (resultSet.Status != HttpURLConnection.HTTP_OK || !Boolean
                                    .parseBoolean(resultSet.Result)) {
                                showAnotherLoginAndLogOutListener.ShowAnotherLoginAndLogOut();
                            }
                        }
                    }
                })
                .execute(new BasicNameValuePair("token", user.getUserToken()));

        if (first) {
            refresh();
        }
        // One reload per share: the global flag is cleared right after, so the next resume reloads
        // only if something sets it again.
        if (Env.isInShare) {
            refresh();
            Env.isInShare = false;
        }
    }

    /**
     * Fetches articles with the user's token. A network error shows a toast and a null parse keeps
     * the old list; in every case the pull indicator is stopped at the end.
     */
    private void refresh() {
        new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetArticleInfo"))
                .setAfterRequestListener(new AfterRequestListener() {
                    @Override
                    public void afterExecute(HttpTaskResult resultSet) {
                        if (HttpTaskUtil.isLocalError(resultSet)) {
                            Toaster.makeToaster(mContext, R.string.toast_network,
                                    Toaster.LENGTH_LONG).show();
                        } else {
                            articles = JsonHelper.getArticles(resultSet.Result);

                            if (articles != null) {
                                if (adapter != null) {
                                    adapter.setArticles(articles);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new ArticleAdapter(mContext, articles);
                                    xListView.setAdapter(adapter);
                                }
                            }
                        }

                        xListView.stopRefresh();
                    }
                })
                .execute(new BasicNameValuePair("token", user.getUserToken()));
    }

    private void initialization() {
        handler = new Handler();
        // The activity itself rather than the application context.
        mContext = getActivity();

        xListView = ViewUtil.find(this, R.id.xlv_home_article);

        xListView.setOnItemClickListener(this);
        xListView.setXListViewListener(this);

        // First load; after this the list reloads only from onRefresh or from Env.isInShare in
        // onResume.
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the rest are shifted down by one. With 5 articles, positions 1
        // to 5 open indices 0 to 4, while 0 and anything from 6 up do nothing.
        if (position > 0 && articles != null && position <= articles.size()) {
            // Passing a SimpleArticle to putExtra compiles only because it is Serializable or
            // Parcelable.
            startActivity(new Intent(mContext, BrowseActivity.class)
                    .putExtra("data", articles.get(position - 1)));
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public Bundle onChange() {
        // Unlike HistoryFragment and SelfFragment, no state is changed here; only the title is
        // returned.
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.home_core));
        return bundle;
    }
}
