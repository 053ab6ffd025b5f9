/*
 * Collects public static final String constants with no other members or behaviour. Each value is
 * a literal, apart from INDEX_PAGE, which is built from another constant. Because they are
 * compile-time constants, the compiler copies each value into every class that reads it, so
 * changing a value means recompiling every user. Several names share one value, as noted at their
 * declarations.
 */
package com.daltedex.presentation.service.config;

/**
 * Has only the implicit public constructor, so it can be instantiated even though it carries no
 * instance state.
 */
public class PresentConfigXmlTag {

    /**
     * Pairs by name with DEPENDENCY_SETTING_KEY and DEPENDENCY_SETTING_TYPE at the end of the
     * class; the three values differ only in their last word.
     */
    public final static String DEPENDENCY_SETTING_VALUE = "dependencySettingValue";
    public final static String PRIORITY = "priority";
    /**
     * The names from here come in bounds pairs: a start and an expiry date, and start and end
     * hours and self versions. Each value is the constant's name in camel case, so START_HOUR
     * gives startHour.
     */
    public final static String START_DATE = "startDate";
    public final static String EXPIRED_DATE = "expiredDate";
    public final static String START_HOUR = "startHour";
    public final static String END_HOUR = "endHour";
    public final static String START_SELF_VERSION = "startSelfVersion";
    public final static String END_SELF_VERSION = "endSelfVersion";
    /**
     * The value is extensionPoint, while EXTENSION_POINT_ID and EXTENSION_POINT_FEATURE further
     * down add Id and Feature, so a prefix test on extensionPoint would match all three.
     */
    public final static String EXTENSION_POINT = "extensionPoint";
    public final static String EXTENSION_CONDITIONS = "extensionConditions";
    public final static String TIME_POINTS = "timePoints";
    /**
     * Every value from here to VOIP_SET_NETWORK_TOAST ends in Toast, and a second run follows
     * later, from SKIN_TOOLBAR_TOAST to BALLOON_TOAST.
     */
    public final static String TOOLBAR_TOAST = "toolbarToast";
    public final static String STATUSBAR_TOAST = "statusbarToast";
    public final static String NEXT_WORD_TOAST = "nextWordToast";
    public final static String CLOUD_INPUT_TOAST = "cloudInputToast";
    public final static String STARTUP_TOAST = "startupToast";
    public final static String DUMMY_TOAST = "dummyToast";
    public final static String FULLSCREEN_TOAST = "fullscreenToast";
    public final static String EXTENSION_STATIC_TOAST = "extensionStaticToast";
    public final static String GUIDE_POINTS_TOAST = "guidePointsToast";
    public final static String DESKTOP_SHORTCUT_TOAST = "desktopShortcutToast";
    public final static String POPUP_TOAST = "popupToast";
    public final static String BACKGROUND_IMAGE_TOAST = "backgroundImageToast";
    public final static String FREECALL_HANGUP_TOAST = "freecallHangupToast";
    public final static String VISUAL_KEYBOARD_DUMMY_TOAST = "visualKeyboardDummyToast";
    public final static String VOIP_SET_NETWORK_TOAST = "voipSetNetworkToast";
    /**
     * Rules is the only value in the class that begins with a capital letter, and Java string
     * comparison is case-sensitive, so rules would not equal it.
     */
    public final static String RULES = "Rules";
    public final static String SKIN_PACKAGE_NAME = "skinPackageName";
    /**
     * Another bounds pair by name; the class itself puts no order or range on the values these
     * names refer to.
     */
    public final static String MIN_SDK_VERSION = "minSdkVersion";
    public final static String MAX_SDK_VERSION = "maxSdkVersion";
    public final static String MAX_SHOW_TIME = "maxShowTime";
    public final static String SHOW_LOGO = "showLogo";
    public final static String GUIDE_POINT_ID = "guidePointId";
    public final static String FILE_PATH = "filePath";
    public final static String SHOW_PATH = "showPath";
    public final static String IMAGE_TYPE = "imageType";
    public final static String START_TIME = "startTime";
    public final static String END_TIME = "endTime";
    public final static String TYPE = "type";
    public final static String EXTENSION_POSITION = "extensionPosition";
    public final static String ADS_TYPE = "adsType";
    public final static String FROM_PAGE_NAME = "fromPageName";
    public final static String TO_PAGE_NAME = "toPageName";
    public final static String BALLOON_TYPE = "balloonType";
    public final static String BALLOON_PRESENT = "balloonPresent";
    /**
     * Both suffixes keep their leading dot, so a base name is joined to them by plain
     * concatenation with no separator.
     */
    public final static String ZIP_SUFFIX = ".zip";
    public final static String HTM_SUFFIX = ".htm";
    /**
     * Evaluates at compile time to index.htm. HTM_SUFFIX must stay declared above this line, since
     * Java rejects a forward reference by simple name in a static field initializer.
     */
    public final static String INDEX_PAGE = "index" + HTM_SUFFIX;
    public final static String ACTION = "action";
    /**
     * ACTION_ALT holds the same text as ACTION, so as compile-time constants they are the same
     * interned String. A switch cannot use both as case labels, because duplicate labels do not
     * compile.
     */
    public final static String ACTION_ALT = "action";
    public final static String AUTO_START = "autoStart";
    public final static String URL = "url";
    public final static String DOWNLOAD_CONFIRM = "downloadConfirm";
    /**
     * The value skinToolBarToast has a capital B inside it, which any case-sensitive match has to
     * reproduce exactly.
     */
    public final static String SKIN_TOOLBAR_TOAST = "skinToolBarToast";
    public final static String TOOLBAR_ADS_TOAST = "toolbarAdsToast";
    public final static String STRATEGY_TOAST = "strategyToast";
    public final static String EXIT_APP_TOAST = "exitAppToast";
    public final static String SWITCH_PAGE_TOAST = "switchPageToast";
    public final static String BALLOON_TOAST = "balloonToast";
    public final static String ALLOW_CLEAN = "allowClean";
    public final static String CLICK_CLEAN = "clickClean";
    public final static String CLEAR_RULE = "clearRule";
    public final static String NOT_SHOW_AGAIN = "notShowAgain";
    public final static String ENSURE_NETWORK = "ensureNetwork";
    public final static String SHOW_INDEX = "showIndex";
    public final static String DISPLAY = "display";
    public final static String DESCRIPTION = "description";
    public final static String ACTION_CONFIRM = "actionConfirm";
    public final static String IMAGE_URL = "imageUrl";
    public final static String BIG_PICTURE_URL = "bigPictureUrl";
    public final static String AUTO_DOWNLOAD_URL = "autoDownloadUrl";
    public final static String DOWNLOAD_LIMIT_DAYS = "downloadLimitDays";
    public final static String DOWNLOAD_PERIOD = "downloadPeriod";
    public final static String DOWNLOAD_TYPE = "downloadType";
    /**
     * TAG_NAME's value is tag rather than the constant's own name in camel case.
     */
    public final static String TAG_NAME = "tag";
    public final static String CONDITION = "condition";
    public final static String DURATION = "duration";
    public final static String DOWNLOAD_STRATEGY = "downloadStrategy";
    public final static String ROM = "rom";
    public final static String STRATEGY = "strategy";
    public final static String LAUNCH_APP_INSTALLER = "launchAppInstaller";
    public final static String CHANGE_LOCAL_SETTINGS = "changeLocalSettings";
    public final static String DOWNLOAD_IN_BACKGROUND = "downloadInBackground";
    public final static String SILENT_UNINSTALL_APP = "silentUninstallApp";
    public final static String DUMMY = "dummy";
    public final static String SEND_BROADCAST = "sendBroadcast";
    public final static String EXECUTE_OTHER = "executeOther";
    public final static String SEARCH = "search";
    /**
     * These four single lowercase words mirror Java type names, but their values are plain text
     * and carry no type of their own.
     */
    public final static String BOOL = "bool";
    public final static String LONG = "long";
    public final static String INTEGER = "integer";
    public final static String STRING = "string";
    public final static String GUIDE_POINTS = "guidePoints";
    public final static String GUIDE_POINT = "guidePoint";
    public final static String ID = "id";
    /**
     * TYPE_ALT equals TYPE, and TYPE_TERTIARY further down is also type, so three constants share
     * one value.
     */
    public final static String TYPE_ALT = "type";
    public final static String DISMISS_RULE = "dismissRule";
    public final static String REFRESH_RULE = "refreshRule";
    public final static String HOLDER_SHOW_CONDITIONS = "holderShowConditions";
    public final static String SELF_SHOW_CONDITIONS = "selfShowConditions";
    public final static String EXTENSION_POINT_ID = "extensionPointId";
    public final static String REFRESH_PERIOD = "refreshPeriod";
    public final static String ALL_CHILDREN_CLICKED = "allChildrenClicked";
    public final static String ANY_CHILD_CLICKED = "anyChildClicked";
    public final static String SELF_CLICKED = "selfClicked";
    public final static String SELF_SHOWN = "selfShown";
    /**
     * The value spells WiFi with a capital F, so nonWiFiReminder must be matched with exactly that
     * casing.
     */
    public final static String NON_WIFI_REMINDER = "nonWiFiReminder";
    public final static String PAUSABLE = "pausable";
    public final static String CANCELABLE = "cancelable";
    public final static String AUTO_INSTALL = "autoInstall";
    public final static String NEED_INSTALL = "needInstall";
    public final static String CLEAN_ACKNOWLEDGE = "cleanAcknowledge";
    public final static String REQUEST_TOKEN = "requestToken";
    public final static String APP_NAME = "appName";
    public final static String NAME = "name";
    public final static String ONLY_FOR_DEFAULT = "onlyForDefault";
    public final static String KEY_WORD = "keyWord";
    public final static String TITLE = "title";
    public final static String INTENT = "intent";
    public final static String DATA = "data";
    public final static String PACKAGE_NAME_ALT = "packageName";
    public final static String FALLBACK_URL = "fallbackUrl";
    public final static String FALLBACK_TO_LOCAL = "fallbackToLocal";
    public final static String PROCESS_MODULE = "processMoudle";
    public final static String TYPE_TERTIARY = "type";
    /**
     * FID_ALT carries the same value as FID, which is declared later in the class.
     */
    public final static String FID_ALT = "fid";
    public final static String TOAST_TYPE = "toastType";
    public final static String SHOW = "show";
    public final static String EXECUTE = "execute";
    public final static String DOWNLOAD_IN_STATUS = "downloadInStatus";
    public final static String LAUNCH_WEB_VIEW = "launchWebView";
    public final static String LAUNCH_LOCAL_APP = "launchLocalApp";
    public final static String UPDATE_PROGRAM = "updateProgram";
    public final static String NEVER = "never";
    public final static String PERIOD = "period";
    /**
     * PERIOD_ALT repeats PERIOD's value exactly, so the two cannot be told apart by their value.
     */
    public final static String PERIOD_ALT = "period";
    public final static String NONE = "none";
    /**
     * From PROMO_APP to INTERVAL_PROMOTE the values are camel-case names, and none of them is
     * repeated elsewhere in the class.
     */
    public final static String PROMO_APP = "promoApp";
    public final static String NEW_WORDS_UPDATE = "newWordsUpdate";
    public final static String KEYWORD_APP_PROMO = "keywordAppPromo";
    public final static String APP_SENSITIVE_PROMO = "appSensitivePromo";
    public final static String APP_SENSITIVE_USAGE = "appSensitiveUsage";
    public final static String PERIODIC_TASK = "periodicTask";
    public final static String PUSH_EVENT = "pushEvent";
    public final static String PERSONAL_EVENT = "personalEvent";
    public final static String EXTENSION_POINT_FEATURE = "extensionPointFeature";
    public final static String TOAST_DRIVEN = "toastDriven";
    public final static String INTERVAL_PROMOTE = "intervalPromote";
    public final static String FID = "fid";
    public final static String LATEST_VERSION = "latestVersion";
    public final static String INITIAL_PROMPT_DAYS = "initialPromptDays";
    public final static String PROMPT_INTERVAL = "promptInterval";
    public final static String PROMPT_TIMES = "promptTimes";
    /**
     * PACKAGE_NAME has the same value as PACKAGE_NAME_ALT above, so either constant produces
     * identical strings.
     */
    public final static String PACKAGE_NAME = "packageName";
    public final static String PACKAGE_OLD_VERSION = "packageOldVersion";
    public final static String KEYWORDS = "keywords";
    public final static String APP = "app";
    /**
     * The last three names end in SettingKey or SettingType and, with DEPENDENCY_SETTING_VALUE at
     * the top, form the only key, type and value trio here.
     */
    public final static String TIMESTAMP_SETTING_KEY = "timestampSettingKey";
    public final static String DEPENDENCY_SETTING_KEY = "dependencySettingKey";
    public final static String DEPENDENCY_SETTING_TYPE = "dependencySettingType";
}
