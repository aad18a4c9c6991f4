/*
 * Broadcast receiver that ignores the broadcast's context and intent and only calls its listener's
 * single callback, so the registering code decides which broadcasts count as connectivity changes.
 */
package com.valnonix.triangles.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver that forwards every broadcast it gets to its listener
 */
public class ConnectivityReceiver 
extends BroadcastReceiver 
{
	private final ConnectivityListener listener;
	
	public interface ConnectivityListener {
		void onConnectivityChanged();
	}
	
	public ConnectivityReceiver(ConnectivityListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null listener turns every broadcast into a no-op.
		if (listener != null)
			listener.onConnectivityChanged();
	}

}
