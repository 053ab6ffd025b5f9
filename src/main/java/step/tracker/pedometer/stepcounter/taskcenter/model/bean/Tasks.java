/*
 * Adds to CommonBean a data object with two lists, privileges and tasks. No field is annotated, so
 * under default naming the JSON keys must equal the Java names, including img_url, rewarded_times
 * and time_count.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import java.io.Serializable;
import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.http.bean.CommonBean;

public class Tasks extends CommonBean implements Serializable {

    public DataBean data;

    public static class PrivilegesBean implements Serializable {
        public String name;
        public boolean enabled;
        public String img_url;
    }

    public static class TasksBean implements Serializable {
        public String name;
        public boolean enabled;
        public boolean hasDone;
        public boolean hasEarned;
        public int grade;
        public int coins;
        public boolean active;
        public int rewarded_times;
        /**
         * A long, so counts beyond the int range still fit.
         */
        public long time_count;
    }

    public static class DataBean implements Serializable{
        public List<PrivilegesBean> privileges;
        public List<TasksBean> tasks;
    }

}
