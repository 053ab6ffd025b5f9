/*
 * Request body whose one field gives the report reason.
 */
package com.daltedex.veeu.network.bean;

/** Body of POST docs/{id}/reports. */
public class DocReportRequest {
    private String reason;

    public DocReportRequest(String reason) {
        this.reason = reason;
    }
}
