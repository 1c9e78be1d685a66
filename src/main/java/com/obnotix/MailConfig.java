/*
 * Holds the values needed to send one SMTP mail: server host and port, login, sender address, a
 * single recipient, subject, body and attachment paths. toProperties turns the host, port and auth
 * flag into the mail.smtp settings that a JavaMail Session reads. The login, addresses, subject
 * and body are read through getters when the message is built. Callers fill the fields through
 * plain setters before handing the instance to a sender.
 */
package com.obnotix;

import java.util.Properties;

/**
 * Settings for sending a mail over SMTP
 */
public class MailConfig {
    private String body;
    private String nickname;

    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    private String subject;
    private String username;
    private String fromAddress;
    private String password;
    private String port;
    private String host;
    private String recipient;
    /**
     * Defaults to true, so an instance that never calls setAuthEnabled asks for SMTP login and
     * also makes STARTTLS mandatory.
     */
    private boolean authEnabled = true;
    private String[] attachments;

    /**
     * Builds a new Properties object on each call. Properties is a Hashtable, so a null host or
     * port makes put throw NullPointerException; set both first.
     */
    public Properties toProperties() {
        Properties mailProperties = new Properties();
        mailProperties.put("mail.smtp.host", host);
        mailProperties.put("mail.smtp.port", port);
        mailProperties.put("mail.smtp.auth", authEnabled ? "true" : "false");
        // STARTTLS is always offered, but it is only required when authEnabled is true. With
        // authEnabled false, the session may go on without TLS if the server does not offer it.
        mailProperties.put("mail.smtp.starttls.enable", "true");
        mailProperties.put("mail.smtp.starttls.required", authEnabled ? "true" : "false");
        // During TLS, the host name in the server certificate must match the configured host.
        mailProperties.put("mail.smtp.ssl.checkserveridentity", "true");
        return mailProperties;
    }

    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public String getPort() {
        return port;
    }
    public void setPort(String port) {
        this.port = port;
    }
    public boolean getAuthEnabled() {
        return authEnabled;
    }
    public void setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
    }
    public String[] getAttachments() {
        return attachments;
    }
    public void setAttachments(String[] attachments) {
        this.attachments = attachments;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getRecipient() {
        return recipient;
    }
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }

}
