/*
 * Builds a MailConfig preset for a fixed SMTP host on port 587, with the login and sender taken
 * from JniTool. It then sends the mail on a newly started thread, so the caller does not block.
 * Each send method creates its own config, sender and thread. The boolean result of the send is
 * dropped, so callers get no success or failure signal.
 */
package com.obnotix;

import android.support.annotation.NonNull;
import android.support.mycode.jni.JniTool;

import com.velletia.inquirewordcan.app.VelleTiaApplication;

import java.io.File;

public class MailHelper {
    private static final String smtpPort = "587";
    private static final String smtpHost = "smtp.qq.com";

    /**
     * The file is attached, and text becomes the HTML body beside it.
     */
    public static void sendAsyncWithAttachment(final File file, String recipient, String title, String text) {
        final MailConfig config = createConfig(recipient, title, text);
        final MailSender sender = new MailSender();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sender.sendWithAttachment(config, file);
            }
        }).start();
    }

    public static void sendAsyncWithBody(String recipient, String title, String text, String sendBody) {
        final MailConfig config = createConfig(recipient, title, text);
        // Replaces the text body set by createConfig, so here text is never sent.
        config.setBody(sendBody);
        final MailSender sender = new MailSender();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sender.sendHtml(config);
            }
        }).start();
    }

    public static void sendAsync(String recipient, String title, String text) {
        final MailConfig config = createConfig(recipient, title, text);
        final MailSender sender = new MailSender();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sender.sendHtml(config);
            }
        }).start();
    }

    /**
     * Appending "" turns a null title or text into the string "null" rather than leaving the field
     * null. For example, createConfig(r, null, "hi") sends subject "null".
     */
    @NonNull
    public static MailConfig createConfig(String recipient, String title, String text) {
        MailConfig config = new MailConfig();
        config.setHost(smtpHost);
        config.setPort(smtpPort);
        config.setAuthEnabled(true);
        //from JniTool
        JniTool jniTool = new JniTool();
        // The same address is used as the SMTP login name and the From address.
        config.setUsername(jniTool.getEmailAddress(VelleTiaApplication.getInstance()));
        config.setPassword(jniTool.getEmailPassword(VelleTiaApplication.getInstance()));
        config.setFromAddress(jniTool.getEmailAddress(VelleTiaApplication.getInstance()));

        config.setRecipient(recipient);
        config.setSubject(title + "");
        config.setBody(text + "");
        return config;
    }
}
