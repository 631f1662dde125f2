/*
 * Private fields only: a local _id kept beside the user's own id.
 */
package com.brilatra.app.chatmaster.db;

public class AttentionModel {

    private long _id;

    private long id;

    private long loginId;  //登录id

    private String nick_name;

    private long birthday;

    private String avatar; //头像

}
