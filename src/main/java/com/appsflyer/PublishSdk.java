/*
 * Sends events to the reporting service under the publisher key. Events logged before init are
 * kept in a list and sent, in logging order, when init sets the key.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import publish.ReportingService;

/**
 * Sends the SDK's events, with the publisher's key, to the publisher's reporting service.
 * Events logged before {@link #init} wait for it.
 */
public class PublishSdk {
    private static String publishKey;
    private static final List<Object[]> pending = new ArrayList<>();

    public static synchronized void init(Context context, String key) {
        // The key is set before the flush so that send uses it. Both methods share the class lock,
        // so no event can slip into the list after it is emptied.
        publishKey = key;
        for (Object[] event : pending) {
            send((String) event[0], (HashMap<String, Object>) event[1]);
        }
        pending.clear();
    }

    public static synchronized void log(String event, HashMap<String, Object> params) {
        // A null key, including a null passed to init, sends events to the list instead of the
        // service.
        if (publishKey == null) {
            pending.add(new Object[]{event, params});
        } else {
            send(event, params);
        }
    }

    private static void send(String event, HashMap<String, Object> params) {
        ReportingService.send(publishKey, event, params);
    }
}
