// Stand-in for Agora's signalling SDK: holds the callback set that an AgoraAPI client reports to.
package io.agora;

public class NativeAgoraAPI {

    /**
     * What a client hears, on the main thread. Every method does nothing here; a client overrides
     * the ones it wants. The stand-in keeps no network link, so onReconnecting, onReconnected,
     * onChannelQueryUserNumResult and onLog are never called.
     */
    public static class CallBack {

        public void onReconnecting(int nretry) {
        }

        public void onReconnected(int fd) {
        }

        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLogout(int ecode) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onChannelUserList(String[] accounts, int[] uids) {
        }

        public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
        }

        public void onInviteReceived(String channelID, String account, int uid) {
        }

        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteAcceptedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteFailed(String channelID, String account, int uid, int ecode) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid) {
        }

        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        public void onLog(String txt) {
        }
    }
}
