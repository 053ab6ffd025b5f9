/*
 * Hands out HTTP DAO implementations behind their interfaces, so callers depend only on the
 * interface types. Each getter builds a new instance on every call, and nothing is cached or
 * shared, so any state an implementation keeps lives only in the object the caller holds.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import step.tracker.pedometer.stepcounter.data.dao.http.impl.AchievementInfoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.ClockInHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.CountryRankHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.EncourageHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.RankListHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.RecordHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.RelationShipHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.RemoveAdsDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.StepGameHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.TaskHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.UserHttpDaoImpl;

public class STHttpDaoFactory {
    /**
     * STLoginManager does not use this getter; it builds its own UserHttpDaoImpl once and keeps
     * it.
     */
    public static IUserHttpDao getUserHttpDao() {
        return new UserHttpDaoImpl();
    }

    /**
     * The names differ here: IAchievementDao is backed by AchievementInfoImpl.
     */
    public static IAchievementDao getAchievementDao() {
        return new AchievementInfoImpl();
    }

    public static IRecordHttpDao getRecordHttpDao() {
        return new RecordHttpDaoImpl();
    }

    public static IRelationShipHttpDao getRelationShipHttpDao() {
        return new RelationShipHttpDaoImpl();
    }

    public static IRankListHttpDao getRankListHttpDao() {
        return new RankListHttpDaoImpl();
    }

    public static IEncourageHttpDao getEncourageHttpDao() {
        return new EncourageHttpDaoImpl();
    }

    public static ICountryRankHttpDao getCountryRankHttpDao() {
        return new CountryRankHttpDaoImpl();
    }

    public static IClockInHttpDao getClockInHttpDao() {
        return new ClockInHttpDaoImpl();
    }


    public static IStepGameHttpDao getStepGameHttpDao() {
        return new StepGameHttpDaoImpl();
    }

    public static IRemoveAdsDao getRemoveAdsDao() {
        return new RemoveAdsDaoImpl();
    }


    /**
     * A caller that needs one shared instance must keep the returned object, since a second call
     * gives a different one.
     */
    public static ITaskHttpDao getTaskHttpDao() {
        return new TaskHttpDaoImpl();
    }
}
