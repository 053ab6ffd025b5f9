/*
 * One rookie step-game record, used both as a Gson model and as a row of the step_game_rookie
 * table through the litesuits ORM annotations. Each field maps to a named column. Only
 * joinedPeople, totalRewards and winnerCount have explicit JSON names; Gson matches every other
 * field on its Java name. Plain getters and setters expose each field, with no checks or derived
 * values.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean;

import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("step_game_rookie")
public class StepGameRookieItem implements Serializable {
    /**
     * With AssignType.BY_MYSELF the ORM does not generate gameDate, so the caller must set it
     * before saving. The table then holds one row per distinct gameDate value.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("game_date")
    private int gameDate;
    @Column("enroll_date")
    private int enrollDate;
    @Column("has_enrolled")
    private boolean hasEnrolled;
    /**
     * The column name keeps its capital F as written, and it must match the name used by tables
     * that already exist. Renaming it would point the field at a different column.
     */
    @Column("has_Finished")
    private boolean hasFinished;
    @Column("finish_step")
    private int finishStep;
    @Column("target_step")
    private int targetStep;
    /**
     * Stored under player_count both in JSON and in the table, though the Java field is named
     * joinedPeople.
     */
    @SerializedName("player_count")
    @Column("player_count")
    private int joinedPeople;
    /**
     * This field has no SerializedName, so Gson reads it only from a JSON key spelled exactly
     * rewardCoins.
     */
    @Column("reward_coins")
    private int rewardCoins;
    @SerializedName("total_reward")
    @Column("total_reward")
    private int totalRewards;
    @Column("cost_coins")
    private int costCoins;
    @SerializedName("winner_count")
    @Column("winner_count")
    private int winnerCount;
    @Column("done_sync_server")
    private boolean doneSyncToServer;//是否做过到服务器同步

    @Column("got_rewards")
    private boolean hadgetRewords;//是否领取奖励

    /**
     * This flag and isShowedGameFail have no JSON names of their own, so Gson would still match
     * them on the field names isShowedLoginHint and isShowedGameFail.
     */
    @Column("is_showed_login_hint")
    private boolean isShowedLoginHint;

    @Column("is_showed_game_fail")
    private boolean isShowedGameFail;

    public boolean isShowedLoginHint() {
        return isShowedLoginHint;
    }

    public void setShowedLoginHint(boolean showedLoginHint) {
        isShowedLoginHint = showedLoginHint;
    }

    public boolean isShowedGameFail() {
        return isShowedGameFail;
    }

    public void setShowedGameFail(boolean showedGameFail) {
        isShowedGameFail = showedGameFail;
    }

    public int getGameDate() {
        return gameDate;
    }

    public void setGameDate(int gameDate) {
        this.gameDate = gameDate;
    }

    public int getEnrollDate() {
        return enrollDate;
    }

    public void setEnrollDate(int enrollDate) {
        this.enrollDate = enrollDate;
    }

    /**
     * Getter names put an is prefix before the field name, giving isHasEnrolled and isHasFinished.
     */
    public boolean isHasEnrolled() {
        return hasEnrolled;
    }

    public void setHasEnrolled(boolean hasEnrolled) {
        this.hasEnrolled = hasEnrolled;
    }

    public int getFinishStep() {
        return finishStep;
    }

    public void setFinishStep(int finishStep) {
        this.finishStep = finishStep;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getJoinedPeople() {
        return joinedPeople;
    }

    public void setJoinedPeople(int joinedPeople) {
        this.joinedPeople = joinedPeople;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public int getTotalRewards() {
        return totalRewards;
    }

    public void setTotalRewards(int totalRewards) {
        this.totalRewards = totalRewards;
    }

    public int getCostCoins() {
        return costCoins;
    }

    public void setCostCoins(int costCoins) {
        this.costCoins = costCoins;
    }

    public boolean isDoneSyncToServer() {
        return doneSyncToServer;
    }

    public void setDoneSyncToServer(boolean doneSyncToServer) {
        this.doneSyncToServer = doneSyncToServer;
    }

    public int getWinnerCount() {
        return winnerCount;
    }

    public void setWinnerCount(int winnerCount) {
        this.winnerCount = winnerCount;
    }

    public boolean isHadgetRewords() {
        return hadgetRewords;
    }

    public void setHadgetRewords(boolean hadgetRewords) {
        this.hadgetRewords = hadgetRewords;
    }

    public boolean isHasFinished() {
        return hasFinished;
    }

    public void setHasFinished(boolean hasFinished) {
        this.hasFinished = hasFinished;
    }
}
