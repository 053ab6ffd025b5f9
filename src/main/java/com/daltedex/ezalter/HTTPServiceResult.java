/*
 * Base record of one HTTP service call that also times it. The constructor stamps the start time,
 * and setResult stores the outcome together with the elapsed wall-clock time: a call started at
 * 1000 ms and finished at 1250 ms records 250. Subclasses supply the body and status code.
 */
package com.daltedex.ezalter;

abstract class HTTPServiceResult
{


    private static final String TAG = "HTTPServiceResult";
    String serviceUrl;
    int requestType;
    long startTimeMillis;
    int resultCode;
    int errorCode;
    String errorMessage;
    long elapsedMillis;

    HTTPServiceResult(String serviceURL, int requestType)
    {
        this.serviceUrl = serviceURL;
        this.requestType = requestType;
        this.startTimeMillis = System.currentTimeMillis();
    }

    void setResult(int resultCode, int errorCode, String errorMessage)
    {
        this.resultCode = resultCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.elapsedMillis = System.currentTimeMillis() - startTimeMillis;
    }

    abstract String getResultBody();

    abstract int getStatusCode();

}
