/*
 * Lets the user pick two dictionary entries in two steps on a ViewFlipper, then passes both to a
 * listener and closes. With type true, the first page lists type-1 entries under parent 0 and the
 * second page lists the children of the entry picked there. With type false, both pages show the
 * same type-2 list. The title and the back button follow the page shown, and all entries come from
 * the DBManager passed to the constructor.
 */
package com.ralviza.weme.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralviza.weme.R;
import com.ralviza.weme.adapter.SysDictAdapter;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.model.SysDict;

import java.util.List;

public class SysDictsDialog extends Dialog implements View.OnClickListener {

	private TextView txtTitle;
	private Button btnCancel;
	private Button btnPrev;

	private ViewFlipper viewFlipper;
	private ListView lvDict1, lvDict2;

	private boolean dictType = true;
	/**
	 * Titles for the first and second page: selector1 is used when the type is true, selector2
	 * when it is false.
	 */
	private String[] selector1 = { "选择省份", "选择城市" };
	private String[] selector2 = { "选择圈子（一）", "选择圈子（二）" };
	private List<SysDict> sysDict1, sysDict2;

	private SysDict dict1, dict2;
	private SysDictAdapter adapter1, adapter2;
	private OnConfirmListener listener;

	private Context mContext;
	private DBManager dbManager;

	public interface OnConfirmListener {
		abstract void onConfirm(SysDict dict1, SysDict dict2);
	}

	public SysDictsDialog(Context context, boolean type, DBManager dbManager) {
		super(context, R.style.NoTitleDialog);
		this.dictType = type;
		mContext = context;
		this.dbManager = dbManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sysdicts);

		Window window = getWindow();
		LayoutParams params = getWindow().getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ConfirmDialog);

		params.width = LayoutParams.MATCH_PARENT;
		params.height = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		// Division comes first. For example, a display 1920 px tall gives 1920 / 3 = 640, times 2
		// = 1280 px, two thirds of the screen.
		params.height = (params.height / 3) * 2;
		getWindow().setAttributes(params);

		initialization();
	}

	private void initialization() {
		txtTitle = (TextView) findViewById(R.id.sysdict_title);
		btnCancel = (Button) findViewById(R.id.sysdict_cancel);
		btnPrev = (Button) findViewById(R.id.sysdict_prev);
		viewFlipper = (ViewFlipper) findViewById(R.id.sysdict_content);
		lvDict1 = (ListView) findViewById(R.id.sysdict_dict1);
		lvDict2 = (ListView) findViewById(R.id.sysdict_dict2);

		if (dictType) {
			sysDict1 = dbManager.getLocalDictByTypeAndParent(1, 0);
			// The second page is filled from the first root entry's children before any pick, so
			// the root list must hold at least one entry.
			sysDict2 = dbManager.getLocalDictByParent(sysDict1.get(0).getId());
		} else {
			sysDict1 = dbManager.getLocalDictByType(2);
		}
		adapter1 = new SysDictAdapter(mContext, sysDict1);
		// With type false, the same list object backs both adapters.
		adapter2 = new SysDictAdapter(mContext, dictType ? sysDict2 : sysDict1);

		lvDict1.setAdapter(adapter1);
		lvDict2.setAdapter(adapter2);

		txtTitle.setText(dictType ? selector1[0] : selector2[0]);

		btnPrev.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Both listener fields are set by field initializers during construction, so they are
		// already non-null when this runs.
		lvDict1.setOnItemClickListener(lvDict1Listener);
		lvDict2.setOnItemClickListener(lvDict2Listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sysdict_cancel:
			dismiss();
			break;
		case R.id.sysdict_prev:
			viewFlipper.setInAnimation(mContext, R.anim.in_rightleft);
			viewFlipper.setOutAnimation(mContext, R.anim.out_rightleft);
			// Going back keeps dict1; a new pick on the first page replaces it.
			viewFlipper.showPrevious();

			txtTitle.setText(dictType ? selector1[0] : selector2[0]);
			btnPrev.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public SysDictsDialog setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
		return this;
	}

	private OnItemClickListener lvDict1Listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dict1 = sysDict1.get(position);
			if (dictType) {
				// The child list is reloaded and a fresh adapter is set on each pick, so the
				// second page always matches dict1.
				sysDict2 = dbManager.getLocalDictByParent(dict1.getId());
				adapter2 = new SysDictAdapter(mContext, sysDict2);
				lvDict2.setAdapter(adapter2);
			}
			viewFlipper.setInAnimation(mContext, R.anim.in_leftright);
			viewFlipper.setOutAnimation(mContext, R.anim.out_leftright);
			viewFlipper.showNext();

			txtTitle.setText(dictType ? selector1[1] : selector2[1]);
			btnPrev.setVisibility(View.VISIBLE);
		}
	};

	private OnItemClickListener lvDict2Listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// dict1 is the entry picked on the first page before flipping forward, and position
			// indexes the list that backs lvDict2.
			dict2 = dictType ? sysDict2.get(position) : sysDict1.get(position);
			if (listener != null)
				listener.onConfirm(dict1, dict2);
			dismiss();
		}
	};
}
