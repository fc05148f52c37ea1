/*
 * Lets the signed-in user edit their profile and send it to the server. initialization loads the
 * cached "SyncUser" entry and fills the fields from it; the edit dialogs then write each choice
 * both to its label and to the user object, so the screen and the request stay in step. Name and
 * account text are copied into the user only in saveProfile, after validate passes. The isRun flag
 * and changeState lock the save button until the request's callback runs. The cache entry is
 * replaced only when the server reports success, and the DBManager opened for dictionary lookups
 * is closed in onDestroy.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelin.toolkit.extent.RegEx;
import com.elrelin.toolkit.extent.Values;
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
import com.ralviza.weme.model.SysDict;
import com.ralviza.weme.ui.dialog.DatePickerDialog;
import com.ralviza.weme.ui.dialog.GenderDialog;
import com.ralviza.weme.ui.dialog.SysDictsDialog;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * [个人资料修改界面]
 * 
 */
public class ModifyActivity extends Activity implements View.OnClickListener, CommHeader.OnBackListener {
	/**
	 * Set while an update request is in flight, so a second tap on save sends nothing; the request
	 * callback clears it on every outcome.
	 */
	private boolean isRun = false;
	/**
	 * 回话用户实体
	 */
	private SimpleUser user;
	/**
	 * 数据库助手
	 */
	private DBManager dbManager;

	/**
	 * Free-text inputs; txtApply holds the payment account, which validate accepts only as a
	 * mobile number or an email.
	 */
	private EditText txtName;
	private EditText txtApply;
	private TextView txtGender;
	private TextView txtBirthday;
	private TextView txtRegion;
	private TextView txtIndustry;
	private TextView txtMobile;

	/**
	 * Tappable rows that open pickers; their paired text views show the labels that were picked.
	 */
	private LinearLayout layoutGender;
	private LinearLayout layoutBirthday;
	private LinearLayout layoutRegion;
	private LinearLayout layoutIndustry;

	/**
	 * Clear buttons, shown only while the matching input has text.
	 */
	private ImageView ivName;
	private ImageView ivApply;

