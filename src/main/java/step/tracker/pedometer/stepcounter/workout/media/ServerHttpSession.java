/*
 * Handles exactly one request per connection and then closes it, which is why every answer says
 * Connection: close. run reads the head, checks the method, and waits through server.awaitProvider
 * for the file. It then works out the byte span from a single Range header, writes the status and
 * headers, and for GET streams the span through provider.writeData. On every exit the finally
 * block closes the socket and unregisters the session from the server.
 */
package step.tracker.pedometer.stepcounter.workout.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import step.tracker.pedometer.stepcounter.workout.media.provider.MediaDataProvider;

/**
 * One connection of the player to LocalMediaServer: reads a GET or HEAD request, answers the
 * whole file (200) or the asked byte range (206), and writes the bytes through the loaded file's
 * provider.
 */
public class ServerHttpSession implements Runnable {
    public static final String TAG = "ServerHttpSession";

    /**
     * One range only, with both ends optional; a multi-range header such as "bytes=0-1,5-9" does
     * not match and is served as the whole file.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final Socket socket;
    private final LocalMediaServer server;

    ServerHttpSession(Socket socket, LocalMediaServer server) {
        this.socket = socket;
        this.server = server;
    }

    @Override
    public void run() {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            // A null head means the peer closed, or sent more than 16384 bytes without ending the
            // head; nothing is answered.
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            String method = requestLine[0];
            String range = null;
            // If the Range header is repeated, the last one wins.
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    range = lines[i].substring(colon + 1).trim();
                }
            }
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                writeStatus(out, "405 Method Not Allowed", 0);
                return;
            }
            // May block up to five seconds when the player connects before loadFile.
            MediaDataProvider provider = server.awaitProvider();
            long fileLength = provider == null ? 0 : provider.getFileLength();
            // A missing provider and an empty file both answer 404.
            if (fileLength <= 0) {
                writeStatus(out, "404 Not Found", 0);
                return;
            }
            long start = 0;
            long end = fileLength - 1;
            boolean partial = false;
            if (range != null) {
                Matcher m = RANGE.matcher(range);
                // "bytes=-" has both groups empty and is treated as no Range, giving a full 200
                // answer.
                if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                    // E.g. "bytes=-200" on a 1000-byte file gives start 800 and end 999; a suffix
                    // longer than the file starts at 0.
                    if (m.group(1).isEmpty()) {
                        // "bytes=-n": the last n bytes
                        start = Math.max(0, fileLength - Long.parseLong(m.group(2)));
                    } else {
                        // An end beyond the file is clipped, so "bytes=0-1999" on a 1000-byte file
                        // serves 0-999; with no end given, end stays at the last byte.
                        start = Long.parseLong(m.group(1));
                        if (!m.group(2).isEmpty()) {
                            end = Math.min(end, Long.parseLong(m.group(2)));
                        }
                    }
                    // A start past the end, such as "bytes=1000-" on a 1000-byte file, gets 416
                    // with the total size in Content-Range.
                    if (start > end) {
                        String answer = "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + fileLength
                                + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
                        out.write(answer.getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                        return;
                    }
                    partial = true;
                }
            }
            // The bounds are inclusive, so 800-999 is 200 bytes.
            long length = end - start + 1;
            StringBuilder answer = new StringBuilder();
            answer.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            // The request path decides the type; requestLine[1] is absent only for a malformed
            // request line.
            answer.append("Content-Type: ").append(contentType(requestLine.length > 1 ? requestLine[1] : "")).append("\r\n");
            answer.append("Accept-Ranges: bytes\r\n");
            answer.append("Content-Length: ").append(length).append("\r\n");
            if (partial) {
                // Locale.US keeps the numbers in ASCII digits whatever the device locale.
                answer.append(String.format(Locale.US, "Content-Range: bytes %d-%d/%d\r\n", start, end, fileLength));
            }
            answer.append("Connection: close\r\n\r\n");
            out.write(answer.toString().getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // HEAD gets the same headers, Content-Length included, but no body.
            if ("GET".equals(method)) {
                provider.writeData(out, (int) start, (int) length);
            }
        } catch (IOException e) {
            // the player closed the connection
        } finally {
            // Runs on every exit path, early returns included, so the socket is closed and the
            // server's session list shrinks.
            close();
            server.onSessionEnded(this);
        }
    }

    void close() {
        FileUtils.closeQuietly(socket);
    }

    /** The request line and headers, up to the empty line; null when the peer closes first. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // matched counts how much of \r\n\r\n has been seen in a row: even counts expect \r and
        // odd counts expect \n.
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (b == (matched % 2 == 0 ? '\r' : '\n')) {
                matched++;
                if (matched == 4) {
                    // trim drops the final blank line's CR LF before the head is split into lines.
                    return new String(head.toByteArray(), StandardCharsets.US_ASCII).trim();
                }
            } else {
                // A wrong byte restarts the count, but a stray \r can begin a new terminator; e.g.
                // \r\n\r\r\n\r\n resets to 1 at the fourth byte and still ends after the last.
                matched = b == '\r' ? 1 : 0;
            }
            // Caps the head at 16384 bytes, so a header that never ends cannot grow memory without
            // bound.
            if (head.size() > 16384) {
                return null;
            }
        }
        return null;
    }

    private static void writeStatus(OutputStream out, String status, int length) throws IOException {
        String answer = "HTTP/1.1 " + status + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n";
        out.write(answer.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /**
     * Anything other than .mp3, compared case-insensitively, is served as video/mp4.
     */
    private static String contentType(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "video/mp4";
    }
}
