/*
 * Declares one async relationship load reported through an HttpSimpleLoadCallback.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;

public interface IRelationShipHttpDao {
    void getRelationShip(HttpSimpleLoadCallback callback);
}
