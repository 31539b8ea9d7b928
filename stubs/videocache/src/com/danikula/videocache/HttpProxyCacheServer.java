// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (not served): no local proxy; a video already cached in the app's cache dir plays from its file, any other plays from its URL and is cached in the background for the next time.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File directory;
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    public HttpProxyCacheServer(Context context) {
        directory = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (!url.startsWith("http")) return url;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // Cached files are never removed, so this directory only grows. The library trims its disk
        // cache to a total size limit.
        File file = new File(directory, EncryptUtils.encryptMD5ToString(url) + (extension.isEmpty() ? "" : "." + extension));
        if (file.exists()) return Uri.fromFile(file).toString();
        // The background download is a second request, separate from the one the player makes to
        // the returned URL. The library's local proxy instead caches the same bytes it serves to
        // the player.
        if (loading.add(file.getName())) new Thread(() -> cache(url, file), "video-cache").start();
        return url;
    }

    private void cache(String url, File file) {
        File part = new File(directory, file.getName() + ".download");
        try {
            directory.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } finally {
                connection.disconnect();
            }
            part.renameTo(file);
        } catch (IOException e) {
            part.delete();
        } finally {
            loading.remove(file.getName());
        }
    }
}
