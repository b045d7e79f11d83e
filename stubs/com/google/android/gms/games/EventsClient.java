// Stand-in for the Play Games events client and server: a small in-memory events server. Per
// player, an event is made on its first increment, named by its id, and increments add up.
package com.google.android.gms.games;

import com.clickteam.special.CTSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.EventEntity;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventsClient {
    // player -> event id -> value, in the order the events were made
    private static final Map<String, Map<String, Long>> SERVER = new HashMap<>();

    private final String player;

    EventsClient(String player) {
        this.player = player;
    }

    public void increment(String eventId, int incrementAmount) {
        synchronized (SERVER) {
            SERVER.computeIfAbsent(player, p -> new LinkedHashMap<>()).merge(eventId, (long) incrementAmount, Long::sum);
        }
    }

    /**
     * Answers the player's events; fails while the player is signed out.
     */
    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        // forceReload is ignored in this stub; Play Games uses it to bypass its cache.
        GoogleSignInAccount signedIn = CTSignInClient.getInstance().getAccount();
        if (signedIn == null || !signedIn.getAccount().name.equals(player)) {
            return new Task<>(null, new IllegalStateException(player + " is signed out"));
        }
        List<EventEntity> events = new ArrayList<>();
        Player owner = new Player(player);
        synchronized (SERVER) {
            for (Map.Entry<String, Long> event : SERVER.getOrDefault(player, new HashMap<>()).entrySet()) {
                events.add(new EventEntity(event.getKey(), event.getKey(), null, null, owner, event.getValue()));
            }
        }
        return new Task<>(new AnnotatedData<>(new EventBuffer(events)), null);
    }
}
