/*
 * Four diversion kinds; new ones can only go at the end, or stored ordinals would point at other
 * values.
 */
package com.daltedex.ezalter;

/**
 * How an experiment is diverted; the database keeps the ordinal, so the order is fixed.
 */
enum ExpAttribute {
    CHANGE_TOLERABLE,
    CONSISTENT_EXPERIENCE,
    LOCAL_DIVERT,
    BIZ_SERVER_DIVERT
}
