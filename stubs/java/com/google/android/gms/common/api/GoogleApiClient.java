package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Google Play services (not served by any registry reachable here):
 * a client for the watch and Drive services. The stand-in's services are always there, so
 * connect() always succeeds: like a real connection it returns at once and reports onConnected to
 * the callbacks afterwards, on the main thread. Failure listeners are kept but never called.
 */
public class GoogleApiClient {
	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;
	private boolean mConnecting;

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mCallbacks = builder.mCallbacks;
	}

	public Context getContext() {
		return mContext;
	}

	public void connect() {
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A disconnect() in between cancels the connection.
				if (!mConnecting) {
					return;
				}
				mConnecting = false;
				for (ConnectionCallbacks callbacks : mCallbacks) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		mConnecting = false;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context mContext;
		/**
		 * The APIs and scopes are kept but never read, so connect() behaves the same whatever was
		 * asked for; Play services connects only to the APIs added.
		 */
		private final List<Api> mApis = new ArrayList<Api>();
		private final List<Scope> mScopes = new ArrayList<Scope>();
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addApi(Api api) {
			mApis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			mScopes.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		/**
		 * Builds even when addApi was never called, while Play services' build() throws in that
		 * case.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
