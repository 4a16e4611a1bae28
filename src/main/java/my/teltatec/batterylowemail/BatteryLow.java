/*
 * Shows the app's preference screen from the options XML. Each time the screen is paused, it
 * starts the battery service so the service re-reads the saved settings.
 */
package my.teltatec.batterylowemail;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class BatteryLow extends PreferenceActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.options);
          
        setContentView(R.layout.main);      
    }
	
	@Override
    protected void onPause() {
		super.onPause();
		Intent i = new Intent();
		i.setAction("my.teltatec.batterylowemail.BatteryLowService");
		// Setting the package keeps this action intent within this app.
		i.setPackage(getPackageName());
		startService(i);
    }   
}
