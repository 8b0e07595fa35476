/*
 * Defines a binder interface with two one-way callbacks, remoteServiceStop and
 * remoteServiceUnbind. AgentCallbackStub is the receiving side. Its asInterface returns the local
 * object when the binder lives in this process and otherwise wraps the binder in a Proxy. The
 * Proxy writes the descriptor token and sends the call code without waiting for a reply.
 * onTransact checks the token and dispatches by code to the abstract methods.
 */
package com.skt.o2o.agentlib.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AgentCallback extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class AgentCallbackStub extends Binder implements
			AgentCallback {
		/**
		 * Both sides must use the same string, since enforceInterface rejects a parcel whose token
		 * differs from it.
		 */
		private static final java.lang.String DESCRIPTOR = "com.skt.o2o.agentlib.service.aidl.IAgentCallback";
		static final int TRANSACTION_remoteServiceStop = 2;
		static final int TRANSACTION_remoteServiceUnbind = 1;

		/**
		 * Cast an IBinder object into an com.skt.o2o.agentlib.service.aidl.IAgentCallback interface,
		 * generating a proxy if needed.
		 */
		public static AgentCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof AgentCallback))) {
				return ((AgentCallback) iin);
			}
			return new Proxy(obj);
		}

		public AgentCallbackStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// Neither call writes a reply, which matches the FLAG_ONEWAY sends in Proxy. Unknown
			// codes fall through to Binder.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_remoteServiceUnbind: {
				data.enforceInterface(DESCRIPTOR);
				this.remoteServiceUnbind();
				return true;
			}
			case TRANSACTION_remoteServiceStop: {
				data.enforceInterface(DESCRIPTOR);
				this.remoteServiceStop();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements AgentCallback {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void remoteServiceStop() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// FLAG_ONEWAY makes transact return at once with a null reply parcel, so
					// exceptions thrown by the remote implementation are not reported back to this
					// caller.
					remote.transact(AgentCallbackStub.TRANSACTION_remoteServiceStop, data,
							null, FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the pooled parcel even when transact throws.
					data.recycle();
				}
			}

			@Override
			public void remoteServiceUnbind() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(AgentCallbackStub.TRANSACTION_remoteServiceUnbind, data,
							null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}

	void remoteServiceStop() throws RemoteException;

	void remoteServiceUnbind() throws RemoteException;
}
