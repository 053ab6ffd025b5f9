/*
 * Base for sources that stream a file's bytes to an OutputStream. writeData hands the work to the
 * subclass's writeChunks and catches any exception there, logging it and printing the stack trace,
 * so callers get no failure signal. The I/O count that writeChunks returns is only logged.
 * Subclasses also supply release for their own cleanup.
 */
package step.tracker.pedometer.stepcounter.workout.media.provider;

import com.daltedex.business.bbase;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import step.tracker.pedometer.stepcounter.workout.media.ServerHttpSession;

public abstract class MediaDataProvider {
    protected String filePath;
    /**
     * Left at 0 if the file did not exist when the provider was constructed, and never refreshed
     * afterwards.
     */
    protected long fileLength;

    public MediaDataProvider(String path){
        filePath = path;

        File file = new File(path);
        if(file.exists()){
            fileLength = file.length();
        }
    }

    public long getFileLength(){
        return fileLength;
    }

    public void writeData(OutputStream outputStream, int offset, int length){
        try {
            int count = writeChunks(outputStream, offset, length);
            bbase.logError(ServerHttpSession.TAG,
                    String.format("**Video Data Send Successfully! IO-Count = %d.", count));
        }catch (Exception e){
            bbase.logError(ServerHttpSession.TAG, "**Write Video Data FAILED!");
            e.printStackTrace();
        }
    }

    protected abstract int writeChunks(OutputStream outputStream, int offset, int length) throws IOException;

    public abstract void release();
}
