// Stand-in for the Getui push SDK's PushManager: no push service; keeps a stable client id.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private volatile String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Loads (or creates once and stores in SharedPreferences "getui") the client id. */
    public synchronized void initialize(Context context) {
        if (clientId != null) return;
        SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String id = sp.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", id).apply();
        }
        clientId = id;
    }

    /**
     * Does nothing here; Getui's turns its push service on.
     */
    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    /** Null until initialize was called. */
    public String getClientid(Context context) {
        return clientId;
    }
}
