package com.brilatra.app.chatmaster.net.response;

/**
 * The answer to a verification code request for binding a phone to a third-party sign-in; only
 * code and message.
 */
public class BindPhoneCodeResponse extends BaseResponse {
}
