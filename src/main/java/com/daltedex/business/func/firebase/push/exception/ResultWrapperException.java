/*
 * Wraps a BaseResult so a failed push API answer can travel down an error path; the exception
 * message is the result's toString, which shows class, error code and message.
 */
package com.daltedex.business.func.firebase.push.exception;

import com.daltedex.business.func.firebase.push.model.BaseResult;

/**
 * Carries a server answer whose error code is not 0 down the error path.
 */
public class ResultWrapperException extends Exception {
    private final BaseResult baseResult;

    public ResultWrapperException(BaseResult baseResult) {
        // String.valueOf makes a null result give the message "null" instead of throwing.
        super(String.valueOf(baseResult));
        this.baseResult = baseResult;
    }

    public BaseResult getBaseResult() {
        return baseResult;
    }
}
