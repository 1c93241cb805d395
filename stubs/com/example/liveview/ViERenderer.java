// Stand-in for the video engine's renderer factory.
package com.example.liveview;

import android.content.Context;

public class ViERenderer {
    public static ViEAndroidGLES20 CreateRenderer(Context context, boolean useOpenGLES2, Object unused) {
        return new ViEAndroidGLES20(context);
    }
}
