/*
 * Per-date row in the daily_popup_cache table holding an upload flag and a clock-in count.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.cache;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("daily_popup_cache")
public class DailyPopupCacheBean {

    @Column("date")
    @PrimaryKey(AssignType.BY_MYSELF)
    public String date;

    @Column("is_upload")
    public boolean isUploaded;

    @Column("clock_in_count")
    public int clockInCount;
}
