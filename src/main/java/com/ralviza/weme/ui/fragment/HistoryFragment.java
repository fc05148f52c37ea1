/*
 * Shows the signed-in user's review history in a pull-to-refresh list, with a balance label above
 * it. Each resume reloads the user from the "SyncUser" cache, asks the server whether the token is
 * still valid, and fetches the history. A failed check or a body that is not true hands control to
 * the host activity's re-login flow. A pull also fetches the user again, and reloadUser then
 * updates the label, the stored LocalUser balance and the cache when the total has changed. The
 * inHere flag, set by onChange and cleared by onPause, gates those label and database updates.
 */
package com.ralviza.weme.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.R;
import com.ralviza.weme.adapter.HistoryAdapter;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleHistory;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.common.ContentChangeListener;
import com.ralviza.weme.ui.common.TimerUtil;
import com.ralviza.weme.ui.util.ShowAnotherLoginAndLogOutListener;
import com.ralviza.weme.ui.widget.Toaster;

import java.net.HttpURLConnection;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class HistoryFragment extends Fragment implements ContentChangeListener,
        XListView.IXListViewListener {

    private SharedPreferencesUtil sharedPreferences;
    /**
     * Host activity, cast in onAttach; its ShowAnotherLoginAndLogOut is called when the token
     * check fails.
     */
    private ShowAnotherLoginAndLogOutListener showAnotherLoginAndLogOutListener;

    private TextView txtMoney;
    private XListView xListView;
    private HistoryAdapter adapter;

    private Context mContext;
    private List<SimpleHistory> histories;
    private SimpleUser user;

    /**
     * Set by onChange and cleared by onPause; reloadUser changes the label and the database only
     * while this is true.
     */
    private boolean inHere = false;
    private boolean inFirst = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ShowAnotherLoginAndLogOutListener, so every host of this fragment must implement it.
        showAnotherLoginAndLogOutListener = (ShowAnotherLoginAndLogOutListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_history, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialization();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again from the "SyncUser" cache on every resume, so a balance cached by
        // reloadUser or another screen is picked up here. Without one the token sent is empty.
        user = CacheUtil.getCache("SyncUser", SimpleUser.class);

        // Reset to zero before the requests so a figure from an earlier visit does not linger;
        // refresh(false) sets the cached balance right after.
        txtMoney.setText(StringUtil.valueOf(0.00d, "%.2f"));

        new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetUserTokenCheck"))
                .setAfterRequestListener(new AfterRequestListener() {
                    @Override
                    public void afterExecute(HttpTaskResult resultSet) {
                        // A result HttpTaskUtil counts as a local error only shows the network
                        // toast and leaves the session alone; only a reply from the server can
                        // trigger the re-login.
                        if (HttpTaskUtil.isLocalError(resultSet)) {
                            Toaster.makeToaster(mContext, R.string.toast_network,
                                    Toaster.LENGTH_LONG).show();
                        } else {
                            // Any status other than 200, or a body that Boolean.parseBoolean does
                            // not read as true (it accepts "true" in any letter case, and treats
                            // anything else, null included, as false), counts as an invalid token.
                            if (resultSet.Status != HttpURLConnection.HTTP_OK || !Boolean
                                    .parseBoolean(resultSet.Result)) {
                                showAnotherLoginAndLogOutListener.ShowAnotherLoginAndLogOut();
                            }
                        }
                    }
                })
                .execute(new BasicNameValuePair("token", user != null ? user.getUserToken() : ""));

        // false here, so the balance comes from the cached user rather than from a new request.
        refresh(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        inHere = false;
    }

    private void initialization() {
        // Application context, used later by the toasts, the adapter and the DBManager in the
        // callbacks.
        mContext = getActivity().getApplicationContext();

        txtMoney = ViewUtil.find(this, R.id.txt_history_money);
        xListView = ViewUtil.find(this, R.id.lv_history_history);
        // A pull on the list then calls onRefresh, which runs refresh(true).
        xListView.setXListViewListener(this);

    }

    /**
     * Fetches the history list with the cached user's token, then updates the balance. With toast
     * true the balance comes from the server through reloadUser; otherwise TimerUtil.addto gets a
     * start of 0 and the cached total balance. The flag only picks where the balance comes from;
     * no toast is shown for it.
     */
    public void refresh(final boolean toast) {
        new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetHistoryArticleReview"))
                .setAfterRequestListener(new AfterRequestListener() {
                    @Override
                    public void afterExecute(HttpTaskResult resultSet) {
                        LogUtil.i(resultSet.toString());
                        if (HttpTaskUtil.isLocalError(resultSet)) {
                            Toaster.makeToaster(mContext, R.string.toast_network,
                                    Toaster.LENGTH_LONG).show();
                        } else {
                            // A null from JsonHelper.getHistories leaves the list that is on
                            // screen unchanged.
                            histories = JsonHelper.getHistories(resultSet.Result);

                            if (histories != null) {
                                // The adapter is built on the first successful load and reused
                                // afterwards, with the new list swapped in and the view notified.
                                if (adapter != null) {
                                    adapter.setHistories(histories);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new HistoryAdapter(mContext, histories);
                                    xListView.setAdapter(adapter);
                                }
                            }
                        }

                        // Placed outside the branches so the pull indicator also stops after a
                        // network error or a null list.
                        xListView.stopRefresh();
                    }
                })
                .execute(new BasicNameValuePair("token", user != null ? user.getUserToken() : ""));

        if (toast) {
            reloadUser();
        } else if (user != null) {
            // Without a cached user the label keeps the 0.00 set in onResume.
            TimerUtil.addto(txtMoney, "%.2f", 0, user.getTotalBalance(), 750, 20);
        }
    }

    /**
     * Requests the current user with the cached token and stores the reply both in user and in the
     * "SyncUser" cache. The caller needs a non-null user, because its token is read here without a
     * check.
     */
    public void reloadUser() {
        new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetCurrentUserInfo"))
                .setAfterRequestListener(new AfterRequestListener() {
                    @Override
                    public void afterExecute(HttpTaskResult resultSet) {
                        LogUtil.i(resultSet.toString());
                        SimpleUser resultUser = JsonHelper.getUser(resultSet.Result);
                        // A null parse leaves user, the cache and the label as they were.
                        if (resultUser != null) {
                            //刷新余额
                            if (inHere && resultUser.getTotalBalance() != user.getTotalBalance()) {
                                // The comparison and the start value both read the old user, which
                                // is why user is replaced only on the cache line below. For
                                // example, old 12.50 and new 15.00 passes 12.50 then 15.00.
                                TimerUtil.addto(txtMoney, "%.2f", user.getTotalBalance(), resultUser.getTotalBalance(), 750, 20);
                                // The new total is written into the LocalUser found by the cached
                                // user's name, then saveLocalUser is called to store it. The
                                // database is closed right after use.
                                DBManager dbManager = new DBManager(mContext);
                                LocalUser localUser = dbManager.getLocalUser(user.getUserName());
                                localUser.setBalance(resultUser.getTotalBalance());
                                dbManager.saveLocalUser();
                                dbManager.Close();
                            }
                            // Runs for every non-null reply, so user and the cache are updated
                            // even when the total is unchanged or inHere is false.
                            CacheUtil.addCache("SyncUser", user = resultUser);
                        }
                    }
                })
                .execute(new BasicNameValuePair("token", user.getUserToken()));
    }

    @Override
    public void onRefresh() {
        // true, so a pull also fetches the user and its balance again.
        refresh(true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public Bundle onChange() {
        // Lets reloadUser update the label and the database until the next onPause.
        inHere = true;
        inFirst = true;
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.history_core));
        return bundle;
    }

}
