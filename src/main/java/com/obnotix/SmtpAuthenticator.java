/*
 * Hands a fixed username and password to JavaMail when a Session needs SMTP login; the no-argument
 * constructor leaves both null.
 */
package com.obnotix;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class SmtpAuthenticator extends Authenticator{
	String username = null;
	String password = null;
	public SmtpAuthenticator() {
		super();
	}

	public SmtpAuthenticator(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
