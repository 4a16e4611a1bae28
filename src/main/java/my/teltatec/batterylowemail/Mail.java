/*
 * Collects SMTP login, sender, recipients, subject and plain-text body through setters, then send
 * builds one message and delivers it. Host and port come from the mail.smtp system properties,
 * defaulting to smtp.gmail.com and 587, with STARTTLS enabled.
 */
package my.teltatec.batterylowemail;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeMessage;
import java.util.Properties;

public class Mail {
	private String user;
	private String pass;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	public void set_to(String[] to) {
		this.to = to;
	}

	public void set_from(String from) {
		this.from = from;
	}

	public void set_subject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void send() throws Exception {
		Properties props = new Properties();
		// Reading system properties lets a caller redirect delivery; BatteryLowTest points them at
		// a local GreenMail server.
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.put("mail.smtp.starttls.enable", "true");
		MimeMessage msg = new MimeMessage(Session.getInstance(props));
		msg.setFrom(from);
		// The array is joined into one comma-separated string that addRecipients parses as an
		// address list; a null array makes String.join throw NullPointerException.
		msg.addRecipients(Message.RecipientType.TO, String.join(",", to));
		msg.setSubject(subject);
		msg.setText(body);
		// Logs in with the stored user and pass; a refused login or unreachable server is thrown
		// out of send.
		Transport.send(msg, user, pass);
	}
}
