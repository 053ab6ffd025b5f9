/*
 * Holds the players reply. getData returns the parsed list, which is null if nothing filled the
 * field. Each PlayerData offers its name, picture URL and current_steps through getters only.
 */
package step.tracker.pedometer.stepcounter.stepgame.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply listing the players of one game, ranked; "data" holds the players, alongside the
 * inherited error fields.
 */
public class PlayerBean extends DefaultMsg implements Serializable {

    /**
     * The same list object is returned to every caller, so changes made by one caller are seen by
     * the others.
     */
    private List<PlayerData> data;

    public List<PlayerData> getData() {
        return data;
    }

    /**
     * One player; the snake_case field names are the JSON keys.
     */
    public static class PlayerData implements Serializable {
        private String name;
        private String user_picture_url;
        private int current_steps;

        public String getName() {
            return name;
        }

        public String getUser_picture_url() {
            return user_picture_url;
        }

        public int getCurrent_steps() {
            return current_steps;
        }
    }
}
