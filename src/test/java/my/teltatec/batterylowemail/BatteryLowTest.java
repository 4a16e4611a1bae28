/*
 * Drives the BatteryLow settings screen, the boot broadcast and BatteryLowService under
 * Robolectric against a GreenMail SMTP server on a free port. Before each test the server starts
 * with one account and the mail.smtp system properties point Mail at it; afterwards it stops. The
 * batteryLow helper stores preferences, starts the service, broadcasts low battery and runs the
 * background loopers, so each mail test then checks received mail, the latest toast or the started
 * activity.
 */
package my.teltatec.batterylowemail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatteryLowTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final GreenMail gmail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

	@Before
	public void startGmailStandIn() {
		gmail.start();
		// Only the password "secret" logs in, so batteryLow("secret") delivers and
		// batteryLow("wrong") is refused.
		gmail.setUser("me@gmail.com", "me@gmail.com", "secret");
		System.setProperty("mail.smtp.host", "127.0.0.1");
		// The port is known only after start, so it is read here rather than fixed.
		System.setProperty("mail.smtp.port", "" + gmail.getSmtp().getPort());
	}

	@After
	public void stopGmailStandIn() {
		gmail.stop();
	}

	@Test
	public void settingsScreenHoldsWhatTheServiceReads() {
		BatteryLow screen = Robolectric.buildActivity(BatteryLow.class).setup().get();
		// These are the same three keys batteryLow writes before starting the service.
		for (String key : new String[] {"device", "username", "password"}) {
			assertNotNull(key, screen.findPreference(key));
		}
	}

	@Test
	public void leavingTheSettingsStartsTheService() {
		Robolectric.buildActivity(BatteryLow.class).setup().pause();
		assertServiceStarted();
	}

	@Test
	public void bootStartsTheService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is queued on the main looper; idling it runs the boot receiver.
		ShadowLooper.idleMainLooper();
		assertServiceStarted();
	}

	/**
	 * Takes the first recorded service start, resolves its target through the package manager, and
	 * requires that no second start was recorded, so exactly one start passes.
	 */
	private void assertServiceStarted() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BatteryLowService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		assertNull(shadowOf(app).getNextStartedService());
	}

	private void batteryLow(String password) {
		var service = Robolectric.buildService(BatteryLowService.class).create();
		// commit writes synchronously, so the values are in place before startCommand runs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device", "Phone")
				.putString("username", "me").putString("password", password).commit();
		service.startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		// Only the service's own thread runs: the main looper stays paused.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
		}
	}

	@Test
	public void batteryLowMailsTheAccount() throws Exception {
		batteryLow("secret");
		var mails = gmail.getReceivedMessages();
		assertEquals(1, mails.length);
		// The stored username is "me", yet both sender and recipient are expected to be the full
		// address.
		assertEquals("me@gmail.com", mails[0].getFrom()[0].toString());
		assertEquals("me@gmail.com", mails[0].getAllRecipients()[0].toString());
		assertEquals("Battery Low Warning of Your Phone", mails[0].getSubject());
		assertEquals("Battery low warning of your Phone, brought to you by Battery Low Email Notification.",
				mails[0].getContent());
	}

	@Test
	public void emptyPasswordOpensTheSettingsInstead() {
		batteryLow("");
		assertEquals(0, gmail.getReceivedMessages().length);
		assertEquals("Gmail username and password required to send out email notification",
				ShadowToast.getTextOfLatestToast());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(BatteryLow.class.getName(), opened.getComponent().getClassName());
		// The flags must equal FLAG_ACTIVITY_NEW_TASK exactly; Android requires that flag when an
		// activity is started from a service context.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
	}

	@Test
	public void refusedLoginShowsTheFailure() {
		batteryLow("wrong");
		// GreenMail rejects the login, so nothing arrives and the failure toast is the only
		// outcome.
		assertEquals(0, gmail.getReceivedMessages().length);
		assertEquals("Battery Low Email Notification failed to send", ShadowToast.getTextOfLatestToast());
	}
}
