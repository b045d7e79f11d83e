// Stand-in for Play Games' buffer of loaded events.
package com.google.android.gms.games.event;

import java.util.List;

public class EventBuffer {
    private final List<EventEntity> events;

    public EventBuffer(List<EventEntity> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public EventEntity get(int position) {
        return events.get(position);
    }

    /** Frees the loaded entries; the buffer is empty afterwards. */
    public void release() {
        events.clear();
    }
}
