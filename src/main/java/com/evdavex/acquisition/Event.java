/*
 * Holds one named event with a count, sum, seconds timestamp and optional string segmentation, and
 * converts it to and from a JSONObject. PrefsStore keeps events as joined JSON strings: it reads
 * them back through fromJson, which returns null for unusable entries so they are skipped, and it
 * removes events with List.removeAll, which relies on equals. equals and hashCode look only at
 * key, timestamp and segmentation, so two events that differ only in count or sum count as the
 * same event.
 */
package com.evdavex.acquisition;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event that is stored locally and serialized to JSON.
 */
public class Event {
    private static final String KEY_FIELD = "key";
    private static final String COUNT_FIELD = "count";
    private static final String SUM_FIELD = "sum";
    private static final String SEGMENTATION_KEY = "segmentation";
    private static final String TIMESTAMP_FIELD = "timestamp";

    public String key;
    public int count;
    public int timestamp;
    public double sum;
    public Map<String, String> segmentation;

    public Event(){}
    
    public Event(String eventName){
        this.key = eventName;
        this.timestamp = TimeUtils.currentTimeSeconds();
    }
    
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            json.put(KEY_FIELD, key);
            json.put(COUNT_FIELD, count);
            json.put(TIMESTAMP_FIELD, timestamp);
            // A null segmentation writes no key, so fromJson's isNull check leaves segmentation
            // null again after a round trip.
            if(segmentation != null)
            json.put(SEGMENTATION_KEY, new JSONObject(segmentation));
            json.put(SUM_FIELD, sum);

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned, not null.
            if(Acquisition.getInstance().isLoggingEnabled()){
                Log.w(Acquisition.TAG, "Got exception converting an Event to JSON", e);
            }
        }

        return json;
    }

    public static Event fromJson(JSONObject json) {
        Event event = new Event();

        try {
            // A missing or null key leaves key null, which the final check turns into a null
            // result.
            if (!json.isNull(KEY_FIELD)) event.key = json.getString(KEY_FIELD);
            // Absent count and timestamp default to 0, and an absent sum to 0.0.
            event.count = json.optInt(COUNT_FIELD);
            event.sum = json.optDouble(SUM_FIELD, 0.0d);
            event.timestamp = json.optInt(TIMESTAMP_FIELD);
            if (!json.isNull(SEGMENTATION_KEY)) {
                JSONObject segmentationObject = json.getJSONObject(SEGMENTATION_KEY);
                Map<String, String> segmentation = new HashMap<String, String>(segmentationObject.length());
                Iterator<String> keys = segmentationObject.keys();

                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    // Segmentation entries with null values are dropped instead of being stored as
                    // null.
                    if (!segmentationObject.isNull(key)) {
                        segmentation.put(key, segmentationObject.getString(key));
                    }
                }

                event.segmentation = segmentation;
            }
        } catch (JSONException e) {
            if(Acquisition.getInstance().isLoggingEnabled()){
                Log.w(Acquisition.TAG, "Got exception converting JSON to an Event", e);
            }
            event = null;
        }

        // For example, {"count":2} parses without error, but with no key it yields null, as does
        // an empty key.
        if (event == null || event.key == null || event.key.length() <= 0) {
            return null;
        }

        return event;
    }
    
    // override for List<Event> method removeAll() to work as expected
    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof Event) {
            Event otherEvent = (Event) other;
            // count and sum are not compared, so removing a stored event matches any entry with
            // the same key, timestamp and segmentation.
            return ((key == null) ? otherEvent.key == null : key.equals(otherEvent.key))
                    && (timestamp == otherEvent.timestamp)
                    && ((segmentation == null) ? otherEvent.segmentation == null : segmentation.equals(otherEvent.segmentation));
        } else {
            return false;
        }
    }
    
    // override for List<Event> method removeAll() to work as expected
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with 1 standing in for a null or zero field so
        // that equal events hash alike.
        return ((key != null) ? key.hashCode() : 1)
                ^ ((segmentation != null) ? segmentation.hashCode() : 1)
                ^ ((timestamp != 0) ? timestamp : 1);
    }
}
