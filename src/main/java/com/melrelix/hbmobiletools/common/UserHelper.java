/*
 * Keeps the signed-in user's profile and credentials in the private "USER" preferences file. Every
 * value passes through MD5Tools.encode on write and MD5Tools.decode on read, so the stored text is
 * hex and an absent key reads back as "". The single instance made by getInstance fills the static
 * preferences and context fields, which the other members, the static getLoginName included,
 * depend on. isLogin reads fields of HttpUtils, and loginOut empties those fields, wipes the
 * preferences except the login name, and clears two fund database helpers.
 */
package com.melrelix.hbmobiletools.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrelix.transaction.bean.UserInfoBean;
import com.melrelix.transaction.dbhelper.CurrencyFundDBHelper;
import com.melrelix.transaction.dbhelper.StockFundDBHelper;
import com.melrelix.transaction.ui.InterestFragmentNew;

import java.math.BigDecimal;

public class UserHelper {
    private static String USER = "USER";
    /**
     * Set only by the first getInstance call, because later calls ignore their argument; loginOut
     * passes this context to the database helpers.
     */
    private static Context context;

    private static SharedPreferences preferences;

    private static UserHelper userHelper;

    private UserHelper(Context context) {
        preferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
    }

    public static UserHelper getInstance(Context mcontext) {
        if (userHelper == null) {
            userHelper = new UserHelper(mcontext);
            context = mcontext;
        }
        return userHelper;
    }

