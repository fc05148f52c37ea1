/*
 * Polls the server for push messages and turns each returned item into a system notification that
 * opens PushActivity. A start command with a stored user holding a token launches one background
 * thread. That thread calls refresh, sleeps for period, and repeats until onDestroy sets isCancel.
 * refresh sends the user token to the server, parses any response that is not a local error into
 * infoList, and builder posts one notification per entry through notifyMsg.
 */
package com.ralviza.weme.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ServiceUtil;
import com.ralviza.common.Env;
import com.ralviza.common.model.PushInfo;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.activity.PushActivity;

import java.util.List;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

/**
 * 消息推送
 * 
 *
 */
public class PushService extends Service implements Runnable {

	private final static long second = 1000;
	private final static long minute = second * 60;
	/**
	 * One hour between polls: 1000 ms times 60 times 60 gives 3,600,000 ms.
	 */
	private final static long period = minute * 60;

	private Context mContext;
	private Handler mHandler;
	private NotificationManager mManager;
	private List<PushInfo> infoList;
	private SimpleUser user;
	private DBManager dbManager;
	/**
	 * Written by onDestroy and read by the poller thread; volatile makes the change visible there,
	 * so the loop stops at its next check.
	 */
	public volatile boolean isCancel = false;
	private SharedPreferencesUtil sharedPreferences;

	private int notificationId;
	private Thread poller;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A random start value; each notification then takes the next id, so later ones do not
		// replace earlier ones. Java int arithmetic wraps past the maximum.
		notificationId = new Random().nextInt();
		dbManager = new DBManager(PushService.this);
		sharedPreferences = new SharedPreferencesUtil(PushService.this);
		mHandler = new Handler();
		mContext = getApplicationContext();
		mManager = ServiceUtil.getService(mContext,Service.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		user=Env.DBData.getSimpleUser();
		// Polling needs a stored user with a non-empty token. A start command that passes this
		// check starts the polling thread unless it already runs.
		if(user!=null && !StringUtil.isNullOrEmpty(user.getUserToken()) && (poller == null || !poller.isAlive())){
			poller = new Thread(this);
			poller.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		isCancel = true;
		// The database is closed, or it would be reported leaked once the service is collected.
		dbManager.Close();
		super.onDestroy();
	}

	@Override
	public void run() {
		while (!isCancel) {
			refresh();
			// An InterruptedException is only logged, so the loop goes on polling until isCancel
			// is set.
			try {
				Thread.sleep(period);
			} catch (InterruptedException e) {
				LogUtil.e(e.getMessage());
			}
		}
	}

	private void refresh() {
		new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetServerConnect")).setAfterRequestListener(new AfterRequestListener() {
			@Override
			public void afterExecute(HttpTaskResult resultSet) {
				LogUtil.i(resultSet.toString());
				// Only a local error skips the notifications; any other result goes on to parsing.
				if (HttpTaskUtil.isLocalError(resultSet)) {
					LogUtil.e("PushService Wrong, Case UserToken Check Wrong~");
				} else {
					// The response body fills the shared list that builder reads; a null list
					// posts nothing.
					infoList=JsonHelper.getPushInfos(resultSet.Result);
					builder();
				}
			}
		}).execute(new BasicNameValuePair("token", user.getUserToken()));
	}

	private void builder() {
		if (infoList != null) {
			for (final PushInfo info : infoList) {
				notifyMsg(info);
			}
		}
	}

	private void notifyMsg(PushInfo info) {
		// Each notification cancels itself when tapped, uses the platform default alerts and is
		// stamped with the current time.
		Notification.Builder builder = new Notification.Builder(mContext).setAutoCancel(true).setTicker("您有新的消息！").setSmallIcon(R.drawable.ic_launcher).setContentTitle(info.getName()).setContentText(info.getIntro()).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setVibrate(new long[] { 1000 });
		Intent i = new Intent(mContext, PushActivity.class);
		// The whole PushInfo goes along as the "data" extra, so PushActivity gets it without
		// another request.
		i.putExtra("data", info);
		// distinct request code so each notification keeps its own extras
		PendingIntent intent = PendingIntent.getActivity(mContext, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(intent);
		mManager.notify(notificationId++, builder.build());
	}
}
