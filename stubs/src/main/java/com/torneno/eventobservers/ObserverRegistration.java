// Stand-in for the platform's event-bus registration: an event type and the handler for its payload.
package com.torneno.eventobservers;

import java.util.function.Consumer;

public final class ObserverRegistration<T> {
    private final Object eventType;
    private final Consumer<T> handler;

    private ObserverRegistration(final Object eventType, final Consumer<T> handler) {
        this.eventType = eventType;
        this.handler = handler;
    }

    public static <T> ObserverRegistration<T> create(final Object eventType, final Consumer<T> handler) {
        return new ObserverRegistration<>(eventType, handler);
    }

    public Object getEventType() {
        return eventType;
    }

    @SuppressWarnings("unchecked")
    public void handle(final Object payload) {
        handler.accept((T) payload);
    }
}
