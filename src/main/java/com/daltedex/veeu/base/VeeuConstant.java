/*
 * Holds shared constants for the app: intent extra keys and broadcast actions, request codes,
 * server paths and page addresses, ad slot identifiers, analytics labels, and integer content-type
 * codes for feed items. Almost all members are compile-time constants, so Java copies their values
 * into any class that reads them, and changing one means recompiling those readers. The exceptions
 * are the static map, the two feature flags, the debug server address and the JSON media type.
 * These are set when the class loads, and all of them except the media type can be reassigned at
 * run time. The static block fills the map from the content-type codes declared further down, and
 * two enums supply the strings used for feed sources and login providers.
 */
package com.daltedex.veeu.base;

import java.util.HashMap;

import okhttp3.MediaType;

public class VeeuConstant {

	/**
	 * Maps a server content-type string to one of the NEWS_TYPE codes below. It is filled once in
	 * the static block but is public and mutable, so any code can add or replace entries. Looking
	 * up an unlisted string returns null, so a caller that unboxes the result to int must check
	 * for that first.
	 */
	public static HashMap<String, Integer> CONTENT_TYPE_MAP = new HashMap<>();

	/**
	 * Not final, so these two switches are read at run time rather than copied into callers, and
	 * code elsewhere can change them; both start as false.
	 */
	public static boolean ENABLE_EZALTER_RANDOM_IDENTIFIER = false;
	public static boolean ENABLE_DEBUG_EZALTER_SERVER = false;

	static {
		// The NEWS_TYPE codes are written with the class name because they are declared later in
		// the class, and a forward reference by simple name would not compile. Being constant
		// variables, their values are already fixed here, so the map gets 7, 8, 9 and 20 rather
		// than zeros.
		CONTENT_TYPE_MAP.put("single_image_news", VeeuConstant.NEWS_TYPE_VEEU_1_PIC_TEXT);
		CONTENT_TYPE_MAP.put("three_image_news", VeeuConstant.NEWS_TYPE_VEEU_3_PIC_TEXT);
		CONTENT_TYPE_MAP.put("short_video", VeeuConstant.NEWS_TYPE_VEEU_VIDEO);
		CONTENT_TYPE_MAP.put("single_image_quiz", VeeuConstant.NEWS_TYPE_VEEU_1_QUIZ_TEXT);
		// HashMap accepts a null key, so a missing content type (null) resolves to the video code
		// 9, the same result as "short_video". An unknown non-null string still returns null.
		CONTENT_TYPE_MAP.put(null, VeeuConstant.NEWS_TYPE_VEEU_VIDEO);
	}


	public static final String EVENT_TERMS_URL = "https://oem.cdn.content-service.example/android/veeu/legal/event_terms.html";

	public static final String SERVER_HOST = "https://www.video-app.example";

	public static final String APP_NAME = "veeu.watch.funny.video.vlog.moment";
	public static final String CHANNEL_CODE = "000000";
	public static final String EMPTY_STRING = "";
	public static final String EMPTY_USER_ID = "veeusdk_not_login";
	public static final String SESSION_ID = "session_id";
	public static final String INVITE_FRIENDS = "invite_friends";

	public static final String VERSION = "v";
	/**
	 * These four addresses are joined to SERVER_HOST at compile time, so changing the host moves
	 * all four; INVITE_URL, for example, is the host followed by "/page/invitation_v2.html".
	 */
	public static final String INVITE_URL = SERVER_HOST + "/page/invitation_v2.html";
	public static final String COINS_URL = SERVER_HOST + "/page/incentive_coins.html";
	public static final String EXCHANGE_URL = SERVER_HOST + "/page/incentive_exchange_v2.html";
	public static final String CONTRIBUTION_URL = SERVER_HOST + "/page/invitation_record.html";

	public static final String POPUP = "popup";

