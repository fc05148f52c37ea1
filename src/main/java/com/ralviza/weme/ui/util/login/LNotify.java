/*
 * Unpacks a login result message on the handler's thread and forwards its status code and user to
 * an INotify callback.
 */
package com.ralviza.weme.ui.util.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralviza.weme.model.SimpleUser;

public class LNotify extends Handler {
	private INotify notify;

	public LNotify(INotify notify) {
		this.notify = notify;
	}

	@Override
	public void handleMessage(Message msg) {
		SimpleUser user = null;
		int error = INotify.Unknown_Error;

		if (msg != null) {
			Bundle data = msg.getData();
			if (data != null) {
				// Missing data falls back to Unknown_Error, and these keys must match those ULogin
				// puts into the bundle.
				error = data.getInt("data", INotify.Unknown_Error);
				user = (SimpleUser) data.getSerializable("SyncUser");
			}
		}

		if (notify != null) {
			notify.handleMessage(error, user);
		}
	}

}
