/*
 * Configures the app's Glide instance: a 50MB disk cache in internal storage, a memory cache and
 * bitmap pool 1.3 times Glide's computed sizes, and a source-fetch pool of twice the processor
 * count. When the gwei.server system property is set, network image loads go through an OkHttp
 * client with ServerRedirectInterceptor.
 */
package com.zenvorio.gwei.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.zenvabex.common.net.connect.http.ServerRedirectInterceptor;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@com.bumptech.glide.annotation.GlideModule
public class GlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(
                new InternalCacheDiskCacheFactory(context, "gwei_glide_cache", 52428800L)//最大50M缓存
        );
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        // Scales both sizes up by 30%; a computed memory cache of 20,000,000 bytes becomes
        // 26,000,000, the long cast dropping any fraction.
        double mMultiple = 1.3;
        builder.setMemoryCache(
                new LruResourceCache( (long) (memoryCacheSize * mMultiple)));
        builder.setBitmapPool(
                new LruBitmapPool((long) (bitmapPoolSize * mMultiple)));
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        // On a 4-core device this gives 8 threads for fetching source data.
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(2 * corePoolSize,"newSourceExecutor",GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from searching the manifest for modules, leaving this
        // annotated module to set the configuration.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The replacement below affects only loading a GlideUrl into an InputStream; other loaders
        // stay as registered.
        super.registerComponents(context, glide, registry);
        // With the setting gwei.server, pictures come from that server as the app's other requests do.
        if (System.getProperty("gwei.server") != null) {
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(
                    new OkHttpClient.Builder().addInterceptor(new ServerRedirectInterceptor()).build()));
        }
    }
}
