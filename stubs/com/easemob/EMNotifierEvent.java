// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob;

/** One chat event: what happened and the message (or other object) it concerns. */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventDeliveryAck,
        EventReadAck,
        EventOfflineMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
