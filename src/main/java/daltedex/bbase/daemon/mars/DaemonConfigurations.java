/*
 * Immutable holder the application returns, with entries for the persistent, daemon and job
 * processes plus a listener, any of which may be null. The three-argument constructor leaves the
 * job entry null.
 */
package daltedex.bbase.daemon.mars;

/**
 * The processes the daemon keeps: for each, the process name and the service (and receiver) that
 * run in it.
 */
public class DaemonConfigurations {
    public final DaemonConfiguration persistentConfig;
    public final DaemonConfiguration daemonConfig;
    public final DaemonConfiguration jobConfig;
    public final DaemonListener listener;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonConfig, DaemonListener listener) {
        this(persistentConfig, daemonConfig, null, listener);
    }

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonConfig,
                                DaemonConfiguration jobConfig, DaemonListener listener) {
        this.persistentConfig = persistentConfig;
        this.daemonConfig = daemonConfig;
        this.jobConfig = jobConfig;
        this.listener = listener;
    }

    /** Told when a kept process has started its service. */
    public interface DaemonListener {
        /**
         * Called in that process with its name, after its service start has been requested.
         */
        void onStarted(String processName);
    }

    /**
     * One process name and the component class names tied to it; the two-argument form has no
     * receiver.
     */
    public static class DaemonConfiguration {
        public final String processName;
        /**
         * Class name that DaemonApplication resolves in this app's package when the process
         * matches.
         */
        public final String serviceName;
        public final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }

        public DaemonConfiguration(String processName, String serviceName) {
            this(processName, serviceName, null);
        }
    }
}
