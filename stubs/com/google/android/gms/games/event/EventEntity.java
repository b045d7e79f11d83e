// Stand-in for a Play Games event: a player's event and its value.
package com.google.android.gms.games.event;

import com.google.android.gms.games.Player;

public class EventEntity {
    private final String eventId;
    private final String name;
    private final String description;
    private final String iconImageUrl;
    private final Player player;
    private final long value;

    public EventEntity(String eventId, String name, String description, String iconImageUrl, Player player, long value) {
        this.eventId = eventId;
        this.name = name;
        this.description = description;
        this.iconImageUrl = iconImageUrl;
        this.player = player;
        this.value = value;
    }

    public EventEntity(EventEntity event) {
        this(event.eventId, event.name, event.description, event.iconImageUrl, event.player, event.value);
    }

    public String getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * This stub gives the bare digits from Long.toString, unlike Play Games, which formats the
     * value for the user's locale.
     */
    public String getFormattedValue() {
        return Long.toString(value);
    }

    public long getValue() {
        return value;
    }
}
