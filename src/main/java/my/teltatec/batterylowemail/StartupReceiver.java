/*
 * On any broadcast it receives, starts the battery service by its action name, limited to this
 * app's package.
 */
package my.teltatec.batterylowemail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {	
		Intent i = new Intent();
		i.setAction("my.teltatec.batterylowemail.BatteryLowService");
		i.setPackage(context.getPackageName());
		context.startService(i);
	}
}
