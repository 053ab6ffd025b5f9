/*
 * The single public field's name matches the server key, so it needs no annotation.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import java.io.Serializable;

/**
 * The result every server answer carries: error_code 0 is success.
 */
public class CommonBean implements Serializable {
    public int error_code;
}
