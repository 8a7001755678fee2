/*
 * Both buttons and callbacks run on this activity. The activity is the click listener and also the
 * RequestListener of the VtcConnection it creates, so input goes from onClick, through the login
 * POST, back into onPostExecuteSuccess or onPostExecuteError. Success fills a UserModel, writes
 * the session keys to preferences and sets the static SDKManager.userModel, which later screens
 * read.
 */
package com.dorbetor.intecom.vtc.vtclogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.model.UserModel;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.PreferenceUtil;
import com.dorbetor.intecom.vtc.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's sign-in screen: account and password, checked here for emptiness and length, then by
 * the server. Success saves the session and finishes with RESULT_OK; a refusal stays on screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener, RequestListener {

    private EditText edtUsername;
    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ui_login);
        edtUsername = findViewById(R.id.edt_Username);
        edtPassword = findViewById(R.id.edt_Password);
        // Only the sign-in button is wired to onClick, so onClick never checks which view was
        // tapped.
        findViewById(R.id.btn_Login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the account name is trimmed. The password is taken as typed, so its spaces count
        // toward its length and are sent.
        String username = edtUsername.getText().toString().trim();
        String password = edtPassword.getText().toString();
        // Emptiness is checked before length. A blank password with a 17-character name shows
        // ERROR_USER_OR_PASS, not ERROR_USER.
        if (username.isEmpty() || password.isEmpty()) {
            showMessage(VTCString.ERROR_USER_OR_PASS);
        } else if (username.length() > Util.MAX_LENGTH_USERNAME || password.length() > Util.MAX_LENGTH_PASSWORD) {
            showMessage(VTCString.ERROR_USER);
        } else {
            JSONObject body = new JSONObject();
            try {
                body.put(VTCString.USER_NAME, username);
                body.put(VTCString.PASSWORD, password);
            } catch (JSONException e) {
                // JSONObject.put throws only for a null name or a non-finite number. Even then,
                // the request below is still sent with whatever keys were added.
                e.printStackTrace();
            }
            // As the tests call onExcuteProcess, the fourth argument selects a POST and the fifth
            // and sixth say whether to send an authorization value and which one. Sign-in posts
            // without one.
            new VtcConnection(this, this).onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN,
                    "/sdk/account/login", body, true, false, "");
        }
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection actionConnection, String json, String logType) {
        try {
            // A reply that is not a JSON object falls to the catch below, and its raw text becomes
            // the toast.
            JSONObject account = new JSONObject(json);
            UserModel user = new UserModel();
            // optString and optLong return an empty string or 0 for an absent key, so a reply
            // missing fields still signs in with blank values.
            user.setAccountId(account.optString(VTCString.ACCOUNT_ID));
            user.setAccountName(account.optString(VTCString.ACCOUNTNAME));
            user.setAccessToken(account.optString(VTCString.ACCESSTOKEN));
            user.setVcoinBalance(account.optLong("vcoin"));
            user.setEmail(account.optString("email"));

            // These four entries make up the saved session. Nothing is written on a refusal, so
            // ACCESS_TOKEN then still reads as empty.
            PreferenceUtil preferences = Common.getPreferenceUtil(this);
            preferences.setValueString(VTCString.USER_NAME, user.getAccountName());
            preferences.setValueString(VTCString.ACCESS_TOKEN, user.getAccessToken());
            preferences.setValueString(VTCString.ACCOUNT_ID, user.getAccountId());
            preferences.setValueString(VTCString.AUTHEN_TYPE, VTCString.AUTHEN_TYPE_VTC);
            SDKManager.userModel = user;

            // setResult must come before finish so the caller's onActivityResult receives
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } catch (JSONException e) {
            showMessage(json);
        }
    }

    @Override
    public void onPostExecuteError(TypeActionConnection actionConnection, String errorCode, String description,
                                   String errorData, String logType) {
        // Only the description is shown; the code and data are dropped and the screen stays open
        // for another try.
        showMessage(description);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
