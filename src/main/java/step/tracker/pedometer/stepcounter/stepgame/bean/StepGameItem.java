/*
 * Mutable record of one step game entry: counts, step figures, reward and status codes,
 * identifiers, times and a time zone. Each is a private field with a getter and setter, except the
 * public is_play. Nothing here checks or derives values; callers set fields and read them back,
 * and toString renders most of them for logging. No field carries @SerializedName, so if the class
 * is parsed with Gson like its sibling beans, each field name is also its JSON key, and renaming a
 * field changes the key it reads.
 */
package step.tracker.pedometer.stepcounter.stepgame.bean;

import java.io.Serializable;

public class StepGameItem implements Serializable {
    /**
     * Every int field is 0 until it is set, so a 0 cannot be told apart from a value that was
     * never supplied.
     */
    private int winner_count;
    private int current_steps;
    private int reward_status;
    /**
     * This is the only long field; every other numeric field is an int, so its values must fit the
     * 32-bit signed range.
     */
    private long user_id;
    private int reward_amount;
    /**
     * These time fields, like create_time and end_time, are int; if they hold epoch counts,
     * seconds fit but milliseconds would overflow.
     */
    private int start_time;
    private int date_name;
    /**
     * time_zone and type are the only object fields; both stay null until set, and toString then
     * prints null for them.
     */
    private String time_zone;
    private int cost;
    private int create_time;
    private int end_time;
    private int player_count;
    private int fake_winner;
    private int competition_status;
    private int target_status;
    private int fake_player;
    private int rule_id;
    private int target_steps;
    private String type;
    /**
     * stepGameModelType is camelCase, unlike its snake_case neighbours, so under Gson's default
     * naming it reads a key of exactly that spelling.
     */
    private int stepGameModelType;
    private int total_rewords;
    /**
     * is_play is public and has no accessors, so it is read and written directly; it still appears
     * in toString.
     */
    public int is_play;


    public int getWinner_count() {
        return winner_count;
    }

    public void setWinner_count(int winner_count) {
        this.winner_count = winner_count;
    }

    public int getCurrent_steps() {
        return current_steps;
    }

    public void setCurrent_steps(int current_steps) {
        this.current_steps = current_steps;
    }

    public int getReward_status() {
        return reward_status;
    }

    public void setReward_status(int reward_status) {
        this.reward_status = reward_status;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getReward_amount() {
        return reward_amount;
    }

    public void setReward_amount(int reward_amount) {
        this.reward_amount = reward_amount;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getDate_name() {
        return date_name;
    }

    public void setDate_name(int date_name) {
        this.date_name = date_name;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getPlayer_count() {
        return player_count;
    }

    public void setPlayer_count(int player_count) {
        this.player_count = player_count;
    }

    public int getFake_winner() {
        return fake_winner;
    }

    public void setFake_winner(int fake_winner) {
        this.fake_winner = fake_winner;
    }

    public int getCompetition_status() {
        return competition_status;
    }

    public void setCompetition_status(int competition_status) {
        this.competition_status = competition_status;
    }

    public int getTarget_status() {
        return target_status;
    }

    public void setTarget_status(int target_status) {
        this.target_status = target_status;
    }

    public int getFake_player() {
        return fake_player;
    }

    public void setFake_player(int fake_player) {
        this.fake_player = fake_player;
    }

    public int getRule_id() {
        return rule_id;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public int getTarget_steps() {
        return target_steps;
    }

    public void setTarget_steps(int target_steps) {
        this.target_steps = target_steps;
    }

    public int getStepGameModelType() {
        return stepGameModelType;
    }

    public void setStepGameModelType(int stepGameModelType) {
        this.stepGameModelType = stepGameModelType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotal_rewords() {
        return total_rewords;
    }

    public void setTotal_rewords(int total_rewords) {
        this.total_rewords = total_rewords;
    }

    /**
     * Builds a one-line dump in declaration order, except that is_play follows create_time;
     * time_zone is quoted and type is not, and stepGameModelType and total_rewords are left out.
     */
    @Override
    public String toString() {
        return "StepGameItem{" +
                "winner_count=" + winner_count +
                ", current_steps=" + current_steps +
                ", reward_status=" + reward_status +
                ", user_id=" + user_id +
                ", reward_amount=" + reward_amount +
                ", start_time=" + start_time +
                ", date_name=" + date_name +
                ", time_zone='" + time_zone + '\'' +
                ", cost=" + cost +
                ", create_time=" + create_time +
                ", is_play=" + is_play +
                ", end_time=" + end_time +
                ", player_count=" + player_count +
                ", fake_winner=" + fake_winner +
                ", competition_status=" + competition_status +
                ", target_status=" + target_status +
                ", fake_player=" + fake_player +
                ", rule_id=" + rule_id +
                ", target_steps=" + target_steps +
                ", type=" + type +
                '}';
    }
}
