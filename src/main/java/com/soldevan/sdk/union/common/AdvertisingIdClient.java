/*
 * Reads the advertising ID and the limit-ad-tracking flag by binding to the system advertising-ID
 * service and sending it raw Binder transactions. getAdvertisingIdInfo binds, then waits up to 10
 * seconds for the connection callback to pass the binder through a one-slot queue. call then runs
 * transaction 1 for the ID string and transaction 2 for the flag. Once the bind has succeeded, the
 * connection is unbound whether the reads return or throw. The connection callback arrives on the
 * main thread, so waiting on that thread would only end in the timeout.
 */
package com.soldevan.sdk.union.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 向系统的广告ID服务查询广告ID。没有该服务时抛出异常；须在子线程调用。
 */
public class AdvertisingIdClient {

	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public static final class AdInfo {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		AdInfo(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// One slot is enough because only the first binder is kept. Since offer never blocks, a
		// second connection callback cannot stall the main thread.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binders.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
		// resolveService is checked first, so a device without the service fails fast.
		// Short-circuit evaluation then skips bindService, and there is nothing to unbind.
		if (context.getPackageManager().resolveService(intent, 0) == null
				|| !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("advertising id service not available");
		}
		try {
			// poll returns null on timeout instead of throwing, and the next check turns that null
			// into an exception.
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IllegalStateException("advertising id service not connected");
			}
			// Arguments evaluate left to right, so transaction 1 (the ID) runs before transaction
			// 2. Any nonzero int read back counts as tracking limited.
			return new AdInfo(call(binder, 1, false).readString(), call(binder, 2, true).readInt() != 0);
		} finally {
			context.unbindService(connection);
		}
	}

	/**
	 * Writes the interface token and, when withFlag is set, one extra int 1, then transacts
	 * synchronously. readException rethrows any exception the service reported, and the reply is
	 * returned positioned at its result for the caller to read.
	 */
	private static Parcel call(IBinder binder, int code, boolean withFlag) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_INTERFACE);
			if (withFlag) {
				data.writeInt(1);
			}
			binder.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} finally {
			data.recycle();
		}
	}
}
