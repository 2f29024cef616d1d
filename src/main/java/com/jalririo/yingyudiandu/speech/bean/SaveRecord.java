package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * Answer to saving a recite record: code and msg only.
 */
public class SaveRecord extends GsonResultok {
}
