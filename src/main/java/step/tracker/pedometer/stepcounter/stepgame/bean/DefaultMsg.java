/*
 * Base response bean holding a public numeric error code and a message text.
 */
package step.tracker.pedometer.stepcounter.stepgame.bean;

import java.io.Serializable;

public class DefaultMsg implements Serializable {

    public int error_code;
    public String msg;
}
