/*
 * Registers a new account by phone number, then logs it in and makes it the app's current user.
 * The code button checks the number locally, asks the server whether the phone may be used, and on
 * a true answer requests an SMS code and starts a countdown on the button. The sign-up area checks
 * every field and posts the registration. A reply whose user name matches the phone and whose
 * token is not "-1" triggers a login POST. A successful login saves the user to the local
 * database, cache and preferences, then opens MainActivity. isRun marks a phone check or SMS
 * request in flight, and changeState switches the sign-up area's busy look.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelin.toolkit.extent.RegEx;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.extent.util.ToastUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpPostTask;
import com.elrelin.toolkit.http.HttpPostTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.common.TimerUtil;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity implements View.OnClickListener,
		CommHeader.OnBackListener {

	private EditText txtName, txtCode, txtPass, txtVerify;
	private Button btnCode;
	private RelativeLayout layoutSignUp;
	private ProgressBar psbSignUp;
	private TextView txtSignUp;
	private CommHeader mHeader;
	/**
	 * Counts password-format failures across taps; isValidate uses it to choose the message and
	 * how long it shows.
	 */
	private int passCounter = 0;
	/**
	 * True while a phone check or SMS request awaits its reply; requestMessage does nothing while
	 * it is set.
	 */
	private boolean isRun = false;

	private DBManager dbManager;
	private SharedPreferencesUtil sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register);
		initialization();
	}

	private void initialization() {
		dbManager = new DBManager(this);
		sharedPreferences = new SharedPreferencesUtil(this);

		txtName = ViewUtil.find(this, R.id.txt_register_name);
		txtCode = ViewUtil.find(this, R.id.txt_register_vercode);
		txtPass = ViewUtil.find(this, R.id.txt_register_password);
		txtVerify = ViewUtil.find(this, R.id.txt_register_verpass);
		btnCode = ViewUtil.find(this, R.id.btn_register_vercode);
		layoutSignUp = ViewUtil.find(this,
				R.id.layout_register_register);
		psbSignUp = ViewUtil
				.find(this, R.id.psb_register_register);
		txtSignUp = ViewUtil
				.find(this, R.id.txt_register_register);

		mHeader = ViewUtil.find(this, R.id.ch_register_header);

		btnCode.setOnClickListener(this);
		ViewUtil.click(this, layoutSignUp);
		mHeader.setOnBackListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_vercode:
			// The number is checked locally first; only a valid number reaches the server check,
			// whose answer decides between sending the SMS and a format toast.
			if (isValidate(true))
				checkPhoneInput(new CallBack() {
					@Override
					public void callBack(boolean isValidated) {
						if (isValidated) {
							requestMessage();
						} else {
							Toaster.makeToaster(RegisterActivity.this, "填写的手机号码格式不正确！", Toaster.LENGTH_SHORT).show();
						}
					}
				});

			checkPhoneInput(new CallBack() {
				@Override
				public void callBack(boolean isValidated) {

				}
			});
			break;
		case R.id.layout_register_register:
			if (isValidate(false))
				register();
			break;
		}
	}

	/**
	 * The callback runs only when the request succeeds, with the reply parsed by
	 * Boolean.parseBoolean, so any reply but "true" (any letter case) counts as false; on failure
	 * a timeout toast shows instead. isRun is cleared before the callback so requestMessage can go
	 * ahead.
	 */
	public void checkPhoneInput(final CallBack callBack) {
		isRun = true;
		new HttpGetTaskBuilder(Env.getServerUrl("api/P/CheckUserPhone")).setAfterRequestListener(new AfterRequestListener() {
			@Override
			public void afterExecute(HttpTaskResult resultSet) {
				isRun = false;
				if (HttpTaskUtil.isSucceed(resultSet)) {
					callBack.callBack(Boolean.parseBoolean(resultSet.Result));
				} else {
					Toaster.makeToaster(RegisterActivity.this,
							"请求超时，请检查网络设置或检查是否被安全软件拦截！", Toaster.LENGTH_LONG).show();
				}
			}
		}).execute(new BasicNameValuePair("phone", txtName.getText().toString()
				.trim()));
	}

	private interface CallBack {
		public void callBack(boolean isValidated);
	}

	private void requestMessage() {
		if (!isRun) {
			String name = txtName.getText().toString().trim();
			isRun = true;
			new HttpGetTaskBuilder(Env.getServerUrl("api/P/RegsUserByPhoneNum")).setAfterRequestListener(
					new AfterRequestListener() {
						@Override
						public void afterExecute(HttpTaskResult resultSet) {
							if (HttpTaskUtil.isLocalError(resultSet)) {
								Toaster.makeToaster(RegisterActivity.this,
										"请求超时，请检查网络设置或检查是否被安全软件拦截！", Toaster.LENGTH_LONG).show();
							} else {
								int result;
								try {
									result = Integer.parseInt(resultSet.Result);
								} catch (NumberFormatException e) {
									// A reply that is no number, such as an error page, is a problem.
									result = 0;
								}
								boolean dialog = false;
								String message = null;
								// Reply codes: 1 starts the countdown on the code button for
								// Env.Settings.MessageTs and focuses the code field; -1, and any
								// other value including 0 from an unparsable reply, shows an alert
								// dialog; -2 shows only a toast.
								switch (result) {
								case 1:
									TimerUtil.timer(btnCode, "稍后重试(%s)", Env.Settings.MessageTs);
									txtCode.requestFocus();
									break;
								case -1:
									dialog = true;
									message = "您已到达日短信发送上线，如果有任何问题，请联系星辰客服人员！";
									break;
								case -2:
									message = "您填写的手机号码已经被注册，换一个试试！";
									break;
								default:
									dialog = true;
									message = "遇到问题，请联系我们！";
									break;
								}

								if (dialog) {
									new AlertDialog.Builder(RegisterActivity.this)
											.setTitle(R.string.prop)
											.setMessage(StringUtil.concat("\n", message,"\n"))
											.setPositiveButton(R.string.confirm, null).show();
								} else if (!StringUtil.isNullOrEmpty(message)) {
									Toaster.makeToaster(RegisterActivity.this, StringUtil.concat("\n", message,"\n"), Toaster.LENGTH_LONG).show();
								}
							}
							// Cleared on every path, errors included, so the code button works
							// again after any reply.
							isRun=false;
						}
					}).execute(new BasicNameValuePair("phoneNum", name));
		}

	}

	private void register() {
		final String name = txtName.getText().toString().trim();
		String code = txtCode.getText().toString().trim();
		final String pass = txtPass.getText().toString().trim();
		// Phone, code and password are sent with the device model and OS release; name and pass
		// are final so the callbacks can compare and reuse them.
		new HttpPostTaskBuilder(Env.getServerUrl("api/P/RegUserByPhoneNum"))
				.setAfterRequestListener(new AfterRequestListener() {
					@Override
					public void afterExecute(HttpTaskResult resultSet) {
						changeState(false);
						SimpleUser user = JsonHelper.getUser(resultSet.Result);
						// A parsed user with token "-1" or a different name is treated as a wrong
						// code; no parsed user or a local error shows the network toast.
						if (user != null && !HttpTaskUtil.isLocalError(resultSet)) {
							if (!("-1").equals(user.getUserToken()) && user.getUserName() != null
											&& name.equals(user.getUserName())) {
								ToastUtil.showShort(RegisterActivity.this, "注册成功！");
								// Logs in at once with the same phone and password, so the new
								// account ends up signed in.
								HttpPostTask task = new HttpPostTask(Env.getServerUrl("api/P/UserLogin"));
								task.setAfterRequestListener(new AfterRequestListener() {
									@Override
									public void afterExecute(
											HttpTaskResult resultSet) {
										SimpleUser user = JsonHelper.getUser(resultSet.Result);
										if (user != null && !HttpTaskUtil.isLocalError(resultSet)) {
											if (user.getUserToken() != null && !("-1").equals(user.getUserToken().trim()) && user.getUserName() != null
														&& name.equals(user.getUserName().trim())) {
												// The previous local user's balance is kept in Env
												// before the local record takes the new user's
												// details.
												LocalUser lastUser = dbManager.getLocalUser();
												if (lastUser != null) {
													Env.setLastBalance(lastUser.getBalance());
												}
												LocalUser localUser = dbManager
														.getLocalUser();
												if (localUser == null) {
													localUser = new LocalUser();
												}
												localUser.setName(user
														.getUserName());
												localUser.setToken(user
														.getUserToken());
												localUser.setRealName(user
														.getRealName());
												localUser
														.setBalance(user
																.getBalance());
												// The password is stored through LocalUser before
												// the record is set and the database saved.
												LocalUser.savePassword(
														localUser, pass);
												dbManager
														.setLocalUser(localUser);
												dbManager.saveLocalUser();
												// This is the same "SyncUser" key that the record
												// and pre-publish screens read their token from.
												CacheUtil.addCache(
														"SyncUser",
														user);
												Env.DBData.setSimpleUser(user);
												sharedPreferences.putBoolean(
														"SignIn", true);
												Env.setDayUp(user
														.getMaxDayForward());
												startActivity(new Intent(
														RegisterActivity.this,
														MainActivity.class));
												finish();
											} else {
												Toaster.makeToaster(
														RegisterActivity.this,
														"用户名或密码错误！", Toaster.LENGTH_SHORT)
														.show();
											}
										} else {
											Toaster.makeToaster(
													RegisterActivity.this,
													R.string.toast_network,
													Toaster.LENGTH_LONG).show();
										}
										changeState(false);
									}
								});
								task.execute(new BasicNameValuePair("userName",name), new BasicNameValuePair("pass", pass));
							} else {
								Toaster.makeToaster(RegisterActivity.this,
										"验证码错误！", Toaster.LENGTH_SHORT).show();
							}
						} else {
							Toaster.makeToaster(RegisterActivity.this,
									R.string.toast_network, Toaster.LENGTH_LONG).show();
						}
						changeState(false);
					}
				}).execute(new BasicNameValuePair("phoneNum", name),
						new BasicNameValuePair("verifyCode", code),
						new BasicNameValuePair("pass", pass),
						new BasicNameValuePair("phoneType", Build.MODEL),
						new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));
		// Busy until the reply, so a second tap sends nothing.
		changeState(true);
	}

	/**
	 * With isMessage true only the phone is checked, for the SMS button; with false the code,
	 * password, password format and confirmation are also checked in order, stopping at the first
	 * failure with a toast.
	 */
	public boolean isValidate(boolean isMessage) {
		boolean ret = false;
		String name = txtName.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(name)) {
			Toaster.makeToaster(this, "请填写您的手机号码！", Toaster.LENGTH_SHORT).show();
		} else if (!RegEx.checkMobile(name)) {
			Toaster.makeToaster(this, "填写的手机号码格式不正确！", Toaster.LENGTH_SHORT).show();
		} else {
			ret = true;
		}

		if (!isMessage && ret) {
			ret = false;
			String code = txtCode.getText().toString().trim();
			String pass = txtPass.getText().toString().trim();
			String verify = txtVerify.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(code)) {
				Toaster.makeToaster(this, "请填写验证码！", Toaster.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(pass)) {
				Toaster.makeToaster(this, "请填写密码！", Toaster.LENGTH_SHORT).show();
			} else if(!RegEx.checkPass(pass)) {
				String text = "请填写6-15长度的密码。\n可以包含数字、字母等特殊字符。";
				// Post-increment: failures 1 to 3 show the short text, and the third already uses
				// LENGTH_LONG because passCounter has reached 3; from the fourth failure on, the
				// full rule text shows, always long.
				if(3 > passCounter++){
					text = "密码格式不正确";
				}
				Toaster.makeToaster(this, text, 3 <= passCounter ? Toaster.LENGTH_LONG
						: Toaster.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(verify)) {
				Toaster.makeToaster(this, "请填写确认密码！", Toaster.LENGTH_SHORT).show();
			} else if (!pass.equals(verify)) {
				Toaster.makeToaster(this, "密码与确认密码不一致！", Toaster.LENGTH_SHORT).show();
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * on=true hides the label, shows the progress bar and disables the area; false reverses all
	 * three.
	 */
	private void changeState(boolean on) {
		ViewUtil.visibility(on ? View.INVISIBLE : View.VISIBLE, txtSignUp);
		ViewUtil.visibility(on ? View.VISIBLE : View.INVISIBLE, psbSignUp);
		ViewUtil.enable(!on, layoutSignUp);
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
