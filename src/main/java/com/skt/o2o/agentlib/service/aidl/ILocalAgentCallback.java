/*
 * Defines a binder interface for two blocking calls: remoteServiceBindComplete with no arguments,
 * and handleEvent carrying one string. Stub receives calls: it checks the interface token,
 * dispatches by code to the abstract methods, and then writes a no-exception reply. Proxy sends
 * from the caller's side and waits for that reply, rethrowing any exception the remote side
 * recorded in it. asInterface chooses between the local object and a Proxy.
 */
package com.skt.o2o.agentlib.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalAgentCallback extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements
			ILocalAgentCallback {
		/**
		 * Cast an IBinder object into an com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback interface,
		 * generating a proxy if needed.
		 */
		public static ILocalAgentCallback asInterface(IBinder obj) {
			// A null binder gives null rather than a proxy.
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback");
			// queryLocalInterface finds the object only when the binder was created in this
			// process, and then calls become direct method calls with no parceling.
			if (((iin != null) && (iin instanceof ILocalAgentCallback))) {
				return ((ILocalAgentCallback) iin);
			}
			return new Proxy(obj);
		}

		public Stub() {
			this.attachInterface(this,
					"com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback");
				return true;
			}
			case TRANSACTION_remoteServiceBindComplete: {
				data.enforceInterface("com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback");
				this.remoteServiceBindComplete();
				// The caller's readException expects this header, and without it the reply would
				// be misread.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_handleEvent: {
				data.enforceInterface("com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback");
				this.handleEvent(data.readString());
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILocalAgentCallback {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void remoteServiceBindComplete() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback");
					// A flags value of 0 makes this a two-way call, so the calling thread blocks
					// until the remote method returns.
					remote.transact(Stub.TRANSACTION_remoteServiceBindComplete, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void handleEvent(String data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.skt.o2o.agentlib.service.aidl.ILocalAgentCallback");
					// The string has to follow the token, in the same order the stub reads them.
					_data.writeString(data);
					remote.transact(Stub.TRANSACTION_handleEvent, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * These codes must match the caller's numbering exactly. Swapping them would dispatch
		 * remoteServiceBindComplete as handleEvent.
		 */
		static final int TRANSACTION_remoteServiceBindComplete = 1;
		static final int TRANSACTION_handleEvent = 2;
	}

	void remoteServiceBindComplete() throws RemoteException;

	void handleEvent(String data) throws RemoteException;
}
