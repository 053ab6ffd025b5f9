/*
 * Shared compile-time values for the workout module: request codes, intent and preference keys,
 * type tags, a date pattern, language codes, timing and image sizes. The private constructor keeps
 * the class from being instantiated.
 */
package step.tracker.pedometer.stepcounter.workout.common;

public final class Constants {

    /**
     * Two distinct consecutive codes, so the results of the two requests can be told apart.
     */
    public static final int REQUEST_CODE_FIRST = 307;
    public static final int REQUEST_CODE_SECOND = 308;

    public static final String VIP_TAG_KEY = "vip_tag";

    public static final String WORKOUT_FROM_FAT_BURNING = "workout_from_fat_burning";
    public static final String TAG_COURSE_CONFIG = "tag_course_config";


    /**
     * Four-digit year, two-digit month and two-digit day, separated by slashes.
     */
    public static final String DATE_PATTERN = "yyyy/MM/dd";


    public static final String KEY_ACTION_INDEX = "key_action_index";
    public static final String KEY_CHALLENGE_INDEX = "key_challenge_index";
    public static final String KEY_PROGRAM_MODEL = "key_program_model";
    public static final String KEY_ACTION_COUNT = "key_action_count";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_AUTO_DOWNLOAD = "key_auto_download";
    /**
     * Holds the same string as COURSE_ID_EXTRA below, so a value written under either key is read
     * back under the other.
     */
    public static final String COURSE_ID_KEY = "course_id";
    public static final String PROGRAM_START_TIME_KEY = "PROGRAM_START_TIME";

    public static final String ZERO_VALUE = "0";

    public static final String TYPE_COMBOS = "TYPE_COMBOS";
    public static final String TYPE_DAYS = "TYPE_DAYS";
    public static final String TYPE_WORKOUTS = "TYPE_WORKOUTS";
    public static final String TYPE_POST = "TYPE_POST";

    public static final String KEY_BADGES = "key_badges";


    public static final int NOTIFICATION_ID = 108;

    public static final int DEFAULT_PAGE_SIZE = 100;
    public static final String COURSE_ID_EXTRA = "course_id";
    public static final String KEY_EXERCISE_EXT = "key_exercise_ext";

    public static final String DURATION_KEY = "duration";
    /**
     * Language tags; the two Chinese entries carry a region suffix, while the rest are bare
     * language codes.
     */
    public static final String[] SUPPORTED_LANGUAGES = {
            "en",
            "zh-CN",
            "zh-TW",
            "da",
            "de",
            "es",
            "fr",
            "it",
            "pt",
            "ms",
            "ru"
    };
    public static final long MAX_LONG_VALUE = Long.MAX_VALUE;

    /**
     * Milliseconds in one second, so 3 seconds is 3 × 1000 = 3000 ms.
     */
    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * 400 ms, which is 0.4 s by MILLIS_PER_SECOND.
     */
    public static final long DEFAULT_DELAY_MS = 400;

    public static final String
            SW154_MODEL = "sw154",
            SW119_MODEL = "sw119";

    public static final double SCALE_FACTOR = 2.0;
    public static final int IMAGE_HEIGHT = 1080;
    public static final String CURRENT_PROGRAM_KEY = "CURRENT_PROGRAM";

    private Constants() {
    }
}
