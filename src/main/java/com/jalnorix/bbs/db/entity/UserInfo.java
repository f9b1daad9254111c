/*
 * Models an account result: a result code and description, an access key, nickname, numeric user
 * id, gold, a nested profile and a list of linked third-party logins. The string fields, the
 * profile and the login list start non-null, so reading them before they are filled gives empty
 * values rather than null. The nested classes are non-static, so each instance belongs to an
 * enclosing UserInfo.
 */
package com.jalnorix.bbs.db.entity;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {

    public int ResultCode;
    public String ResultDescripts = "";
    public String AccessKey = "";
    public String Nickname = "";
    public boolean ProfileRequested;
    /**
     * Created eagerly so that Profile fields can be read or set without a null check.
     */
    public Profile Profile = new Profile();
    public int UserId;
    public boolean isAutoLogin;
    /**
     * Starts as an empty list, so iterating over it is valid before any login is added.
     */
    public List<OpenLogin> OpenLogins = new ArrayList<OpenLogin>();
    public String UserCode;
    public String ExtData;
    /**
     * 我的信息：我的金币
     */
    public int Gold;

    public class Message {
        public int ResultCode;
        public String ResultDescripts;
        public String AccessKey;
        public String Nickname;
        public boolean ProfileRequested;
    }

    public class Profile {
        public String Nickname;
        public String Avatar;
        public String Email;
        public String Point;
        public String Phone;
        public String Level;
        /**
         * Gender starts at 1 and ThirdParty at 0 until they are overwritten.
         */
        public int Gender = 1;
        public String Password;
        public String Password1;
        public String AppId;
        public String MessageUrl;
        public int UnreadCount;
        public int ThirdParty = 0;
        public boolean HasCheckin;
    }
}
