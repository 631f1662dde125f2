package com.brilatra.app.chatmaster.service;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.service.im.ImXmppConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J7: the chat service keeps the signed-in user on the chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void signedIn() throws Exception {
        Backend.start();
        SignInTest.completeProfile(SignInTest.register(Backend.newPhone(), "secret"), "Chat");
    }

    @Test
    public void theServiceLogsTheUserIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Robolectric.buildService(ImCoreService.class).create().startCommand(0, 1);
        Backend.idleUntil("the chat login", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ImXmppConnection.getInstance().isAuthenticated();
            }
        });
    }
}
