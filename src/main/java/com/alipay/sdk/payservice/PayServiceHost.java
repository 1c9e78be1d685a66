/*
 * State shared between the thread that binds the pay service and the thread waiting for it.
 */
package com.alipay.sdk.payservice;

import com.alipay.android.app.IAlixPay;

/**
 * Holds the Alipay pay service's binder once PayServiceConnection has it. A thread that needs the
 * service waits on lock until onServiceConnected sets alixPay and notifies.
 */
class PayServiceHost {
	final Object lock = new Object();
	IAlixPay alixPay;
}
