/*
 * Carries a message and an optional server code, read with getErrorCode; the message-only
 * constructor leaves the code at -1.
 */
package step.tracker.pedometer.stepcounter.data.dao.exception;

/**
 * A request to the app's server that failed: no answer, an HTTP error, a reply that can't be read,
 * or a reply whose error_code says no. The code is -1 where the server gave none.
 */
public class HttpFailedException extends Exception {
    /**
     * A value of -1 means the failure came with no server code.
     */
    private int errorCode = -1;

    public HttpFailedException(String message) {
        super(message);
    }

    public HttpFailedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
