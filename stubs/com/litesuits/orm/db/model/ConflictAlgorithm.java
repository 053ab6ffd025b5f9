package com.litesuits.orm.db.model;

/**
 * Stand-in for LiteOrm (not served): what an update does when it breaks a constraint.
 */
public enum ConflictAlgorithm {
    None(""),
    Rollback(" OR ROLLBACK "),
    Abort(" OR ABORT "),
    Fail(" OR FAIL "),
    Ignore(" OR IGNORE "),
    Replace(" OR REPLACE ");

    final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }

    public String getAlgorithm() {
        return sql;
    }
}
