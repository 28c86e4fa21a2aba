// Stand-in for Umeng analytics (com.umeng.analytics): records custom events and page sessions in
// memory (readable with getEvents/getPageVisits) while UMConfigure collects, and logs them; nothing
// is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static final class Event {
        public final String id;
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }

        @Override
        public String toString() {
            return id + attributes;
        }
    }

    public static final class PageVisit {
        public final String page;
        public final long durationMillis;

        PageVisit(String page, long durationMillis) {
            this.page = page;
            this.durationMillis = durationMillis;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();
    private static final List<PageVisit> VISITS = new ArrayList<>();
    private static final Map<String, Long> RESUMED = new HashMap<>();

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, Collections.emptyMap());
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        if (!UMConfigure.isCollecting()) return;
        Event event = new Event(eventId, map == null ? Collections.emptyMap() : new HashMap<>(map));
        EVENTS.add(event);
        Log.d(TAG, "event " + event);
    }

    /** Starts timing the page (the activity) that came to the front. */
    public static synchronized void onResume(Context context) {
        if (!UMConfigure.isCollecting()) return;
        RESUMED.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    /** Ends the page's visit and records its duration. */
    public static synchronized void onPause(Context context) {
        Long start = RESUMED.remove(context.getClass().getName());
        if (start != null) {
            VISITS.add(new PageVisit(context.getClass().getName(), SystemClock.elapsedRealtime() - start));
        }
    }

    /** Closes every open page visit before the process ends. */
    public static synchronized void onKillProcess(Context context) {
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Long> open : RESUMED.entrySet()) {
            VISITS.add(new PageVisit(open.getKey(), now - open.getValue()));
        }
        RESUMED.clear();
        Log.d(TAG, "process ends after " + EVENTS.size() + " events, " + VISITS.size() + " page visits");
    }

    /**
     * getEvents and getPageVisits are test hooks with no counterpart in Umeng's MobclickAgent,
     * which gives no way to read recorded events or page visits back.
     */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized List<PageVisit> getPageVisits() {
        return new ArrayList<>(VISITS);
    }
}
