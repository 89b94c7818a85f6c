package com.evvitix.stephen.push;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义的推送服务
 *
 */
public class JPushService extends JCommonService {

}
