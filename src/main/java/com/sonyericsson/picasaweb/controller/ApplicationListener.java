package com.sonyericsson.picasaweb.controller;

/**
 * Receives the end of the application from the MainController.
 */
public interface ApplicationListener {

    /**
     * Called when the application ends, so the listener can shut down.
     */
    public void notifyDestroyed();
}
