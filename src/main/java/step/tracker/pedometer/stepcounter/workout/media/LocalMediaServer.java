/*
 * Runs a loopback HTTP server for one media file at a time. startServer binds a free port and
 * starts a daemon accept thread, and each accepted socket gets its own daemon ServerHttpSession
 * thread. Sessions fetch the current provider through awaitProvider, so loadFile may come before
 * or after the player's first request. stop closes the listening socket, every open session and
 * the provider, and wakes any session still waiting.
 */
package step.tracker.pedometer.stepcounter.workout.media;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.workout.media.encryptor.IEncryptor;
import step.tracker.pedometer.stepcounter.workout.media.encryptor.SMEncryptor;
import step.tracker.pedometer.stepcounter.workout.media.provider.MediaDataProvider;
import step.tracker.pedometer.stepcounter.workout.media.provider.RawFileMediaProvider;

/**
 * Serves one downloaded (scrambled) media file to the video player over HTTP on 127.0.0.1,
 * unscrambling it as it goes: startServer opens the port and gives the URL to play, loadFile
 * names the file the requests read, and stop closes all.
 */
public class LocalMediaServer {
    /** How long a request that comes before loadFile waits for it. */
    private static final long PROVIDER_WAIT_MS = 5000;

    /**
     * Set by startServer; when stop closes it, the blocked accept throws, and that ends
     * acceptLoop.
     */
    private ServerSocket serverSocket;
    /**
     * Guarded by this object's monitor; loadFile and stop notify waiters whenever it changes.
     */
    private MediaDataProvider provider;
    /**
     * Open sessions, guarded by the list's own lock; acceptLoop adds them and each removes itself
     * through onSessionEnded.
     */
    private final List<ServerHttpSession> sessions = new ArrayList<>();
    /**
     * volatile so that the accept thread and waiting sessions see the false that stop writes.
     */
    private volatile boolean running;

    /** Returns the URL the player asks, or "" when no port could be opened. */
    public String startServer(String filePath) {
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        running = true;
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "LocalMediaServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
        // filePath only names the URL's path, percent-encoded. Its extension later picks the
        // Content-Type, e.g. a name ending in .mp3 is served as audio/mpeg, while the bytes come
        // from whatever loadFile set.
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + Uri.encode(new File(filePath).getName());
    }

    public void loadFile(String filePath) {
        MediaDataProvider newProvider = new ScrambledFileMediaProvider(filePath, new SMEncryptor());
        synchronized (this) {
            if (provider != null) {
                provider.release();
            }
            provider = newProvider;
            // Wakes the sessions blocked in awaitProvider so they pick up the new provider.
            notifyAll();
        }
    }

    public void stop() {
        running = false;
        if (serverSocket != null) {
            FileUtils.closeQuietly(serverSocket);
        }
        // Sessions are copied and the list is cleared under its lock, then closed outside it.
        // Closing a socket ends that session's run, which calls onSessionEnded and takes the same
        // lock.
        List<ServerHttpSession> open;
        synchronized (sessions) {
            open = new ArrayList<>(sessions);
            sessions.clear();
        }
        for (ServerHttpSession session : open) {
            session.close();
        }
        synchronized (this) {
            if (provider != null) {
                provider.release();
                provider = null;
            }
            // Wakes any session still waiting; with running false it stops waiting, gets null, and
            // answers 404.
            notifyAll();
        }
    }

    /** The loaded file's provider, waiting a while for loadFile; null when none comes. */
    synchronized MediaDataProvider awaitProvider() {
        // The wait runs against a deadline, so a spurious or unrelated wake-up only waits again
        // for the time left and the total stays within five seconds.
        long end = System.currentTimeMillis() + PROVIDER_WAIT_MS;
        while (provider == null && running) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns whatever provider exists, possibly null.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return provider;
    }

    void onSessionEnded(ServerHttpSession session) {
        synchronized (sessions) {
            sessions.remove(session);
        }
    }

    private void acceptLoop() {
        while (running) {
            Socket socket;
            try {
                // Blocks until the player connects; an IOException, as when stop closes the
                // socket, ends the loop.
                socket = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            // The session is registered before its thread starts, so stop can close it even before
            // it begins reading.
            ServerHttpSession session = new ServerHttpSession(socket, this);
            synchronized (sessions) {
                sessions.add(session);
            }
            Thread thread = new Thread(session, ServerHttpSession.TAG);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Reads the file like RawFileMediaProvider and unscrambles each chunk at its place in the
     * file before it is written.
     */
    private static class ScrambledFileMediaProvider extends RawFileMediaProvider {
        /**
         * position is the file offset of the next byte writeBuffer receives. It is correct only
         * while buffers reach writeBuffer in file order, starting at offset.
         */
        private final IEncryptor encryptor;
        private long position;

        ScrambledFileMediaProvider(String path, IEncryptor encryptor) {
            super(path);
            this.encryptor = encryptor;
        }

        @Override
        protected int writeChunks(OutputStream outputStream, int offset, int length) throws IOException {
            // Resets the position to each request's start offset; e.g. a range from 1000 starts
            // unscrambling at 1000.
            position = offset;
            return super.writeChunks(outputStream, offset, length);
        }

        @Override
        protected void writeBuffer(OutputStream outputStream, byte[] buffer, int start, int length) throws IOException {
            // E.g. a 4096-byte chunk at position 1000 is unscrambled with seed 1000 and moves
            // position to 5096.
            byte[] plain = encryptor.encrypt(buffer, start, length, (int) position);
            position += length;
            super.writeBuffer(outputStream, plain, 0, plain.length);
        }
    }
}
