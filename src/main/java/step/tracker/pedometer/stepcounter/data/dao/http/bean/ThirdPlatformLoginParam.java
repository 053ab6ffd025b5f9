/*
 * Gathers one user's profile into a single Serializable shape for the login request, whichever
 * provider they signed in with. Fields are filled only through the two copyFrom overloads and are
 * read through getters. Each copyFrom overwrites the fields it maps and leaves the others as they
 * were. Nothing is reset first, so copy into a fresh instance: filling from Google after Facebook
 * would keep the Facebook age range, birthday, gender, link, locale and timezone.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.FbUserProfile;

/**
 * Profile fields sent with a third-party login.
 */
public class ThirdPlatformLoginParam implements Serializable {
    private String name;
    private String ageRange;
    private String birthday;
    private String email;
    private String firstName;
    private String gender;
    private String lastName;
    private String link;
    private String locale;
    private String pictureUrl;
    private String timezone;

    public String getName() {
        return name;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLink() {
        return link;
    }

    public String getLocale() {
        return locale;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Copies the eleven shared fields one to one; profile must not be null, and the Facebook id is
     * not carried over.
     */
    public void copyFrom(FbUserProfile profile) {
        name = profile.getName();
        ageRange = profile.getAgeRange();
        birthday = profile.getBirthday();
        email = profile.getEmail();
        firstName = profile.getFirstName();
        gender = profile.getGender();
        lastName = profile.getLastName();
        link = profile.getLink();
        locale = profile.getLocale();
        pictureUrl = profile.getPictureUrl();
        timezone = profile.getTimezone();
    }

    /**
     * A Google account supplies only name, email, given and family names and a photo Uri. The Uri
     * is turned into its string, and a missing photo stays null instead of failing on toString.
     */
    public void copyFrom(GoogleSignInAccount account) {
        name = account.getDisplayName();
        email = account.getEmail();
        firstName = account.getGivenName();
        lastName = account.getFamilyName();
        pictureUrl = account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
    }
}
