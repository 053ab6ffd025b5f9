/*
 * Passed to IBiuCallback.checkToken; receives the token when the fetch succeeds.
 */
package com.daltedex.veeu;

public interface ITokenCallback {


    public void onFetchSuccess(String token);
}
