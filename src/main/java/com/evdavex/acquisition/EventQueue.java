/*
 * Keeps acquisition events in a PrefsStore and hands them out as a queue. recordEvent stores a key
 * with a count of 1, size counts the stored events, and events drains everything loaded into one
 * JSON array string.
 */
package com.evdavex.acquisition;

import java.util.List;

import org.json.JSONArray;

/**
 * 事件队列
 */
public class EventQueue {
	private PrefsStore mAcquisitionStore;
	
	protected EventQueue(final PrefsStore acquisitionStore) {
		this.mAcquisitionStore = acquisitionStore;
	}
	
	protected int size() {
		return mAcquisitionStore.loadEvents().size();
	}
	
	protected String events() {
		final List<Event> eventList = mAcquisitionStore.loadEvents();

		final JSONArray eventArray = new JSONArray();
		for (final Event event : eventList) {
			eventArray.put(event.toJson());
		}

		final String result = eventArray.toString();
		// The string is built before the loaded events are removed, and only that loaded list is
		// passed for removal.
		mAcquisitionStore.removeEvents(eventList);
		return result;
	}
	protected void recordEvent(final String key) {
		mAcquisitionStore.recordEvent(key, 1);
	}
	
}
