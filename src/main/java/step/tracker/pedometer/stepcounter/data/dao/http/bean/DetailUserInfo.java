/*
 * Gson fills every field from the snake_case key named beside it. Every field is read-only except
 * the picture URL, which alone can be changed after parsing.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The user's profile as the server keeps it.
 */
public class DetailUserInfo implements Serializable {
    /**
     * Fields missing from a reply keep their defaults: null for text, and 0 for user_id and
     * create_time.
     */
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("locale")
    private String locale;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("picture_url")
    private String pictureUrl;
    @SerializedName("email")
    private String email;
    /**
     * ageRange, gender, locale and timezone stay the server's raw strings; nothing in this class
     * parses them.
     */
    @SerializedName("age_range")
    private String ageRange;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("account_type")
    private String accountType;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("gender")
    private String gender;

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocale() {
        return locale;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * The only setter, so a new picture URL can be written into a profile object that has already
     * been parsed.
     */
    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGender() {
        return gender;
    }
}
