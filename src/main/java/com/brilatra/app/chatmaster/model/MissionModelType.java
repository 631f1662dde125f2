/*
 * Three distinct integer codes, 0 to 2, naming kinds of mission.
 */
package com.brilatra.app.chatmaster.model;

public class MissionModelType {

    public final static int MISSION_QQ = 0;
    public final static int MISSION_WECHAT = 1;
    public final static int MISSION_LOGIN = 2;
}
