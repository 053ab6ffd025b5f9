/*
 * Works out which badges a user has reached or is close to, comparing statistics against each
 * type's threshold list: type 0 uses total days, type 1 successive days and type 2 total workout
 * count. saveNewBadges combines getReachedBadges with getMaxBadgeValues, which reads stored badges
 * through the badge DAO, so a badge is saved only when it is higher than the best one already
 * stored for its type. hasImminentBadge loads statistics through the business factory and reports
 * whether any next badge is one step away.
 */
package step.tracker.pedometer.stepcounter.workout.domain;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.db.IBadgeDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.http.SMBusinessFactory;

public class BadgeBizImpl implements IBadgeBiz {
	
	/**
	 * Created once per instance through the factory; used to read all stored badges and to save
	 * new ones.
	 */
	private IBadgeDbDao badgeDbDao;
	
	public BadgeBizImpl() {
		this.badgeDbDao = SMDbDaoFactory.createBadgeDao();
	}


	/**
	 * Returns the first threshold above the current value: with thresholds 1, 3, 7 and a value of
	 * 3 it returns a badge for 7, and null once the value reaches the last threshold. Because it
	 * takes the first larger entry, the threshold list must be ascending.
	 */
	private Badge findNextBadge(int badgeType, int curRecordValue) {
		int[] badgeValues = Badge.getBadgeThresholdValue(badgeType);
		int badgeValue;
		for (int i = 0; i < badgeValues.length; i ++) {
			badgeValue = badgeValues[i];
			if(curRecordValue < badgeValue) {
				Badge badge = new Badge();
				badge.setType(badgeType);
				badge.setbValue(badgeValue);
				return badge;
			}
		}
		return null;
	}

	/**
	 * find the highest badge reached by the given value.
	 */
	public Badge findReachedBadge(int badgeType, int curRecordValue) {
		Badge reachedBadge = null;
		int[] badgeValues = Badge.getBadgeThresholdValue(badgeType);
		int badgeValue;
		// Starts at -1 so any threshold the value meets replaces it; the loop stops at the first
		// threshold not met, so with thresholds 1, 3, 7 and a value of 5 the result is 3.
		int reachedBadgeValue = -1;
		for (int i = 0; i < badgeValues.length; i ++) {
			badgeValue = badgeValues[i];
			if(curRecordValue >= badgeValue) {
				if (badgeValue > reachedBadgeValue) {
					reachedBadgeValue = badgeValue;
				}
			} else {
				break;
			}
		}

		// If no threshold is met, or the only one met is 0, the result is null, since only
		// positive values make a badge.
		if(reachedBadgeValue > 0) {
			reachedBadge = new Badge();
			reachedBadge.setType(badgeType);
			reachedBadge.setbValue(reachedBadgeValue);
		}
		return reachedBadge;
	}
	
	@Override
	public List<Badge> getNextBadges(WorkoutStatisticsBean workoutStatistics) {
		List<Badge> upcomingBadges = new ArrayList<Badge>();

		// Each of the three types is checked on its own; a type whose last threshold is already
		// met adds nothing, so the list holds zero to three badges.
		Badge nextBadge = findNextBadge(0, workoutStatistics.getTotalDays());
		if (nextBadge != null) {
			upcomingBadges.add(nextBadge);
		}

		nextBadge = findNextBadge(1, workoutStatistics.getSuccessiveDays());
		if (nextBadge != null) {
			upcomingBadges.add(nextBadge);
		}

		nextBadge = findNextBadge(2, workoutStatistics.getTotalCount());
		if (nextBadge != null) {
			upcomingBadges.add(nextBadge);
		}

		return upcomingBadges;
	}

	@Override
	public List<Badge> getReachedBadges(WorkoutStatisticsBean workoutStatistics) {
		List<Badge> reachedBadges = new ArrayList<Badge>();

		Badge reachedBadge = findReachedBadge(0, workoutStatistics.getTotalDays());
		if (reachedBadge != null){
			reachedBadges.add(reachedBadge);
		}

		reachedBadge = findReachedBadge(1, workoutStatistics.getSuccessiveDays());
		if (reachedBadge != null){
			reachedBadges.add(reachedBadge);
		}

		reachedBadge = findReachedBadge(2, workoutStatistics.getTotalCount());
		if (reachedBadge != null){
			reachedBadges.add(reachedBadge);
		}

		return reachedBadges;
	}
	
