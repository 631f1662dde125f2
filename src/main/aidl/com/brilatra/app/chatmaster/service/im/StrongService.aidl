// StrongService.aidl
package com.brilatra.app.chatmaster.service.im;

/**
 * Lets ImCoreService and WatchCoreService start and stop each other, so either one brings the
 * other back when it is killed.
 */
interface StrongService {

    void startService();

    void stopService();
}
