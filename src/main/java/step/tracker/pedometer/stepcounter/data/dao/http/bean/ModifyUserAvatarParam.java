/*
 * Reads the image file in full at construction and keeps it as Base64 text beside the type. After
 * that, the object no longer needs the file.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A new avatar image to upload: the image file's bytes, Base64-encoded, and its format.
 */
public class ModifyUserAvatarParam implements Serializable {
    private String imgBytes;
    private String imageType;

    /**
     * An unreadable file leaves the image empty, so the request carries only the type.
     */
    public ModifyUserAvatarParam(String imagePath, String imageType) {
        this.imageType = imageType;
        File file = new File(imagePath);
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop stops early if the stream ends
            // sooner, and only the bytes read are encoded; for example, a length of 100 with 80
            // bytes read encodes 80 bytes.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // NO_WRAP keeps the text on one line instead of breaking it every 76 characters.
            imgBytes = Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getImgBytes() {
        return imgBytes;
    }

    public String getImageType() {
        return imageType;
    }
}
