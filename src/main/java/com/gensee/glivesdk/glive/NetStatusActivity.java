/*
 * Gates joining on the current network type and can also watch connectivity broadcasts through a
 * ConnectionReceiver. joinCheckNetwork reads the type from ConnectionReceiver.getNetType. On code
 * 4 it joins at once. On code 5 it shows an error whose only button exits. For any other code it
 * shows a network tip with exit and continue buttons. Subclasses supply join and exit. The
 * receiver is registered only when registerAppReceiver is called, and onDestroy unregisters it.
 */
package com.gensee.glivesdk.glive;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.utils.GenseeLog;

public abstract class NetStatusActivity extends BaseServiceActivity implements ConnectionReceiver.OnNetSwitchListener {

	/**
	 * Null while unregistered; the null checks make repeated register or unregister calls no-ops.
	 */
	private ConnectionReceiver connectionReceiver;
	// 4: wifi, 5: disconnected
	protected int netStatus = 4;

	protected abstract void join();

	protected void joinCheckNetwork() {
		GenseeLog.i(TAG, "joinCheckNetwork");
		netStatus = ConnectionReceiver.getNetType(this);
		if (netStatus == 4) {
			join();
		} else if (netStatus == 5) {
			showErrDialog(getString(R.string.gl_net_no_network), getString(R.string.gl_i_known));
		} else {
			// Continue runs join, while the exit button dismisses the dialog and calls exit.
			showDialogByNet(getNetTip(netStatus), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					join();
				}
			});
		}
	}

	/**
	 * Codes 1 to 3 map to 2G, 3G and 4G text and 5 to disconnected; any other code, 4 included,
	 * keeps the 2G string.
	 */
	protected String getNetTip(int status) {
		int id = R.string.gl_net_2g;
		switch (status) {
		case 1:
			id = R.string.gl_net_2g;
			break;
		case 2:
			id = R.string.gl_net_3g;
			break;
		case 3:
			id = R.string.gl_net_4g;
			break;
		case 5:
			id = R.string.gl_net_disconnect;
			break;
		}

		return getString(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void registerAppReceiver() {
		if (connectionReceiver == null) {
			connectionReceiver = new ConnectionReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		}
	}

	protected void unRegisterReceiver() {
		GenseeLog.d(TAG, "unRegisterReceiver");
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	public abstract void exit();

	public void showErrDialog(String tip, String btnText) {
		// Uses an empty title and a single button that always leaves through exit.
		showErrMsg("", tip, btnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
	}

	protected void showDialogByNet(String tip, DialogInterface.OnClickListener listener) {
		showErrMsg(null, tip, getString(R.string.gl_exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exit();
			}
		}, getString(R.string.gl_continues), listener, null);
	}
}
