// Stand-in for Agora's signalling SDK: logged-in accounts of this process reach each other in memory.
package io.agora;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One client of the signalling service. The service is a registry in this process: the accounts
 * logged in, the members of each channel and the open invites. An invite, accept, refuse or end
 * and a channel join or leave by one client reaches the callback of the other account's client,
 * on the main thread. getInstance gives the app its client; another client (a second account in
 * the same process) is made with the constructor. No voice is carried and no token is checked.
 *
 * channelInviteEnd on an invite this account received and has not accepted refuses it (the
 * inviter hears onInviteRefusedByPeer); on any other open invite it ends it (the peer hears
 * onInviteEndByPeer, this client onInviteEndByMyself).
 */
public class AgoraAPI {

    private static final int ECODE_NONE = 0;
    private static final int ECODE_NOT_LOGGED_IN = 1;
    private static final int ECODE_PEER_OFFLINE = 2;
    private static final int ECODE_LOGGED_IN_ELSEWHERE = 3;

    private static final Object REGISTRY = new Object();
    private static final Map<String, AgoraAPI> online = new HashMap<>();
    private static final Map<String, Set<AgoraAPI>> channels = new HashMap<>();
    private static final List<Invite> invites = new ArrayList<>();
    private static int sessions = 0;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AgoraAPI instance;

    private final Context context;
    private final Media media = new Media();
    private final Set<String> joined = new LinkedHashSet<>();
    private NativeAgoraAPI.CallBack callback;
    private boolean loggedIn = false;
    private String account;
    private int uid;

    public AgoraAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AgoraAPI getInstance(Context context) {
        if (instance == null) {
            instance = new AgoraAPI(context);
        }
        return instance;
    }

    public void callbackSet(NativeAgoraAPI.CallBack callback) {
        this.callback = callback;
    }

    /**
     * Logs account in; a session of the same account in another client is logged out. uid 0 lets
     * the service pick one.
     */
    public void login(String appId, String account, String token, int uid, String deviceID) {
        synchronized (REGISTRY) {
            if (loggedIn) {
                logout();
            }
            AgoraAPI other = online.get(account);
            if (other != null) {
                other.endSession(ECODE_LOGGED_IN_ELSEWHERE);
            }
            final int session = ++sessions;
            this.account = account;
            this.uid = uid != 0 ? uid : session;
            this.loggedIn = true;
            online.put(account, this);
            final int myUid = this.uid;
            post(cb -> cb.onLoginSuccess(myUid, session));
        }
    }

    /** Leaves every channel and ends every open invite of this account, then logs out. */
    public void logout() {
        synchronized (REGISTRY) {
            if (loggedIn) {
                endSession(ECODE_NONE);
            }
        }
    }

    public void channelInviteUser(final String channelID, final String peer, int extra) {
        synchronized (REGISTRY) {
            final AgoraAPI target = online.get(peer);
            if (!loggedIn || target == null) {
                final int ecode = loggedIn ? ECODE_PEER_OFFLINE : ECODE_NOT_LOGGED_IN;
                post(cb -> cb.onInviteFailed(channelID, peer, 0, ecode));
                return;
            }
            if (findInvite(channelID, account, peer) == null) {
                invites.add(new Invite(channelID, account, peer));
            }
            final String me = account;
            final int myUid = uid;
            post(cb -> cb.onInviteReceivedByPeer(channelID, peer, target.uid));
            target.post(cb -> cb.onInviteReceived(channelID, me, myUid));
        }
    }

    /** Accepts the open invite that inviter sent this account to channelID. */
    public void channelInviteAccept(final String channelID, String inviter, int extra) {
        synchronized (REGISTRY) {
            Invite invite = loggedIn ? findInvite(channelID, inviter, account) : null;
            if (invite == null || invite.accepted) {
                return;
            }
            invite.accepted = true;
            AgoraAPI target = online.get(inviter);
            if (target != null) {
                final String me = account;
                final int myUid = uid;
                target.post(cb -> cb.onInviteAcceptedByPeer(channelID, me, myUid));
            }
        }
    }

    /** Refuses or ends the open invite between this account and peer on channelID. */
    public void channelInviteEnd(String channelID, String peer, int extra) {
        synchronized (REGISTRY) {
            if (!loggedIn) {
                return;
            }
            Invite invite = findInvite(channelID, peer, account);
            if (invite == null) {
                invite = findInvite(channelID, account, peer);
            }
            if (invite != null) {
                endInvite(invite);
            }
        }
    }

