/*
 * Holds a single file name behind a getter and a setter. Because it is Serializable, it can be put
 * into an intent extra or a bundle.
 */
package step.tracker.pedometer.stepcounter.utils;

import java.io.Serializable;

/**
 * A local image file found on the device.
 */
public class SimpleFileInfo implements Serializable {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
