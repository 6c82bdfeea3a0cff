/*
 * Wraps a PrefsStore as an event queue: size counts the stored events, serialize returns them as
 * one JSON array string and then deletes them from the store, and saveEvent stores a new one.
 */
package com.evdavex.acquisition;

import java.util.List;

import org.json.JSONArray;

public class EventQueueAdapter {
    private PrefsStore store;

    protected EventQueueAdapter(PrefsStore prefsStore) {
        store = prefsStore;
    }

    protected int size() {
        List<Event> events = store.loadEvents();
        return events.size();

    }

    protected String serialize() {
        List<Event> events = store.loadEvents();
        JSONArray jsonEvents = new JSONArray();
        for (Event evt : events) {
            jsonEvents.put(evt.toJson());
        }

        String result = jsonEvents.toString();
        store.removeEvents(events);
        return result;
    }

    protected void saveEvent(String event) {
        store.recordEvent(event, 1);
    }
}
