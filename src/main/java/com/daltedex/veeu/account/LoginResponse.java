/*
 * Plain holder for a login outcome: trigger position, login type code, account type string and a
 * success flag, with accessors and a toString for logging.
 */
package com.daltedex.veeu.account;

public class LoginResponse {
    private int triggerPosition;//finishing trigger position
    private int loginType; //0 = facebook;1 = google.
    private String accountType;//account type.
    private boolean loginSuccess;//status;

    /**
     * The account type is quoted, e.g. LoginResponse{triggerPosition=3, loginType=1,
     * accountType='x', loginSuccess=true}; a null account type prints as 'null'.
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "triggerPosition=" + triggerPosition +
                ", loginType=" + loginType +
                ", accountType='" + accountType + '\'' +
                ", loginSuccess=" + loginSuccess +
                '}';
    }

    public int getTriggerPosition() {
        return triggerPosition;
    }

    public void setTriggerPosition(int triggerPosition) {
        this.triggerPosition = triggerPosition;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    /**
     * Takes the fields in declaration order and validates none of them.
     */
    public LoginResponse(int triggerPosition, int loginType, String accountType, boolean loginSuccess) {
        this.triggerPosition = triggerPosition;
        this.loginType = loginType;
        this.accountType = accountType;
        this.loginSuccess = loginSuccess;
    }
}
