/*
 * Defines two int message codes, 1000 and 1001, as named constants.
 */
package com.brilatra.app.chatmaster.av;

public class MediaMessage {  
    public static final int OnJoinRes = 1000;
    public static final int onWriteLog = 1001;
 
}
