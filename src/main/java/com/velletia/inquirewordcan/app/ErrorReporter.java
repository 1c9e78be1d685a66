/*
 * Static wrapper around the Sentry client: init must run once with a DSN before any capture call,
 * and after that each capture overload forwards to Sentry's static API. captureCaught reports an
 * exception that was already handled as a warning-level event.
 */
package com.velletia.inquirewordcan.app;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

public class ErrorReporter {
    public static void init(Context context, String DSN){
        Sentry.init(DSN, new AndroidSentryClientFactory(context));
    }

    public static void capture(Throwable throwable){
        Sentry.capture(throwable);
    }

    public static void capture(Event event){
        Sentry.capture(event);
    }

    public static void capture(EventBuilder eventBuilder){
        Sentry.capture(eventBuilder);
    }

    public static void captureCaught(String key, Throwable throwable){

        // Uses a fixed message and WARNING level, records key as the logger name and attaches the
        // throwable as the event's exception.
        EventBuilder eventBuilder = new EventBuilder()
                .withMessage("try catch msg")
                .withLevel(Event.Level.WARNING)
                .withLogger(key)
                .withSentryInterface(new ExceptionInterface(throwable));
        ErrorReporter.capture(eventBuilder);
    }

}
