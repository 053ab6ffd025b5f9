package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import java.io.Serializable;

/**
 * The user's totals over a date range.
 */
public class TotalHistoryBean implements Serializable {
}
