/*
 * Holds one Facebook user's profile as plain nullable strings, each with a getter and a setter,
 * filled field by field from the login result. ThirdPlatformLoginParam.copyFrom later reads every
 * field except id, so the values set here pass unchanged into the login request. Being
 * Serializable, the profile can travel in an Intent or Bundle between screens.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook;

import java.io.Serializable;

/**
 * The Facebook profile fields read after a Facebook login.
 */
public class FbUserProfile implements Serializable {
    /**
     * This is the provider's own user identifier, and it is the only field that copyFrom does not
     * carry into the login parameters.
     */
    private String id;
    private String name;
    /**
     * Kept as a single string in whatever form it was set; nothing in this class parses it.
     */
    private String ageRange;
    private String birthday;
    private String email;
    private String gender;
    private String firstName;
    private String lastName;
    private String link;
    private String locale;
    private String timezone;
    /**
     * Kept as a URL string rather than a Uri, matching the String pictureUrl that the login
     * parameters hold.
     */
    private String pictureUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
