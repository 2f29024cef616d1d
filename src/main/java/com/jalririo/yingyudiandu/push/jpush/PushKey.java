/*
 * Push constants; ACTION is the broadcast MyReceiver sends after handling push events.
 */
package com.jalririo.yingyudiandu.push.jpush;

public class PushKey {
	public static final String XiaoMiAPP_Id="123456";
	public static final String XiaoMiAPP_Key="12345678";
	public static final String ACTION="cn.etzmico.broadcastreceiverregister.SENDBROADCAST";

}
