package com.daltedex.business.func.dmp;

/**
 * Records gender and age data both as usage events and in shared preferences.
 */
public interface DmpManager {

    /**
     * set gender
     */
    void setGender(DmpData.Gender gender);

    /**
     * get the value of Gender
     * @return Gender
     */
    DmpData.Gender getGender();

    /**
     * record ageGroup, together with a birthday on January 1st derived from it
     */
    void setAgeGroup(DmpData.AgeGroup ageGroup);

    /**
     * record age, together with its age_group and a birthday on January 1st derived from it
     */
    void setAgeYears(int age);

    /**
     * record birthday, together with the age calculated by it
     */
    void setBirthday(int year, int month, int day);

    /**
     * get the stored year/month/day, or null if none was recorded
     */
    DmpData.Birthday getBirthday();

    /**
     * pause, resume and reset are part of the contract, but DmpManagerImpl leaves them empty.
     */
    void pause();

    void resume();

    void reset();
}
