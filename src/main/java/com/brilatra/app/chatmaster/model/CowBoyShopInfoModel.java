/*
 * Adds nothing to UserInfoModel; it only gives that model another type name.
 */
package com.brilatra.app.chatmaster.model;

public class CowBoyShopInfoModel extends UserInfoModel{}
