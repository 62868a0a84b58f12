package com.ralletec.common;

/**
 * Holds a name, a set of key strings and a directory name with its trailing slash; the fields are
 * static but not final, so any code can reassign them.
 */
public class Constants_xt {

    public static  String SPUserInfo="SameBoy-userInfo";
    public static  String SP_USERID="memberid";
    public static  String  SP_NAME="name";
    public static  String  SP_USERNAME="phone";
    public static  String  SP_PASSWORD="password";
    public static  String  SP_BBID="bbid";
    public static  String  SP_NICKNAME="nickname";
    public static  String  SP_AVATAR="avatar";
    public static  String  SP_STAGE_ID="stage_id";
    public static  String  SP_STEP="step";
    public  static  String DIR="SameBoyDir/";
}
