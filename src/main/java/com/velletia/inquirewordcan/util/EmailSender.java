/*
 * Builds a mailto SENDTO intent with a subject and body and shows it through a titled chooser, so
 * only mail apps are offered.
 */
package com.velletia.inquirewordcan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the user's mail app on a new message, after a chooser with the given title.
 */
public class EmailSender {

    public static void sendEmail(Context context, String to, String subject, String body, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // a new task.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
