/*
 * Configures Glide's memory, bitmap and disk caches, pixel format and executors at startup.
 */
package com.cydero.m95xiu.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.gzlok.gamemarket.yese.show.R;

public class GlideConfigure implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // One eighth of the maximum heap, used for both the memory cache and the bitmap pool: a
        // 256 MB heap gives 32 MB each.
        int cacheSize = ((int) Runtime.getRuntime().maxMemory()) / 8;
        builder.setMemoryCache(new LruResourceCache(cacheSize));
        // 31457280 bytes is 30 MB of disk cache, kept in a "glide" folder of internal cache.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide", 31457280));
        // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.setBitmapPool(new LruBitmapPool(cacheSize));
        builder.setResizeService(DisplayUtil.executorService);
        builder.setDiskCacheService(DisplayUtil.executorService);
        // Glide keeps its request under this id, which leaves plain View tags free.
        ViewTarget.setTagId(R.id.glide_image_tag);
    }
}
