package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;
import java.io.IOException;

/**
 * Class used for configure and execute the image compression process. It starts with default
 * values, which can be changed using the setters.
 */
public class Compressor {

    /**
     * The defaults are 612x816 JPEG at quality 80, written to a cache subdirectory.
     */
    private int maxWidth = 612;
    private int maxHeight = 816;
    private CompressFormat compressFormat = CompressFormat.JPEG;
    private int quality = 80;
    private String destinationPath;

    /**
     * Constructor. Initialize the Compressor with the default destination path.
     *
     * @param context Context to get the cache directory used as default destination.
     */
    public Compressor(Context context) {
        // The default destination is the "images" folder under the app's internal cache directory.
        destinationPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    /**
     * Set the maximum height to compress the image.
     *
     * @param maxHeight maximum height to compress.
     * @return the Compressor instance.
     */
    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    /**
     * Set the maximum width to compress the image.
     *
     * @param maxWidth maximum width to compress.
     * @return the Compressor instance.
     */
    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    /**
     * Set the format of the final image.
     *
     * @param compressFormat final image compress format.
     * @return the Compressor instance.
     */
    public Compressor setCompressFormat(CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    /**
     * Set the compression quality for the final image.
     *
     * @param quality final image quality.
     * @return the Compressor instance.
     */
    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /**
     * Set destination directory where will be stored the final compressed image.
     *
     * @param destinationPath final image destination path.
     * @return the Compressor instance
     */
    public Compressor setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
        return this;
    }

    /**
     * Compress the given image file using the configurations of the Compressor instance.
     *
     * @param imageFile Image file to compress.
     * @return the compressed image file.
     * @throws IOException
     */
    public File compressToFile(File imageFile) throws IOException {
        // Reusing the source name means the compressed copy lands in the destination folder under
        // the same file name.
        return compressToFile(imageFile, imageFile.getName());
    }

    /**
     * Compress the given image file using the configurations of the Compressor instance.
     * Saves the compressed image in a new file with the given name.
     *
     * @param imageFile Image file to compress.
     * @param fileName  File name of the compressed image file will have.
     * @return the compressed image file.
     * @throws IOException
     */
    public File compressToFile(File imageFile, String fileName) throws IOException {
        // The output path is the destination directory joined with the file name. Only ImageUtil
        // decides whether the directory gets created.
        return ImageUtil.compressImageFile(imageFile, maxWidth, maxHeight, compressFormat, quality,
                destinationPath + File.separator + fileName);
    }

    /**
     * Compress the given image file using the configurations of the Compressor instance.
     *
     * @param imageFile Image file to compress.
     * @return the compressed Bitmap.
     * @throws IOException
     */
    public Bitmap compressToBitmap(File imageFile) throws IOException {
        // Only decodes with sampling bounded by the max size; format and quality do not apply to a
        // bitmap.
        return ImageUtil.decodeSampledBitmap(imageFile, maxWidth, maxHeight);
    }
}
