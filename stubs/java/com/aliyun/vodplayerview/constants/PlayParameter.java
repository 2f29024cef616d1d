// Stand-in for PlayParameter of the Aliyun VOD player demo views (com.aliyun.vodplayerview), written from our callers.
package com.aliyun.vodplayerview.constants;

/** The play source shared by the player screens: its kind ("vidsts"), the video id and STS credentials. */
public class PlayParameter {
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
}
