/*
 * Fetches the session's notifications from the backend through PlanRequester and shows them in a
 * RecyclerView. The activity is both the listener for the list reply and the PlanCallback the
 * adapter uses after a delete. That callback just calls load again, so the list is refreshed from
 * the server. With no network, only a warning dialog appears and nothing is sent.
 */
package com.dratetra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dratetra.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.BaseActivity;
import unnamed.Connectivity;
import unnamed.Constants;
import unnamed.LocalStore;
import unnamed.Logger;
import unnamed.NotificationAdapter;
import unnamed.NotificationItem;
import unnamed.PlanCallback;
import unnamed.PlanRequester;
import unnamed.ResponseListener;
import unnamed.TitleActivity;

/**
 * Lists the session's notifications from the backend; the adapter deletes one after asking, and
 * the list is loaded again when the delete succeeds.
 */
public class NotificationsActivity extends BaseActivity implements ResponseListener, PlanCallback {

    /**
     * Set in onCreate before the first load, because onResult sets its adapter when a reply
     * arrives.
     */
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        TitleActivity.showToolbar(this, R.string.title_notifications);
        list = (RecyclerView) findViewById(R.id.notification_list);
        // The layout manager is set before any adapter, because RecyclerView lays out no items
        // without one.
        list.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    private void load() {
        // When offline, no request is made and the list keeps whatever adapter it already has.
        if (Connectivity.instance.isConnected(this)) {
            Map<String, String> params = new HashMap<>();
            // The token comes from the stored session; it is sent as "" when none is stored.
            params.put(Constants.PARAM_SESSION_TOKEN, new LocalStore(this).getSessionToken());
            params.put(Constants.PARAM_SOURCE, Constants.SOURCE_VALUE);
            PlanRequester.getInstance(this).requestPlans(this, Constants.URL_NOTIFICATIONS, params);
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show();
        }
    }

    /**
     * The reply to the list request: a JSON array of id, message and date.
     */
    @Override
    public void onResult(String type, String message) {
        try {
            List<NotificationItem> items = new ArrayList<>();
            // On "SUCCESS" the message is the text of a JSON array. Each element needs "id",
            // "message" and "date"; a missing key throws, and that reply then sets no adapter.
            if (type.equals("SUCCESS")) {
                JSONArray array = new JSONArray(message);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    NotificationItem item = new NotificationItem();
                    item.setMessageId(object.getString("id"));
                    item.setMessage(object.getString("message"));
                    item.setDate(object.getString("date"));
                    items.add(item);
                }
            } else if (!type.equals("ELSE")) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
            // A new adapter is made on every reply, and this activity is passed as its callback
            // for deletes.
            list.setAdapter(new NotificationAdapter(this, items, this));
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Told by the adapter that a notification was deleted.
     */
    @Override
    public void onResult(String amount, String title, String message) {
        // The three arguments are ignored; the list is simply requested again.
        load();
    }
}
