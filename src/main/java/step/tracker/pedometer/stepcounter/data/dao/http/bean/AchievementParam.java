/*
 * Holds a user id and an origin for an achievements request, with getters only.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import java.io.Serializable;

/**
 * Whose achievements to fetch; an empty origin means the user's own.
 */
public class AchievementParam implements Serializable {
    private long userId;
    private String origin;

    public long getUserId() {
        return userId;
    }

    public String getOrigin() {
        return origin;
    }
}
