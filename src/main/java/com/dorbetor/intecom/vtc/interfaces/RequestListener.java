package com.dorbetor.intecom.vtc.interfaces;

import com.dorbetor.intecom.vtc.enums.TypeActionConnection;

/**
 * Replies from the SDK's server, delivered on the main thread by VtcConnection.
 */
public interface RequestListener {
    void onPostExecuteSuccess(TypeActionConnection actionConnection, String json, String logType);

    void onPostExecuteError(TypeActionConnection actionConnection, String errorCode, String description,
                            String errorData, String logType);
}
