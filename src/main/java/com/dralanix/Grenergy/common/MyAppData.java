/*
 * Shared string constants, mostly keys whose value equals their name, plus a base directory path.
 * Interface fields are implicitly public static final, so any class can read them directly or by
 * implementing the interface.
 */
package com.dralanix.Grenergy.common;

import android.os.Environment;

public interface MyAppData {

    /**
     * Unlike the other entries, this holds a value rather than a key of the same name.
     */
    public final static String phoneType = "Android";

    public final static String Turn = "Turn";

    public final static String Follow = "Follow";

    public final static String Fan = "Fan";

    public final static String FollowType = "FollowType";

    public final static String ProfileTitle = "ProfileTitle";

    public final static String WebUrl = "WebUrl";

    public final static String WebTitle = "WebTitle";

    public final static String AutoToken = "AutoToken";


    public final static String AutoUserId = "AutoUserId";

    public final static String AutoJPushId = "AutoJPushId";

    public final static String AutoUserName = "AutoUserName";

    public final static String AutoSex = "AutoSex";

    public final static String AutoFansCount = "AutoFansCount";

    public final static String AutoMyActionCount = "AutoMyActionCount";

    public final static String AutoUrl = "AutoUrl";

    public final static String AutoAddress = "AutoAddress";

    public final static String AutoAge = "AutoAge";

    public final static String AutoName = "AutoName";

    public final static String AutoMyInfo = "AutoMyInfo";



    public final static String AutoOtherToken = "AutoOtherToken";

    public final static String AutoOtherName = "AutoOtherName";

    public final static String AutoOtherGender = "AutoOtherGender";

    public final static String AutoOtherUrl = "AutoOtherUrl";

    public final static String DownloadUrl = "DownloadUrl";

    public final static String DownloadVersion = "DownloadVersion";

    public final static String DownloadProgress = "DownloadProgress";

    public final static String DownloadComplete = "DownloadComplete";

    public final static String DownloadFail = "DownloadFail";

    public final static String OtherId = "OtherId";

    /**
     * UserName and isAppFirst are the only keys that BaseFragment.isBeLogged restores after it
     * clears all preferences at sign-out.
     */
    public final static String UserName = "UserName";

    public final static String UserPwd = "UserPwd";

    public final static String friendID = "friendID";


    public final static String isLogin = "isLogin";

    public final static String  isAppFirst= "isAppFirst";




    /**
     * Computed once, when the interface is first initialized, from the external storage root plus
     * a Grenergy folder; it is not read again if storage changes later.
     */
    String AppDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Grenergy";




}
