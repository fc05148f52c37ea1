/*
 * Lets the signed-in user either change their password, entering the old one, or reset it without
 * it, depending on the boolean intent extra "isRestPass". Confirm runs isValidate and, only if it
 * passes, changePass posts the cached user's token and the new password to the api/User/ChangePass
 * endpoint. The reply text is read as a boolean: a successful change also writes the new password
 * into the local DBManager record, while a successful reset offers a dialog that leaves the
 * screen. The isRun flag keeps a second request from starting while one is pending, and the
 * DBManager is closed in onDestroy.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelin.toolkit.extent.RegEx;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpPostTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RestPassActivity extends Activity implements View.OnClickListener, CommHeader.OnBackListener {

    private TextView txtName;
    private TextView txtOldPass;
    private TextView txtNewPass;
    private TextView txtVerifyPass;

    private Button btnBack;
    private Button btnConfirm;

    private CommHeader mHeader;

    private SimpleUser user;
    private DBManager dbManager;
    private LinearLayout layoutNoPass;

    private boolean isRestPass;		// 是否重置用户密码，否则修改
    /**
     * Set when a ChangePass request is sent and cleared in its callback, so repeated taps on
     * confirm while a request is pending send nothing.
     */
    private boolean isRun = false;
    /**
     * Counts failed password-format checks for the life of the screen and is shared by the old and
     * new password checks; it decides when the short hint gives way to the long one.
     */
    private int passCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_password);
        initialization();
    }

    /** 初始化界面 */
    private void initialization() {
        dbManager = new DBManager(this);
        // The account is whatever is cached under "SyncUser", which VerifyActivity stores after a
        // successful login; its name fills the account field and its token goes into the request.
        user = (SimpleUser) CacheUtil.getCache("SyncUser");
        txtName = ViewUtil.find(this, R.id.txt_password_account);
        btnBack = ViewUtil.find(this, R.id.btn_password_back);
        btnConfirm = ViewUtil.find(this, R.id.btn_password_confirm);
        layoutNoPass =  ViewUtil.find(this, R.id.layout_password_no);
        txtOldPass = ViewUtil.find(this, R.id.txt_password_old);
        txtNewPass = ViewUtil.find(this, R.id.txt_password_new);
        txtVerifyPass = ViewUtil.find(this, R.id.txt_password_verify);
        mHeader = ViewUtil.find(this, R.id.ch_password_header);

        ViewUtil.click(this, btnBack, btnConfirm);
        txtName.setText(user.getUserName());
        isRestPass = getIntent().getBooleanExtra("isRestPass", false);
        // In reset mode layoutNoPass is hidden, and isValidate and changePass both skip the old
        // password.
        ViewUtil.visibility(isRestPass ? View.GONE : View.VISIBLE, layoutNoPass);
        mHeader.setOnBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_password_back:
                finish();
                break;
            case R.id.btn_password_confirm:
                // The request is sent only when every field check passes; each failing check has
                // already shown its own toast.
                if(isValidate())
                    changePass();
                break;
            default:
                break;
        }
    }

    /** 修改密码 */
    private void changePass() {
        if (!isRun) {
            isRun = true;

            String token = user.getUserToken();
            String oldPass = txtOldPass.getText().toString().trim();
            String newPass = txtNewPass.getText().toString().trim();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("token", token));
            params.add(new BasicNameValuePair("newPass", newPass));
            // Only a change sends oldPass; a reset sends just the token and the new password.
            if (!isRestPass)
                params.add(new BasicNameValuePair("oldPass", oldPass));
            HttpPostTaskBuilder builder = new HttpPostTaskBuilder(Env.getServerUrl("api/User/ChangePass"));
            builder.setAfterRequestListener(new AfterRequestListener() {
                @Override
                public void afterExecute(HttpTaskResult resultSet) {

                    // When HttpTaskUtil reports a local error, the network toast is shown and no
                    // server reply is read.
                    if (user == null || HttpTaskUtil.isLocalError(resultSet)) {
                        Toaster.makeToaster(RestPassActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
                    }
                    else {
                        boolean flag = false;
                        String content = "";
                        // Boolean.parseBoolean gives true only for "true", ignoring case, so any
                        // other reply text, or null, counts as failure.
                        if (Boolean.parseBoolean(resultSet.Result)) {
                            if (isRestPass) {
                                flag = true;
                                content = "密码重置成功，现在就去登录试试？";
                            }
                            else {
                                content = "密码修改修改成功！";
                                // savePassword and saveLocalUser take no user argument, so the
                                // record for the cached account name is fetched first, then the
                                // new password is stored in it and saved.
                                dbManager.getLocalUser(user.getUserName());
                                dbManager.savePassword(newPass);
                                dbManager.saveLocalUser();
                            }
                        }
                        else {
                            if (isRestPass)
                                content = "修改失败，请联系我们！";
                            else
                                content = "旧密码不正确！";
                        }
                        // Only a successful reset sets flag and gets a dialog whose confirm
                        // finishes the screen; cancel keeps it open, and every other outcome shows
                        // a short toast.
                        if (flag)
                            new AlertDialog.Builder(RestPassActivity.this)
                                    .setTitle(R.string.prop)
                                    .setMessage(content)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        else
                            Toaster.makeToaster(RestPassActivity.this, content, Toaster.LENGTH_SHORT).show();
                    }
                    // Cleared on every path, including the network-error branch, so confirm works
                    // again after any result.
                    isRun = false;
                }
            });
            builder.execute(params);
        }
    }

    /**
     * 验证输入框
     */
    public boolean isValidate() {
        String oldPass = txtOldPass.getText().toString().trim();
        String newPass = txtNewPass.getText().toString().trim();
        String verifyPass = txtVerifyPass.getText().toString().trim();

        String tips = "";
        int duration = Toaster.LENGTH_SHORT;
        if (!isRestPass) {  //只要修改密码时验证
            if (StringUtil.isNullOrEmpty(oldPass)) {
                Toaster.makeToaster(this, "请填写旧密码！", Toaster.LENGTH_SHORT).show();
                return false;
            }
            else if (!RegEx.checkPass(oldPass)){
                // passCounter is compared before it is incremented, but duration is checked after.
                // Failures one to three show the short text, and from the fourth on the 6 to 15
                // length hint appears. For example, with passCounter at 2 the text is short, the
                // counter becomes 3, and 3 <= 3 already sets LENGTH_LONG.
                tips = 3 > passCounter++ ? "密码格式不正确" : "请填写6-15长度的密码。\n可以包含数字、字母等特殊字符。";
                if (3 <= passCounter)
                    duration = Toaster.LENGTH_LONG;
                Toaster.makeToaster(this, tips, duration).show();
                return false;
            }
        }

        //验证新密码及两次输入的密码一致性
        if (StringUtil.isNullOrEmpty(newPass)) {
            Toaster.makeToaster(this, "请填写新密码！", Toaster.LENGTH_SHORT).show();
            return false;
        }
        else if (!RegEx.checkPass(newPass)) {
            // This uses the same counter as the old-password check, so earlier old-password format
            // failures bring the long hint sooner here.
            tips = 3 > passCounter++ ? "密码格式不正确" : "请填写6-15长度的密码。\n可以包含数字、字母等特殊字符。";
            if (3 <= passCounter)
                duration = Toaster.LENGTH_LONG;
            Toaster.makeToaster(this, tips, duration).show();
            return false;
        }
        else if (StringUtil.isNullOrEmpty(verifyPass)) {
            Toaster.makeToaster(this, "请填写确认密码！", Toaster.LENGTH_SHORT).show();
            return false;
        }
        else if (!newPass.equals(verifyPass)){
            Toaster.makeToaster(this, "新密码和确认密码两次输入不一致！", Toaster.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onBack() {
        finish();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A database left open would be reported leaked once collected, which the article
        // screens' StrictMode policy punishes with death.
        if (dbManager.IsOpen()) {
            dbManager.Close();
        }
    }

}
