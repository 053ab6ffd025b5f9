/*
 * Holds an immutable value with everything needed to post one notification. Every field is final
 * and set once in the constructor, so an instance never changes after it is built. Six of the
 * eight constructor arguments are Strings in a fixed order, so a swapped pair still compiles;
 * check the argument order by hand.
 */
package step.tracker.pedometer.stepcounter.notification;

/**
 * What one notification shows and sends: its tap and dismiss actions, request code (also its id),
 * channel, title, text and icon. Built by NotificationParamBuilder.
 */
public class NotificationParam {
    private final String action;
    private final String deleteAction;
    /**
     * Per the class comment, this also serves as the notification id, so two params with equal
     * codes target the same notification.
     */
    private final int requestCode;
    private final String channelId;
    private final String channelName;
    private final String ticker;
    private final String content;
    private final int iconRes;

    /**
     * The order is action, deleteAction, requestCode, channelId, channelName, ticker, content,
     * iconRes.
     */
    public NotificationParam(String action, String deleteAction, int requestCode, String channelId,
                             String channelName, String ticker, String content, int iconRes) {
        this.action = action;
        this.deleteAction = deleteAction;
        this.requestCode = requestCode;
        this.channelId = channelId;
        this.channelName = channelName;
        this.ticker = ticker;
        this.content = content;
        this.iconRes = iconRes;
    }

    public String getAction() {
        return action;
    }

    public String getDeleteAction() {
        return deleteAction;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTicker() {
        return ticker;
    }

    public String getContent() {
        return content;
    }

    public int getIconRes() {
        return iconRes;
    }
}
