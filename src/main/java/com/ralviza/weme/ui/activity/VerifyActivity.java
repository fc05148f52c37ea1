/*
 * Compares a drawn lock pattern through a GestureUtil built over DBManager for the local account's
 * name, either to log in again or, when the boolean extra "data" is true, before the pattern is
 * changed. A match in change mode opens GestureActivity with the same extras. Otherwise a match
 * starts an automatic login through ULogin, whose outcome arrives in handleMessage and leads to
 * MainActivity or back to LoginActivity. The forget link instead clears the stored pattern and the
 * "SignIn" preference and opens LoginActivity.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.ToastUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.dialog.LoadingDialog;
import com.ralviza.weme.ui.util.GestureUtil;
import com.ralviza.weme.ui.util.login.INotify;
import com.ralviza.weme.ui.util.login.LNotify;
import com.ralviza.weme.ui.util.login.ULogin;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.LockPattern;

import java.util.List;

/**
 * 非首次登陆时验证手势密码，或在修改手势密码前验证
 *
 */
public class VerifyActivity extends Activity implements View.OnClickListener, LockPattern.OnPatternListener,
        CommHeader.OnBackListener, INotify {

    private Handler handler;
    private GestureUtil gesture;
    private LockPattern lockPattern;
    private LoadingDialog dialog;
    private TextView txtPrompt, txtForget;
    private CommHeader mHeader;

    private LocalUser localUser;
    private DBManager dbManager;
    private SharedPreferencesUtil sharedPreferences;

    private int counter = 0;
    private boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_verify);
        dbManager = new DBManager(this);
        initialization();
    }

    private void initialization() {
        handler = new Handler();
        sharedPreferences = new SharedPreferencesUtil(this);
        // localUser must not be null here, because its name is read at once and the object is
        // reused by the login path and by handleMessage.
        localUser = dbManager.getLocalUser();
        gesture = new GestureUtil(dbManager, localUser.getName());
        txtPrompt = ViewUtil.find(this, R.id.txt_verify_prompt);
        txtForget = ViewUtil.find(this, R.id.txt_verify_forget);
        lockPattern = ViewUtil.find(this, R.id.lock_verify_core);
        mHeader = ViewUtil.find(this, R.id.ch_verify_header);
        // Only txtForget is registered, so onClick treats every click as the forget-password
        // action.
        ViewUtil.click(this, txtForget);
        lockPattern.setOnPatternListener(this);
        isModify = getIntent().getBooleanExtra("data", false);
        // INVISIBLE rather than GONE keeps the link's space in the layout when it is hidden in
        // change mode.
        ViewUtil.visibility(isModify ? View.INVISIBLE : View.VISIBLE, txtForget);
        mHeader.setOnBackListener(this);
    }

    // 回到登陆界面
    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prop)
                .setMessage("将会清除手势密码？")
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears both the stored pattern and the "SignIn" flag before the
                                // login screen opens; cancel leaves everything as it was.
                                gesture.saveGesture("");
                                sharedPreferences.putBoolean("SignIn", false);
                                dialog.dismiss();
                                startActivity(new Intent(VerifyActivity.this, LoginActivity.class));
                                finish();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
    }

    /** 开始输入手势 */
    @Override
    public void onPatternStart() {
        txtPrompt.setText(R.string.lockpattern_recording_inprogress);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPattern.Cell> pattern) {
    }

    /** 输入结束时，验证手势 */
    @Override
    public void onPatternDetected(List<LockPattern.Cell> pattern) {
        // Patterns of fewer than 4 cells are rejected without calling checkGesture.
        if (pattern.size() < 4) {
            lockPattern.setDisplayMode(LockPattern.DisplayMode.Wrong);
            txtPrompt.setText(R.string.lockpattern_recording_incorrect_too_short);
            return;
        }
        int result = gesture.checkGesture(pattern);
        // Only a result of 1 counts as a match; any other value shows the wrong-pattern prompt,
        // and the user can draw again.
        if (result != 1) {
            lockPattern.setDisplayMode(LockPattern.DisplayMode.Wrong);
            txtPrompt.setText(R.string.verify_wrong);
        }
        else {
            if (isModify) {
                // In change mode GestureActivity opens after a 500 ms delay and gets this intent's
                // extras. Those extras hold "data" set to true, so getExtras() is non-null here.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(VerifyActivity.this, GestureActivity.class).putExtras(getIntent().getExtras()));
                        finish();
                    }
                }, 500);
            }
            else {
                // The dialog is created only on this path and handleMessage dismisses it, so
                // handleMessage expects the login to have been started from here.
                dialog = new LoadingDialog(this, "正在登陆..!");
                dialog.show();
                ULogin.tryLogin(localUser, ULogin.TryType.usePass, new LNotify(this), 3);
                // Input is disabled so a second match cannot start another login while this one is
                // pending.
                lockPattern.disableInput();
                lockPattern.setDisplayMode(LockPattern.DisplayMode.Correct);
                txtPrompt.setText(R.string.verify_success);
            }
        }
    }

    /** 处理自动登陆的请求返回结果 */
    @Override
    public void handleMessage(int code, SimpleUser user) {
        dialog.dismiss();
        Intent intent = null;
        switch (code) {
            case Unknown_Error :
                LogUtil.i("[retCode: Unknown_Error]");
                ToastUtil.showLong(this, R.string.toast_network);
                intent = new Intent(this, LoginActivity.class);
                break;
            case Try_Failed :
                LogUtil.i("[retCode: Try_Failed]");
                ToastUtil.showLong(this, "用户认证失败，无法重新登录！");
                intent = new Intent(this, LoginActivity.class);
                break;
            case Try_Successful :
                LogUtil.i("[retCode: Try_Successful]");
                // The balance is recorded before localUser is overwritten, so Env keeps the value
                // held before this login.
                Env.setLastBalance(localUser.getBalance());
                localUser.setName(user.getUserName());
                localUser.setToken(user.getUserToken());
                localUser.setRealName(user.getRealName());
                localUser.setBalance(user.getBalance());
                // The server's name, token, real name and balance replace the stored values, and
                // saveLocalUser persists them.
                dbManager.setLocalUser(localUser);
                dbManager.saveLocalUser();

                // Caches the server user under "SyncUser", the entry RestPassActivity reads, and
                // sets "SignIn" to true.
                CacheUtil.addCache("SyncUser", user);
                sharedPreferences.putBoolean("SignIn", true);
                Env.setDayUp(user.getMaxDayForward());
                intent = new Intent(this, MainActivity.class);
                break;
            // Any other code leaves intent null, so the screen stays open with input disabled.
            default :
                break;
        }
        if (null != intent) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbManager.IsOpen())
            dbManager.Close();
    }

    @Override
    public boolean onBack() {
        finish();
        return false;
    }
}
