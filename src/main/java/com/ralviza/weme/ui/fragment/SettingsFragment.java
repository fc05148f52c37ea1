/*
 * Settings screen that opens one activity per tapped row, gives its host a title through onChange,
 * and checks with the server on every resume whether the saved user token is still valid. onAttach
 * casts the host activity to ShowAnotherLoginAndLogOutListener and keeps it. That callback runs
 * when the token check says the token is invalid or when the server answers with any status other
 * than 200. The row views are looked up in onActivityCreated, which runs after onCreateView has
 * inflated fm_settings.
 */
package com.ralviza.weme.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.activity.AccountActivity;
import com.ralviza.weme.ui.activity.ContactsActivity;
import com.ralviza.weme.ui.activity.FeedbackActivity;
import com.ralviza.weme.ui.activity.MessageActivity;
import com.ralviza.weme.ui.activity.RuleActivity;
import com.ralviza.weme.ui.activity.VersionActivity;
import com.ralviza.weme.ui.common.ContentChangeListener;
import com.ralviza.weme.ui.util.ShowAnotherLoginAndLogOutListener;
import com.ralviza.weme.ui.widget.Toaster;

import org.apache.http.message.BasicNameValuePair;

import java.net.HttpURLConnection;

/**
 * Settings page
 */
public class SettingsFragment extends Fragment implements ContentChangeListener, View.OnClickListener {

    private LinearLayout layRule;
    private LinearLayout layAccount;
    private LinearLayout layPush;
    private LinearLayout layVersion;
    private LinearLayout layFeedback;
    private LinearLayout layContacts;

    private Context mContext;
    private SimpleUser user;
    /**
     * Host activity used as the logout callback; it is set in onAttach, before any resume can use
     * it.
     */
    private ShowAnotherLoginAndLogOutListener showAnotherLoginAndLogOutListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The cast throws ClassCastException unless the host activity implements the interface, so
        // every host of this fragment must implement it.
        showAnotherLoginAndLogOutListener = (ShowAnotherLoginAndLogOutListener) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_settings, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the inflated layout is in place for these lookups.
        layRule = ViewUtil.find(this, R.id.layout_settings_rule);
        layAccount = ViewUtil.find(this, R.id.layout_settings_account);
        layPush = ViewUtil.find(this, R.id.layout_settings_push);
        layVersion = ViewUtil.find(this, R.id.layout_settings_version);
        layFeedback = ViewUtil.find(this, R.id.layout_settings_feedback);
        layContacts = ViewUtil.find(this, R.id.layout_settings_contacts);
        // All six rows share this fragment's onClick, which tells them apart by view id.
        layRule.setOnClickListener(this);
        layAccount.setOnClickListener(this);
        layPush.setOnClickListener(this);
        layVersion.setOnClickListener(this);
        layFeedback.setOnClickListener(this);
        layContacts.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for any id not listed, so the default case starts nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_settings_rule:
                intent = new Intent(getActivity(), RuleActivity.class);
                break;
            case R.id.layout_settings_account:
                intent = new Intent(getActivity(), AccountActivity.class);
                break;
            case R.id.layout_settings_push:
                intent = new Intent(getActivity(), MessageActivity.class);
                break;
            case R.id.layout_settings_version:
                intent = new Intent(getActivity(), VersionActivity.class);
                break;
            case R.id.layout_settings_feedback:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                break;
            case R.id.layout_settings_contacts:
                intent = new Intent(getActivity(), ContactsActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public Bundle onChange() {
        Bundle bundle = new Bundle();
        // A new bundle is built on each call, with the settings title string under the key
        // "title".
        bundle.putString("title", getString(R.string.settings_core));
        return bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on each resume, so the token sent below is the one stored most
        // recently.
        user = Env.DBData.getSimpleUser();
        // Check whether the user's token is still valid; otherwise the account was logged in elsewhere
        HttpGetTaskBuilder httpGetTaskBuilder = new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetUserTokenCheck"))
                .setAfterRequestListener(new AfterRequestListener() {
                    @Override
                    public void afterExecute(HttpTaskResult result) {
                        // A local error shows only a network toast and leaves the session as it
                        // is.
                        if (HttpTaskUtil.isLocalError(result)) {
                            Toaster.makeToaster(mContext, R.string.toast_network, Toaster.LENGTH_LONG).show();
                        } else {
                            // A 200 reply keeps the session only when its body parses as true;
                            // Boolean.parseBoolean ignores case. Any other body, such as "false"
                            // or "", parses to false and triggers the host's logout.
                            if (result.Status == HttpURLConnection.HTTP_OK) {
                                boolean res = Boolean.parseBoolean(result.Result);
                                if (!res) {
                                    showAnotherLoginAndLogOutListener.ShowAnotherLoginAndLogOut();
                                }
                            } else {
                                // Any status other than 200 is treated the same as an invalid
                                // token.
                                showAnotherLoginAndLogOutListener.ShowAnotherLoginAndLogOut();
                            }
                        }
                    }
                });
        // The token goes out as the "token" query parameter, and this check runs again on every
        // resume.
        httpGetTaskBuilder.execute(
                new BasicNameValuePair("token", user.getUserToken())
        );
    }

}
