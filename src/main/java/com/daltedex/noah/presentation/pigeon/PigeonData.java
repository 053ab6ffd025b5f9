/*
 * Holds the fields of one received push message, shared by the GCM and Xinge parsers. These are
 * the feedback keys they read, the service and message ids, content, version, and the trigger JSON
 * that PigeonDelivery consumes. Subclasses fill the protected fields in their constructors, and
 * the getters only read them.
 */
package com.daltedex.noah.presentation.pigeon;

public class PigeonData {
    protected static final String KEY_PUSH_FEEDBACK = "push_feedback";

    protected static final String KEY_SERVICE_ID = "service_id";

    protected static final String KEY_MESSAGE_ID = "message_id";

    protected static final String KEY_VERSION = "version";

    protected static final String KEY_PUSH_MESSAGE_TRIGGER = "push_message_trigger";

    protected String type;

    protected String serviceId;

    protected String messageId;

    protected String content;

    protected int version;

    protected String trigger;

    public PigeonData(String type) {
        this.type = type;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public int getVersion() {
        return version;
    }

    public String getTrigger() {
        return trigger;
    }
}
