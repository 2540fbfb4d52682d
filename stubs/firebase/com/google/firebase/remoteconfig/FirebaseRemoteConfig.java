/*
 * Stand-in for Firebase Remote Config (there is no Firebase project). The in-app defaults (an XML
 * resource) are the values; a fetch finds nothing newer unless a test's own call has published a
 * value with publish(key, value).
 */
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    /** Values published on the console, which a fetch brings over the defaults. */
    private static final Map<String, String> PUBLISHED = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads a <defaultsMap> of <entry><key/><value/></entry> from the app's XML resources. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Map<String, String> read = new HashMap<>();
            try (XmlResourceParser xml = app.getResources().getXml(resourceId)) {
                String tag = null, key = null, value = null;
                for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = xml.getName();
                    } else if (event == XmlPullParser.TEXT && tag != null) {
                        if (tag.equals("key")) key = xml.getText().trim();
                        if (tag.equals("value")) value = xml.getText().trim();
                    } else if (event == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry") && key != null) read.put(key, value == null ? "" : value);
                        if (xml.getName().equals("entry")) key = value = null;
                        tag = null;
                    }
                }
            }
            synchronized (this) {
                defaults.clear();
                defaults.putAll(read);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** For tests: a value published on the console, which the next fetch activates. */
    public static void publish(String key, String value) {
        synchronized (INSTANCE) {
            PUBLISHED.put(key, value);
        }
    }

    /** The defaults with the published values over them become the active values. */
    public synchronized Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched = new HashMap<>(defaults);
        fetched.putAll(PUBLISHED);
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    private synchronized String value(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.getOrDefault(key, "");
    }

    public String getString(String key) {
        return value(key);
    }

    public boolean getBoolean(String key) {
        String v = value(key).toLowerCase(java.util.Locale.ROOT);
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
