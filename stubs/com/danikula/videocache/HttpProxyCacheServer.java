/*
 * Stand-in for VideoCache's HttpProxyCacheServer (com.danikula.videocache, not served): a small
 * working proxy cache. It listens on 127.0.0.1; getProxyUrl(url) names the proxy's address for url,
 * and a request there is answered from the cached copy when url is fully cached, otherwise from
 * the origin while the body is written into the cache. preload caches a URL in the background and
 * reports progress to its listener; cancel and cancelAll stop preloads.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final ServerSocket serverSocket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Future<?>> preloads = new ConcurrentHashMap<>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the video cache proxy", e);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
    }

    public String getProxyUrl(String url) {
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void preload(final String key, final String url, long duration, int percent, final CacheListener listener) {
        if (url == null || isCached(url)) {
            if (url != null && listener != null) {
                listener.onCacheAvailable(key, cacheFile(url), url, 100, true);
            }
            return;
        }
        Future<?> running = preloads.get(key + url);
        if (running != null && !running.isDone()) {
            return;
        }
        preloads.put(key + url, executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, null, key, listener);
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onCacheAvailable(key, partFile(url), url, 0, false);
                    }
                } finally {
                    preloads.remove(key + url);
                }
            }
        }));
    }

    public void cancel(String key, String url) {
        Future<?> running = preloads.remove(key + url);
        if (running != null) {
            running.cancel(true);
        }
    }

    public void cancelAll() {
        for (Future<?> running : preloads.values()) {
            running.cancel(true);
        }
        preloads.clear();
    }

    public void shutdown() {
        cancelAll();
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers one GET: the cached copy, or the origin's body while it is cached. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String requestLine = readLine(in);
            while (readLine(in).length() > 0) {
                // request headers are not needed
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File cached = cacheFile(url);
            if (cached.exists()) {
                writeHeader(out, cached.length());
                try (InputStream file = new FileInputStream(cached)) {
                    copy(file, out);
                }
            } else {
                fetch(url, out, null, null);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** Downloads url into the cache; the body also goes to client when one is waiting. */
    private void fetch(String url, OutputStream client, String key, CacheListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File part = partFile(url);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                if (client != null) {
                    client.write(("HTTP/1.1 " + code + " Error\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                }
                throw new IOException("origin answered " + code);
            }
            long total = connection.getContentLengthLong();
            if (client != null) {
                writeHeader(client, total);
            }
            long done = 0;
            int lastPercent = -1;
            try (InputStream body = connection.getInputStream(); OutputStream file = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = body.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled");
                    }
                    file.write(buffer, 0, n);
                    if (client != null) {
                        client.write(buffer, 0, n);
                    }
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (listener != null && percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        listener.onCacheAvailable(key, part, url, percent, false);
                    }
                }
            }
            File cached = cacheFile(url);
            if (!part.renameTo(cached)) {
                throw new IOException("cannot cache " + url);
            }
            if (listener != null) {
                listener.onCacheAvailable(key, cached, url, 100, true);
            }
        } finally {
            part.delete();
            connection.disconnect();
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, md5(url));
    }

    private File partFile(String url) {
        return new File(cacheDir, md5(url) + ".download");
    }

    private static void writeHeader(OutputStream out, long length) throws IOException {
        String header = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                + (length >= 0 ? "Content-Length: " + length + "\r\n" : "") + "Connection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.US_ASCII));
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
