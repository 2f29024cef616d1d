/*
 * Empty JCommonService subclass; all of its behaviour comes from the JPush class.
 */
package com.jalririo.yingyudiandu.push.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
