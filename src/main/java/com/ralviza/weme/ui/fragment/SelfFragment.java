/*
 * Shows the signed-in user's balance and a five-row profile summary, with controls to withdraw,
 * edit the profile or sign out. Each resume reloads the user from the "SyncUser" cache and checks
 * its token with the server, calling the host's re-login flow if the check fails. With a user
 * present it then rebuilds the rows, masking the apply-pay value and the user name. onChange asks
 * the server for the user and, when the balance differs, moves the label and stores the new user
 * in the cache that the next resume reads. signOut clears that cache and the SignIn preference
 * before opening LoginActivity.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elrelin.toolkit.extent.RegEx;
import com.elrelin.toolkit.extent.Values;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.activity.LoginActivity;
import com.ralviza.weme.ui.activity.ModifyActivity;
import com.ralviza.weme.ui.activity.PinkupActivity;
import com.ralviza.weme.ui.activity.WarnActivity;
import com.ralviza.weme.ui.common.ContentChangeListener;
import com.ralviza.weme.ui.common.TimerUtil;
import com.ralviza.weme.ui.util.ShowAnotherLoginAndLogOutListener;
import com.ralviza.weme.ui.widget.Toaster;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SelfFragment extends Fragment implements ContentChangeListener, View.OnClickListener {

    /**
     * Used only by signOut, to set the SignIn flag to false.
     */
    private SharedPreferencesUtil sharedPreferences;
    private ShowAnotherLoginAndLogOutListener showAnotherLoginAndLogOutListener;

    private ListView mListView;
    private Button btnExtract;
    private TextView linkModify, linkOut, txtMoney;
    private SimpleAdapter adapter;

    private Context mContext;
    private SimpleUser user;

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
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_self, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialization();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The user comes from the "SyncUser" cache on each resume, so edits made on other screens
        // appear here. Without a cached user there is no token, and the server's answer to the
        // empty one leads to the re-login flow.
        user = CacheUtil.getCache("SyncUser", SimpleUser.class);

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
                .execute(new BasicNameValuePair("token", user != null ? user.getUserToken() : ""));

        // With no cached user the list, the label and the out and modify links are left unset;
        // only the extract button, wired in initialization, still responds.
        if (user != null) {
            TimerUtil.addto(txtMoney, "%.2f", 0, user.getBalance(), 750, 20);
            txtMoney.setText(StringUtil.format("%.2f", user.getBalance()));

            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

            // Keys of each row map, paired by index with the view ids in to: "title" fills
            // self_title and "info" fills self_info.
            String[] from = new String[]{"title", "info"};
            int[] to = new int[]{R.id.self_title, R.id.self_info};

            Map<String, Object> nameRow = new HashMap<String, Object>();
            nameRow.put(from[0], getString(R.string.modify_name));
            nameRow.put(from[1], Values.calculate(
                    StringUtil.isNullOrEmpty(user.getRealName()), "", user.getRealName()));
            Map<String, Object> regionRow = new HashMap<String, Object>();
            regionRow.put(from[0], getString(R.string.modify_region));
            // getDictName gives "" for a missing code, so a user with neither province nor city
            // shows a single space.
            regionRow.put(from[1], StringUtil.concat(getDictName(user.getProvince()), " ",
                    getDictName(user.getCity())));
            Map<String, Object> industryRow = new HashMap<String, Object>();
            industryRow.put(from[0], getString(R.string.modify_industry));
            industryRow.put(from[1], StringUtil.concat(getDictName(user.getIndustry1()), " ",
                    getDictName(user.getIndustry2())));
            // Stays empty when the value is neither a mobile number nor an email, so the row shows
            // nothing rather than the raw value.
            String applyPay = "";
            if (RegEx.checkMobile(user.getApplyPay())) {
                applyPay = getHidePhone(user.getApplyPay());
            } else if (RegEx.checkEmail(user.getApplyPay())) {
                applyPay = getHideEmail(user.getApplyPay());
            }
            Map<String, Object> applyRow = new HashMap<String, Object>();
            applyRow.put(from[0], getString(R.string.modify_apply));
            applyRow.put(from[1], applyPay);
            Map<String, Object> mobileRow = new HashMap<String, Object>();
            mobileRow.put(from[0], getString(R.string.modify_mobile));
            // The user name goes through getHidePhone, so a name that is not an 11-character
            // mobile number shows as empty.
            mobileRow.put(from[1], getHidePhone(user.getUserName()));

            // The order added here is the order of the rows on screen.
            data.add(nameRow);
            data.add(regionRow);
            data.add(industryRow);
            data.add(applyRow);
            data.add(mobileRow);

            adapter = new SimpleAdapter(mContext, data, R.layout.item_self, from, to);

            mListView.setAdapter(adapter);

            // These two links are wired only once a user exists.
            linkOut.setOnClickListener(this);

            linkModify.setOnClickListener(this);
        }
    }

    private void initialization() {
        mContext = getActivity().getApplicationContext();
        sharedPreferences = new SharedPreferencesUtil(mContext);

        btnExtract = ViewUtil.find(this, R.id.btn_self_extract);
        mListView = ViewUtil.find(this, R.id.lv_self_info);
        txtMoney = ViewUtil.find(this, R.id.txt_self_money);
        linkOut = ViewUtil.find(this, R.id.link_self_out);
        linkModify = ViewUtil.find(this, R.id.link_self_modify);

        btnExtract.setOnClickListener(this);
    }

    /**
     * Looks a code up in Env.DBData.KeyMap; zero, negative or unknown keys give an empty string.
     */
    public String getDictName(int key) {
        if (key > 0 && Env.DBData.KeyMap.containsKey(key)) {
            return Env.DBData.KeyMap.get(key);
        } else {
            return "";
        }
    }

    /**
     * Masks an 11-character mobile number to its first three and last three characters with five
     * asterisks between, so 13812345678 becomes 138*****678. Null, empty, a value
     * RegEx.checkMobile rejects, or any other length gives an empty string.
     */
    public String getHidePhone(String phone) {
        String temp = "";
        if (!StringUtil.isNullOrEmpty(phone) && RegEx.checkMobile(phone)) {
            if (phone.length() == 11) {
                temp = StringUtil.concat(phone.substring(0, 3), "*****", phone.substring(8, 11));
            }
        }
        return temp;

    }

    public String getHideEmail(String email) {
        String temp = "";
        if (!StringUtil.isNullOrEmpty(email) && RegEx.checkEmail(email)) {
            temp = StringUtil.concat(email.substring(0, 1), "*****",
                    email.substring(email.lastIndexOf("@"), email.length()));
        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        // Only the branches that set intent start an activity here; sign-out starts its own.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_self_extract:
                // Withdrawal needs both an apply-pay value and a real name. If either is missing,
                // WarnActivity opens with a title, a message, a button label and ModifyActivity as
                // the class to go to.
                if (StringUtil.isNullOrEmpty(user.getApplyPay()) || StringUtil.isNullOrEmpty(user.getRealName())) {
                    intent = new Intent(mContext, WarnActivity.class)
                            .putExtra("title", "提现失败")
                            .putExtra("information", "为了您的资金安全，请在完善个人真实信息后提现！")
                            .putExtra("target", "修改资料")
                            .putExtra("class", ModifyActivity.class);

                } else {
                    intent = new Intent(mContext, PinkupActivity.class);
                }
                break;
            case R.id.link_self_out:
                signOut();
                break;
            case R.id.link_self_modify:
                intent = new Intent(mContext, ModifyActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The cache is cleared and SignIn set to false before LoginActivity starts; finishing the host
     * activity takes it off the back stack.
     */
    public void signOut() {
        CacheUtil.clear();
        sharedPreferences.putBoolean("SignIn", false);
        startActivity(new Intent(mContext, LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public Bundle onChange() {
        // Each call asks the server for the user before the title bundle is built.
        reloadUser();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.self_core));
        return bundle;
    }

    /**
     * Fetches the current user and, only when its balance differs from the cached one, passes the
     * old and new balances to TimerUtil.addto and replaces user and the "SyncUser" cache. For
     * example, 8.00 to 10.50 updates both, while an equal balance keeps the old user even if other
     * fields changed. user must be non-null, because its token is read here.
     */
    private void reloadUser() {
        new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetCurrentUserInfo"))
                .setAfterRequestListener(new AfterRequestListener() {
                    @Override
                    public void afterExecute(HttpTaskResult resultSet) {
                        SimpleUser resultUser = JsonHelper.getUser(resultSet.Result);
                        //刷新余额
                        if (resultUser != null && resultUser.getBalance() != user.getBalance()) {
                            // user still holds the old value at this point; it is replaced on the
                            // next line.
                            TimerUtil.addto(txtMoney, "%.2f", user.getBalance(), resultUser.getBalance(), 750, 20);
                            CacheUtil.addCache("SyncUser", user = resultUser);
                        }
                    }
                })
                .execute(new BasicNameValuePair("token", user.getUserToken()));
    }

}
