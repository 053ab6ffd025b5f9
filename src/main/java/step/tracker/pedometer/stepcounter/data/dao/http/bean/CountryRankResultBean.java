/*
 * Gson fills rankList from rank_list; each entry is a RankingBean, a day's record together with
 * its user.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A country's ranking for one day.
 */
public class CountryRankResultBean implements Serializable {
    @SerializedName("rank_list")
    private java.util.List<RankingBean> rankList;

    /**
     * Null when the reply has no rank_list.
     */
    public java.util.List<RankingBean> getRankList() {
        return rankList;
    }
}
