/*
 * Relative service paths for login, SMS, account and upload requests, kept as public static
 * fields. Paths ending in "?" take query parameters after them; paths ending in "name=" take that
 * parameter's value appended directly. The fields are not final, so any code can reassign them.
 */
package com.melrelix.transaction.common;

public class UserInfoDao {
    public static String api_UserInfo_Service_login = "/loginService.portalGetUserLogin?";          //登录

    public static String api_UserInfo_Service_mobileSms = "/smsService.mobileSmsService?";           //获取短信验证码

    public static String api_UserInfo_Service_authMobileAccount = "/accountService.authMobileAccountService?";      //校验短信验证码

    /**
     * authType is fixed at 2; the account id must be appended as the last value.
     */
    public static String api_UserInfo_Service_getUserBindList = "/authenticationService.findByAccIdAndAuthTypeService?authType=2&accountId="; //查询用户绑定信息

    public static String api_UserInfo_Service_getUserMessage = "/accountService.getUserMessageService?";       //获取用户信息

    public static String api_userInfo_Service_updateAccount = "/accountService.updateAccountService?";         //修改用户信息

    public static String api_userInfo_Service_resetPassword = "/accountService.resetPasswordService?";         //重置密码

    /**
     * Unlike most paths this one has no trailing "?", so appended parameters need their own
     * separator.
     */
    public static String api_userInfo_Service_getBankInfoList = "/accountService.getBankInfoListService";      //获取银行信息列表

    public static String api_userInfo_Service_updateTransactionPassword = "/userAccountService.modifyTransationPwdService?"; //修改交易密码


    /**
    upload
    */

    public static String api_image_update = "/uploadService.uploadImgService?";

    /**
     * Same path as api_userInfo_Service_updateAccount.
     */
    public static String api_update_userInfo_image = "/accountService.updateAccountService?";

    public static String api_update_userInfo = "/accountService.updateNicknameByIdService?";

    public static String api_update_userAuth = "/accountService.hasAccountByPhoneService?phone=";

    public static String api_userInfo_userOpenCustmAttr = "/openCustmAttrService.hasComplete?flowPointCode=quest&accId=";


}
