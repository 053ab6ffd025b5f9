/*
 * Immutable record of one default-param edit, pairing a name and value with whether it is added,
 * modified or deleted; its fields are package-visible finals read directly.
 */
package com.daltedex.ezalter;

/**
 * One default param change to be written to the database.
 */
class ChangedDefaultParam {

    enum ChangeType {
        ADD,
        MODIFY,
        DELETE
    }

    final String paramName;
    final String paramValue;
    final ChangeType changeType;

    ChangedDefaultParam(String paramName, String paramValue, ChangeType changeType) {
        this.paramName = paramName;
        this.paramValue = paramValue;
        this.changeType = changeType;
    }
}
