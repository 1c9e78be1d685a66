/*
 * When the service binds, stores its proxy in the host's alixPay field and wakes one thread
 * waiting on host.lock; disconnection clears the field.
 */
package com.alipay.sdk.payservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class PayServiceConnection implements ServiceConnection {
	final PayServiceHost host;
	
	PayServiceConnection(PayServiceHost host) {
		this.host = host;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.host.alixPay = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized(host.lock) {
			host.alixPay = IAlixPay.Stub.asInterface(service);
			// notify must run while holding host.lock.
			host.lock.notify();
		}
	}
}
