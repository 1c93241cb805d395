/*
 * Dialog announcing an update. It reads "version" for the title and "data" for the message from a
 * JSON object passed in before showing. The object is kept across recreation as JSON text in the
 * saved state. The positive button opens this app's page through MarketLauncher.
 */
package com.cydero.m95xiu.discovery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cydero.m95xiu.util.MarketLauncher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells of a newer version (the update reply: "version", "data" the notes) and offers the
 * market page of the app.
 */
public class UpdateDialogFragment extends DialogFragment {
    private JSONObject updateInfo;

    /**
     * This must be called before the dialog is first created, because onCreateDialog reads the
     * field.
     */
    public void setUpdateInfo(JSONObject updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The JSON text is saved so that a recreated fragment, whose field starts as null, can
        // rebuild it.
        if (updateInfo != null) {
            outState.putString("updateInfo", updateInfo.toString());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The object is restored only when the field is still empty.
        if (updateInfo == null && savedInstanceState != null) {
            String saved = savedInstanceState.getString("updateInfo");
            if (saved != null) {
                try {
                    updateInfo = new JSONObject(saved);
                } catch (JSONException e) {
                    // Saved text that can't be parsed becomes an empty object, so optString gives
                    // "" and the dialog shows only the title prefix and an empty message.
                    updateInfo = new JSONObject();
                }
            }
        }
        // updateInfo must be non-null here, and a fresh fragment that was never given info and has
        // no saved state reaches this point with null. The negative button has no listener, so it
        // only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本 " + updateInfo.optString("version"))
                .setMessage(updateInfo.optString("data"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package name passed is the host's own, so the market opens this
                        // app's page.
                        MarketLauncher.openMarket(getActivity(), getActivity().getPackageName());
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
    }
}
