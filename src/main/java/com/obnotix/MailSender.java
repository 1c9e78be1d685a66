/*
 * Sends the mail described by a MailConfig through JavaMail's Transport.send, which connects,
 * sends and closes within the call. Each method builds a fresh Session from config.toProperties()
 * and sets From, a single To recipient and the subject. It then adds the body as plain text, as
 * one HTML part, or as an HTML part plus a file attachment. A MessagingException is printed and
 * turned into a false result. No state is kept between calls.
 */
package com.obnotix;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Send email according to configuration
 */
public class MailSender {
    public boolean sendText(MailConfig config) {
        // When authEnabled is false, a null authenticator is passed, so no login is supplied.
        Session session = Session.getInstance(
                config.toProperties(), 
                config.getAuthEnabled() ?
                new SmtpAuthenticator(config.getUsername(), config.getPassword()) : null);

        try {
            Message message = new MimeMessage(session);
            // Parsing a malformed address throws AddressException, a MessagingException, so the
            // method returns false without sending.
            message.setFrom(new InternetAddress(config.getFromAddress()));
            InternetAddress recipientAddress = new InternetAddress(config.getRecipient());
            message.setRecipient(Message.RecipientType.TO, recipientAddress);
            message.setSubject(config.getSubject());
            message.setSentDate(new Date());
            message.setText(config.getBody());
            // Transport.send calls saveChanges itself before sending, so headers are brought up to
            // date here.
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static, unlike the other send methods, so it can be called without an instance. The HTML
     * body is wrapped in a multipart holding just one part.
     */
    public static boolean sendHtml(MailConfig config) {
        Session session = Session.getInstance(
                config.toProperties(),
                config.getAuthEnabled() ?
                new SmtpAuthenticator(config.getUsername(), config.getPassword()) : null);

        try {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(config.getFromAddress()));
            InternetAddress recipientAddress = new InternetAddress(config.getRecipient());
            message.setRecipient(Message.RecipientType.TO, recipientAddress);
            message.setSubject(config.getSubject());
            message.setSentDate(new Date());

            // Multipart message holding the HTML content
            Multipart mp_related = new MimeMultipart();

            // Create message content
            BodyPart mbp_content = new MimeBodyPart();
            // Declaring utf-8 lets non-ASCII characters in the HTML string be encoded correctly.
            mbp_content.setContent(config.getBody(), "text/html; charset=utf-8"); // html string

            mp_related.addBodyPart(mbp_content);

            message.setContent(mp_related);
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Send email with attachment
     */
    public boolean sendWithAttachment(MailConfig config, File file) {
        // Any failure while building the message is handled inside buildAttachmentMessage. Here,
        // only a MessagingException from sending becomes false.
        Message message = buildAttachmentMessage(config, file);
        try {
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    private Message buildAttachmentMessage(final MailConfig config, File file) {
        Properties properties = config.toProperties();
        MimeMessage message = null;
        try {
            // Always installs an authenticator, whatever authEnabled says. Whether the credentials
            // are actually used depends on the mail.smtp.auth property.
            Session session = Session.getInstance(properties, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(config.getUsername(), config.getPassword());
                }
            });

            // instantiate a MimeMessage
            message = new MimeMessage(session);
            // Set sender
            message.setFrom(new InternetAddress(config.getFromAddress()));

            // Set recipient
            InternetAddress addr = new InternetAddress(config.getRecipient());
            message.setRecipient(Message.RecipientType.TO, addr);
            // Set subject
            message.setSubject(config.getSubject());

            // Create message content (HTML)
            MimeBodyPart mbp_content = new MimeBodyPart();
            mbp_content.setContent(config.getBody(), "text/html;charset=UTF-8");

            // Create multipart
            MimeMultipart mp_rep = new MimeMultipart();
            mp_rep.addBodyPart(mbp_content);

            // Create attachment part
            MimeBodyPart mbp_attach = new MimeBodyPart();

            // Get local attachment
            FileDataSource fds = new FileDataSource(file);

            // Attachment processing
            DataHandler dh = new DataHandler(fds);
            mbp_attach.setDataHandler(dh);
            // Configure the file name of the attachment
            mbp_attach.setFileName(MimeUtility.encodeText(dh.getName()));
            mp_rep.addBodyPart(mbp_attach);
            // The mixed subtype marks the body and the attachment as independent parts.
            mp_rep.setSubType("mixed");
            message.setContent(mp_rep);
            // Fills in headers such as Content-Type from the built content before the message is
            // returned.
            message.saveChanges();
        } catch (Exception e) {
            // On failure, the partly built message is returned, or null if the session or message
            // could not be created.
            e.printStackTrace();
        }
        return message;
    }
}
