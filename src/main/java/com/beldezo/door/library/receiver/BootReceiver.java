/*
 * On any broadcast it receives, starts PermanentService and then LockerService. The intent's
 * action is never checked, so every broadcast routed here starts both.
 */
package com.beldezo.door.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldezo.door.library.service.LockerService;
import com.beldezo.door.library.service.PermanentService;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, PermanentService.class));
		context.startService(new Intent(context, LockerService.class));
	}

}