    /**
     * 判断用户是否已经登录
     */
    public boolean isLogin() {

        // The user counts as logged in only when both HttpUtils._B_ and HttpUtils._E_ are non-null
        // and non-empty.
        if (HttpUtils._B_ != null && !"".equals(HttpUtils._B_) && HttpUtils._E_ != null && !"".equals(HttpUtils._E_)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(UserInfoBean userInfo) {
        if (userInfo != null) {
            // Fields equal to "" are skipped and keep their old stored value; a null phone, level
            // or name passes this check, and the + "" concatenation stores the text "null".
            if (!"".equals(userInfo.getPhone())) {
                preferences.edit().putString("Phone", MD5Tools.encode(userInfo.getPhone() + "")).commit();
            }
            if (!"".equals(userInfo.getUserLevel())) {
                preferences.edit().putString("UserLevel", MD5Tools.encode(userInfo.getUserLevel() + ""))
                        .commit();
            }
            if (!"".equals(userInfo.getUserAvatarAddress())) {
                preferences.edit().putString("UserAvatarAddress", MD5Tools.encode(userInfo.getUserAvatarAddress())).commit();
            }
            if (userInfo.getUid() != null && StringUtils.isNum(userInfo.getUid() + "")) {
                // The uid goes through a double to an int, so "42.0" is stored as "42"; the cast
                // drops any fraction.
                int uidInt = (int) Double.parseDouble(userInfo.getUid());
                preferences.edit().putString("UserUid", MD5Tools.encode(uidInt + "")).commit();
            }
            if (!"".equals(userInfo.getUserName())) {
                preferences.edit().putString("UserName", MD5Tools.encode(userInfo.getUserName() + "")).commit();
            }
        }
    }

    /**
     * 获取用户信息
     */
    public UserInfoBean getUserInfo() {
        UserInfoBean userInfo = new UserInfoBean();
        if (!"".equals(MD5Tools.decode(preferences.getString("Phone", "")))) {
            userInfo.setPhone(MD5Tools.decode(preferences.getString("Phone", "")));
        }
        if (!"".equals(MD5Tools.decode(preferences.getString("UserLevel", "")))) {
            // Integer.parseInt throws if the stored level is not an integer string, for example a
            // stored "null".
            userInfo.setUserLevel(Integer.parseInt(MD5Tools.decode(preferences.getString("UserLevel", ""))));
        }
        if (!"".equals(MD5Tools.decode(preferences.getString("UserName", "")))) {
            userInfo.setUserName(MD5Tools.decode(preferences.getString("UserName", "")));
        }
        // Only setNickname writes this key; setUserInfo never does.
        if (!"".equals(MD5Tools.decode(preferences.getString("Nickname", "")))) {
            userInfo.setNickname(MD5Tools.decode(preferences.getString("Nickname", "")));
        }
        if (!"".equals(MD5Tools.decode(preferences.getString("UserUid", "")))) {
            userInfo.setUid(MD5Tools.decode(preferences.getString("UserUid", "")));
        }
        if (!"".equals(MD5Tools.decode(preferences.getString("UserAvatarAddress", "")))) {
            userInfo.setUserAvatarAddress(MD5Tools.decode(preferences.getString("UserAvatarAddress", "")));
        }
        return userInfo;
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        // The login name is read before clear() and written back after it, so it is the only
        // stored value that survives logout.
        String phone = getLoginName();
        HBECLog.i("getLoginName_1",phone);
        preferences.edit().clear().commit();
        setLoginName(phone);
        // Emptying these makes isLogin return false from here on.
        HttpUtils._B_ = "";
        HttpUtils._E_ = "";
        HttpUtils._SSID_="";
        InterestFragmentNew.setLoginStateChanged(true);
        StockFundDBHelper.getInstance(context).clear();
        CurrencyFundDBHelper.getInstance(context).clear();
    }

    /**
     * 获取用户头像地址
     */
    public String getUserAvatarAddress() {
        return MD5Tools.decode(preferences.getString("UserAvatarAddress", ""));
    }

    /**
     * 设置用户头像地址
     */
    public void setUserAvatarAddress(String userAvatarUrl) {
        preferences.edit().putString("UserAvatarAddress", MD5Tools.encode(userAvatarUrl + "")).commit();
    }

    /**
     * 获取用户uid
     */
    public String getUserUid() {
        return MD5Tools.decode(preferences.getString("UserUid", ""));
    }

    /**
     * 设置用户Uid
     */
    public void setUserUid(String uid) {
        if (StringUtils.isNum(uid)) {
            // Numeric uids are normalised as in setUserInfo; non-numeric text is stored as given.
            uid = (int) Double.parseDouble(uid) + "";
        }
        preferences.edit().putString("UserUid", MD5Tools.encode(uid + "")).commit();
    }

    /**
     * 获取用户等级
     */
    public String getUserLevel() {
        return MD5Tools.decode(preferences.getString("UserLevel", ""));
    }

    /**
     * 获取用户手机号码
     */
    public String getUserPhone() {
        String phoneNum = MD5Tools.decode(preferences.getString("Phone", ""));
        // A number that went through a double may be in scientific notation; "1.5E10" becomes
        // "15000000000" through BigDecimal.toPlainString.
        if (phoneNum.contains("E")) {
            BigDecimal bd = new BigDecimal(phoneNum);
            phoneNum = bd.toPlainString();
        }
        return phoneNum;
    }

    /**
     * 设置用户手机号码
     */
    public void setUserPhone(String userPhoneNum) {
        if (userPhoneNum != null) {
            preferences.edit().putString("Phone", MD5Tools.encode(userPhoneNum)).commit();
        }
    }

    /**
     * 获取用户密码
     */
    public String getUserPassWord() {
        return MD5Tools.decode(preferences.getString("PassWord", ""));
    }

    /**
     * 保存用户密码
     */
    public void setUserPassWord(String userPassWord) {
        if (userPassWord != null) {
            preferences.edit().putString("PassWord", MD5Tools.encode(userPassWord)).commit();

        }
    }

    /**
     * 获取客户号
     */
    public String getCustomerId() {
        return MD5Tools.decode(preferences.getString("CustomerId", ""));
    }

    /**
     * 设置客户号
     */
    public void setCustomerId(String CustomerId) {
        // A non-numeric customer id is not stored, and any previous value stays.
        if (StringUtils.isNum(CustomerId)) {
            preferences.edit().putString("CustomerId", MD5Tools.encode(CustomerId)).commit();
        }
    }

    /**
     * 设置用户昵称
     */
    public void setNickname(String nickname) {
        if (nickname != null) {
            preferences.edit().putString("Nickname", MD5Tools.encode(nickname)).commit();
        }
    }

    /***
     * 获得登陆名（手机号）
     */
    public static String getLoginName() {
        // Static, but it reads the preferences field, which is set only after getInstance has run.
        return MD5Tools.decode(preferences.getString("LoginName", ""));
    }

    /***
     * 保存登陆名（手机号）
     */
    public void setLoginName(String loginName) {
        if (loginName != null) {
            preferences.edit().putString("LoginName", MD5Tools.encode(loginName)).commit();
        }
    }
}
