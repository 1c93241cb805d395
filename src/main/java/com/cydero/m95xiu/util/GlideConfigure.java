package com.cydero.m95xiu.util;

import android.content.Context;

import com.a.a.g_2;
import com.a.a.h_2;
import com.gzlok.gamemarket.yese.show.R;

public class GlideConfigure implements com.a.a.f.a_2 {
    @Override
    public void registerComponents(Context context, g_2 glide) {
    }

    @Override
    public void applyOptions(Context context, h_2 builder) {
        // One eighth of the heap limit, e.g. a 256 MB limit gives 32 MB. The same size is passed
        // twice below.
        int cacheSize = ((int) Runtime.getRuntime().maxMemory()) / 8;
        builder.a(new com.a.a.d.b.b.g(cacheSize));
        builder.a(new com.a.a.d.b.b.f(context, "glide", 31457280));
        builder.a(com.a.a.d.a_2.PREFER_RGB_565);
        builder.a(new com.a.a.d.b.a.f(cacheSize));
        builder.b(DisplayUtil.executorService);
        builder.a(DisplayUtil.executorService);
        com.a.a.h.b.k.a(R.id.glide_image_tag);
    }
}