    public void channelJoin(final String channelID) {
        synchronized (REGISTRY) {
            if (!loggedIn) {
                post(cb -> cb.onChannelJoinFailed(channelID, ECODE_NOT_LOGGED_IN));
                return;
            }
            if (joined.contains(channelID)) {
                post(cb -> cb.onChannelJoined(channelID));
                return;
            }
            media.stats.update(!joined.isEmpty());
            joined.add(channelID);
            Set<AgoraAPI> members = channels.get(channelID);
            if (members == null) {
                members = new LinkedHashSet<>();
                channels.put(channelID, members);
            }
            final String me = account;
            final int myUid = uid;
            for (AgoraAPI member : members) {
                member.post(cb -> cb.onChannelUserJoined(me, myUid));
            }
            members.add(this);
            final String[] accounts = new String[members.size()];
            final int[] uids = new int[members.size()];
            int i = 0;
            for (AgoraAPI member : members) {
                accounts[i] = member.account;
                uids[i] = member.uid;
                i++;
            }
            post(cb -> cb.onChannelJoined(channelID));
            post(cb -> cb.onChannelUserList(accounts, uids));
        }
    }

    public void channelLeave(final String channelID) {
        synchronized (REGISTRY) {
            if (leave(channelID)) {
                post(cb -> cb.onChannelLeaved(channelID, ECODE_NONE));
            }
        }
    }

    public Media getMedia() {
        return media;
    }

    /** The voice side of the client. No voice passes through this stand-in. */
    public class Media {

        private final VoipStats stats = new VoipStats();

        /** Routes the device's call audio to the loudspeaker or back to the earpiece. */
        public void setSpeaker(boolean speaker) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(speaker);
        }

        /** Would record the call to path; no voice passes through this stand-in, so none is written. */
        public void startRecording(String path) {
        }

        /** The stats, with totalDuration brought up to now. */
        public VoipStats getVoipStats() {
            synchronized (REGISTRY) {
                stats.update(!joined.isEmpty());
            }
            return stats;
        }
    }

    /**
     * totalDuration counts the whole seconds this client has spent in a channel since it was last
     * set (callers set it to 0 to start a new count).
     */
    public static class VoipStats {

        public int totalDuration = 0;
        private long countedUntil = SystemClock.elapsedRealtime();

        void update(boolean inChannel) {
            long now = SystemClock.elapsedRealtime();
            if (inChannel) {
                long seconds = (now - countedUntil) / 1000;
                totalDuration += seconds;
                countedUntil += seconds * 1000;
            } else {
                countedUntil = now;
            }
        }
    }

    private interface Delivery {
        void to(NativeAgoraAPI.CallBack cb);
    }

    /** Delivers to the callback set now, on the main thread. */
    private void post(final Delivery delivery) {
        final NativeAgoraAPI.CallBack cb = callback;
        if (cb != null) {
            mainHandler.post(() -> delivery.to(cb));
        }
    }

    /** Removes this client from channelID, telling the members left; false if it was not in. */
    private boolean leave(String channelID) {
        if (!joined.contains(channelID)) {
            return false;
        }
        media.stats.update(true);
        joined.remove(channelID);
        Set<AgoraAPI> members = channels.get(channelID);
        members.remove(this);
        if (members.isEmpty()) {
            channels.remove(channelID);
        }
        final String me = account;
        final int myUid = uid;
        for (AgoraAPI member : members) {
            member.post(cb -> cb.onChannelUserLeaved(me, myUid));
        }
        return true;
    }

    private void endSession(final int ecode) {
        for (String channelID : new ArrayList<>(joined)) {
            leave(channelID);
        }
        for (Invite invite : new ArrayList<>(invites)) {
            if (invite.inviter.equals(account) || invite.invitee.equals(account)) {
                endInvite(invite);
            }
        }
        online.remove(account);
        loggedIn = false;
        post(cb -> cb.onLogout(ecode));
    }

    /** Called by one party of the invite, this client. */
    private void endInvite(Invite invite) {
        invites.remove(invite);
        final String channelID = invite.channelID;
        final String me = account;
        final String peer = invite.inviter.equals(account) ? invite.invitee : invite.inviter;
        final AgoraAPI other = online.get(peer);
        final int myUid = uid;
        if (invite.invitee.equals(account) && !invite.accepted) {
            if (other != null) {
                other.post(cb -> cb.onInviteRefusedByPeer(channelID, me, myUid));
            }
            return;
        }
        if (other != null) {
            other.post(cb -> cb.onInviteEndByPeer(channelID, me, myUid));
        }
        final int peerUid = other != null ? other.uid : 0;
        post(cb -> cb.onInviteEndByMyself(channelID, peer, peerUid));
    }

    private static Invite findInvite(String channelID, String inviter, String invitee) {
        for (Invite invite : invites) {
            if (invite.channelID.equals(channelID) && invite.inviter.equals(inviter)
                    && invite.invitee.equals(invitee)) {
                return invite;
            }
        }
        return null;
    }

    private static class Invite {
        final String channelID;
        final String inviter;
        final String invitee;
        boolean accepted = false;

        Invite(String channelID, String inviter, String invitee) {
            this.channelID = channelID;
            this.inviter = inviter;
            this.invitee = invitee;
        }
    }
}
