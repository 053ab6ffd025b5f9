/*
 * Reads /proc text files to report CPU time in milliseconds. getSystemCpuTime takes the first line
 * of /proc/stat and uses getSum to add its first three numeric fields as used time and its first
 * eight as total time. getProcCpuTime adds fields 14 and 15 (user and system time) of
 * /proc/<pid>/stat. Both convert jiffies with a fixed 10 ms factor, and both read through
 * getFileText, which yields an empty string when the file is absent or unreadable.
 */
package com.daltedex.veeu.backgroundmonitor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Cpu Utilities
 *
 */
public class CpuUtil {
	
	// The # of tokens to read from /proc/stat (assuming there's nothing else on the first line).
	private static final int TOK_COUNT_ALL = 8;
	
	// The # of tokens to sum for the work jiffies.
	private static final int TOK_COUNT_WORKER = 3;
	
	public static long[] getSystemCpuTime() {
	    String cpuInfo = getFileText("/proc/stat");
	    // With an empty file text, vals[0] is "" and indexOf returns -1, so both results stay 0.
	    String[] vals = cpuInfo.split("\n");
	    String cpuLine = vals[0];
	    int cpuPos = cpuLine.indexOf("cpu");
	    String[] toks = null;
	    long sys_used = 0;
	    long sys_total = 0;
	    if (cpuPos == 0) {
	        // Splits on single spaces, so a double space after "cpu" leaves an empty token that
	        // getSum skips as not a number.
	        toks = cpuLine.split(" ");
	        if (toks[0].startsWith("cpu")) {
	            sys_used = getSum(toks, TOK_COUNT_WORKER);
	            sys_total = getSum(toks, TOK_COUNT_ALL);
	        }
	    }
	    
	    return new long[] {jiffiesToMills(sys_used), jiffiesToMills(sys_total)};
	}

	private static long getSum(String[] array, int max) {
		// Needs at least max + 1 tokens, empty ones included, or the sum is 0.
		if (array == null || array.length < max + 1) {
			return 0;
		}
		if (! array[0].startsWith("cpu")) {
			return 0;
		}
		long sum = 0L;
		int count = 0;
		// Example: tokens "cpu", "", "10", "20", "30", "40" with max 3; the empty token throws and
		// is skipped, giving 10 + 20 + 30 = 60.
		for (int i=1; i<array.length; i++) {
			try {
				sum += Long.parseLong(array[i]);
				count++;
				if (count >= max)
					break;
			} catch (NumberFormatException ignore) {
				// Not a number. Do nothing.
			}
		}
		return sum;
	}

	public static long getProcCpuTime(int pid) {
		try {
			String statLine = getFileText("/proc/" + pid + "/stat");
		
		    // Splits on runs of spaces, so tok[13] and tok[14] are the 14th and 15th fields.
		    String[] tok = statLine.split(" +");
		    if (tok.length > 15) {
		    	// Example: 150 + 50 jiffies gives 2000 ms. A missing file or unparsable field
		    	// falls through to -1.
		    	return jiffiesToMills(Long.parseLong(tok[13]) + Long.parseLong(tok[14]));
		    }
		} catch (Exception e) {
			// ignore
		}
	    return -1;
	}

	/**
	 * Read file as String
	 * @param fname file path name
	 * @return file's text
	 */
	public static String getFileText(String fname) {
		String output = "";
	    File file = new File(fname);
	    if (file.exists() && !file.isDirectory()) {
	        InputStream fis = null;
	        InputStreamReader isr = null;
	        BufferedReader br = null;
	        try {
	            fis = new FileInputStream(file);
	            if (fis != null) {
	                isr = new InputStreamReader(fis);
	                br = new BufferedReader(isr);
	                StringBuilder builder = new StringBuilder();
	                while (true) {
	                    String line = br.readLine();
	                    if (line == null) {
	                        break;
	                    }
	                    builder.append(line);
	                    // Every line gets a trailing newline whatever terminator it had.
	                    builder.append("\n");
	                }
	                output = builder.toString();
	            }
	        } catch (IOException e) {
	            // Read failure yields the text gathered so far (empty).
	        } finally {
	            if (fis != null) {
	                try {
	                    fis.close();
	                } catch (IOException ignore) {
	                }
	            }
	            if (isr != null) {
	                try {
	                    isr.close();
	                } catch (IOException ignore) {
	                }
	            }
	            if (br != null) {
	                try {
	                    br.close();
	                } catch (IOException ignore) {
	                }
	            }
	        }
	    }
	    return output;
	}

	private static long jiffiesToMills(long jiffies) {
		// Assumes 100 jiffies per second, so 250 jiffies become 2500 ms.
		return jiffies * 10L;
	}
}
