/*
 * Binds the activity to BackgroundCountService when it is created and unbinds it when it is
 * destroyed. It also registers itself as the service's max-stay-time listener. Binding is
 * asynchronous, so the service field stays null until onServiceConnected runs. For that reason the
 * listener is set both when the connection arrives and on every resume. Subclasses supply the
 * listener callback itself.
 */
package com.gensee.glivesdk.glive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.gensee.utils.GenseeLog;

public abstract class BaseServiceActivity extends BaseActivity implements BackgroundCountService.OnMaxStayTimeListener {

	protected BackgroundCountService backgroudCountService;

	protected void bindService() {
		Intent intent = new Intent(this, BackgroundCountService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the service to return its own MyBinder from onBind; any other
			// binder type would throw ClassCastException here.
			BackgroundCountService.MyBinder binder = (BackgroundCountService.MyBinder) service;
			backgroudCountService = binder.getService();
			setMaxTimeStayListener();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService();
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so a screen coming back to the front reclaims the single
		// listener slot; on the first resume the service may still be null and this is skipped.
		setMaxTimeStayListener();
		super.onResume();
	}

	protected void setMaxTimeStayListener() {
		if (backgroudCountService != null) {
			backgroudCountService.setOnMaxStayTimeListener(this);
		}
	}

	/**
	 * 解绑后台计时服务
	 */
	public void unbindService() {
		if (backgroudCountService != null && backgroudCountService.getOnMaxStayTimeListener() == this) {
			// Detaches the listener before unbinding so the service stops calling back into an
			// activity being destroyed. A screen that has resumed since keeps its own.
			backgroudCountService.setOnMaxStayTimeListener(null);
		}
		if (conn != null) {
			GenseeLog.i(TAG, "unbindService backgroudCountService...");
			unbindService(conn);
		}
	}

}
