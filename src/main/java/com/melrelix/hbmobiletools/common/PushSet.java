/*
 * Registers the logged-in user with JPush, using the registration ID joined to the stored user uid
 * as the alias, plus a fixed tag set. Nothing happens while the user is not logged in.
 */
package com.melrelix.hbmobiletools.common;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushSet {

    /**
     * 设置别名和标签分组
     */
    public static void setAliasAndTags(Context context) {
        if (UserHelper.getInstance(context).isLogin()) {//当用户登陆后，才对用户进行推送分组
            String rid=JPushInterface.getRegistrationID(context);
            String uid = UserHelper.getInstance(context).getUserUid();
            //设置tag组，一般是不变的信息
            String tags = "android,"+"vip";
            String[] sArray = tags.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String sTagItme : sArray) {
                // If any tag fails the check, the method returns before anything is sent to JPush.
                if (!StringUtils.isValidTagAndAlias(sTagItme)) {
                    return;
                }
                tagSet.add(sTagItme);
            }
            //设置别名alias，变化的信息
            JPushInterface.setAliasAndTags(context, rid + uid, tagSet);
            HBECLog.i("PushSet", rid+uid+tagSet);
        }
    }
}
