/*
 * Implements press-twice-to-exit: a message that arrives while last_time is zero shows a toast and
 * stores the current time, and one that arrives under 2000 ms after that clears CacheUtil and ends
 * the process with System.exit(0). Every message also starts RestoreAsyncTask, which sleeps two
 * seconds off the main thread and then sets last_time back to zero, so the window closes by
 * itself.
 */
package com.ralviza.weme.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.ToastUtil;

/**
 * 连按两次退出应用
 */
public class ExitHandler extends Handler {
    private Context context;
    private long last_time = 0;

    public ExitHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that comes while last_time is set but 2000 ms or more old does nothing except
        // start another reset task.
        if (last_time > 0) {
            if ((System.currentTimeMillis() - last_time) < 2000) {
                CacheUtil.clear();
                System.exit(0);
            }
        } else {
            ToastUtil.showShort(context, "再按一次退出！");
            last_time = System.currentTimeMillis();
        }
        new RestoreAsyncTask().execute();
    }

    /**
     * 两秒后重置上次按下的时间
     */
    private class RestoreAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                LogUtil.e(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            last_time = 0;
        }
    }
}
