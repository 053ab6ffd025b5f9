/*
 * Creates the HTTP data-access objects for data sync, general configuration and course statistics,
 * each returned as its interface. Every call builds a fresh instance, so no DAO is shared between
 * callers through this factory.
 */
package step.tracker.pedometer.stepcounter.workout.http;

import step.tracker.pedometer.stepcounter.workout.http.impl.GeneralConfigHttpDaoImpl;
import step.tracker.pedometer.stepcounter.workout.http.impl.StatisticsCourseHttpDaoImpl;
import step.tracker.pedometer.stepcounter.workout.http.impl.SyncDataHttpDaoImpl;

/**
 * 数据请求访问层工厂，对数据请求Dao类的获取管理
 */
public class SMHttpDaoFactory {

    public static ISyncDataHttpDao createSyncDataHttpDao() {
        return new SyncDataHttpDaoImpl();
    }

    public static IGeneralConfigHttpDao createGeneralConfigHttpDao() {
        return new GeneralConfigHttpDaoImpl();
    }

    public static IStatisticsCourseHttpDao createStatisticsCourseHttpDao() {
        return new StatisticsCourseHttpDaoImpl();
    }
}
