package com.lorvivik.MusicApp.added.bean;

/**
 * EventBus message between the library screens, e.g. "delete message" after files are deleted.
 */
public class MessageEvent {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
