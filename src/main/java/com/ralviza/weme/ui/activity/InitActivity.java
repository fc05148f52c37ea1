/*
 * Startup screen that prepares data and then routes the user. On a first run, its background task
 * writes the dictionary entries from the asset SysDict.txt into the database and reports
 * percentage progress. On later runs, it only waits one second. When the task ends, a first run or
 * a changed version opens WelcomeActivity. Otherwise a signed-in user with a stored token goes to
 * VerifyActivity if a gesture is set and enabled, or else gets a background password login.
 * Everyone else goes to LoginActivity. The result of the background login arrives in
 * handleMessage, which opens MainActivity or LoginActivity.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.AssetsUtil;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.extent.util.ToastUtil;
import com.elrelin.toolkit.http.HttpGetTask;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.Tencent;
import com.ralviza.common.Env;
import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.model.SysDict;
import com.ralviza.weme.ui.dialog.ConfirmDialog;
import com.ralviza.weme.ui.util.login.INotify;
import com.ralviza.weme.ui.util.login.LNotify;
import com.ralviza.weme.ui.util.login.ULogin;

import java.util.List;

public class InitActivity extends Activity implements INotify {
	
	/**
	 * Static, so one instance is shared across the process. onCreate creates it only when it is
	 * still null.
	 */
	public static Tencent mTencent;
	private boolean isFirst = false;
	private AssetsUtil assets;
	private SharedPreferencesUtil sharedPreferences;
	private DBManager dbManager;
	private HttpGetTask task;
	private TextView txtInit;
	private ProgressBar barProgress;
	//本地用户
    private   LocalUser localUser;
	
	/**
	 * Started once from onCreate, after isFirst is set. Its callbacks read isFirst, dbManager and
	 * sharedPreferences from the activity.
	 */
	AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>() {
		// False until the first progress update. That update only makes the progress views
		// visible, and its value is not applied. Later updates set the bar.
		private boolean isRun = false;
		@Override
		protected void onPreExecute() {
			if (isFirst) {
				initializeProgress();
			}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (isFirst) {
				// params[0] is the asset text. A null list skips the import, but the task still
				// returns true and routing goes on.
				List<SysDict> dicts = JsonHelper.getDicts(params[0]);
				if (dicts != null) {
					int p = 0, temp;
					for (int index = 0; index < dicts.size(); index++) {
						dbManager.insertDict(dicts.get(index));
						// Publishes the rounded percentage only when it changes. With 50 entries,
						// index 0 gives 0, which equals the starting p and is not published. Index
						// 1 gives 2, and the last index gives 98.
						if (p != (temp = Math.round(index / (float) dicts.size() * 100))) {
							publishProgress(p = temp);
						}
					}
				}
			} else {
				// Later launches only pause for one second on the background thread before
				// routing.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					LogUtil.e(e.getMessage());
				}
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (isRun) {
				barProgress.setProgress(values[0]);
			} else {
				initializeProgress();
				isRun = true;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A cancelled task, for example after back, performs no navigation.
			if (this.isCancelled()) return;
			
			String lastVersion = sharedPreferences.getString("settings.version.last", "");
			// This is the app's version, "1.1". A stored last version that differs from it,
			// including the empty default, sends the user to WelcomeActivity.
			String currentVersion = StringUtil.concat(Env.Settings.MajorVersion, ".", Env.Settings.MinorVersion);
			// A first run always goes to WelcomeActivity, whatever version is stored.
			if (isFirst || !currentVersion.equalsIgnoreCase(lastVersion)) {
				startActivity(new Intent(InitActivity.this, WelcomeActivity.class));
				finish();
			} else {
				initialization();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_init);
        this.assets = new AssetsUtil(this);
        this.dbManager = new DBManager(this);
        this.sharedPreferences = new SharedPreferencesUtil(this);
        // Must be read before execute below, because the task's callbacks branch on it.
        this.isFirst = sharedPreferences.getBoolean("settings.first.init", true);
        
        // The asset is read on the main thread only on a first run. Otherwise null is passed,
        // which the other branch never uses.
        this.asyncTask.execute(this.isFirst ? assets.getString("SysDict.txt") : null);
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        }
	}
	
	
	/**
	 * Looks the views up again on each call, and may run from both onPreExecute and the first
	 * progress update.
	 */
	private void initializeProgress() {
		this.txtInit = ViewUtil.find(this, R.id.txt_init_first);
		this.barProgress = ViewUtil.find(this, R.id.bar_init_progress);
		this.txtInit.setVisibility(View.VISIBLE);
		this.barProgress.setVisibility(View.VISIBLE);
	}

	private void initialization() {
		Intent intent = null;
		LocalUser stored = dbManager.getLocalUser();
        // Falls back to an empty LocalUser, so localUser is never null later when handleMessage
        // fills it.
        localUser = stored == null ? new LocalUser() : stored;
        // Counts as signed in only when the "SignIn" preference is true and a token is stored.
        if (this.sharedPreferences.getBoolean("SignIn", false) && localUser !=null && 
                !StringUtil.isNullOrEmpty(localUser.getToken())) {
        	// The gesture check applies only with a stored gesture and "settings.gesture.enable"
        	// left at its default of true or set to true.
        	if (!StringUtil.isNullOrEmpty(localUser.getGesture()) &&
        			this.sharedPreferences.getBoolean("settings.gesture.enable", true)) {
        		intent = new Intent(InitActivity.this, VerifyActivity.class);
        	} else {
        		// This path leaves intent null, so the screen stays open until handleMessage
        		// routes it.
        		this.tryUsePassLogin(localUser);
        	}
        } else {
        	intent = new Intent(InitActivity.this, LoginActivity.class);
        } 
        if (intent != null) {
        	startActivity(intent);
            finish();
        }
	}
	
	private void tryUsePassLogin(LocalUser loginUser) {
		// This activity, as an INotify, is wrapped in LNotify for the login attempt.
		ULogin.tryLogin(loginUser, ULogin.TryType.usePass, new LNotify(this), 3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbManager.IsOpen()) {
			dbManager.Close();
		}
	}
	
	
	/**
	 * Result of the background login. Unknown_Error and Try_Failed go to LoginActivity.
	 * Try_Successful refreshes the stored user from the server reply and opens MainActivity. Any
	 * other code starts nothing.
	 */
	@Override
	public void handleMessage(int retCode,final SimpleUser user) {
		Intent intent = null;
		switch (retCode) {
		//未知错误
		case Unknown_Error:
			LogUtil.i("[retCode: Unknown_Error]");
			ToastUtil.showLong(this, R.string.toast_network);
            intent = new Intent(InitActivity.this, LoginActivity.class);
			break;
		//尝试登陆失败
		case Try_Failed:
			LogUtil.i("[retCode: Try_Failed]");
			ToastUtil.showLong(this, "用户认证失败，无法重新登录！");
			intent = new Intent(InitActivity.this, LoginActivity.class);
			break;
		case Try_Successful:
			LogUtil.i("[retCode: Try_Successful]");
			// Records the balance stored from the previous session before it is overwritten with
			// the server value.
			Env.setLastBalance(this.localUser.getBalance());
			this.localUser.setName(user.getUserName());
			this.localUser.setToken(user.getUserToken());
			this.localUser.setRealName(user.getRealName());
			this.localUser.setBalance(user.getBalance());
			// Sets the user on DBManager first, then saves it, which persists the refreshed token
			// and balance.
			dbManager.setLocalUser(localUser);
			dbManager.saveLocalUser();
			CacheUtil.addCache("SyncUser", user);
			// Set so the next launch takes the signed-in path.
			sharedPreferences.putBoolean("SignIn", true);
			Env.setDayUp(user.getMaxDayForward());
			intent = new Intent(InitActivity.this, MainActivity.class);
			break;
		}
		if (intent != null) {
			this.startActivity(intent);
			this.finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// During the first-run import, back asks for confirmation, and confirming
			// ends the process. Returning false keeps the activity open. On later launches,
			// pending work is cancelled and default back handling runs.
			if (this.isFirst) {
				final ConfirmDialog dialog = new ConfirmDialog(this, "如果现在退出程序可能会出现异常，是否继续？");
				dialog.setOnDismissListener(new ConfirmDialog.OnDismissListener() {
					@Override
					public void onClick(int value) {
						if (value == ConfirmDialog.BUTTON_CONFIRM) {
							// Cancels the import before exiting the process.
							asyncTask.cancel(true);
							System.exit(0);
						}
					}
				});
				dialog.show();
				return false;
			} else {
				if (this.asyncTask != null) {
					this.asyncTask.cancel(true);
				}
				if (this.task != null) {
					this.task.cancel();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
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
	
	private AuthInfo mAuthInfo;
	private SsoHandler  mSsoHandler;
}
