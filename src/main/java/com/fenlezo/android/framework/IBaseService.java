/*
 * Exposes one remote call across Binder, which fetches a string of polling data by name. Stub is
 * implemented on the serving side and answers incoming transactions. Proxy wraps a remote IBinder
 * on the calling side and packs each call into Parcels. Both sides must use the same descriptor
 * and transaction code, and Proxy writes the token and the name in the order that onTransact reads
 * them.
 */
package com.fenlezo.android.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service基类<br>
 */
public interface IBaseService extends IInterface{

	/**
	 * 获取字符串类型的轮询数据
	 * @param pollingName 	轮询数据名称
	 */
	public String getStringPollingData(String pollingName) throws RemoteException;
	
	abstract class Stub extends Binder implements IBaseService {
		/**
		 * 对象描述
		 */
		private static final String DESCRIPTOR = "com.fenlezo.android.framework.IBaseService";

		static final int TRANSACTION_getStringPollingData = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IBaseService asInterface(IBinder obj) {
			if (obj == null)
				return null;

			// In the same process the Stub object itself is returned, so calls skip parceling;
			// otherwise a Proxy wraps the binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof IBaseService))
				return (IBaseService) iin;

			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getStringPollingData: {
				// Rejects a parcel whose interface token differs from DESCRIPTOR. Proxy writes
				// that token first, so it is checked before the name is read.
				data.enforceInterface(DESCRIPTOR);
				String pollingName = data.readString();
				String result = getStringPollingData(pollingName);
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBaseService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public String getStringPollingData(String pollingName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pollingName);
					mRemote.transact(TRANSACTION_getStringPollingData, _data,
							_reply, 0);
					// Rethrows an exception that the serving side wrote with its reply, before the
					// result string is read.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
