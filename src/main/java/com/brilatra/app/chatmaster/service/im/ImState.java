/*
 * Two enums of numeric codes for IM state. ImConnectionState maps codes 200 through 204 to
 * connection phases and back; ImServiceState tags service events with codes 1 through 12.
 */
package com.brilatra.app.chatmaster.service.im;

public class ImState {

    public static enum ImConnectionState {
        DEFAULT(200), CONNECTING(201), SUCCESS(202), FAILED(203), CLOSED(204);

        private int value = 0;

        private ImConnectionState(int value) {
            this.value = value;
        }

        /**
         * Reverse lookup by code: 202 gives SUCCESS, while any code outside 200–204 gives null
         * rather than throwing; it overloads the generated valueOf(String), chosen by argument
         * type.
         */
        public static ImConnectionState valueOf(int value) {
            ImConnectionState state = null;
            switch (value) {
                case 200:
                    state = DEFAULT;
                    break;
                case 201:
                    state = CONNECTING;
                    break;
                case 202:
                    state = SUCCESS;
                    break;
                case 203:
                    state = FAILED;
                    break;
                case 204:
                    state = CLOSED;
                    break;
                default:
                    break;
            }
            return state;
        }
    }

    public static enum ImServiceState {

        /**
         * Codes run 0x01 through 0x0c, one per constant, in declaration order.
         */
        DELAY_SEND_MSG(0x01), CONNECT_CLOSED_ERROR(0x02), CONNECIT_FAIL(0x03), CONNECT_SUCCCESS(0x04), RECOONECT_START(
                0x05), CONFICT(0x06), CLOSED(0x07), CONNECT_LOGIN(0x08), DELAY_GET_OFFLINE_MSG(
                0x09), LOGIN_ERROR(0x0a), AUTO_LOGIN(0x0b),RELOGIN_FAIL(0x0c);

        private int value;

        private ImServiceState(int value) {
            this.value = value;
        }
    }
}
