package com.evdavex.acquisition;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Save a small amount of data using Android's application Preferences.
 */
public class PrefsStore {
    private static final String STORE_NAME = "ACQUISITION_STORE";
    /**
     * All events, and all connections, are joined into one preference string with this separator.
     * Any entry that contains ":::" is split into pieces when loaded.
     */
    private static final String SEPARATOR = ":::";

    private static final String CONNECTIONS_KEY = "CONNECTIONS";
    private static final String EVENTS_KEY = "EVENTS";

    /**
     * When a list is full, new entries are dropped; existing ones are never evicted.
     */
    private static final int MAX_CONNECTIONS = 1000;
    private static final int MAX_EVENTS = 100;

    private final SharedPreferences prefs;

    protected PrefsStore(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("must provide valid context");
        }
        prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    protected synchronized void recordEvent(String key, int count) {
        if (key == null || key.length() == 0) return;
        Event event = new Event();
        event.key = key;
        event.count = count;
        addEvent(event);
    }

    protected synchronized void removeEvents(Collection<Event> eventsToRemove) {
        if (eventsToRemove == null || eventsToRemove.size() <= 0) {
            return;
        }
        List<Event> allEvents = loadEvents();
        // removeAll matches with Event.equals (key, timestamp, segmentation), so events that
        // differ only in count or sum are removed together.
        boolean isChanged = allEvents.removeAll(eventsToRemove);
        if (isChanged) {
            prefs.edit().putString(EVENTS_KEY, PrefsStore.serializeEvents(allEvents, SEPARATOR)).commit();
        }
    }

    /**
     * Not synchronized itself; recordEvent holds the lock for this read-modify-write.
     */
    protected void addEvent(Event event) {
        List<Event> events = loadEvents();
        if (events.size() < MAX_EVENTS) {
            events.add(event);
            prefs.edit().putString(EVENTS_KEY, PrefsStore.serializeEvents(events, SEPARATOR)).commit();
        }
    }

    protected String[] getEventStrings() {
        String allEvents = prefs.getString(EVENTS_KEY, "");
        // Needed because "".split(SEPARATOR) returns one empty element, not an empty array.
        if (allEvents.length() == 0) {
            return new String[0];
        }
        return allEvents.split(SEPARATOR);
    }

    /**
     * @return the list of events currently recorded, sorted by their timestamps
     */
    protected List<Event> loadEvents() {
        String[] eventStrings = getEventStrings();
        List<Event> events = new ArrayList<Event>(eventStrings.length);
        for (String eventString : eventStrings) {
            try {
                Event event = Event.fromJson(new JSONObject(eventString));
                if (event != null) {
                    events.add(event);
                }
            } catch (JSONException e) {}
        }
        // Collections.sort is stable, so events with equal timestamps keep their stored order.
        Collections.sort(events, new Comparator<Object>() {
            public int compareTimestamps(Event lhs, Event rhs) {
                return lhs.timestamp - rhs.timestamp;
            }

            public int compare(Object lhs, Object rhs) {
                return compareTimestamps((Event) lhs, (Event) rhs);
            }
        });

        return events;
    }

    /**
     * Generate a string from a list of Event objects suitable for storage in a preferences key/value store
     *
     * @param events {@link java.util.Collection} of Event objects
     * @param separator string used to separate Event objects in the string output
     * @return a string formatted for persistant storage that represents a list of Event objects with timestamps
     */
    protected static String serializeEvents(Collection<Event> events, String separator) {
        List<String> eventStrings = new ArrayList<String>();
        for(Event event : events){
            eventStrings.add(event.toJson().toString());
        }

        return joinStrings(eventStrings, separator);
    }

    /**
     * Join a list of strings into a single string where elements are separated by the given separator.
     *
     * @param strings {@link java.util.Collection} of strings to join
     * @param separator string used to separate elements in the given {@link java.util.Collection}
     * @return a string that represents the concatenation of elements of the given {@link java.util.Collection}
     */
    protected static String joinStrings(Collection<String> strings, String separator) {
        StringBuilder sb = new StringBuilder();
        int numStrings = strings.size();
        int count = 0;

        for(String string : strings){
            sb.append(string);
            count++;
            // No separator is added after the last element. ["a","b"] gives "a:::b", and an empty
            // collection gives "".
            if(count < numStrings){
                sb.append(separator);
            }
        }

        return sb.toString();
    }

    protected boolean isConnectionsEmpty() {
        String allConnections = prefs.getString(CONNECTIONS_KEY, "");
        return (allConnections.length() == 0);
    }

    /**
     * Return an array of strings where each string is a JSON-serialized connection string
     *
     * @return an array of JSON-serialized connection strings stored in the data source
     */
    protected String[] getConnectionStrings() {
        String allConnections = prefs.getString(CONNECTIONS_KEY, "");
        if (allConnections.length() == 0) {
            return new String[0];
        }
        return allConnections.split(SEPARATOR);
    }

    /**
     * Save a connection to the persistant data store
     *
     * @param connection JSON-serialized connection string that is stored in the data source
     */
    protected synchronized void addConnection(String connection) {
        if (connection == null || connection.length() <= 0) {
            return;
        }

        List<String> connections = new ArrayList<String>(Arrays.asList(getConnectionStrings()));
        if (connections.size() < MAX_CONNECTIONS) {
            connections.add(connection);
            // commit() writes synchronously to disk before returning.
            prefs.edit().putString(CONNECTIONS_KEY, joinStrings(connections, SEPARATOR)).commit();
        }
    }

    /**
     * Remove a connection from the persistant data store
     *
     * @param connectionToRemove JSON-serialized connection string that will be removed from the data source
     */
    protected synchronized void removeConnection(String connectionToRemove) {
        if (connectionToRemove == null || connectionToRemove.length() <= 0) {
            return;
        }

        List<String> connections = new ArrayList<String>(Arrays.asList(getConnectionStrings()));
        // Only the first equal entry is removed; duplicates stay.
        boolean isChanged = connections.remove(connectionToRemove);
        if (isChanged) {
            prefs.edit().putString(CONNECTIONS_KEY, joinStrings(connections, SEPARATOR)).commit();
        }
    }

    /**
     * Look up a given key in the persistent store.
     *
     * @param key
     * @return the string stored at the given key
     */
    public synchronized String getValue(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Store the given string as a value for the given key in the persistent store.
     *
     * @param key
     * @param value the string to store at the given key
     */
    public synchronized void setValue(String key, String value) {
        // A null value removes the key instead of storing null.
        if (value == null) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, value).commit();
        }
    }

    public synchronized void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(EVENTS_KEY);
        editor.remove(CONNECTIONS_KEY);
        // clear() drops every key in this preferences file, including values written through
        // setValue, not only events and connections.
        editor.clear();
        editor.commit();
    }
}
