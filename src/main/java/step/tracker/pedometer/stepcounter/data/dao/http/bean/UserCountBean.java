/*
 * A reply holder read through public field names; error_code and msg come with the count.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import java.io.Serializable;

/**
 * How many users take part in the get-up-early challenge.
 */
public class UserCountBean implements Serializable {
    public int error_code;
    public String msg;
    public int count;
}
