/*
 * Gson model wrapping the "events" list. The constructor's empty list remains when the JSON has no
 * "events" key, so isEmpty still works then.
 */
package com.zenvitec.adhours.home.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EventPage {

	@SerializedName("events")
	@Expose
	private List<Event> events;

	public EventPage() {
		events = new ArrayList<>();
	}
	
	public List<Event> getEvents() {
		return events;
	}

	public boolean isEmpty() {
		return events.isEmpty();
	}
}
