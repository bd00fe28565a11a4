/*
 * Checked exception that carries only a message, handed to Exception.
 */
package com.lorvivik.MusicApp.added.util;

public class ViewException extends Exception {
    public ViewException(String message){
        super(message);
    }
}
