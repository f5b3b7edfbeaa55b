/*
 * Broadcast receiver whose handler ignores every intent it receives.
 */
package selsarex.slightword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverSMS extends BroadcastReceiver{

	/**
	 * The body is empty, so broadcasts delivered here cause no action.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
