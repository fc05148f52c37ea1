/*
 * Signs a user in with a name and password. A tap on the sign-in layout, or Enter in the password
 * field, first runs local format checks and then posts the credentials to the server. Names that
 * are keys of Env.getAdminMapping() go to a pre-publish endpoint and then to PrePushActivity. All
 * other names go to the normal login, which saves the user to the local database and the
 * "SyncUser" cache and opens MainActivity. While a request is out, changeState(true) shows the
 * progress bar and disables the sign-in layout, and each callback restores them with
 * changeState(false).
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelin.toolkit.extent.RegEx;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpPostTask;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.ralviza.common.Env;
import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.widget.Toaster;

import org.apache.http.message.BasicNameValuePair;

/**
 * Login screen. It checks the name and password locally, then posts them to the server. Names
 * listed in Env.getAdminMapping() use a separate pre-publish login instead of the normal one.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private TextView	   linkReg;													// 注册链接
	private TextView	   linkRet;													// 找回密码链接
	private TextView	   linkWeibo;												// 微博登录链接
	private EditText	   txtName;													// 手机号码
	private EditText	   txtPass;													// 密码
	private ProgressBar    psbSign;													// 登录进度
	private TextView	   txtSign;													// 登录按钮文字
	/**
	 * Counts failed password-format checks for the life of this screen; only localVerify changes
	 * it, and only by increasing it.
	 */
	private int			   passCounter = 0;											// 密码错误次数
	private InputMethodManager			 imManager; 								// 键盘管理
	private DBManager	   dbManager;												// 数据管理
	private SharedPreferencesUtil sharedPreferences;								// 本地配置
	private RelativeLayout layoutSign;												// 登录布局
	/**
	 * Loaded from the database in initMember; used by onResume to prefill the name and reused as
	 * the object saved after a normal login.
	 */
	private LocalUser      localUser;												// 本地用户
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		initialization();
	}

	@Override
	protected void onResume() {
		// initMember has already run in onCreate, so localUser holds whatever was stored before
		// this screen opened; a known name moves focus straight to the password.
		if (localUser != null && !StringUtil.isNullOrEmpty(localUser.getName())) {
			txtName.setText(localUser.getName());
			txtPass.requestFocus();
		}
		super.onResume();
	}
	
	private void initialization(){
		initMember();
		
	}
	private void initMember(){
		dbManager = new DBManager(this);
		sharedPreferences = new SharedPreferencesUtil(this);
		imManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		txtName   = ViewUtil.find(this, R.id.txt_login_name);
		txtPass   = ViewUtil.find(this, R.id.txt_login_pass);
		linkReg   = ViewUtil.find(this, R.id.link_login_register);
		linkRet   = ViewUtil.find(this, R.id.link_login_forget);
		layoutSign = ViewUtil.find(this, R.id.layout_login_sign);
		psbSign    = ViewUtil.find(this, R.id.psb_login_sign);
		txtSign    = ViewUtil.find(this, R.id.txt_login_sign);
		txtPass.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter in the password field acts like a tap on the sign-in layout, once, as the
				// key goes down. Returning false passes the key on to default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					onClick(layoutSign);
				}
				return false;
			}
		});
		
		// 事件监听
		linkReg.setOnClickListener(this);
		linkRet.setOnClickListener(this);
		layoutSign.setOnClickListener(this);
		// Read after the listeners are set; a null result is normal on first use and makes the
		// success path create a new LocalUser.
		localUser = dbManager.getLocalUser();
	}
	
	

	@Override
	public void onClick(View v) {
		// Only the sign-in layout is handled here; every other registered view goes to
		// linkOnclick.
		switch (v.getId()) {
		case R.id.layout_login_sign:
			if (localVerify()) {
				submitVerify();
			}
			break;
		default:
			linkOnclick(v);
			break;
		}
	}

	// 链接事件
	public void linkOnclick(View v) {
		// An id with no match leaves intent null, so nothing starts.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.link_login_register: // 注册
			intent = new Intent(this, AgreementActivity.class);
			break;
		case R.id.link_login_forget: // 忘记密码
			intent = new Intent(this, ForgetActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	// 本地登录校验
	private boolean localVerify() {
		String name = txtName.getText().toString().trim();
		String pass = txtPass.getText().toString().trim();
		// A name passes if it is an admin mapping key even when it is not a mobile number. An
		// empty password is rejected before the format rule is applied.
		if (Env.getAdminMapping().containsKey(name) || RegEx.checkMobile(name)) {
			if (!StringUtil.isNullOrEmpty(pass)) {
				if (RegEx.checkPass(pass)) {
					return true;
				} else {
					String tip = "";
					// The post-increment compares the old count. Failures 1 to 3 see the short
					// message; from the 4th on the long rule text appears. The duration reads the
					// new count, so the 3rd failure shows the short text with LENGTH_LONG.
					if (3 <= passCounter++) {
						tip = "请填写6-15长度的密码。\n可以包含数字、字母等特殊字符。";
					} else {
						tip = "密码格式不正确";
					}
					Toaster.makeToaster(this, tip,
							(3 <= passCounter ? Toaster.LENGTH_LONG : Toaster.LENGTH_SHORT)).show();
				}
			} else {
				Toaster.makeToaster(this, "密码不能为空！", Toaster.LENGTH_SHORT).show();
			}
		} else {
			Toaster.makeToaster(this, "您填写的手机号格式好像不正确！", Toaster.LENGTH_SHORT).show();
		}
		return false;
	}

	// 登录提交校验
	private void submitVerify() {
		final String name = txtName.getText().toString().trim();
		final String pass = txtPass.getText().toString().trim();
		
		
		
		// Admin names take the pre-publish branch; no local user record is written on this path.
		if (Env.getAdminMapping().containsKey(name)) {
			String url  = Env.getServerUrl("api/P/UserLoginPrePublsih");
			HttpPostTask task = new HttpPostTask(url);
			
			task.setAfterRequestListener(new AfterRequestListener() {
				@Override
				public void afterExecute(HttpTaskResult resultSet) {
					SimpleUser simpleUser = JsonHelper.getUser(resultSet.Result);
					// A local error or an unparsable body is reported as a network problem. A
					// token that is missing or "-1" means the server rejected the credentials.
					if(!HttpTaskUtil.isLocalError(resultSet) && simpleUser != null){
						if(simpleUser.getUserToken() == null || "-1".equals(simpleUser.getUserToken().trim())){
							Toaster.makeToaster(LoginActivity.this, "用户名或密码错误！", Toaster.LENGTH_SHORT).show();							
						}else{
							// PrePushActivity reads the user from the "SyncUser" cache entry, and
							// this screen stays open.
							CacheUtil.addCache("SyncUser", simpleUser);
							LoginActivity.this.startActivity(new Intent(LoginActivity.this, PrePushActivity.class));
						}						
					}else{
						Toaster.makeToaster(LoginActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();						
					}
					changeState(false);
				}
			});
			// Posts a fixed user name together with the typed password.
			task.execute(new BasicNameValuePair("userName", "admin"), new BasicNameValuePair("pass", pass));
			
		} else {

			String url  = Env.getServerUrl("api/P/UserLogin");
			HttpPostTask task = new HttpPostTask(url);
			
			task.setAfterRequestListener(new AfterRequestListener() {
				@Override
				public void afterExecute(HttpTaskResult resultSet) {
					SimpleUser simpleUser = JsonHelper.getUser(resultSet.Result);
					if(simpleUser != null && !HttpTaskUtil.isLocalError(resultSet)){
						// A login also fails if the returned user name differs from the trimmed
						// name that was typed, or if no token came back.
						if(simpleUser.getUserToken() == null || "-1".equals(simpleUser.getUserToken().trim()) || simpleUser.getUserName() ==null || ! name.equals(simpleUser.getUserName().trim())){
							Toaster.makeToaster(LoginActivity.this, "用户名或密码错误！", Toaster.LENGTH_SHORT).show();							
						}else{
							// 首次登录时本地尚无用户记录
							LocalUser lastUser = dbManager.getLocalUser();
							if (lastUser != null) {
								Env.setLastBalance(lastUser.getBalance());
							}
							if (localUser == null) {
								localUser = new LocalUser();
							}
							localUser.setName(simpleUser.getUserName());
							localUser.setToken(simpleUser.getUserToken());
							localUser.setRealName(simpleUser.getRealName());
							localUser.setBalance(simpleUser.getBalance());
							// The password is stored through LocalUser before the record is handed
							// to dbManager and saved.
							LocalUser.savePassword(localUser, pass);
							dbManager.setLocalUser(localUser);
							dbManager.saveLocalUser();
							
							CacheUtil.addCache("SyncUser", simpleUser);
							Env.DBData.setSimpleUser(simpleUser);
							// Marks the app as signed in. MainActivity's forced-logout dialog
							// clears this flag again.
							sharedPreferences.putBoolean("SignIn", true);
							Env.setDayUp(simpleUser.getMaxDayForward());
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							// Finishing removes the login screen, so Back from MainActivity does
							// not return here.
							finish();
						}
					}else{
						Toaster.makeToaster(LoginActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
					}
					changeState(false);
				}
			});
			task.execute(new BasicNameValuePair("userName", name), new BasicNameValuePair("pass", pass));
		}
		// Runs right after the request is handed to the task. Each callback path ends with
		// changeState(false), which re-enables the layout.
		changeState(true);
	}

	/**
	 * true shows the progress bar, hides the button text and disables the sign-in layout so that a
	 * second tap cannot post again; false reverses all three.
	 */
	private void changeState(boolean state) {
		txtSign.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
		psbSign.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
		layoutSign.setEnabled(!state);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DBManager opened in initMember is closed only if it still reports itself open.
		if(dbManager.IsOpen()){
			dbManager.Close();
		}
	}
	
	class AuthListener implements WeiboAuthListener {

	@Override
	public void onComplete(Bundle values) {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onWeiboException(WeiboException e) {
		
	}
   }
}
