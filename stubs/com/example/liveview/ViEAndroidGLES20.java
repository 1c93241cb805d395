// Stand-in for the video engine's render view: a plain black View.
package com.example.liveview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ViEAndroidGLES20 extends View {
    public ViEAndroidGLES20(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