	/**
	 * Parts of the save button; changeState swaps the label for the progress bar while a request
	 * runs.
	 */
	private TextView txtSave;
	private ProgressBar psbSave;
	private RelativeLayout layoutSave;
	private CommHeader mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_modify);
		initialization();
	}

	private void initialization() {
		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		dbManager = new DBManager(this);

		txtName = ViewUtil.find(this, R.id.txt_modify_name);
		txtApply = ViewUtil.find(this, R.id.txt_modify_apply);
		txtGender = ViewUtil.find(this, R.id.txt_modify_gender);
		txtBirthday = ViewUtil.find(this, R.id.txt_modify_birthday);
		txtRegion = ViewUtil.find(this, R.id.txt_modify_region);
		txtIndustry = ViewUtil.find(this, R.id.txt_modify_industry);
		txtMobile = ViewUtil.find(this, R.id.txt_modify_mobile);

		layoutGender = ViewUtil.find(this, R.id.layout_modify_gender);
		layoutBirthday = ViewUtil.find(this, R.id.layout_modify_birthday);
		layoutRegion = ViewUtil.find(this, R.id.layout_modify_region);
		layoutIndustry = ViewUtil.find(this, R.id.layout_modify_industry);

		ivName = ViewUtil.find(this, R.id.img_modify_name);
		ivApply = ViewUtil.find(this, R.id.img_modify_apply);
		layoutSave = ViewUtil.find(this, R.id.layout_modify_save);
		psbSave = ViewUtil.find(this, R.id.psb_modify_save);
		txtSave = ViewUtil.find(this, R.id.txt_modify_save);

		mHeader = ViewUtil.find(this, R.id.ch_modify_header);

		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		if (user != null) {
			// Fields are filled only when a cached user exists. Edits go to the object returned by
			// clone(), and saveProfile writes it back to the cache only on success.
			user = user.clone();
			txtName.setText(user.getRealName());
			// Puts the cursor after the loaded name.
			txtName.setSelection(txtName.getText().length());
			txtApply.setText(user.getApplyPay());
			ivName.setVisibility(txtName.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			ivApply.setVisibility(txtApply.length() > 0 ? View.VISIBLE
							: View.INVISIBLE);
			// Sex 0 is shown as male and any other value as female, the same mapping the gender
			// dialog uses when it stores its position.
			txtGender.setText(Values.calculate(user.getSex() == 0, "男", "女").toString());
			txtBirthday.setText(user.getBirthday());
			// Labels come from local dictionary ids. A missing id yields "", so a known province
			// with city -1 shows the province name followed by a trailing space.
			txtRegion.setText(StringUtil.concat(getDictName(user.getProvince()), " ", getDictName(user.getCity())));
			txtIndustry.setText(StringUtil.concat(getDictName(user.getIndustry1()), " ", getDictName(user.getIndustry2())));
			txtMobile.setText(user.getUserName());
		}

		// All of these views report to the single onClick below, which tells them apart by view
		// id.
		ViewUtil.click(this, ivName, ivApply, layoutSave, layoutGender, layoutBirthday, layoutRegion, layoutIndustry);
		mHeader.setOnBackListener(this);

		// Keeps each clear icon in sync with its input while the user types.
		txtName.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						ivName.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {}
				});
		txtApply.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						ivApply.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					public void afterTextChanged(Editable s) {}
				});
	}

	/**
	 * Returns "" for a negative id, meaning nothing is chosen, without querying the database. Also
	 * returns "" when the id has no local dictionary row.
	 */
	public String getDictName(int dictId) {
		String name;
		if (dictId < 0) {
			name = "";
		} else {
			SysDict dict = dbManager.getLocalDict(dictId);
			name = dict == null ? "" : dict.getName();
		}
		return name;
	}

	@Override
	public void onClick(View v) {
		boolean active = false;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.img_modify_name:
			txtName.setText("");
			break;
		case R.id.layout_modify_gender:
			new GenderDialog(this).setOnItemClickListener(new GenderDialog.OnItemClickListener() {
						@Override
						public void OnItemClick(int position) {
							txtGender.setText(position == 0 ? "男" : "女");
							// The dialog position is stored directly as the sex value.
							user.setSex(position);
						}
					}).show();
			break;
		case R.id.layout_modify_birthday:
			// The picker opens on the user's current birthday string, and the confirmed date
			// replaces both the label and the model value.
			new DatePickerDialog(this).init(user.getBirthday())
			.setOnConfirmListener(new DatePickerDialog.OnConfirmListener() {
						@Override
						public void onConfirm(String date) {
							txtBirthday.setText(date);
							user.setBirthday(date);
						}
					}).show();
			break;
		case R.id.layout_modify_region:
			// true opens the two-level region picker (province, then city); the industry case
			// passes false for the industry lists.
			new SysDictsDialog(this, true, dbManager).setOnConfirmListener(new SysDictsDialog.OnConfirmListener() {
						@Override
						public void onConfirm(SysDict provinceDict, SysDict cityDict) {
							txtRegion.setText(StringUtil.concat(provinceDict.getName(), " ", cityDict.getName()));
							user.setProvince(provinceDict.getId());
							user.setCity(cityDict.getId());
						}
					}).show();
			break;
		case R.id.layout_modify_industry:
			new SysDictsDialog(this, false, dbManager).setOnConfirmListener(new SysDictsDialog.OnConfirmListener() {
						@Override
						public void onConfirm(SysDict industry1Dict, SysDict industry2Dict) {
							// Choosing the same entry for both industry levels is rejected with a
							// toast, and neither the label nor the user changes.
							if(industry1Dict.getId() == industry2Dict.getId()){
								Toaster.makeToaster(ModifyActivity.this, "请勿重复选择！", Toaster.LENGTH_SHORT).show();
							}else{
								txtIndustry.setText(StringUtil.concat(industry1Dict.getName(), " ", industry2Dict.getName()));
								user.setIndustry1(industry1Dict.getId());
								user.setIndustry2(industry2Dict.getId());
							}
						}
					}).show();
			break;
		case R.id.img_modify_apply:
			txtApply.setText("");
			break;
		case R.id.layout_modify_save:
			// saveProfile runs only when validate has accepted the text inputs.
			if (validate()) {
				saveProfile();
			}
			break;
		default:
			break;
		}
		if (active) {
			startActivity(intent);
			finish();
		}
	}

	private void saveProfile() {
		if (!isRun) {
			isRun = true;
			// Locks the button before anything else, so it stays locked for the whole request.
			changeState(true);
			// The text inputs are read only here, at save time, not on each keystroke.
			user.setRealName(txtName.getText().toString().trim());
			user.setApplyPay(txtApply.getText().toString().trim());

			// The token goes out twice: once as a request header and once as the UserToken form
			// field below.
			HttpPostTaskBuilder builder = new HttpPostTaskBuilder(Env.getServerUrl("api/User/UpdateUserInfo"), "UTF-8");
				builder.setHttpHeaders(new BasicHeader("token", user.getUserToken()));
				builder.setAfterRequestListener(new AfterRequestListener() {
				@Override
				public void afterExecute(HttpTaskResult resultSet) {
					// A local request failure, or a missing user, only shows the network toast and
					// leaves the cache untouched.
					if (user != null && !HttpTaskUtil.isLocalError(resultSet)) {

						// Only the text "true" (in any case) counts as success. Any other reply,
						// including null, shows the failure toast and is not cached.
						boolean flag = Boolean.parseBoolean(resultSet.Result);
						Toaster.makeToaster(ModifyActivity.this, flag ? "修改成功！" : "修改失败！", Toaster.LENGTH_SHORT).show();
						// Only what the server took is cached.
						if (flag) {
							CacheUtil.addCache("SyncUser", user);
						}
					} else {
						Toaster.makeToaster(ModifyActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
					}
					// Clears isRun and unlocks the button in one call on every path, so a failed
					// save can be retried.
					changeState(isRun = false);
				}
			});

			builder.execute(
					new BasicNameValuePair("UserToken", user.getUserToken()),
					new BasicNameValuePair("RealName", user.getRealName()),
					new BasicNameValuePair("Sex", StringUtil.valueOf(user.getSex())),
					new BasicNameValuePair("Birthday", user.getBirthday()),
					new BasicNameValuePair("Province", StringUtil.valueOf(user.getProvince())),
	                new BasicNameValuePair("City", StringUtil.valueOf(user.getCity())),
	                new BasicNameValuePair("Industry1", StringUtil.valueOf(user.getIndustry1())),
	                new BasicNameValuePair("Industry2", StringUtil.valueOf(user.getIndustry2())),
	                new BasicNameValuePair("ApplyPay", user.getApplyPay())
			);
		}
	}

	/**
	 * 校验数据
	 */
	public boolean validate() {
		boolean valid = false;
		String name = txtName.getText().toString().trim();
		String apply = txtApply.getText().toString().trim();
		// An empty name passes. Only a non-empty name shorter than two characters is refused: "A"
		// fails, "" and "Li" pass.
		if (!StringUtil.isNullOrWhiteSpace(name) && name.length() < 2) {
			Toaster.makeToaster(this, "请正确填写您的姓名！", Toaster.LENGTH_SHORT).show();
		} else if (!StringUtil.isNullOrWhiteSpace(apply) && !RegEx.checkMobile(apply) && !RegEx.checkEmail(apply)) {
			Toaster.makeToaster(this, "支付宝账号格式不正确！", Toaster.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 切换状态
	 */
	private void changeState(boolean state) {
		// true hides the label, shows the progress bar and disables the button; false reverses all
		// three.
		ViewUtil.visibility(state ? View.INVISIBLE : View.VISIBLE, txtSave);
		ViewUtil.visibility(state ? View.VISIBLE : View.INVISIBLE, psbSave);
		ViewUtil.enable(!state, layoutSave);
	}

	/**
	 * Back in the header closes the screen without saving and returns false to the header.
	 */
	@Override
	public boolean onBack() {
		finish();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the DBManager opened in initialization, but only if it is still open.
		if(dbManager.IsOpen()){
			dbManager.Close();
		}
	}
}
