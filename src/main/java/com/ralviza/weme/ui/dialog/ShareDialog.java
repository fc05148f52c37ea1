/*
 * Shows a grid of share targets in a bottom sheet and tells a listener which target was tapped.
 * The ShareFlag decides which entries appear and whether each is drawn with its enabled or
 * disabled logo. onCreate builds the name and drawable-id pairs for the adapter, and a tap maps
 * the entry's name back to a ShareTo value. Tapping an entry whose flag is off still closes the
 * dialog but reports nothing.
 */
package com.ralviza.weme.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.adapter.ForwardAdapter;
import com.ralviza.weme.model.ShareFlag;
import com.ralviza.weme.ui.core.Constants;
import com.ralviza.weme.ui.core.Constants.ShareTo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {

	private Context mContext;
	private WindowManager manager;

	private BaseAdapter mAdapter;
	private GridView mContent;

	private OnChoiceListener listener;

	private List<NameValuePair> mData;

	private ShareFlag flag;

	public interface OnChoiceListener {
		abstract void onChoice(int position, Constants.ShareTo shareTo);
	}

	public ShareDialog(Context context) {
		super(context);
		mContext = context;
		flag = new ShareFlag(true, true, true, -1, false, false);
	}

	public ShareDialog(Context context, ShareFlag flag) {
		super(context, R.style.NoTitleDialog);
		this.flag = flag;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_forward);

		Window window = getWindow();
		manager = window.getWindowManager();
		LayoutParams params = getWindow().getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.ConfirmDialog);

		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		initialization();
	}

	private void initialization() {
		// Each pair holds the label as its name and the drawable resource id, turned into a
		// string, as its value. The order in which entries are added here is the grid position
		// reported to the listener.
		mData = new ArrayList<NameValuePair>();
		if (flag.getIsShowWeibo()) {
			mData.add(new BasicNameValuePair("新浪微博", StringUtil
					.valueOf(flag.isShareSina() ? R.drawable.logo_sinaweibo_e
							: R.drawable.logo_sinaweibo_d)));
		}
		// The moments and chat entries are added or left out together.
		if (flag.getIsShowWx()) {
			mData.add(new BasicNameValuePair("朋友圈", StringUtil
					.valueOf(flag.isShareMoments() ? R.drawable.logo_wechatmoments_e
							: R.drawable.logo_wechatmoments_d)));
			mData.add(new BasicNameValuePair("微信好友", StringUtil
					.valueOf(R.drawable.logo_wechat)));
		}
		mData.add(new BasicNameValuePair("QQ空间", StringUtil
				.valueOf(flag.isShareQZone() ? R.drawable.logo_qzone_e
						: R.drawable.logo_qzone_d)));
		mData.add(new BasicNameValuePair("QQ", StringUtil
				.valueOf(R.drawable.logo_qq)));
		mAdapter = new ForwardAdapter(mContext, mData);

		mContent = (GridView) findViewById(R.id.gv_content);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The arithmetic is integer. For example, width 1080 px at 480 dpi gives 1080 / 480 = 2,
		// times 65 = 130, and since 1080 / 5 = 216 is larger the grid gets 5 columns. Width 480 at
		// 160 dpi gives 195, which beats 96, so the count is 160 / 65 = 2.
		int height = width / dm.densityDpi * 65;
		mContent.setNumColumns(width / 5 > height ? 5 : dm.densityDpi / 65);
		mContent.setAdapter(mAdapter);
		mContent.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShareTo to = null;
		NameValuePair item = mData.get(position);
		// Each entry is matched by its label. The Weibo, moments and QZone entries map only while
		// their share flag is on, while the chat and QQ entries always map.
		if (item.getName() == "新浪微博" && flag.isShareSina()) {
			to = ShareTo.Weibo;
		} else if (item.getName() == "朋友圈" && flag.isShareMoments()) {
			to = ShareTo.Moments;
		} else if (item.getName() == "微信好友") {
			to = ShareTo.Wechat;
		} else if (item.getName() == "QQ空间" && flag.isShareQZone()) {
			to = ShareTo.QZone;
		} else if (item.getName() == "QQ") {
			to = ShareTo.QQ;
		}
		if (to != null && listener != null) {
			listener.onChoice(position, to);
		}
		// The dialog closes on every tap, whether or not the listener was called.
		dismiss();
	}

	public ShareDialog setOnChoiceListener(OnChoiceListener listener) {
		this.listener = listener;
		return this;
	}
}
