/*
 * A Runnable whose run() does nothing.
 */
package com.brilatra.app.chatmaster.service.location;

public class LocationThread implements Runnable {
    @Override
    public void run() {
    }

}
