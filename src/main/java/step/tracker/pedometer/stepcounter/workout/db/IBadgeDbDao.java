/*
 * Data access for stored badges: the common table operations, sync-status handling, and a badge
 * listing that can be sorted and capped.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.ArrayList;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.common.SMCommonDefine;

public interface IBadgeDbDao extends ISMBaseDbDao<Badge>,ISynchableDbDao<Badge> {

	public ArrayList<Badge> queryBySortAndLimit(int limit, @SMCommonDefine.SortOption int sort);

}
