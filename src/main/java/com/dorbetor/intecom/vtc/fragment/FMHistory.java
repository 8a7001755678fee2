/*
 * A fragment that lists the signed-in user's unsent purchase confirms and lets each one be sent
 * again. The stored list is found in two steps: read the user name, then read the JSON saved under
 * that name. Each IapItem becomes a HistoryItem row in the same order, so a row's position indexes
 * the matching IapItem. A retry removes the item from the list and the adapter, saves the shorter
 * list, and posts the confirm through VtcConnection. Because the hosting activity is cast to
 * RequestListener to receive the reply, that activity must implement it.
 */
package com.dorbetor.intecom.vtc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbetor.intecom.vtc.adapter.AdtHistory;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.model.HistoryItem;
import com.dorbetor.intecom.vtc.model.IapItem;
import com.dorbetor.intecom.vtc.util.PreferenceUtil;
import com.dorbetor.intecom.vtc.vtclogin.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Purchase history: the signed-in user's confirms that never got a reply (the Gson list Payment
 * keeps under the user name). Tapping "Thử lại" sends the confirm again; the hosting activity
 * (Payment) handles the reply as TYPE_ACTION_RECONFIRM_ORDER.
 */
public class FMHistory extends Fragment implements AdtHistory.OnRetryClickedListener {

    /**
     * Every row carries this status, since the list holds only confirms still waiting to be
     * resent.
     */
    public static final String STATUS_RETRY = "Th\u1eed l\u1ea1i";

    private final Gson gson = new Gson();
    private List<IapItem> iapItems;
    private AdtHistory adapter;
    private PreferenceUtil preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = Common.getPreferenceUtil(getActivity());
        iapItems = gson.fromJson(preferences.getValueString(preferences.getValueString(VTCString.USER_NAME)),
                new TypeToken<List<IapItem>>() {
                }.getType());
        // Gson returns null when nothing is stored under the key, so a user with no history gets
        // an empty list.
        if (iapItems == null) {
            iapItems = new ArrayList<>();
        }
        List<HistoryItem> rows = new ArrayList<>();
        for (IapItem item : iapItems) {
            rows.add(new HistoryItem(item.getTime(), item.getDetail(), STATUS_RETRY, item.getDate()));
        }
        adapter = new AdtHistory(getActivity(), R.layout.sdk_tmp_item_history, rows);
        adapter.setOnRetryClickedListener(this);

        // The list view is built in code rather than inflated, with an opaque white background.
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onRetryClicked(int position) {
        // The item is removed from the list and from the adapter at the same index so the two stay
        // aligned. The shorter list is saved before sending, so the entry is gone from history
        // whatever the reply.
        IapItem item = iapItems.remove(position);
        adapter.initRemoveItem(position);
        preferences.setValueString(preferences.getValueString(VTCString.USER_NAME), gson.toJson(iapItems));
        // These fixed keys hold this confirm's query and body, overwriting any confirm stored
        // there before.
        preferences.setValueString("hashmapIap", item.getHashMap());
        preferences.setValueString("objIap", item.getObj());

        try {
            // Payment stores the confirm body through Gson, which writes a JSONObject's fields.
            JSONObject stored = new JSONObject(item.getObj());
            // For example, {"nameValuePairs":{"orderId":"x"}} yields {"orderId":"x"}. A body
            // stored as a plain object is used as it is.
            JSONObject body = stored.has("nameValuePairs") ? stored.getJSONObject("nameValuePairs") : stored;
            Map<String, String> query = gson.fromJson(item.getHashMap(), new TypeToken<Map<String, String>>() {
            }.getType());
            String authorization = "Bearer " + preferences.getValueString(VTCString.ACCESS_TOKEN);
            // post and withAuthorization are both true, so VtcHttpConnection sends the body as a
            // POST with the bearer token in the Authorization header.
            new VtcConnection(getActivity(), (RequestListener) getActivity()).onExcuteProcess(
                    TypeActionConnection.TYPE_ACTION_RECONFIRM_ORDER,
                    "/sdk/transaction/gamepaymentiap" + VtcHttpConnection.urlEncodeUTF8(query), body, true, true,
                    authorization);
        } catch (JSONException e) {
            // A stored body that is not valid JSON is only logged. The item has already left the
            // saved history by this point.
            e.printStackTrace();
        }
    }
}