	//from Page
	public static final String FROM_TAB = "tab";
	public static final String FROM_PUSH = "push";
	public static final String FROM_NOTIFICATION = "notification";
	public static final String FROM_PIC_DETAIL_RECOMMEND = "pic_detail_recommend";
	public static final String FROM_MAIALIST = "feeds_mainlist";
	public static final String HOST_UID = "hostUid";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "userName";
	public static final String COMMUNITY_ID = "communityId";
	public static final String COMMUNITY_CNT = "communityCount";
	public static final String FAN_CNT = "fanCount";
	public static final String FOLLOWING_CNT = "followingCount";
	public static final String DOC_ID = "doc_id";
	public static final String FEEDS_TYPE = "feedsType";

	public static final String COMMENT_DOC_ID = "COMMENT_DOC_ID";
	public static final String COMMENT_NEED_SCROLL = "COMMENT_NEED_SCROLL";
	public static final String COMMENT_FROM = "COMMENT_FROM";
	public static final String HOST_USER_VIP_LEVEL = "host_user_vip_level";
	/**
	 * Feed sources, each with the string it reports through toString. Several constants share a
	 * string: COMMUNITY and CHANNEL both give "channel", RELATED_CHANNEL and RELATED_BANNER both
	 * give "related&channel", and CHANNEL_PUSH and COMMUNITY_PUSH both give "channel&push". The
	 * string therefore cannot be turned back into a single constant. The built-in name() and
	 * valueOf still use the declared names, so FOR_YOU.name() is "FOR_YOU" while
	 * FOR_YOU.toString() is "foryou".
	 */
	public enum FeedsType {
		FOLLOWING("following"),
		USER("user"),
		COMMUNITY("channel"),
		CHANNEL("channel"),
		FOR_YOU("foryou"),
		RELATED_FOR_YOU("related&foryou"),
		RELATED_CHANNEL("related&channel"),
		RELATED_BANNER("related&channel"),
		RELATED_COMMENTS("related&comments"),
		RELATED_PUSH("related&push"),
		RELATED_REWARD("related&reward"),
		CHANNEL_PUSH("channel&push"),
		COMMUNITY_PUSH("channel&push"),
		HOT("top"),
		BANNER("banner"),
		RELATED_ARTICLE("related&article"),
		COMMENT("comment");
		/**
		 * The reported string, set once by the constructor and never changed afterwards.
		 */
		private String name;

