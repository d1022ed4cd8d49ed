/*
 * Subclasses JPush's JCommonService with no overrides; all behaviour is inherited.
 */
package com.renlavik.android.fila.push.jiguang;

import cn.jpush.android.service.JCommonService;

public class JGPushService extends JCommonService {

}
