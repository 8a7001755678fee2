package com.tortetro.joinutil;

/**
 * Implemented by the game: how CPlatformSupport reports back.
 */
public interface SnailAnySDKListener {
    void onInitFinished(int code);

    void onLoginFinished(int code, String userName, String token, String loginInfo);

    void onLogoutFinished(int code, String message);
}
