/*
 * Shared base for the database access classes, implementing the common operations by handing each
 * one to LiteOrm for the entity class that a subclass supplies. Every call fetches the database
 * afresh from the SMDataHelper singleton, so the object keeps no state, and subclasses reach the
 * same database through getDatabase.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.Collection;

import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;

public abstract class SMBaseDbDao<T> implements ISMBaseDbDao<T> {

	@Override
	public ArrayList<T> queryAll() {
		return getDatabase().query(getEntityClass());
	}

	protected ArrayList<T> queryWithBuilder(QueryBuilder<T> builder) {
		return getDatabase().query(builder);
	}

	/**
	 * Each subclass returns its entity class; it picks the table used by queryAll, both id
	 * lookups, deleteAll, dropTable and count.
	 */
	protected abstract Class<T> getEntityClass();

	@Override
	public T getById(long id) {
		return getDatabase().queryById(id, getEntityClass());
	}

	@Override
	public T getByStringId(String id) {
		// Same library lookup as getById, but with a string primary key.
		return getDatabase().queryById(id, getEntityClass());
	}

	@Override
	public void save(T entity) {
		getDatabase().save(entity);
	}

	@Override
	public void saveAll(Collection<T> collection) {
		getDatabase().save(collection);
	}

	@Override
	public void insert(T entity){
		getDatabase().insert(entity);
	}

	@Override
	public void update(T entity) {
		getDatabase().update(entity);
	}

	protected void updateWithValues(T entity,ColumnsValue cv,ConflictAlgorithm ca){
		getDatabase().update(entity,cv,ca);
	}

	@Override
	public void delete(T entity) {
		getDatabase().delete(entity);
	}

	@Override
	public void deleteAll(){
		getDatabase().delete(getEntityClass());
	}

	@Override
	public void dropTable() {
		getDatabase().dropTable(getEntityClass());
	}

	@Override
	public long count() {
		return getDatabase().queryCount(getEntityClass());
	}

	protected LiteOrm getDatabase() {
		return SMDataHelper.getInstance().getLiteOrm();
	}
}