	@Override
	public List<Badge> saveNewBadges(WorkoutStatisticsBean workoutStatistics) {
		List<Badge> reachedBadges = this.getReachedBadges(workoutStatistics);
		List<Badge> newReachedBadges = new ArrayList<Badge>();
		if (reachedBadges != null && !reachedBadges.isEmpty()) {
			// getMaxBadgeValues puts 0 for each type in Badge.TYPES that has no stored badge, so
			// such a type compares its reached value against 0.
			SparseArray<Integer> maxBadgeValues = this.getMaxBadgeValues();
			int currentBadgeType;
			int currentBadgeMaxValue;
			for(Badge badge : reachedBadges) {
				currentBadgeType = badge.getType();
				currentBadgeMaxValue = maxBadgeValues.get
						(currentBadgeType);
				// Only a value higher than the best stored one counts as new: with a stored best
				// of 3 and a reached value of 7, a badge for 7 is built; a reached value of 3 adds
				// nothing.
				if(currentBadgeMaxValue < badge.getbValue()) {
					Badge newBadge = new Badge(currentBadgeType, badge.getbValue());
					newBadge.fillUserId();
					// Create, update and got times share one clock reading per badge, and the new
					// and animation flags are set on every new badge.
					long curTime = System.currentTimeMillis();
					newBadge.setGotTime(curTime);
					newBadge.buildId();
					newBadge.setNewTag(true);
					newBadge.setNeedShowAnim(true);
					newBadge.setCreateTime(curTime);
					newBadge.setUpdateTime(curTime);
					newReachedBadges.add(newBadge);
				}
			}
		}
		// saveAll is called even when the list is empty.
		badgeDbDao.saveAll(newReachedBadges);
		return newReachedBadges;
	}

	@Override
	public SparseArray<Integer> getMaxBadgeValues() {
		List<Badge> badges = badgeDbDao.queryAll();
		SparseArray<Integer> maxBadgeValues = new SparseArray<Integer>();
		if (badges != null) {
			int type;
			int oldBadgeValue;
			for (Badge badge : badges) {
				type = badge.getType();
				// -1 marks a type not yet seen, so the first badge of each type is taken, and
				// after that only larger values replace it.
				oldBadgeValue = maxBadgeValues.get(type, -1);
				if(badge.getbValue() > oldBadgeValue) {
					maxBadgeValues.put(type, badge.getbValue());
				}
			}
		}
		
		// Every type in Badge.TYPES ends up with an entry, 0 when nothing is stored, so
		// saveNewBadges can unbox the value for those types without a missing-key check.
		for(int badgeType : Badge.TYPES) {
			if(maxBadgeValues.get(badgeType, -1) == -1) {
				maxBadgeValues.put(badgeType, 0);
			}
		}
		
		return maxBadgeValues;
	}

	@Override
	public boolean hasImminentBadge() {
		IWorkoutStatisticBiz workoutStatisticBiz = SMBusinessFactory.createWorkoutStatisticBiz();
		WorkoutStatisticsBean workoutStatistics = workoutStatisticBiz.getWorkoutStatistics();
		List<Badge> nextBadges = this.getNextBadges(workoutStatistics);
		if (nextBadges != null) {
			int badgeType;
			int curRecordValue;
			for (Badge badge : nextBadges) {
				badgeType =  badge.getType();
				// Types 1 and 2 compare against successive days and total count, type 3 is
				// skipped, and every other type, including 0, uses total days.
				switch (badgeType) {
				case 1:
					curRecordValue = workoutStatistics.getSuccessiveDays();
					break;
				case 2:
					curRecordValue = workoutStatistics.getTotalCount();
					break;
				case 3:
					continue;
				default:
					curRecordValue = workoutStatistics.getTotalDays();
					break;
				}

				// A badge counts as imminent only when exactly one unit is left: a next threshold
				// of 7 with 6 successive days returns true, while 5 days does not.
				if (badge.getbValue() - curRecordValue == 1) {
					return true;
				}
			}
		}
		return false;
	
	}
}
