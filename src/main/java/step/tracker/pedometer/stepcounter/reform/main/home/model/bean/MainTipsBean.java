/*
 * Each field maps to the column named in its @Column. The primary key tips_key is assigned by the
 * app (AssignType.BY_MYSELF), so it must be set before saving, and the class comment says it is
 * keyed by getSelfKey(). The three flags, shown, action clicked and closed, record independent
 * outcomes and all start false. tipsIndex and tipsName can be set but have no getters; they feed
 * only the key.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * What happened to one Home tip (MainTipsType) on one day (yyyyMMdd as a number): shown, its
 * action clicked, or closed. One row per tip and day, keyed by getSelfKey().
 */
@Table("main_tips")
public class MainTipsBean {
    /**
     * The caller must set this before insert; nothing in this class copies getSelfKey() into it
     * automatically.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("tips_key")
    private String tipsUniqueKey;

    @Column("tips_index")
    private int tipsIndex;

    @Column("tips_name")
    private String tipsName;

    /**
     * Stored as an int, so two days compare by number, and for yyyyMMdd that order is calendar
     * order.
     */
    @Column("tips_show_date")
    private int showDate;

    @Column("had_shown")
    private boolean hadShown;

    @Column("click_operate")
    private boolean clickOperate;

    @Column("click_close")
    private boolean clickClose;

    /** The key of this tip on its day, from the index, name and date set before. */
    public String getSelfKey() {
        // Example: index 3, name N and date D give "3_N_D". A null name appears as the text null.
        return tipsIndex + "_" + tipsName + "_" + showDate;
    }

    public String getTipsUniqueKey() {
        return tipsUniqueKey;
    }

    public void setTipsUniqueKey(String tipsUniqueKey) {
        this.tipsUniqueKey = tipsUniqueKey;
    }

    public void setTipsIndex(int tipsIndex) {
        this.tipsIndex = tipsIndex;
    }

    public void setTipsName(String tipsName) {
        this.tipsName = tipsName;
    }

    public int getShowDate() {
        return showDate;
    }

    public void setShowDate(int showDate) {
        this.showDate = showDate;
    }

    public boolean isHadShown() {
        return hadShown;
    }

    public void setHadShown(boolean hadShown) {
        this.hadShown = hadShown;
    }

    public boolean isClickOperate() {
        return clickOperate;
    }

    public void setClickOperate(boolean clickOperate) {
        this.clickOperate = clickOperate;
    }

    public boolean isClickClose() {
        return clickClose;
    }

    public void setClickClose(boolean clickClose) {
        this.clickClose = clickClose;
    }
}
