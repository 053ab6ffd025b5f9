/*
 * Server reply to a create or update call; error_code 0 means success.
 */
package step.tracker.pedometer.stepcounter.reform.running.bean;

import java.io.Serializable;

public class GpsRecordResponse  implements Serializable {

    public int error_code;
    public long id;
    public String msg;
}
