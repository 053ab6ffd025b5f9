/*
 * A checked exception, so every caller of a failing load must catch or declare it; its text is the
 * server's message.
 */
package step.tracker.pedometer.stepcounter.workout.exception;

/**
 * A failed workout load, with the server's message; the server's error code, where there is one,
 * is handed in beside it.
 */
public class SMException extends Exception {
    public SMException() {
        super();
    }

    public SMException(String message) {
        super(message);
    }

    public SMException(int errorCode, String message) {
        super(message);
    }
}