		FeedsType(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Each action string equals its own constant's name, which keeps the actions in this group
	 * distinct from one another.
	 */
	public static final String INTENT_ACTION_REWARD_BALL = "INTENT_ACTION_REWARD_BALL";
	public static final String INTENT_ACTION_WATCH_VIDEO = "INTENT_ACTION_WATCH_VIDEO";
	public static final String INTENT_ACTION_UPLOAD_VIDEO = "INTENT_ACTION_UPLOAD_VIDEO";
	public static final String INTENT_ACTION_SHARE_VIDEO = "INTENT_ACTION_SHARE_VIDEO";
	public static final String INTENT_ACTION_LOGIN_SUCCESS = "INTENT_ACTION_LOGIN_SUCCESS";
	public static final String INTENT_ACTION_NEED_LOGIN = "INTENT_ACTION_NEED_LOGIN";
	public static final String INTENT_ACTION_TOKEN_INVALID = "INTENT_ACTION_TOKEN_INVALID";
	public static final String INTENT_ACTION_LOGOUT_SUCCESS = "INTENT_ACTION_LOGOUT_SUCCESS";
	public static final String INTENT_ACTION_LEVEL_UP = "INTENT_ACTION_LEVEL_UP";
	public static final String INTENT_ACTION_CLEAR_WATCH_TIME = "INTENT_ACTION_CLEAR_WATCH_TIME";
	public static final String INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO = "INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO";
	public static final String INTENT_ACTION_FORCED_SHOW_OPERATION = "INTENT_ACTION_FORCED_SHOW_OPERATION";
	public static final String INTENT_ACTION_REWARD = "INTENT_ACTION_REWARD";
	public static final String INTENT_ACTION_EXIT_GUIDE_DIALOG = "INTENT_ACTION_EXIT_GUIDE_DIALOG";
	public static final String INTENT_ACTION_INCENTIVE_AD = "INTENT_ACTION_INCENTIVE_AD";
	public static final String INTENT_ACTION_ACTIVITY_RESULT = "INTENT_ACTION_ACTIVITY_RESULT";
	public static final String INTENT_ACTION_COMMIT_TASK_SUCCESS = "INTENT_ACTION_COMMIT_TASK_SUCCESS";
	/**
	 * An OkHttp media type for JSON text in UTF-8, parsed once when the class loads.
	 * MediaType.parse returns null for a malformed string, which this value is not.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	public static final String USAGE_TYPE = "usage_veeu";
	public static final String VIDEO_HEIGHT = "VIDEO_HEIGHT";
	public static final String ORIGIN_HEIGHT = "ORIGIN_HEIGHT";
	public static final String VIDEO_THUMBNAIL = "VIDEO_THUMBNAIL";
	public static final String TASK_BEAN_MULTIPLIER = "TASK_BEAN_MULTIPLIER";
	public static final String TASK_BEAN_VIP_LEVEL = "TASK_BEAN_VIP_LEVEL";
	public static final String LAUNCH_WEB_FROM = "LAUNCH_WEB_FROM";
	public static final String PLAYED_POSITION = "PLAYED_POSITION";


	/**
	 * get news list
	 */
	public static final String MODE_FIRST_PRELOAD = "0";
	/**
	 * Load modes are strings, not ints. Up-refresh and load-more share "1", so a receiver cannot
	 * tell those two apart; first preload is "0" and down-refresh is "2".
	 */
	public static final String MODE_UP_REFRESH = "1";
	public static final String MODE_LOAD_MORE = "1";
	public static final String MODE_DOWN_REFRESH = "2";

	/**
	 * equals news.items.contentType
	 */
	public static final int NEWS_TYPE_VEEU_POST = 1;
	/**
	 * The codes here and below are not all distinct. 7, 8, 9, 10 and 11 each name an empty-state
	 * view and also a content type; NEWS_TYPE_VEEU_EMPTY_HOT_FRAGMENT and NEWS_TYPE_VEEU_VIDEO,
	 * for example, are both 9. A switch therefore cannot list both as case labels, and a value
	 * alone does not say which one was meant.
	 */
	public static final int NEWS_TYPE_VEEU_POST_IMMERSION = 2;
	public static final int NEWS_TYPE_VEEU_COMMUNITIES_ITEM = 6;
	public static final int NEWS_TYPE_VEEU_COMMUNITY_CENTER_HEADER = 4;
	public static final int NEWS_TYPE_VEEU_USER_CENTER_HEADER = 3;
	public static final int NEWS_TYPE_VEEU_HOST_USER_CENTER_HEADER = 5;
	public static final int NEWS_TYPE_VEEU_EMPTY_FOLLOWING_FRAGMENT = 7;
	public static final int NEWS_TYPE_VEEU_EMPTY_PERSONAL_CENTER_FRAGMENT = 8;
	public static final int NEWS_TYPE_VEEU_EMPTY_HOT_FRAGMENT = 9;
	public static final int NEWS_TYPE_VEEU_EMPTY_FOR_YOU_FRAGMENT = 10;
	public static final int NEWS_TYPE_VEEU_EMPTY_ONE_CENTER_FRAGMENT = 11;
	public static final int NEWS_TYPE_VEEU_ERROR_ONE_CENTER = 12;
	public static final int NEWS_TYPE_VEEU_ERROR_HOME_PAGE = 0;
	public static final int NEWS_TYPE_VEEU_RECOMMEND_1_PIC_TEXT = 10;
	public static final int NEWS_TYPE_VEEU_VIDEO = 9;
	public static final int NEWS_TYPE_VEEU_BOOKMARK = 100;

	public static final int NEWS_TYPE_VEEU_1_QUIZ_TEXT = 20;
	public static final int NEWS_TYPE_VEEU_1_PIC_TEXT = 7;
	public static final int NEWS_TYPE_VEEU_3_PIC_TEXT = 8;
	public static final int NEWS_TYPE_VEEU_BANNER = 17;
	public static final int NEWS_TYPE_VEEU_BANNER_VIDEO = 11;
	public static final int NEWS_TYPE_VIDEO_BANNER = 16;
	public static final int NEWS_TYPE_VIDEO = 5;

	/**
	 * -1 lies outside the range 0 to 100 that every other NEWS_TYPE code here falls in, so it
	 * cannot be mistaken for a real type.
	 */
	public static final int NEWS_TYPE_VEEU_NULL = -1;


	public static final String EVENT_TERMS = "event_terms";

	/**
	 * Item codes 1101 to 1103 sit above every NEWS_TYPE value, so the two sets never share a
	 * number.
	 */
	public static final int ITEM_COMMENT = 1101;
	public static final int ITEM_TITLE = 1102;
	public static final int ITEM_NOTIFICATION = 1103;
	public static final int TEN_THOUSAND = 10000;
	public static final int ONE_THOUSAND = 1000;

	public static final String FROM = "FROM";
	public static final String TAB_NAME = "tab_name";
	public static final String FEEDS_BASE_ITEM = "FEEDS_BASE_ITEM";
	public static final int MAIN_ACTIVITY_TAB_HOME = 0;
	public static final int MAIN_ACTIVITY_TAB_TASK = 1;
	public static final int MAIN_ACTIVITY_TAB_PERSONAL = 2;

	public static final String EXTRA_CLICK_TO_REFRESH_ENABLE = "EXTRA_CLICK_TO_REFRESH_ENABLE";
	public static final String EXTRA_ENABLE_CLICK_BY_FOLLOWING = "EXTRA_ENABLE_CLICK_BY_FOLLOWING";

	public static final int TAB_INDEX_FOR_YOU = 0;
	public static final int TAB_INDEX_FOLLOWING = 1;


	/**
	 * These request codes are all distinct (997 to 1010, plus 2000), so a result handler can tell
	 * from the code alone which caller started the activity. The two Twitter codes further down,
	 * 10002 and 10003, differ from all of them as well.
	 */
	public static final int TAG_REQUEST_CODE = 998;
	public static final int LOGIN_FROM_ME_REQUEST_CODE = 999;
	public static final int LOGIN_FROM_ACTIVITY_REQUEST_CODE = 1000;
	public static final int LOGIN_FROM_TASK_REQUEST_CODE = 997;
	public static final int LOGIN_WITH_DIALOG_FROM_CHANNEL = 1002;
	public static final int LOGIN_WITH_DIALOG_FROM_LIKE = 1003;
	public static final int LOGIN_WITH_DIALOG_FROM_UPLOAD = 1004;
	public static final int LOGIN_WITH_DIALOG_FROM_COMMENT = 1005;
	public static final int LOGIN_WITH_DIALOG_FROM_TASK_LIST = 1006;
	public static final int LOGIN_WITH_DIALOG_FROM_WATCH_INCOME = 1007;
	public static final int LOGIN_FROM_TREASURE_BOX_CLICK = 1008;
	public static final int LOGIN_FROM_HOME_REQUEST_CODE = 1009;
	public static final int LOGIN_WITH_DIALOG_FROM_WEBVIEW = 1010;
	public static final int LOGIN_SDK_FROM_TASK_CENTER_REQUEST_CODE = 2000;

	public static final String EXTRA_DOC_ID = "EXTRA_DOC_ID";
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_PUSH_TYPE = "feature_type";
	public static final String EXTRA_PUSH_ID = "feature_id";
	public static final String EXTRA_VEEUPOSTBEAN = "EXTRA_VEEUPOSTBEAN";

	public static final String NOTIFICATION_FROM_TREASURE_BOX = "NOTIFICATION_FROM_TREASURE_BOX";
	public static final String LOGIN_RESULT = "LOGIN_RESULT";

	public static final String MAIN_TAB_NAME = "MAIN_TAB_NAME";
	/**
	 * Holds only the scheme, with no separator, so it is compared against a URI's scheme part
	 * rather than a full prefix.
	 */
	public static final String DEEP_LINK_SCHEME = "veeu";
	public static final String VEEU_INTENT_ACTION_VIEW = "veeu.intent.action.VIEW";
	public static final String BANNER_FROM_TYPE = "banner_from";
	public static final String BANNER_CARD = "banner_card";
	public static final String BANNER_CARD_SINGLE = "banner_card_single";
	public static final String TASK_BANNER = "task_banner";

	public static final String VIEW_TYPE_WEB_VIEW = "web_view";
	public static final String VIEW_TYPE_QUICK_VIEW = "quick_view";
	public static final int VIEW_TYPE_IMMERSIVE_FOOTER = 2001;
	public static final String DETAIL_EXTRA_VIEW_TYPE = "DETAIL_EXTRA_VIEW_TYPE";
	public static final String DETAIL_EXTRA_CONTENT_URL = "DETAIL_EXTRA_CONTENT_URL";
	public static final String DETAIL_EXTRA_CONTENT_TYPE = "DETAIL_EXTRA_CONTENT_TYPE";
	public static final String DETAIL_EXTRA_TITLE = "DETAIL_EXTRA_TITLE'";
	public static final String DETAIL_EXTRA_PUBLISH_NAME = "DETAIL_EXTRA_PUBLISH_NAME";
	public static final String DETAIL_EXTRA_DOC_ID = "DETAIL_EXTRA_DOC_ID";
	public static final String DETAIL_EXTRA_SHARE_URL = "DETAIL_EXTRA_SHARE_URL";
	public static final String DETAIL_EXTRA_LIKE_COUNT = "DETAIL_EXTRA_LIKE_COUNT";

	public static final String VEEU_LINK_IN_GP = "https://play.google.com/store/apps/details?id=veeu.watch.funny.video.vlog.moment";
	public static final String BROADCAST_FILTER_AD_COUNT_DOWN = "BROADCAST_FILTER_AD_COUNT_DOWN";
	public static final String BROADCAST_FILTER_HOME_AD_COUNT_DOWN = "BROADCAST_FILTER_HOME_AD_COUNT_DOWN";
	public static final long MASK_VISIBLE_DELAY = 5000;

	public static final String ACTION_NOTIFICATION_BROADCAST = "ACTION_NOTIFICATION_BROADCAST";

	public static final int POSTVIDEO_ADS_ID = 2926;


	//option ad type
	public static final int AD_TYPE_SINGLE_PIC_NATIVE = 101;

	//option ad action log
	public static final String AD_REQUEST = "ads_request";
	public static final String AD_SHOW = "ads_impression";
	public static final String AD_CLICK = "ads_click";
	public static final String AD_CLOSE = "ads_close";
	public static final String AD_SHOULD_SHOW = "ads_should_show";
	public static final String AD_ONREWARD = "ads_reward";
	public static final String AD_ME_BANNER = "me_banner";
	public static final String AD_DETAIL_PAGE_TYPE = "ad_video_detail";

	public static final String SHOW_PAGE_SOURCE = "source";

	/**
	 * Share targets use the consecutive codes 294 to 299, one per channel, so each can have its
	 * own case in a switch.
	 */
	public static final int SHARE_LINE = 294;
	public static final int SHARE_EMAIL = 295;
	public static final int SHARE_SMS = 296;
	public static final int SHARE_WHATSAPP = 297;
	public static final int SHARE_TWEETER = 298;
	public static final int SHARE_FACEBOOK = 299;

	public static final String TERMS_OF_USE = "terms_of_use";
	public static final String PRIVACY_POLICY = "privacy_policy";
	public static final String TERMS_URL = "https://oem.cdn.content-service.example/android/veeu/legal/terms.html";
	public static final String PRIVACY_URL = "https://oem.cdn.content-service.example/android/veeu/legal/privacy.html";

	public static final String OPEARTION = "opreation_";
	public static final String NOTICE_URL = "https://oem.cdn.content-service.example/android/veeu/promo/pages/notice_show_180801.html";
	public static final String VIP_RULES_URL = "https://www.video-app.example/page/vip_rules.html";

	public static final String FACEBOOK_URL = "https://www.facebook.com/example.page";
	public static final String TWITTER_URL = "https://twitter.com/Example_App";

	/**
	 * sign in
	 */
	public static final String LOGOUT_API = "/auth/logout";
	/**
	 * Paths start with a slash, so they can be appended directly to a host that has no trailing
	 * slash, such as SERVER_HOST.
	 */
	public static final String LOGIN_API = "/auth/login";
	public static final String CONFIG_FILENAME = "feeds_config.json";

	public static final String TASK_COMMIT = "task_commit";

	public static final String REDEEM = "redeem";
	public static final String COINS = "coins";
	public static final String INCENTIVE = "incentive";
	public static final String ICON_URL = "banner_image_url";//banner_image_url NOT banner_icon_url

	public static final int TASK_COMMIT_EMBEDDED_ADS_ID = 3033;
	public static final int TASK_COMMIT_EMBEDDED_ADS_ID_2 = 3034;

	public static final int LUCKY_SPIN_EMBEDDED_ADS_ID = 3035;
	public static final int LUCKY_SPIN_FULLSCREEN_EMBEDDED_ADS_ID = 3036;
	public static final int FEEDS_FULLSCREEN_IMMERSIVE_EMBEDDED_ADS_ID = 2843;

	public static final int FEEDS_FIRST_ADS_ID = 2916;
	public static final int FEEDS_OTHER_ADS_ID = 2832;
	public static final int CHECKIN_POPUP_ADS_ID = 2928;
	public static final int TASK_BANNER_ADS_ID = 2835;
	public static final int TASK_REWARD_ADS_ID = 2844;
	public static final int DETAIL_POSTVIDEO_ADS_ID = 2925;
	public static final int ME_BANNER_ADS_ID = 2986;

	/**
	 * Not final, so it can be replaced at run time, and readers see the current value rather than
	 * a copy made when they were compiled.
	 */
	public static String DEBUG_EZALTER_SERVER_ADDRESS = "https://ab-test.config-service.example";
	/**
	 * Region codes run from 0 to 4, with 0 meaning unknown, so an int left at Java's default value
	 * reads as unknown. AP is listed first but has the highest code.
	 */
	public static final int SERVER_REGION_AP = 4;
	public static final int SERVER_REGION_UNKNOWN = 0;
	public static final int SERVER_REGION_GLOBAL = 1;
	public static final int SERVER_REGION_CHINA = 2;
	public static final int SERVER_REGION_EU = 3;

	public static final int TRIGGER_POSITION_LOGIN_ACTIVITY_FACEBOOK = 10220;
	public static final int TRIGGER_POSITION_LOGIN_ACTIVITY_GOOGLE = 10230;
	public static final int TRIGGER_POSITION_LOGIN_ACTIVITY_TWITTER = 10240;
	public static final int TRIGGER_POSITION_LOGIN_DIALOG_TWITTER = 10241;
	public static final int TRIGGER_POSITION_LOGIN_DIALOG_FACEBOOK = 20221;
	public static final int TRIGGER_POSITION_LOGIN_DIALOG_GOOGLE = 20231;


	public static final int REQUEST_CODE_TWITTER = 10002;
	public static final int REQUEST_CODE_TWITTER_NO_REWARD = 10003;

	/**
	 * Login providers whose toString returns a provider identifier rather than the constant name;
	 * name() still returns "FACEBOOK" or "GOOGLE".
	 */
	public enum LoginType {
		FACEBOOK("com.daltedex.oauth2.facebook"),
		GOOGLE("com.daltedex.oauth2.google");

		private String name;

		LoginType(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Three status codes in order: 0 for processing, 1 for processed and 2 for rejected.
	 */
	public static final int STATUS_PROCESSING = 0;
	public static final int STATUS_PROCESSED = 1;
	public static final int STATUS_REJECTED = 2;

}
