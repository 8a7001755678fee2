/*
 * A Robolectric test that drives one sign-in end to end and prints each step: it starts a local
 * server, builds the game, calls login, and builds the screen that login asked to start. It then
 * dumps that screen's views, fills in the fields, clicks sign-in and waits on the main looper
 * until the screen finishes. Finally it returns the screen's result to the game through the
 * recorded request.
 */
package com.tortetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.vtclogin.LoginActivity;
import com.dorbetor.intecom.vtc.vtclogin.R;
import com.tortetro.sdk.CPlatformSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import sdkserver.SdkServer;

/**
 * Starts the example game under Robolectric with the SDK's server stand-in on loopback (the
 * manifest's sdk_server_url), calls login, and shows the sign-in screen it opens; then signs in
 * as "demo" and hands the result back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Started before the game exists so the screen's requests get answers. It is stopped in
        // the finally block even when a step throws.
        SdkServer server = SdkServer.start(18089);
        try {
            // setup() runs the activity through create, start and resume, so ExampleGame.onCreate
            // has already called onCreate and init on the singleton before login.
            ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
            CPlatformSupport.getInstance().login(new Object[]{game});

            // Robolectric records activities started for result instead of launching them, so the
            // test builds LoginActivity itself from the recorded intent. If login started nothing,
            // next is null and the following lines throw.
            ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next.intent).setup();
            LoginActivity screen = controller.get();
            System.out.println("login opened " + next.intent.getComponent().getShortClassName() + " for request "
                    + next.requestCode + ":");
            // The dump starts at the content root, so it shows the screen's own layout without the
            // window decor.
            print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

            ((TextView) screen.findViewById(R.id.edt_Username)).setText("demo");
            ((TextView) screen.findViewById(R.id.edt_Password)).setText("demo1234");
            screen.findViewById(R.id.btn_Login).performClick();
            // Polls at most 500 times with a 10 ms sleep, about 5 seconds in all. Each pass idles
            // the main looper so that replies VtcConnection posts through its main-thread Handler
            // are delivered. The loop stops as soon as the screen is finishing.
            for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("sign-in screen finished with result " + shadowOf(screen).getResultCode());
            // Passing the recorded intent lets Robolectric match the request code, so the result
            // reaches ExampleGame.onActivityResult.
            shadowOf(game).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and adds two spaces of indent per level. EditText and Button
     * extend TextView, so they print their text too, plus their hint when it is not null.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
