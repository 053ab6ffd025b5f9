/*
 * Sends form POSTs to the server with the auth token from BiuSdk's callback as a cookie, and
 * returns the response body as a string. doPost installs a new CookieManager as the process-wide
 * default for each call and clears its store when done. It decompresses gzip bodies and joins
 * lines without separators. After an HTTP 200 from a login or logout path, it reads Set-Cookie,
 * and replaceCookie passes the auth_token value to onTokenChanged once validateCookie accepts it.
 * Exceptions are caught and printed, and the result falls back to whatever body text was read,
 * often "".
 */
package com.daltedex.veeu.util;

import com.daltedex.veeu.BiuSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class RequestHelper {
    /**
     * 60,000 ms, used for both the connect and read timeouts.
     */
    public static final int TIMEOUT_IN_MILLIONS = 60 * 1000;
    public static final String TAG = "RequestHelper";

    /**
     * Logs only whether a token exists, never its value.
     */
    public static String getToken() {
        String token = BiuSdk.getBiuCallback().getToken();
        TLog.i(TAG, "token present = {%s}", token != null);
        return token;
    }

    /**
     * Ignores cookies that fail validateCookie. It then takes the text between "auth_token=" and
     * the first ";". For example, "auth_token=X; Path=/" with a UUID-shaped X passes X to
     * onTokenChanged.
     */
    private static void replaceCookie(String cookie) {
        if (!validateCookie(cookie)) {
            return;
        }
        if (cookie != null) {
            TLog.d(TAG, "setCookie received");
            if (cookie != null) {
                final String beginFlag = "auth_token=";
                int beginIndex = cookie.indexOf(beginFlag);
                if (beginIndex < 0) {
                    return;
                }
                beginIndex += beginFlag.length();

                int endIndex = cookie.indexOf(";");
                if (endIndex < 0) {
                    endIndex = cookie.length();
                }

                final String token = cookie.substring(beginIndex, endIndex);
                BiuSdk.getBiuCallback().onTokenChanged(token);
            }
        }
    }

    static boolean validateCookie(String cookie) {
        // matches() must cover the whole string, so the lazy .* on each side let any text surround
        // a lowercase-hex 8-4-4-4-12 group. Null or empty input gives false.
        String reg = ".*?[0-9a-f]{8}-([0-9a-f]{4}-){3}[0-9a-f]{12}.*?";
        boolean ret = false;
        if (cookie != null && cookie.length() > 0) {
            Pattern p = Pattern.compile(reg);
            ret = p.matcher(cookie).matches();
        }
        return ret;
    }

    public static String doPost(String path, String data) {
        String result = "";
        TLog.i(TAG, "url = [%s]", path);
        BufferedReader bufferedReader = null;
        HttpURLConnection httpURLConnection = null;
        PrintWriter printWriter = null;
        // setDefault replaces the JVM-wide cookie handler, which affects other URL connections in
        // the process.
        CookieManager manager = new CookieManager();
        CookieHandler.setDefault(manager);
        try {
            URL url = new URL(path);
            httpURLConnection = (HttpURLConnection) url.openConnection();

            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("contentType", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("charset", "utf-8");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            // String concatenation turns a null token into the literal text "auth_token=null".
            httpURLConnection.setRequestProperty("Cookie", "auth_token="+getToken());
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setReadTimeout(TIMEOUT_IN_MILLIONS);
            httpURLConnection.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            // A body is written only when data is non-blank.
            if (data != null && !data.trim().equals("")) {
                printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                printWriter.print(data);
                printWriter.flush();
            }

            // getResponseCode sends the request and waits for the status line.
            int retCode = httpURLConnection.getResponseCode();
            TLog.i(TAG, "retCode = [%s]", retCode);
            // The token is updated only for a 200 response on paths containing "/auth/login" or
            // "/auth/logout".
            if (retCode == HttpURLConnection.HTTP_OK) {
                // login and logout responses carry the new auth token in Set-Cookie
                if (path.contains("/auth/login") || path.contains("/auth/logout")) {
                    getTokenFromHeader(httpURLConnection);
                }
            }

            String encoding = httpURLConnection.getContentEncoding();
            InputStream inputStream;

            // The body is wrapped in GZIPInputStream only when Content-Encoding mentions gzip.
            if (encoding != null && encoding.contains("gzip")) {
                inputStream = new GZIPInputStream(httpURLConnection.getInputStream());
            } else {
                // For error statuses, HttpURLConnection.getInputStream throws, and the catch below
                // leaves result empty.
                inputStream = httpURLConnection.getInputStream();
            }
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without newlines, so multi-line bodies arrive as one line.
                result += line;
            }
            TLog.i(TAG, "account return msg = [%s]", result);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                try {
                    printWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // Clears cookies gathered during this call; the manager stays the default handler.
            manager.getCookieStore().removeAll();
        }
        return result;
    }

    /**
     * Reads one Set-Cookie value via getHeaderField and hands it to replaceCookie. doPost ignores
     * the returned raw cookie.
     */
    private static String getTokenFromHeader(HttpURLConnection httpURLConnection) {
        final String key = "Set-Cookie";
        String cookie = httpURLConnection.getHeaderField(key);
        TLog.i(TAG, "cookie present = [%s]", cookie != null);
        replaceCookie(cookie);
        return cookie;
    }
}
