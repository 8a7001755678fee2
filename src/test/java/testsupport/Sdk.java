package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.vtclogin.LoginActivity;
import com.dorbetor.intecom.vtc.vtclogin.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Shared test steps: the server stand-in on the manifest's loopback port, waiting for replies,
 * and signing in through the SDK's own screen.
 */
public final class Sdk {
    /** The port of the manifest's sdk_server_url. */
    public static final int SERVER_PORT = 18089;
    private static SdkServer server;

    public static synchronized SdkServer server() throws Exception {
        if (server == null) {
            server = SdkServer.start(SERVER_PORT);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (replies come from a worker thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Fills and sends the sign-in screen started by intent; returns it once its request ended. */
    public static LoginActivity signIn(Intent intent, String user, String password) throws Exception {
        server();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_Username)).setText(user);
        ((EditText) screen.findViewById(R.id.edt_Password)).setText(password);
        screen.findViewById(R.id.btn_Login).performClick();
        return screen;
    }

    /** The next activity that host started for a result, checked against its class and code. */
    public static Intent started(Activity host, Class<?> screen, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        if (!next.intent.getComponent().getClassName().equals(screen.getName()) || next.requestCode != requestCode) {
            throw new AssertionError("started " + next.intent + " for " + next.requestCode);
        }
        return next.intent;
    }
}
