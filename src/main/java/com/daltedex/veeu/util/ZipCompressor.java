/*
 * Writes the regular files directly inside a directory into one zip, each entry named by its bare
 * file name; subdirectories and their contents are skipped.
 */
package com.daltedex.veeu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zips the files of a directory (not the zip being written) into one file. */
public class ZipCompressor {

    public static void zip(String srcDir, String zipPath) throws IOException {
        File dir = new File(srcDir);
        File target = new File(zipPath);
        File[] files = dir.listFiles();
        // The target is opened before the listing is checked, so the target file is created even
        // when the directory cannot be listed.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            if (files == null) {
                return;
            }
            byte[] buf = new byte[8192];
            for (File f : files) {
                // The target may sit in the directory being zipped; skipping it keeps the zip from
                // reading itself.
                if (!f.isFile() || f.getAbsolutePath().equals(target.getAbsolutePath())) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
