/*
 * A host activity that passes its lifecycle events to the CPlatformSupport singleton, each wrapped
 * in an Object array, and that receives the init, login and logout outcomes itself. onCreate hands
 * the activity to the singleton first and only then calls init. The three outcome callbacks just
 * print what arrives, so the output shows what the adapter reported.
 */
package com.tortetro.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.sdk.CPlatformSupport;

/**
 * The game's part, as a game embeds the bundle: it starts the adapter, forwards its activity
 * results and new intents, and prints what it hears.
 */
public class ExampleGame extends Activity implements SnailAnySDKListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CPlatformSupport.getInstance().onCreate(new Object[]{this});
        // The activity appears as both the first and the last element of the array; the other
        // values are passed exactly as written here.
        CPlatformSupport.getInstance().init(new Object[]{this, 44, "appKey", 0, true, this});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes and intent pass through unchanged, so a result for an activity the adapter
        // started from this one reaches the adapter. ExampleRun's receiveResult arrives here.
        CPlatformSupport.getInstance().onActivityResult(new Object[]{requestCode, resultCode, data});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CPlatformSupport.getInstance().onNewIntent(new Object[]{intent});
    }

    @Override
    public void onInitFinished(int code) {
        // The code is printed exactly as received; nothing here interprets it.
        System.out.println("game heard onInitFinished(" + code + ")");
    }

    @Override
    public void onLoginFinished(int code, String userName, String token, String loginInfo) {
        System.out.println("game heard onLoginFinished(" + code + ", " + userName + ", " + token + ", " + loginInfo + ")");
    }

    @Override
    public void onLogoutFinished(int code, String message) {
        System.out.println("game heard onLogoutFinished(" + code + ", " + message + ")");
    }
}
