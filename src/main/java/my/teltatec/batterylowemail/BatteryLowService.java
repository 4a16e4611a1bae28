/*
 * Watches for the system's low-battery broadcast and, when it arrives, emails a warning from the
 * user's Gmail account to that same account. If no credentials are saved, it shows a toast and
 * opens the settings screen instead. Settings are read into fields in onCreate and again on each
 * start command, and the receiver reads those fields when the broadcast fires. The receiver and
 * its handler thread live from onCreate to onDestroy.
 */
package my.teltatec.batterylowemail;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class BatteryLowService extends Service {
    private String username;
    private String password;
    private String account;
    private Mail m;
	private String device;
	private BroadcastReceiver receiver;
	private HandlerThread thread = new HandlerThread("Battery");
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		device = prefs.getString("device", "Android device");
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		// With an empty username this becomes "@gmail.com"; the check in the receiver then skips
		// sending.
		account = username + "@gmail.com";
		
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("Battery", "Battery Low");
				m = new Mail(account, password);
				String[] toArr = {account}; 
		        m.set_to(toArr); 
		        m.set_from(account); 
		        m.set_subject("Battery Low Warning of Your " + device); 
		        m.setBody("Battery low warning of your " + device + ", brought to you by Battery Low Email Notification.");

		        try { 
		        	if (!username.equals("") && !password.equals("")) {
		        		m.send();		        		
		        	} else {
			            Toast.makeText(BatteryLowService.this, "Gmail username and password required to send out email notification", Toast.LENGTH_LONG).show();
			            Intent i = new Intent(BatteryLowService.this, BatteryLow.class);
			            // Starting an activity from a service context requires a new task flag.
			            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(i);
		        	} 
		        } catch(Exception e) { 
		            e.printStackTrace();
		            Toast.makeText(BatteryLowService.this, "Battery Low Email Notification failed to send", Toast.LENGTH_LONG).show();
		        }
			}
			
		};
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
		// The thread must be started before getLooper is called, or no looper is available. The
		// handler makes onReceive, including the send, run on this thread rather than the main
		// thread.
		thread.start();
		this.registerReceiver(receiver, filter, null, new Handler(thread.getLooper()));
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Re-reading here lets edits saved on the settings screen reach a service that is already
		// running.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		device = prefs.getString("device", "Android Device");
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		account = username + "@gmail.com";			
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// Unregistering before quitting stops broadcasts from being posted to a looper that has
		// stopped.
		unregisterReceiver(receiver);
		thread.quit();
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
