package com.jalririo.yingyudiandu.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * Session check: 2000 the session is valid, 2099 the account logged in on another device.
 */
public class CheckLoginBean extends GsonResultok {
}
