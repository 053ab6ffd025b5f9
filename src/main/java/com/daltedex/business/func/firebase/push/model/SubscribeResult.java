/*
 * Adds the list of subscribed topic names to the shared answer fields; the list is null when the
 * server omits it.
 */
package com.daltedex.business.func.firebase.push.model;

import java.util.List;

/**
 * Answer to subscribe_to_topic: the topics this install is subscribed to.
 */
public class SubscribeResult extends BaseResult {
    private List<String> topics;

    public List<String> getTopics() {
        return topics;
    }
}
