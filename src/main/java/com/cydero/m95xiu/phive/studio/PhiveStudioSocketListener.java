/*
 * Logs every socket event before passing it to the parent handler. No-talking and kicked
 * notifications get empty handlers, so nothing happens for them here.
 */
package com.cydero.m95xiu.phive.studio;

import com.cydero.m95xiu.PhiveStudioActivity;
import com.cydero.m95xiu.phive.socket.PhiveSocketMessageHandler;
import com.cydero.m95xiu.util.Logger;

public class PhiveStudioSocketListener extends PhiveSocketMessageHandler {

    private static final String TAG = PhiveStudioSocketListener.class.getName();

    private PhiveStudioActivity activity;
    private PhiveStudioMessageSocket messageSocket;

    /**
     * Both arguments also go to the parent.
     */
    public PhiveStudioSocketListener(PhiveStudioActivity activity, PhiveStudioMessageSocket socketSubsiber) {
        super(activity, socketSubsiber);
        this.activity = activity;
        this.messageSocket = socketSubsiber;
    }

    @Override
    public void onEvent(int type, int i, Object obj) {
        // A null payload is logged as an empty string instead of failing on toString.
        Logger.info(TAG, "receive socket message -------->" + (obj == null ? "" :obj.toString()));
        super.onEvent(type, i, obj);
    }

    @Override
    public void onNoTalking(String obj) {

    }

    @Override
    public void onKicked(String obj) {
    }


}
