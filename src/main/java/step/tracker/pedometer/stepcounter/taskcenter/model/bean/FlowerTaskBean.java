/*
 * Serves both as a JSON model and as a LiteOrm row of table flower_task, so a field can have two
 * names: a Gson key from @SerializedName and a column from @Column. Fields without @SerializedName
 * are still read by Gson under their Java names. The getters and setters only copy fields, and
 * generateUniqueId builds a text key from the type and the date.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("flower_task")
public class FlowerTaskBean implements Serializable {
    /**
     * LiteOrm assigns this on insert, so a bean built from JSON keeps 0 until it is saved.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    @SerializedName("bubble_type")
    @Column("task_type")
    private String taskType;
    @SerializedName("date")
    @Column("task_date")
    private String taskDate;
    /**
     * This JSON key is camelCase rewardCoins, unlike the snake_case keys bubble_type and date
     * above.
     */
    @SerializedName("rewardCoins")
    @Column("reward_coins")
    private int rewardCoins;
    @Column("has_got_rewards")
    private boolean hasGotRewards;
    @Column("done_step")
    private int doneStep;
    @Column("target_step")
    private int targetStep;
    @Column("sort")
    private int sort;
    /**
     * The column is named tag, not tagName, so queries on this table must use tag.
     */
    @Column("tag")
    private String tagName;
    @Column("reward_times")
    private int rewardTimes;

    /**
     * Joins the type and the date with an underscore. For example, taskType walk and taskDate d1
     * give walk_d1, and a null field shows up as the text null, as in null_d1.
     */
    public String generateUniqueId(){
        return this.taskType + "_" + this.taskDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public boolean isHasGotRewards() {
        return hasGotRewards;
    }

    public void setHasGotRewards(boolean hasGotRewards) {
        this.hasGotRewards = hasGotRewards;
    }

    public int getDoneStep() {
        return doneStep;
    }

    public void setDoneStep(int doneStep) {
        this.doneStep = doneStep;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

}
