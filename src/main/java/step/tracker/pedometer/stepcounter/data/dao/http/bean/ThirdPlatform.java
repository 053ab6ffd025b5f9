/*
 * Enumerates the providers a third-party login can come from; the constants carry no data.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

/**
 * The sign-in services a user can log in with; the name is sent as the account type.
 */
public enum ThirdPlatform {
    FaceBook,
    Google
}
