/*
 * Data access for course action configuration, with listing, lookup by one or many action ids, and
 * bulk saving.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;

public interface IConfigCourseActionDbDao extends ISMBaseDbDao<HiCourseAction> {

	public List<HiCourseAction> listAll();

	public List<HiCourseAction> findByActionIds(List<String> actionIds);

	/**
	 * Varargs form of the id-list lookup.
	 */
	List<HiCourseAction> findByActionIdArray(String... actionIds);

	public void saveActions(List<HiCourseAction> list);
}
