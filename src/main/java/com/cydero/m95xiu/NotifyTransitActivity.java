/*
 * Routes an incoming intent onward and then closes itself. parseParams reads a data URI as a
 * browser link carrying anchor_id; otherwise it reads the extras as a notification with an anchor
 * message and the uid inside it. onCreate opens LiveRoomActivity only for a type-1 intent that has
 * a message. Every other intent, browser links included, goes to WelcomeActivity, and then this
 * screen finishes.
 */
package com.cydero.m95xiu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Entry from the room notification (extras params_tr_type 1, anchor_msg) or from a browser link
 * (data m95xiu://room?anchor_id=N): goes back to the anchor's room, then closes.
 */
public class NotifyTransitActivity extends Activity {

    public static class TransitParams implements Serializable {
        /** 1: the notification; 2: a browser link. */
        public int type;
        public int anchorId;
        public String anchorMsg;

        /**
         * A type of 0 means neither source matched: there was no data URI and no params_tr_type
         * extra.
         */
        public boolean isValid() {
            return type != 0;
        }

        public boolean isFromBrowser() {
            return type == 2;
        }

        public boolean hasAnchorId() {
            return anchorId > 0;
        }
    }

    /**
     * Returns null only for a null intent; otherwise it always returns a TransitParams, possibly
     * half filled, because parse errors are swallowed.
     */
    public static TransitParams parseParams(Intent intent) {
        if (intent == null) {
            return null;
        }
        TransitParams params = new TransitParams();
        Uri data = intent.getData();
        try {
            if (data != null) {
                // Any intent with data counts as a browser link, whatever extras it also carries.
                params.type = 2;
                params.anchorId = Integer.parseInt(data.getQueryParameter("anchor_id"));
            } else {
                params.type = intent.getIntExtra("params_tr_type", 0);
                params.anchorMsg = intent.getStringExtra("anchor_msg");
                // type and anchorMsg are set before this parse, so a message that is not valid
                // JSON still keeps them and only anchorId stays 0.
                params.anchorId = new JSONObject(params.anchorMsg).optInt("uid");
            }
        } catch (Exception e) {
            // no anchor in the intent
        }
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitParams params = parseParams(getIntent());
        if (params.type == 1 && params.anchorMsg != null) {
            Intent intent = new Intent(this, LiveRoomActivity.class);
            intent.putExtra("anchor_msg", params.anchorMsg);
            intent.putExtra("open_from_notification", true);
            // SINGLE_TOP lets a LiveRoomActivity already on top receive this intent instead of
            // stacking a second room.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // Copies every extra and the URI so WelcomeActivity gets the same intent content to
            // read again.
            intent.putExtras(getIntent());
            intent.setData(getIntent().getData());
            startActivity(intent);
        }
        finish();
    }
}
