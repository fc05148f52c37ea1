/*
 * Withdrawal screen: shows the cached user's balance and takes an amount. A tap on withdraw runs
 * isValidate, then opens a chooser built from targets, and only the first entry goes on to pinkup.
 * pinkup asks for a password in a dialog and posts the withdrawal. On success it shows a dialog
 * that closes the screen and refetches the user into the "SyncUser" cache. The history button
 * opens RecordActivity, and the header's back closes the screen.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.extent.util.ToastUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpPostTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.common.TimerUtil;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import org.apache.http.message.BasicNameValuePair;

/**
 * [提现]
 * 
 */
public class PinkupActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener,
                CommHeader.OnBackListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pinkup);
        initialization();
    }

    /**
     * 支付类型
     */
    private static final String targets[] = {"支付宝", "银行卡"};
    /**
     * 登陆用户实体
     */
    private SimpleUser user;
    /**
     * 提现按钮
     */
    private Button btnPinkup;
    /**
     * 提现历史按钮
     */
    private Button btnHistory;
    /**
     * 当前余额文本
     */
    private TextView txtSurplus;
    /**
     * 金额输入
     */
    private TextView txtMoney;
    /**
     * 提现类型选择对话框
     */
    private Dialog dialog;
    /**
     * Header whose back action calls onBack.
     */
    private CommHeader mHeader;

    private void initialization() {
        // The user is read once from the cache; both the label and the checks in isValidate use
        // its balance.
        user = CacheUtil.getCache("SyncUser", SimpleUser.class);

        btnPinkup = ViewUtil.find(this, R.id.btn_pinkup_pink);
        btnHistory = ViewUtil.find(this, R.id.btn_pinkup_history);
        txtSurplus = ViewUtil.find(this, R.id.txt_pinkup_surplus);
        txtMoney = ViewUtil.find(this, R.id.txt_pinkup_money);

        mHeader = ViewUtil.find(this, R.id.ch_pinkup_header);

        btnPinkup.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        // Balance is shown with two decimals, e.g. 125.5 as "125.50".
        txtSurplus.setText(StringUtil.format("%.2f", user.getBalance()));

        // Built once and reused; a tap on an item calls onClick(DialogInterface, int) with its
        // index into targets.
        dialog = new AlertDialog.Builder(this).setItems(targets, this).create();
        mHeader.setOnBackListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with start 0.0 and the cached balance as the end, so the label is
        // handed to TimerUtil again each time the screen returns.
        TimerUtil.addto(txtSurplus, "%.2f" , 0.0, user.getBalance(), 750L, 20);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_pinkup_pink:
                // The chooser opens only for an amount that passed validation.
                if (isValidate()) {
                    dialog.show();
                }
                break;
            case R.id.btn_pinkup_history:
                intent = new Intent(this, RecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 验证合法性
     */
    public boolean isValidate() {
        String inputMoney = txtMoney.getText().toString().trim();
        boolean valid = false;
        // Blank input is caught before parsing.
        if (StringUtil.isNullOrEmpty(inputMoney)) {
            Toaster.makeToaster(this, "请输入金额！", Toaster.LENGTH_SHORT).show();
        } else {
            double money;
            try {
                money = Double.parseDouble(inputMoney);
            } catch (NumberFormatException e) {
                // Such as a lone decimal point: no amount was given.
                Toaster.makeToaster(this, "请输入金额！", Toaster.LENGTH_SHORT).show();
                return false;
            }
            // Checks run in order. With a balance of 25, an input of 30 fails the balance check.
            // With a balance of 100, 15 fails the multiple-of-10 check and 20 passes.
            if (money > user.getBalance()) {
                Toaster.makeToaster(this, "您当前的金额不够了！", Toaster.LENGTH_SHORT).show();
            } else if (money % 10 != 0) {
                Toaster.makeToaster(this, "提现金额必须是10的倍数！", Toaster.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the chooser before acting on the pick.
        dialog.dismiss();
        switch (which) {
            // Only index 0, the first entry in targets, leads to a withdrawal. Any other index
            // shows a "not supported" toast that names targets[which].
            case 0:
                pinkup(which);
                break;
            default:
                ToastUtil.showShort(this, StringUtil.concat("暂时不支持", targets[which], "！"));
                break;
        }
    }

    /**
     * 提现
     * 
     * @param type 支付类型：0支付宝 1银行卡
     */
    private void pinkup(final int type) {
        // The amount is sent as a whole number; isValidate let through only multiples of 10, such as 30.0.
        final int money = (int) Double.parseDouble(txtMoney.getText().toString().trim());
        // A fresh password view is inflated on each call; it is read only when the confirm button
        // is pressed.
        final View view = View.inflate(this, R.layout.dialog_important, null);
        new AlertDialog.Builder(this).setView(view).setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        TextView txtPass = ViewUtil.find(view, R.id.txt_dialog_pass, TextView.class);
                        String pass = txtPass.getText().toString().trim();
                        // An empty password sends no request and only shows a toast.
                        if (StringUtil.isNullOrEmpty(pass)) {
                            ToastUtil.showShort(PinkupActivity.this, "密码不能为空！");
                        } else {
                            // Posts the withdrawal. The callback decides between success, a
                            // wrong-password toast and a network toast.
                            new HttpPostTaskBuilder(Env.getServerUrl("api/User/UserWithdraw"))
                                    .setAfterRequestListener(new AfterRequestListener() {
                                        @Override
                                        public void afterExecute(HttpTaskResult resultSet) {
                                            if (user != null && !HttpTaskUtil.isLocalError(resultSet)) {
                                                // A result above 0 means success. Zero or below, or a
                                                // reply that is no number, is reported as a wrong password.
                                                int result;
                                                try {
                                                    result = Integer.parseInt(resultSet.Result);
                                                } catch (NumberFormatException e) {
                                                    result = 0;
                                                }
                                                if (result > 0) {
                                                    // Closes the password dialog only on success.
                                                    dialog.dismiss();
                                                    // Confirming this dialog finishes the activity.
                                                    new AlertDialog.Builder(PinkupActivity.this)
                                                                    .setTitle(R.string.prop)
                                                                    .setMessage("提现成功！")
                                                                    .setPositiveButton(R.string.confirm,
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    PinkupActivity.this.finish();
                                                                                }
                                                                            }).show();
                                                    // Refetches the current user and caches the reply
                                                    // under "SyncUser", so screens that later read the
                                                    // cache see the new balance; this screen's own user
                                                    // field keeps the old one.
                                                    new HttpGetTaskBuilder(
                                                            Env.getServerUrl("api/User/GetCurrentUserInfo"))
                                                            .setAfterRequestListener(new AfterRequestListener() {
                                                        @Override
                                                        public void afterExecute(HttpTaskResult resultSet) {
                                                            CacheUtil.addCache(
                                                                    "SyncUser",
                                                                    JsonHelper
                                                                            .getUser(resultSet.Result));
                                                        }
                                                    }).execute(
                                                                new BasicNameValuePair("token",
                                                                        user.getUserToken()));
                                                } else {
                                                    Toaster.makeToaster(PinkupActivity.this,
                                                            "提现失败，密码错误！", Toaster.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toaster.makeToaster(PinkupActivity.this,
                                                        R.string.toast_network, Toaster.LENGTH_LONG).show();
                                            }
                                        }
                                    }).execute(new BasicNameValuePair("token", user.getUserToken()),
                                            new BasicNameValuePair("type", StringUtil.valueOf(type)),
                                            new BasicNameValuePair("amount", StringUtil.valueOf(money)),
                                            new BasicNameValuePair("pass", pass));
                        }
                    }
                }).show();
        ToastUtil.showShort(this, "pinkup");
    }

    private void refresh() {

    }

    /**
     * Back in the header closes the screen and returns false to the header.
     */
    @Override
    public boolean onBack() {
        finish();
        return false;
    }
}
