/*
 * Process-wide DmpManager that reports each demographic value to the usage collector and keeps it
 * in shared preferences. register() creates the one instance and hands it to bbase.Ext. Gender is
 * stored by enum name and read back by name. All three age setters derive the missing pieces (age,
 * bracket, birthday) and funnel through saveAge. saveAge sends the full set in one event but
 * persists only the birthday string, which getBirthday parses back.
 */
package com.daltedex.business.func.dmp;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class DmpManagerImpl implements DmpManager {

    private static final String DMP_VERSION = "100";
    private static final String SP_GENDER_KEY = "sp_dmp_gender";
    private static final String SP_BIRTHDAY_KEY = "sp_dmp_birthday";

    /**
     * volatile so the double-checked locking in register publishes a fully built instance.
     */
    private static volatile DmpManagerImpl instance;
    private static final Object lock = new Object();

    String genderEventName = "DMP_GENDER";
    String ageEventName = "DMP_AGE";
    String usageCategory = "usage_pgd_dmp";


    private DmpManagerImpl() {
    }

    /**
     * Builds the instance at most once, but installs it into bbase.Ext on every call.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DmpManagerImpl();
                }
            }
        }
        bbase.Ext.setDmpManager(instance);
    }

    @Override
    public void setGender(DmpData.Gender gender) {
        // A null gender is treated as UNKNOWN, so both the event and the stored name always have a
        // value.
        if (gender == null) {
            gender = DmpData.Gender.UNKNOWN;
        }
        Map<String, String> params = new HashMap<>();
        params.put("gender", String.valueOf(gender));
        params.put("dmp_version", DMP_VERSION);
        bbase.getUsage().recordTypedEventWithParams(usageCategory, genderEventName, params);

        SharePreUtils.getInstance().putString(SP_GENDER_KEY, gender.name());
    }

    @Override
    public DmpData.Gender getGender() {
        String genderString = SharePreUtils.getInstance().getString(SP_GENDER_KEY, null);
        if (genderString == null) {
            return DmpData.Gender.UNKNOWN;
        }
        // valueOf needs the exact constant name that setGender wrote with name().
        DmpData.Gender gender = DmpData.Gender.valueOf(genderString);
        return gender == null ? DmpData.Gender.UNKNOWN : gender;
    }

    @Override
    public void setAgeYears(int age) {
        DmpData.AgeGroup ageGroup = DmpData.AgeGroup.CREATE(age);
        // Places the birthday on January 1st of (current year − age + 1). For age 30, that is
        // current year minus 29.
        int year = Calendar.getInstance().get(Calendar.YEAR) - age + 1;
        saveAge(age, ageGroup, new DmpData.Birthday(year, 1, 1));
    }

    @Override
    public void setAgeGroup(DmpData.AgeGroup ageGroup) {
        // Uses the bracket's lower bound as the age, so AGE_25_34 is recorded as 25. UNKNOWN gives
        // age 0 and a year one past the current one.
        int age = ageGroup.getValue();
        int year = Calendar.getInstance().get(Calendar.YEAR) - age + 1;
        saveAge(age, ageGroup, new DmpData.Birthday(year, 1, 1));
    }

    @Override
    public void setBirthday(int year, int month, int day) {
        // Inverts the formula used by setAgeYears. For example, setAgeYears(30) stores year
        // current−29, and passing that year here yields age 30 again.
        int age = Calendar.getInstance().get(Calendar.YEAR) - year + 1;
        DmpData.AgeGroup ageGroup = DmpData.AgeGroup.CREATE(age);
        saveAge(age, ageGroup, new DmpData.Birthday(year, month, day));
    }

    @Override
    public DmpData.Birthday getBirthday() {
        String birthdayString = SharePreUtils.getInstance().getString(SP_BIRTHDAY_KEY, null);
        if (birthdayString == null) {
            // Returns null when no birthday has ever been saved.
            return null;
        }
        try {
            return DmpData.Birthday.parse(birthdayString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The birthday is serialized through Birthday.toString as yyyy-MM-dd, and the bracket by its
     * enum name.
     */
    void saveAge(int age, DmpData.AgeGroup ageGroup, DmpData.Birthday birthday) {
        Map<String, String> params = new HashMap<>();
        params.put("age_years", String.valueOf(age));
        params.put("age_group", String.valueOf(ageGroup));
        params.put("age_birthday", String.valueOf(birthday));
        params.put("dmp_version", DMP_VERSION);
        bbase.getUsage().recordTypedEventWithParams(usageCategory, ageEventName, params);

        // Only the birthday is persisted. Age and bracket are not stored and are recomputed by
        // callers from the birthday.
        SharePreUtils.getInstance().putString(SP_BIRTHDAY_KEY, String.valueOf(birthday));
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void reset() {

    }
}
