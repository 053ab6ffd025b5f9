/*
 * Adds a list of per-task reward counts to CommonBean. With no annotations, the snake_case field
 * names themselves are the keys.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import java.io.Serializable;
import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.http.bean.CommonBean;

public class CoinRewards extends CommonBean implements Serializable {
    public List<CoinRewardBean> data;

    public static class CoinRewardBean implements Serializable{
        public String task_name;
        public int rewarded_times;
    }

}
