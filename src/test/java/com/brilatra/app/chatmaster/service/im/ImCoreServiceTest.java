/*
 * Tests that the chat service keeps the app on the chat server. One test closes the socket under
 * Smack's XMPPTCPConnection through reflection. It then waits for the connection to drop, for the
 * app to log in again and for a peer's message to arrive. The other test checks which services
 * start again when ImCoreService is destroyed with and without stopService, and what
 * WatchCoreService starts when it is created.
 */
package com.brilatra.app.chatmaster.service.im;

import android.app.Application;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.OtherUser;
import com.brilatra.app.chatmaster.db.manager.MessageManager;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The chat service keeps the user on the chat server. */
@RunWith(RobolectricTestRunner.class)
public class ImCoreServiceTest {

    @Test
    public void theChatComesBackAfterTheConnectionDrops() throws Exception {
        final long me = OtherUser.appUser("Me");
        OtherUser.appOnline();
        OtherUser peer = OtherUser.register("Peer").online();

        // the network goes: the socket under the chat connection dies
        Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        // socket is a private field of XMPPTCPConnection; closing it makes the connection fail
        // without the connection being told to close.
        socket.setAccessible(true);
        ((Socket) socket.get(ImXmppConnection.getInstance().getConnection())).close();
        // Waiting for the drop first keeps the login wait below from passing on the old session.
        Backend.idleUntil("the connection to drop", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !ImXmppConnection.getInstance().isConnected();
            }
        });
        Backend.idleUntil("the chat login again", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ImXmppConnection.getInstance().isAuthenticated();
            }
        });

        // A message sent after reconnecting must land in the local store, which shows the new
        // session receives.
        peer.send(me, 100, "are you back?");
        Backend.idleUntil("the peer's message", new Backend.Condition() {
            @Override
            public boolean holds() {
                return !MessageManager.getInstance().loadAfter(String.valueOf(peer.id), 0).isEmpty();
            }
        });
        assertEquals("are you back?", MessageManager.getInstance().loadAfter(String.valueOf(peer.id), 0).get(0).getContent());
        peer.offline();
    }

    @Test
    public void aKilledServiceRestartsItselfAndItsGuardButAStoppedOneStaysDown() throws Exception {
        OtherUser.appUser("Me");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ImCoreService> killed = Robolectric.buildService(ImCoreService.class).create();
        // Clears the services started during create, so the reads below see only what the destroy
        // starts.
        shadowOf(app).clearStartedServices();
        killed.destroy();
        // A destroy without stopService starts the chat service again and then its guard, in that
        // order.
        assertEquals(ImCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(WatchCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the guard brings the chat service back when it starts
        Robolectric.buildService(WatchCoreService.class).create();
        assertEquals(ImCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // signing out stops it for good: neither it nor its guard starts it again
        ServiceController<ImCoreService> stopped = Robolectric.buildService(ImCoreService.class).create();
        // After stopService, neither the destroy nor a newly created guard starts anything, so the
        // started-service queue stays empty.
        stopped.get().stopService();
        stopped.destroy();
        Robolectric.buildService(WatchCoreService.class).create();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
