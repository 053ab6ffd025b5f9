/*
 * Sends a JSON object as a UTF-8 POST body to a URL. It wraps the HTTP status code and, for 200
 * responses, the parsed JSON body in an EzalterHTTPResponse. configureConnection runs before
 * getOutputStream, because the method and output flag cannot be set once the request has started.
 * copyStream drains the response into memory before it is decoded.
 */
package com.daltedex.ezalter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch HTTP request
 */
class HTTPRequestLauncher
{
    private static final String TAG = "HTTPRequestLauncher";



    static EzalterHTTPResponse launchHTTPRequest(String requestURL, JSONObject postParams) throws IOException, JSONException
    {
        TLog.debug(TAG, "launchHTTPRequest: requestURL=[%s], postParams=[%s]", requestURL, postParams);
        URL url = new URL(requestURL);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        configureConnection(conn);
        OutputStream out = conn.getOutputStream();
        out.write(postParams.toString().getBytes("UTF-8"));
        out.flush();
        out.close();

        JSONObject jsonResult = null;
        // getResponseCode completes the request. For any code other than 200 the body is not read
        // and jsonResponse stays null. A 200 body that is not valid JSON throws JSONException to
        // the caller.
        int resultCode = conn.getResponseCode();
        if (resultCode == HttpURLConnection.HTTP_OK)
        {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            copyStream(in, byteOut);
            String result = new String(byteOut.toByteArray(), "UTF-8");
            jsonResult = new JSONObject(result);
        }

        return new EzalterHTTPResponse(resultCode, jsonResult);
    }



    /**
     * Pairs an HTTP status code with a JSON body; the no-argument constructor gives code 0 and an
     * empty JSON object rather than null.
     */
    static class EzalterHTTPResponse
    {
        int httpResultCode;
        JSONObject jsonResponse;

        EzalterHTTPResponse()
        {
            this.jsonResponse = new JSONObject();
        }

        EzalterHTTPResponse(int httpResultCode, JSONObject jsonResponse)
        {
            this.httpResultCode = httpResultCode;
            this.jsonResponse = jsonResponse;
        }

        @Override
        public String toString()
        {
            return "EzalterHTTPResponse{" +
                   "httpResultCode=" +
                   httpResultCode +
                   ", jsonResponse=" +
                   jsonResponse +
                   '}';
        }
    }

    private static void configureConnection(HttpURLConnection urlConnection) throws ProtocolException
    {
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        // The connect and read phases each time out after 30 seconds, and a timeout surfaces as an
        // IOException from the launcher.
        urlConnection.setConnectTimeout(30 * 1000);
        urlConnection.setReadTimeout(30 * 1000);
    }

    private static boolean copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 at end of stream, which ends the loop; the method always returns true.
        while ((count = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, count);
        }
        return true;
    }



}
