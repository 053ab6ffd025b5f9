package com.litesuits.orm.db.enums;

/**
 * Stand-in for LiteOrm (not served): a primary key the database numbers, or one the object holds.
 */
public enum AssignType {
    AUTO_INCREMENT,
    BY_MYSELF
}
