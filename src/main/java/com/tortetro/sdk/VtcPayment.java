/*
 * Maps a fixed set of product ids to event action names and records a purchase event through
 * ElbeLor for each known id. Ids not in the table are only logged.
 */
package com.tortetro.sdk;

import android.util.Log;

import com.elbelor.sdk.ElbeLor;

import java.util.HashMap;
import java.util.Map;

public class VtcPayment {
    private static final String TAG =  "appstore";

    /**
     * Depends on ElbeLor having been initialized elsewhere before any known id is reported.
     */
    public static void vnPaymentEvent(String strProductId){
        String action = paymentEvent.get(strProductId);
        if (action == null){
            Log.v(TAG, "vnPaymentEvent=====|strProductIdIsNull:" + strProductId);
        }else {
            ElbeLor.getInstance().trackEvent("vp_telco_purchase", action, "", 1);
        }
    }


    /**
     * Filled once when the class loads, through an initializer block in an anonymous HashMap
     * subclass.
     */
    private static final Map<String, String> paymentEvent = new HashMap<String, String>() {{
        put("1006", "P_AK");
        put("1007", "P_BK");
        put("1008", "P_DK");
        put("1009", "P_EK");
        put("1011", "P_FK");
        put("1012", "P_HK");
        put("1013", "P_IK");
    }};

}
