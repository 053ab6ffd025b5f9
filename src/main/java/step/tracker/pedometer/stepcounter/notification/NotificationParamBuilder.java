/*
 * Collects notification settings through chained setters, each of which returns the builder, and
 * hands them to a new NotificationParam in build(). Fields left unset stay null or zero;
 * showNotification treats a missing delete action as having no dismissal intent.
 */
package step.tracker.pedometer.stepcounter.notification;

public class NotificationParamBuilder {
    private String action;
    private String deleteAction;
    private String channelId;
    private String channelName;
    private String ticker;
    private String content;
    private int requestCode;
    private int iconRes;

    public NotificationParamBuilder() {
    }

    public NotificationParamBuilder setAction(final String action) {
        this.action = action;
        return this;
    }

    public NotificationParamBuilder setRequestCode(final int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public NotificationParamBuilder setChannelId(final String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationParamBuilder setChannelName(final String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotificationParamBuilder setTicker(final String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationParamBuilder setContent(final String content) {
        this.content = content;
        return this;
    }

    public NotificationParamBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public NotificationParamBuilder setDeleteAction(String deleteAction) {
        this.deleteAction = deleteAction;
        return this;
    }

    /**
     * build() reads the current fields on each call, so a builder can be reused, and later setter
     * calls affect only later builds. The arguments are passed in a fixed positional order that
     * the NotificationParam constructor must match.
     */
    public NotificationParam build() {
        return new NotificationParam(this.action, deleteAction, this.requestCode, this.channelId, this.channelName, this.ticker, this.content, this.iconRes);
    }
}
