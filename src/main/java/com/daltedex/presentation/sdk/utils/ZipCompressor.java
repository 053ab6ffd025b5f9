/*
 * Unpacks a zip archive into a scratch folder, then moves the result into a target folder in place
 * of what was there. Extraction finishes before the target is touched, so an archive that fails to
 * read leaves the old content where it was. The scratch folder is cleared before extraction and
 * again at the end.
 */
package com.daltedex.presentation.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipCompressor {
    /**
     * Unpacks the zip into temp, then puts what it held in place of to's old content (temp may lie
     * inside to); false when anything fails. Entries that would land outside temp are refused.
     */
    public static boolean decompress(File from, File temp, File to) {
        FileUtil.deleteRecursively(temp);
        try (ZipFile zip = new ZipFile(from)) {
            // The trailing separator stops a sibling such as tempX from passing the prefix check
            // meant for temp.
            String root = temp.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(temp, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                    FileUtil.copyStream(in, os);
                }
            }
        } catch (IOException e) {
            FileUtil.deleteRecursively(temp);
            return false;
        }
        to.mkdirs();
        File[] old = to.listFiles();
        if (old != null) {
            for (File f : old) {
                // temp is skipped because it may sit inside to and still holds the unpacked files.
                if (!f.equals(temp)) FileUtil.deleteRecursively(f);
            }
        }
        File[] unpacked = temp.listFiles();
        boolean moved = true;
        if (unpacked != null) {
            for (File f : unpacked) {
                // One failed rename makes the result false, but the remaining entries are still
                // moved.
                moved &= f.renameTo(new File(to, f.getName()));
            }
        }
        FileUtil.deleteRecursively(temp);
        return moved;
    }
}
