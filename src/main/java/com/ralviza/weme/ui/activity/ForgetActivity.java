/*
 * Runs the forgot-password screen in two steps. The user enters a phone number and asks for an SMS
 * code, then submits the number and the code. If the server confirms them, the returned user is
 * cached under "SyncUser" and RestPassActivity opens with isRestPass set to true. Both requests
 * share the isRun flag, which allows only one request in flight at a time. Each request's callback
 * clears the flag when it ends.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelin.toolkit.extent.RegEx;
import com.elrelin.toolkit.extent.util.CacheUtil;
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
import com.ralviza.weme.ui.common.TimerUtil;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import org.apache.http.message.BasicNameValuePair;

public class ForgetActivity extends Activity implements View.OnClickListener, CommHeader.OnBackListener {
	
	/**
	 * Set before either request starts and cleared at the end of its callback. While it is true,
	 * requestMessage and submitValidate return at once, so tapping the code button and the next
	 * button cannot start overlapping requests.
	 */
	public boolean isRun = false;
	
	private EditText txtName, txtCode;
	private Button btnCode;
	private RelativeLayout layoutNext;
	private ProgressBar psbNext;
	private TextView txtNext;
	private CommHeader mHeader;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_forget);
		this.initialization();
	}


	private void initialization() {
		this.txtName = (EditText) this.findViewById(R.id.txt_forget_name);
		this.txtCode = (EditText) this.findViewById(R.id.txt_forget_code);
		this.btnCode = (Button) this.findViewById(R.id.btn_forget_code);
		this.layoutNext = ViewUtil.find(this, R.id.layout_forget_next);
		this.psbNext = ViewUtil.find(this, R.id.psb_forget_next);
		this.txtNext = ViewUtil.find(this, R.id.txt_forget_next);
		this.mHeader = ViewUtil.find(this, R.id.ch_forget_header);
		
		// Taps on both views reach onClick below, which tells them apart by view id.
		ViewUtil.click(this, this.btnCode, this.layoutNext);
		this.mHeader.setOnBackListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_code:
			if (this.isValidate(true)) {
				this.requestMessage();
			}
			break;
		case R.id.layout_forget_next:
			if (this.isValidate(false)) {
				this.submitValidate();
			}
			break;
		}
	}
	
	
	/**
	 * Checks the trimmed phone first: empty, then the RegEx.checkMobile format. Only the first
	 * failing check shows a toast, and any toast means the result is false. With justCheckPhone
	 * true, a valid phone is enough, which the code request uses. Otherwise the trimmed code must
	 * also be non-empty.
	 */
	public boolean isValidate(boolean justCheckPhone) {
		boolean result = false;
		String name = this.txtName.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(name)) {
			Toaster.makeToaster(this, "请填写您的手机号码！", Toaster.LENGTH_SHORT).show();
		} else if (!RegEx.checkMobile(name)) {
			Toaster.makeToaster(this, "填写的手机号码格式不正确！", Toaster.LENGTH_SHORT).show();
		} else {
			if (justCheckPhone) {
				result = true;
			} else {
				String code = this.txtCode.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(code)) {
					Toaster.makeToaster(this, "请填写验证码！", Toaster.LENGTH_SHORT).show();
				} else {
					result = true;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Sends the trimmed phone as "phoneNum" to ResetUserByPhoneNum. A local error, such as a
	 * timeout, gets a long toast. Other replies are mapped to a code below.
	 */
	private void requestMessage() {
		if (!isRun) {
			String name = this.txtName.getText().toString().trim();
			this.isRun = true;
			new HttpGetTaskBuilder(Env.getServerUrl("api/P/ResetUserByPhoneNum")).setAfterRequestListener(new AfterRequestListener() {
				@Override
				public void afterExecute(HttpTaskResult resultSet) {
					if (HttpTaskUtil.isLocalError(resultSet)) {
						Toaster.makeToaster(ForgetActivity.this, "请求超时，请检查网络设置或检查是否被安全软件拦截！", Toaster.LENGTH_LONG).show();
					} else {
						String toastText = null;
						// The server replies with a bare integer. 1 means sent, -1 means the daily
						// limit was reached, -2 means a bad number, and anything else, a reply that
						// is no number included, is a generic failure.
						int code;
						try {
							code = Integer.parseInt(resultSet.Result);
						} catch (NumberFormatException e) {
							code = 0;
						}
						boolean isDialog = false;
						switch (code) {
						case 1:
							// On a sent code, btnCode is handed to TimerUtil with a label whose %s
							// is filled in, together with Env.Settings.MessageTs. toastText stays
							// null, so no message is shown.
							TimerUtil.timer(btnCode, "稍后重试(%s)", Env.Settings.MessageTs);
							break;
						case -1:
							toastText =  "您已到达日短信发送上线，如果有任何问题，请联系云帆客服人员！";
							isDialog = true;
							break;
						case -2:
							toastText = "所指定的号码格式不正确！";
							break;
						default:
							toastText = "遇到问题，请联系我们！";
							isDialog = true;
							break;
						}
						// Codes -1 and unknown replies open a dialog whose confirm button only
						// closes it. Code -2 gets a long toast. Case 1 leaves toastText null, so
						// the emptiness check skips the toast. Each message is padded with a
						// newline on both sides.
						if (isDialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ForgetActivity.this);
							builder.setTitle(R.string.prop).setMessage(StringUtil.concat("\n", toastText, "\n")).setPositiveButton(R.string.confirm, null).show();
						} else if (!StringUtil.isNullOrEmpty(toastText)) {
							Toaster.makeToaster(ForgetActivity.this, StringUtil.concat("\n", toastText, "\n"), Toaster.LENGTH_LONG).show();
						}
					}
					// Cleared on every path, including a local error, so the user can ask for a
					// code again after any reply.
					isRun = false;
				}
			}).execute(new BasicNameValuePair("phoneNum", name));
		}
	}
	
	
	/**
	 * name is captured as final so the callback can compare it with the user the server returns.
	 * The request sends the phone and code fields read again from the inputs. changeState(true)
	 * swaps the next label for a spinner until the reply arrives.
	 */
	private void submitValidate() {
		final String name = this.txtName.getText().toString().trim();
		if (!isRun) {
			isRun = true;
			this.changeState(true);
			new HttpGetTaskBuilder(Env.getServerUrl("api/P/CheckUserResetVerifyCode")).setAfterRequestListener(new AfterRequestListener() {
				@Override
				public void afterExecute(HttpTaskResult resultSet) {
					// The reply is parsed before the local-error check. Either a null user or a
					// local error gives the same network toast.
					SimpleUser user = JsonHelper.getUser(resultSet.Result);
					if (user == null || HttpTaskUtil.isLocalError(resultSet)) {
						Toaster.makeToaster(ForgetActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
					} else {
						// A token of "-1", a missing user name, or a name that differs from the
						// phone entered all count as a wrong code.
						if ("-1".equals(user.getUserToken()) || user.getUserName()==null || !name.equals(user.getUserName())) {
							Toaster.makeToaster(ForgetActivity.this, "验证码错误！", Toaster.LENGTH_SHORT).show();
						} else {
							// The user is cached before RestPassActivity starts. finish() removes
							// this screen, so back does not return to it.
							CacheUtil.addCache("SyncUser", user);
							ForgetActivity.this.startActivity(new Intent(ForgetActivity.this, RestPassActivity.class).putExtra("isRestPass", true));
							ForgetActivity.this.finish();
						}
					}
					// Runs on every path, even after finish(), so the flag is cleared and the next
					// button and its label come back.
					isRun = false;
					changeState(false);
				}
			}).execute(new BasicNameValuePair("phone", this.txtName.getText().toString().trim()),
					   new BasicNameValuePair("code", this.txtCode.getText().toString().trim()));
		}
	}
	
	
	/**
	 * The parameter shadows the isRun field and changes only views. True hides the label, shows
	 * the spinner and disables layoutNext. False reverses all three.
	 */
	private void changeState(boolean isRun) {
		ViewUtil.visibility(isRun ? View.INVISIBLE : View.VISIBLE, this.txtNext);
		ViewUtil.visibility(isRun ? View.VISIBLE : View.INVISIBLE, this.psbNext);
		ViewUtil.enable(!isRun, this.layoutNext);
	}
	

	@Override
	public boolean onBack() {
		this.finish();
		return false;
	}
}
