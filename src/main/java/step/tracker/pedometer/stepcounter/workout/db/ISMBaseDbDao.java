/*
 * Common table operations for entity type T, extended by the entity interfaces in this package:
 * lookup by numeric or string id, saving, insert, update, delete, clearing, dropping and counting.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.ArrayList;
import java.util.Collection;

public interface ISMBaseDbDao<T> {

	public T getById(long id);

	public T getByStringId(String id);

	public void save(T t);

	public void saveAll(Collection<T> collection);

	public ArrayList<T> queryAll();

	public void deleteAll();

	public void insert(T t);

	public void update(T t);

	public void delete(T t);

	public void dropTable();

	public long count();
}
