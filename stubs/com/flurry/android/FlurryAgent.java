// Stand-in for the analytics SDK's event logger: sends nothing, keeps the last events in memory.
package com.flurry.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent
{
	static final int maxEvents = 100;

	/** The last logged events, oldest first: the event id and a copy of its parameters. */
	public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<Map.Entry<String, Map<String, String>>>();

	public static synchronized void logEvent(String eventId, Map<String, String> parameters)
	{
		Map<String, String> copy = new HashMap<String, String>();
		if (parameters != null)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) parameters).entrySet())
				copy.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		events.add(new java.util.AbstractMap.SimpleEntry<String, Map<String, String>>(eventId, copy));
		if (events.size() > maxEvents)
			events.remove(0);
	}
}
