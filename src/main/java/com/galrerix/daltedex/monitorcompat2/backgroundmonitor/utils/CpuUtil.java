/*
 * Reads CPU times from the Linux /proc files and converts clock ticks to milliseconds. getCpuTimes
 * parses the aggregate first line of /proc/stat into an active sum of its first three values and a
 * total of its first eight. getProcessCpuTime reads a process's user and system time from
 * /proc/<pid>/stat. Both read through readFile, which returns an empty string when a file is
 * missing or cannot be read, and both convert through scale.
 */
package com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CpuUtil {

    /**
     * Number of leading values of the <code>cpu</code> line in <code>/proc/stat</code> summed as total time:
     * user, nice, system, idle, iowait, irq, softirq, steal.
     */
    private static final int TOTAL_FIELD_LIMIT = 8;
    private static final int ACTIVE_FIELD_LIMIT = 3;  // user + nice + system

    /**
     * @return CPU active time and total elapsed CPU time, in milliseconds.
     */
    public static long[] getCpuTimes() {
        // Only the aggregate cpu line is used; if readFile returns an empty string, indexOf fails
        // and both results stay 0.
        String procStatString = readFile("/proc/stat").split("\n")[0];

        int i = procStatString.indexOf("cpu");
        long active = 0, total = 0;
        if (i == 0) {
            // The aggregate line separates the label from its first value with two spaces, so
            // toks[1] is empty; sumFields skips it because parsing it throws.
            String[] toks = procStatString.split(" ");
            if (!toks[0].startsWith("cpu")) {
                return new long[]{scale(active), scale(total)};
            }
            active = sumFields(toks, ACTIVE_FIELD_LIMIT);
            total = sumFields(toks, TOTAL_FIELD_LIMIT);
        }

        return new long[]{scale(active), scale(total)};
    }

    private static long sumFields(String[] toks, int limit) {
        // Requires at least limit tokens after the label; a shorter line yields 0 rather than a
        // partial sum.
        if (toks == null || toks.length < (limit + 1)) {
            return 0L;
        }
        long sum = 0;
        // i walks the tokens, while j counts only those that parsed, so an empty token does not
        // use up a slot; e.g. with limit 3 and tokens "cpu", "", "10", "20", "30" the sum is 60.
        for (int i = 1, j = 0; j < limit && i < toks.length; i++) {
            if (!toks[0].startsWith("cpu")) {
                return 0L;
            }
            try {
                sum += Long.parseLong(toks[i]);
                j++;
            } catch (NumberFormatException e1) {
                // do nothing, just move on.
            }
        }
        return sum;
    }

    /**
     * @return -1 when we don't have permissions or pid/stats doesn't exist.
     */
    public static long getProcessCpuTime(int pid) {
        try {
            String pidStatString = readFile("/proc/" + pid + "/stat");
            String[] toks = pidStatString.split(" +");
            // toks[13] and toks[14] are the 14th and 15th fields, and this check requires at least
            // 16 tokens.
            if (toks.length > 15) {
                // utime - 14, stime - 15
                return scale(Long.parseLong(toks[13]) + Long.parseLong(toks[14]));
            }
        } catch (Exception e) { // Permissions or file doesn't exist.
        }
        // Reached for a missing or unreadable file, a short line or a non-numeric field alike.
        return -1;
    }

    /**
     * Return total elapsed CPU time, in milliseconds.
     */
    public static long getTotalCpuTime() {
        return getCpuTimes()[1];
    }

    public static String readFile(String filename) {
        File file = new File(filename);
        if (!file.exists() || file.isDirectory()) {
            return "";
        }

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            if (null != inputStream) {
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();
                String text;
                while ((text = bufferedReader.readLine()) != null) {
                    // Each line gets a trailing newline, so a caller splitting on \n gets the same
                    // lines back.
                    builder.append(text).append("\n");
                }
                return builder.toString();
            }
            return "";
        } catch (IOException ex) {
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException ex) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    private static long scale(long value) {
        long multiplier;
        multiplier = 10;

        // e.g. 250 ticks become 2500.
        return value * multiplier;  // clock ticks to ms
    }
}
