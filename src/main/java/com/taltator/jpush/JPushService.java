/*
 * JCommonService subclass with no members of its own; all behavior is inherited.
 */
package com.taltator.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
