/*
 * Main screen after login. It holds four fragments in a ViewPager linked to a nav bar, starts the
 * push service when the "settings.push.enable" preference is on, and greets the cached "SyncUser"
 * with either their earnings since the last login or the share count. It also hosts the header
 * updates that fragments request through onChange, the double-Back exit, and the dialog that sends
 * the user back to LoginActivity when the account signs in elsewhere.
 */
package com.ralviza.weme.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.adapter.FragmentTabAdapter;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.handler.ExitHandler;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.model.SysDict;
import com.ralviza.weme.service.PushService;
import com.ralviza.weme.ui.common.HostChangeListener;
import com.ralviza.weme.ui.fragment.HistoryFragment;
import com.ralviza.weme.ui.fragment.HomeFragment;
import com.ralviza.weme.ui.fragment.SelfFragment;
import com.ralviza.weme.ui.fragment.SettingsFragment;
import com.ralviza.weme.ui.util.ShowAnotherLoginAndLogOutListener;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.NavBarGroup;
import com.ralviza.weme.ui.widget.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements HostChangeListener,ShowAnotherLoginAndLogOutListener {

	/**
	 * Static, so the double-Back window is shared by every instance and survives recreation of the
	 * activity.
	 */
	private static Boolean  isExit = false;
	private ViewPager 		viewPager;
	private NavBarGroup     navBar;
	private CommHeader      mHeader;
	private SimpleUser 		user;
	private ExitHandler handler;
	private List<Fragment>  fragments;									//框架列表
	private SharedPreferencesUtil sharedPreferences;					//缓存配置
	/**
	 * Assigned only when the dictionary cache is empty in onCreate, and closed straight after use
	 * there.
	 */
	private DBManager dbManager;	//数据库管理	
	private boolean 		showShare 	= false;
	/**
	 * Remaining share count passed in the "key" bundle; shown only when showShare is true.
	 */
	private int				leftCount  = 0;
	
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		// The dictionary map is filled from the database only while it is empty, so later launches
		// in the same process reuse the entries already loaded.
		if(Env.DBData.KeyMap.size() ==  0){
			dbManager = new DBManager(this);
			List<SysDict> list = dbManager.getLocalDicts();			
			for(int i = 0; i < list.size(); i++){
				Env.DBData.KeyMap.put(list.get(i).getId(), list.get(i).getName());
			}
			dbManager.Close();
		}
		initialization();
	}
	
	private void initialization(){
		// Entry written by LoginActivity on a successful login; when it is null the greeting toast
		// is skipped.
		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		Bundle shared = getIntent().getBundleExtra("key");
		if(shared != null){
			showShare = shared.getBoolean("isShared", false);
			leftCount = shared.getInt("leftCount", 0);
		}
		handler = new ExitHandler(MainActivity.this);
		sharedPreferences = new SharedPreferencesUtil(this);
		mHeader  = ViewUtil.find(this, R.id.ch_main_header);
		navBar   = ViewUtil.find(this, R.id.nbar_main_radios);
		viewPager= ViewUtil.find(this, R.id.pager_main_pages);
		fragments= new ArrayList<Fragment>();
		fragments.add(new HomeFragment());  
		fragments.add(new HistoryFragment());
	    fragments.add(new SettingsFragment());
		fragments.add(new SelfFragment());
		// The list order sets the page order: home, history, settings, self.
		viewPager.setAdapter(new FragmentTabAdapter(fragments, this, viewPager, navBar));
		
		//启动推送服务
		if(sharedPreferences.getBoolean("settings.push.enable", true)){
			startService(new Intent(MainActivity.this, PushService.class));
		}
	
		if(user != null){
			DisplayMetrics dm = getResources().getDisplayMetrics(); 
			// Integer division comes first: a 1920-pixel screen at 480 dpi gives 1920 / 480 = 4,
			// times 45 = 180 pixels minimum toast height.
			int height = (dm.heightPixels / dm.densityDpi) * 45;
			double balance = user.getLastActiveBalance();
			// The balance is shown with one decimal, e.g. 12.34 becomes "12.3"; zero or a negative
			// balance gives the no-earnings text.
			String tip = StringUtil.concat("距离上次登录", (balance > 0 ? (StringUtil.format("挣了%s元", StringUtil.format("%.1f", balance))) : "没有收益！"));
			 
			// After a share, the share count replaces the balance greeting.
			if(showShare){
				Toaster.makeToaster(this, StringUtil.format("转发成功，剩余转发次数%s。", leftCount), Toaster.LENGTH_SHORT).show();
			}else{
				Toaster.makeToaster(this, tip, 5000).setTextSize(20).setMinHeight(height).setGravity(Gravity.CENTER_VERTICAL).show();
			 }
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}
	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// The first Back press opens a 2000 ms window. The Timer thread closes it again, and a
		// second press inside the window finishes the activity.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000);
		} else {
			  finish();
			 try{
			   System.exit(1);
			 }catch(Exception ex){
			 }
		}
	}
	@Override
	public void onChange(Bundle bundle) {
		// Fragments pass a "title" and an "allow" flag; a missing flag turns the back control off.
		mHeader.setTitle(bundle.getString("title"));
		mHeader.allowBack(bundle.getBoolean("allow", false));
	}
	
	@Override
	public void ShowAnotherLoginAndLogOut() {	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的账户已在其他设备登陆，如有问题，请联系云帆客服!");
        builder.setPositiveButton("好", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the cache drops "SyncUser", and the flag stops the app treating the
				// user as signed in.
				CacheUtil.clear();
			    sharedPreferences.putBoolean("SignIn", false);
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
				finish();
				dialog.dismiss();
			}
		});
        builder.create();
        // Not cancelable, so the only way out is the button, which always leads back to login.
        builder.setCancelable(false);
        builder.show();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Env.isInShare and Env.LeftCount are global state read on every resume, so the toast
		// repeats on each return while the flag stays set.
		if(Env.isInShare){
			Toaster.makeToaster(this, StringUtil.format("转发成功，剩余转发次数%s。", Env.LeftCount), Toaster.LENGTH_SHORT).show();
		}
	}
	
}
