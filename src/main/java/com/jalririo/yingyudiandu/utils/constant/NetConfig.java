/*
 * Holds the server base URL and every API endpoint as string constants built when the class loads.
 * BASE_URL is worked out first, API adds the api/ segment to it, and each endpoint constant
 * appends its own path to API. None of them is recomputed later, so changing the property after
 * the class has loaded has no effect. OssUtils also builds its token address and OSS endpoint from
 * BASE_URL.
 */
package com.jalririo.yingyudiandu.utils.constant;

/**
 * Server addresses. Every endpoint lives under one base URL, read once from the system property
 * "app.server" (default http://127.0.0.1:8090/, always ending in "/"): BASE_URL + "api/" + the
 * constant's name in lower case. Media files are under BASE_URL + "media/".
 */
public class NetConfig {

    public static final String BASE_URL = withSlash(System.getProperty("app.server", "http://127.0.0.1:8090/"));
    /**
     * These static fields are set in the order they are written. API must stay above every
     * endpoint constant: one moved above it would read API as null and start with "null".
     */
    private static final String API = BASE_URL + "api/";

    /**
     * Adds exactly one slash when the address lacks one, so "api/" never joins the host without a
     * separator. An address that already ends in "/" is returned as it is.
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Constants are listed in character order of their names, with upper case before lower case.
     * Each value is the name lower-cased, whatever the name's mix of cases.
     */
    public static final String ADD_BOOK = API + "add_book";
    public static final String ADS_GETNOTICE = API + "ads_getnotice";
    public static final String BOOK_ALLPAGE = API + "book_allpage";
    public static final String CHECK_LOGIN = API + "check_login";
    public static final String CONTENT_NOTEPIC = API + "content_notepic";
    public static final String COURSE_ALLCOURSE = API + "course_allcourse";
    public static final String COURSE_COURSEDETAIL = API + "course_coursedetail";
    public static final String COURSE_COURSEDIRECTORY = API + "course_coursedirectory";
    public static final String COURSE_COURSESELECTLIST = API + "course_courseselectlist";
    public static final String COURSE_VIDEOBYSTS = API + "course_videobysts";
    public static final String COURSE_VIDEOINFO = API + "course_videoinfo";
    /**
     * Mixed-case names follow the same rule: EList_Of_YinDao lower-cases to elist_of_yindao, and
     * EList_Of_Yuan to elist_of_yuan.
     */
    public static final String EList_Of_YinDao = API + "elist_of_yindao";
    public static final String EList_Of_Yuan = API + "elist_of_yuan";
    public static final String Exchange = API + "exchange";
    public static final String FanKui = API + "fankui";
    public static final String GET_BAO = API + "get_bao";
    public static final String GET_USERINFO = API + "get_userinfo";
    public static final String GetSpokenTestGoods = API + "getspokentestgoods";
    public static final String HOME_BOOK = API + "home_book";
    public static final String HOME_CECI = API + "home_ceci";
    public static final String HOME_MYBOOK = API + "home_mybook";
    public static final String HOME_NEIRONG = API + "home_neirong";
    public static final String HOME_STUDY_UTIL = API + "home_study_util";
    public static final String HOME_UNIT = API + "home_unit";
    public static final String HOME_UNIT_NEW = API + "home_unit_new";
    public static final String HOME_URL = API + "home_url";
    public static final String JKCOMMON_GETLISTENRECORD = API + "jkcommon_getlistenrecord";
    public static final String JKCOMMON_GETSUBJECTONE = API + "jkcommon_getsubjectone";
    public static final String JKCOMMON_GRADELIET = API + "jkcommon_gradeliet";
    public static final String JKCOMMON_LISTENANSWERINFO = API + "jkcommon_listenanswerinfo";
    public static final String JKCOMMON_SPOKENIMAGEINFO = API + "jkcommon_spokenimageinfo";
    public static final String JKCOMMON_SPOKENTEXTINFO = API + "jkcommon_spokentextinfo";
    public static final String JKCOMMON_SPOKENTOPICINFO = API + "jkcommon_spokentopicinfo";
    public static final String JKCOMMON_TITOPLIST = API + "jkcommon_titoplist";
    public static final String JKCOMMON_TPPELIST = API + "jkcommon_tppelist";
    public static final String JKCOMMON_UNITLIST = API + "jkcommon_unitlist";
    public static final String JuFenShu = API + "jufenshu";
    public static final String KouJiFen = API + "koujifen";
    public static final String LISTEN_BOOK_LIST = API + "listen_book_list";
    public static final String LISTEN_GRADE_LIST = API + "listen_grade_list";
    /**
     * The MAIN_ group keeps the rest of the name after the prefix, so MAIN_USERINFO_GETBADGE
     * becomes main_userinfo_getbadge.
     */
    public static final String MAIN_ADS_ADSQQ = API + "main_ads_adsqq";
    public static final String MAIN_APPAPI_ESPEAKLIET = API + "main_appapi_espeakliet";
    public static final String MAIN_ARTICLE_ARTICLECOLLECT = API + "main_article_articlecollect";
    public static final String MAIN_COURSELIST_BUYFREEVIDEOTYPE = API + "main_courselist_buyfreevideotype";
    public static final String MAIN_COURSELIST_BUYVIDEOINTEGRAL = API + "main_courselist_buyvideointegral";
    public static final String MAIN_LOGIN_GUIDEIMG = API + "main_login_guideimg";
    public static final String MAIN_USERINFO_GETBADGE = API + "main_userinfo_getbadge";
    public static final String MAIN_USERINFO_INTEGRALLIST = API + "main_userinfo_integrallist";
    public static final String MAIN_USERINFO_INTEGRALTASK_NEW = API + "main_userinfo_integraltask_new";
    public static final String MAIN_USERINFO_MESSAGELIST = API + "main_userinfo_messagelist";
    public static final String MAIN_USERINFO_MYINTEGRAL = API + "main_userinfo_myintegral";
    public static final String MAIN_USERINFO_TASKLIST = API + "main_userinfo_tasklist";
    /**
     * Lower-case parts in a name stay lower case, so MAIN_h5_check_pay maps to main_h5_check_pay.
     */
    public static final String MAIN_h5_check_pay = API + "main_h5_check_pay";
    public static final String MAIN_h5_wxpay_pay = API + "main_h5_wxpay_pay";
    public static final String MAIN_wxpay_pay_www = API + "main_wxpay_pay_www";
    public static final String RECITE_BOOK_LIST = API + "recite_book_list";
    public static final String RECITE_COLLECT_LIST = API + "recite_collect_list";
    public static final String RECITE_CONTENT_LIST = API + "recite_content_list";
    public static final String RECITE_GET_TOKEN = API + "recite_get_token";
    public static final String RECITE_GRADE_LIST = API + "recite_grade_list";
    public static final String RECITE_RECORD_LIST = API + "recite_record_list";
    public static final String RECITE_SAVERECORD = API + "recite_saverecord";
    public static final String RECITE_SKILL_LIST = API + "recite_skill_list";
    public static final String RECITE_UNIT_LIST = API + "recite_unit_list";
    public static final String Rank = API + "rank";
    public static final String SITE_GETCONFIGSYSTEM = API + "site_getconfigsystem";
    public static final String SPOKENTEST_GETEXPLAINXF = API + "spokentest_getexplainxf";
    public static final String SPOKENTEST_RESIDUALTIMES = API + "spokentest_residualtimes";
    public static final String SPOKENTEST_UPLOADRANKLOG = API + "spokentest_uploadranklog";
    public static final String UPLOAD_USE_TIME = API + "upload_use_time";
    public static final String USER_EDITINFO = API + "user_editinfo";
    public static final String USER_ISVIPUSER = API + "user_isvipuser";
    public static final String USER_LOGIN = API + "user_login";
    public static final String USER_REGISTER = API + "user_register";
    public static final String USER_SENDCODE = API + "user_sendcode";
    public static final String USER_UPDATEPASSWORD = API + "user_updatepassword";
    public static final String USER_UPDATEPHONE = API + "user_updatephone";
    public static final String USER_VIPGOODSINFO = API + "user_vipgoodsinfo";
    public static final String UpdateFenShu = API + "updatefenshu";
}
