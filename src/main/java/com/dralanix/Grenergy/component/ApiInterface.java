/*
 * Declares the server's HTTP endpoints for a Retrofit client, and each one returns an RxJava
 * Observable of a typed response. Every call is a POST, and relative paths resolve against HOST,
 * so useruserlogin becomes the gln/useruserlogin address under that host. Three body styles are
 * used: form fields for login, password reset, sign-up and third-party login; multipart maps for
 * feedback, posts and profile edits; and URL query parameters for everything else, most of which
 * carry appToken and a user id.
 */
package com.dralanix.Grenergy.component;

import com.dralanix.Grenergy.modules.ble.domain.VersionHttp;
import com.dralanix.Grenergy.modules.follow.domian.DeleteHttp;
import com.dralanix.Grenergy.modules.follow.domian.ExitHttp;
import com.dralanix.Grenergy.modules.follow.domian.FollowHttp;
import com.dralanix.Grenergy.modules.follow.domian.GetCollectionHttp;
import com.dralanix.Grenergy.modules.follow.domian.UserMainHttp;
import com.dralanix.Grenergy.modules.forum.domain.CollectionHttp;
import com.dralanix.Grenergy.modules.forum.domain.DiscussHttp;
import com.dralanix.Grenergy.modules.forum.domain.FocusHttp;
import com.dralanix.Grenergy.modules.forum.domain.ForumDetailHttp;
import com.dralanix.Grenergy.modules.forum.domain.ForumHttp;
import com.dralanix.Grenergy.modules.forum.domain.LikeHttp;
import com.dralanix.Grenergy.modules.forum.domain.PostCircleHttp;
import com.dralanix.Grenergy.modules.forum.domain.ToDiscussHttp;
import com.dralanix.Grenergy.modules.me.domain.FeedbackHttp;
import com.dralanix.Grenergy.modules.me.domain.GetDiscussHttp;
import com.dralanix.Grenergy.modules.me.domain.GetStatusHttp;
import com.dralanix.Grenergy.modules.me.domain.GetSystemHttp;
import com.dralanix.Grenergy.modules.me.domain.GetTopHttp;
import com.dralanix.Grenergy.modules.me.domain.UpdateUserInfoHttp;
import com.dralanix.Grenergy.modules.me.domain.UserInfoHttp;
import com.dralanix.Grenergy.modules.start.domain.CodeHttp;
import com.dralanix.Grenergy.modules.start.domain.ForgotHttp;
import com.dralanix.Grenergy.modules.start.domain.LoginHttp;
import com.dralanix.Grenergy.modules.start.domain.OtherLoginHttp;
import com.dralanix.Grenergy.modules.start.domain.RegisterHttp;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;


public interface ApiInterface {
    /**
     * Ends with a slash, which Retrofit requires of a base URL and which keeps relative paths
     * under gln/ instead of replacing that segment.
     */
    String HOST = "http://www.app-server.example/gln/";
    @FormUrlEncoded
    @POST("useruserlogin")
    Observable<LoginHttp> mLoginAPI(@Field("name") String username,
                                    @Field("password") String password,
                                    @Field("pushToken") String pushToken,
                                    @Field("phoneType") String phoneType
    );

    /**
     * The dotted key is sent as written, so mRegisterCodeAPI("abc") posts to
     * usersendCode?user.name=abc with an empty body.
     */
    @POST("usersendCode")
    Observable<CodeHttp> mRegisterCodeAPI(@Query("user.name") String user);

    /**
     * Uses form fields like mLoginAPI, but has no pushToken or phoneType and adds code.
     */
    @FormUrlEncoded
    @POST("userfindPassByCode")
    Observable<ForgotHttp> mForgotAPI(@Field("name") String username,
                                      @Field("password") String password,
                                      @Field("code") String code
    );

    /**
     * Same query shape as mRegisterCodeAPI, sent to a separate path.
     */
    @POST("userpassWordSendCode")
    Observable<CodeHttp> mCodeAPI(@Query("user.name") String user);

    /**
     * Form keys here use a user. prefix, unlike the plain name and password keys of mLoginAPI.
     */
    @FormUrlEncoded
    @POST("userregist")
    Observable<RegisterHttp> mRegisterAPI(@Field("user.passWord") String password,
                                          @Field("user.name") String user,
                                          @Field("user.address") String address,
                                          @Field("code") String code
    );

    /**
     * Takes seven form fields; the arguments must follow the parameter order, because all are
     * Strings and the compiler cannot catch a swap.
     */
    @FormUrlEncoded
    @POST("userotherLogin")
    Observable<OtherLoginHttp> mOtherLoginHttp(@Field("loginType") String loginType,
                                               @Field("otherToken") String otherToken,
                                               @Field("pushToken") String pushToken,
                                               @Field("url") String url,
                                               @Field("sex") String sex,
                                               @Field("username") String username,
                                               @Field("phoneType") String phoneType
    );
    @Multipart
    @POST("useraddYijian")
    Observable<FeedbackHttp> mFeedbackHttp(@PartMap Map<String,RequestBody> options);
    /**
     * Paged list; the page index travels as a String under pageModel.pageIndex, as in every other
     * paged call here.
     */
    @POST("usergetFriendCircles")
    Observable<ForumHttp> mAttentionAPI(@Query("appToken") String appToken,
                                        @Query("userId") String userId,
                                        @Query("pageModel.pageIndex") String index
    );
    @Multipart
    @POST("userpostFriendCircle")
    Observable<PostCircleHttp> mPostHttp (@PartMap Map<String,RequestBody> options);
    /**
     * mAddLikeAPI and mCancleLikeAPI take the same arguments and differ only by path, and both
     * answer with LikeHttp.
     */
    @POST("useraddTopForFriend")
    Observable<LikeHttp> mAddLikeAPI(@Query("appToken") String appToken,
                                     @Query("userId") String userId,
                                     @Query("friendId") String friendId
    );
    @POST("usercancleTop")
    Observable<LikeHttp> mCancleLikeAPI(@Query("appToken") String appToken,
                                     @Query("userId") String userId,
                                     @Query("friendId") String friendId
    );
    /**
     * Follow calls name the acting user friend.user.id and the other user friend.beuser.id.
     */
    @POST("useraddFocus")
    Observable<FocusHttp> mAddFocusAPI(@Query("appToken") String appToken,
                                       @Query("friend.user.id") String userId,
                                       @Query("friend.beuser.id") String beuserId
    );


    @POST("usercancleFocus")
    Observable<FocusHttp> mCancleFocusAPI(@Query("appToken") String appToken,
                                          @Query("friend.user.id") String userId,
                                          @Query("friend.beuser.id") String beuserId
    );
    /**
     * Collection calls key the circle by collection.friendCircle.id and match each other except
     * for the path.
     */
    @POST("useraddCollection")
    Observable<CollectionHttp> mAddCollectionAPI(@Query("appToken") String appToken,
                                                 @Query("collection.user.id") String userId,
                                                 @Query("collection.friendCircle.id") String circleId
    );
    @POST("usercanclecollection")
    Observable<CollectionHttp> mCancleCollectionAPI(@Query("appToken") String appToken,
                                                 @Query("collection.user.id") String userId,
                                                 @Query("collection.friendCircle.id") String circleId
    );
    /**
     * Same arguments and ForumHttp response as mAttentionAPI; only the path differs.
     */
    @POST("usergetHotFriendCircles")
    Observable<ForumHttp> mHotAPI(@Query("appToken") String appToken,
                                        @Query("userId") String userId,
                                        @Query("pageModel.pageIndex") String index
    );
    /**
     * Fetches single-post details by friendId, with appToken and userId as in the list calls.
     */
    @POST("usergetFriendCirclesDeatils")
    Observable<ForumDetailHttp> mGetFriendDetailsHttp(@Query("appToken") String appToken,
                                                            @Query("userId") String userId,
                                                            @Query("friendId") String friendId
    );

    /**
     * The comment text goes in the URL query, where Retrofit percent-encodes it, not in the body.
     */
    @POST("useraddDiscuss")
    Observable<ToDiscussHttp> mToDiscussHttp(@Query("appToken") String appToken,
                                             @Query("discuss.content") String content,
                                             @Query("discuss.friendCircle.id") String friendId,
                                             @Query("discuss.user.id") String userId,
                                             @Query("discuss.beuser.id") String beuserId
    );
    /**
     * Profile edits go as multipart, like mFeedbackHttp and mPostHttp.
     */
    @Multipart
    @POST("userupdateUserInfo")
    Observable<UpdateUserInfoHttp> mUpdataUserInfoHttp(@PartMap Map<String,RequestBody> options);

    /**
     * Takes userId and beUserId; query keys are sent exactly as written, so beUserId here and
     * beuserId in mGetMainHttp are different names.
     */
    @POST("usergetUserInfoById")
    Observable<UserInfoHttp> mUserInfoHttp(@Query("appToken") String appToken,
                                           @Query("userId") String userId,
                                           @Query("beUserId") String beUserId
    );
    /**
     * Paged like the lists above, with a fourth key, beuserId.
     */
    @POST("usergetMyFriendCircles")
    Observable<UserMainHttp> mGetMainHttp(@Query("appToken") String appToken,
                                          @Query("userId") String userId,
                                          @Query("beuserId") String beuserId,
                                          @Query("pageModel.pageIndex") String index
    );
    /**
     * mGetFollowHttp and mGetFanHttp share their arguments and the FollowHttp response and differ
     * only in path.
     */
    @POST("usergetMyAction")
    Observable<FollowHttp> mGetFollowHttp(@Query("appToken") String appToken,
                                          @Query("userId") String userId,
                                          @Query("beUserId") String beUserId,
                                          @Query("pageModel.pageIndex") String index
    );
    @POST("usergetMyFans")
    Observable<FollowHttp> mGetFanHttp(@Query("appToken") String appToken,
                                       @Query("userId") String userId,
                                       @Query("beUserId") String beUserId,
                                       @Query("pageModel.pageIndex") String index
    );
    /**
     * Not paged; takes friendId with the usual token and user pair and returns DeleteHttp.
     */
    @POST("userdeleteFriendByFriendId")
    Observable<DeleteHttp> mDeleteHttp(@Query("appToken") String appToken,
                                       @Query("userId") String userId,
                                       @Query("friendId") String friendId
    );
    @POST("usergetMyCollection")
    Observable<GetCollectionHttp> mGetCollectionHttp(@Query("appToken") String appToken,
                                                     @Query("userId") String userId,
                                                     @Query("pageModel.pageIndex") String index
    );
    /**
     * Overloaded name: this four-argument form returns DiscussHttp, while the three-argument
     * mGetDiscussHttp below hits another path and returns GetDiscussHttp. Java picks between them
     * by argument count.
     */
    @POST("usergetDiscussByFriendId")
    Observable<DiscussHttp> mGetDiscussHttp(@Query("appToken") String appToken,
                                            @Query("userId") String userId,
                                            @Query("friendCircle.id") String friendId,
                                            @Query("pageModel.pageIndex") String index
    );
    /**
     * mGetTopsHttp, the three-argument mGetDiscussHttp and mGetSystemHttp share one argument
     * shape: token, user id and page index.
     */
    @POST("usergetOtherForMyTops")
    Observable<GetTopHttp> mGetTopsHttp(@Query("appToken") String appToken,
                                       @Query("userId") String userId,
                                       @Query("pageModel.pageIndex") String index
    );
    @POST("usergetOtherForMyDiscuss")
    Observable<GetDiscussHttp> mGetDiscussHttp(@Query("appToken") String appToken,
                                               @Query("userId") String userId,
                                               @Query("pageModel.pageIndex") String index
    );
    @POST("usergetMsgByUserId")
    Observable<GetSystemHttp> mGetSystemHttp(@Query("appToken") String appToken,
                                             @Query("userId") String userId,
                                             @Query("pageModel.pageIndex") String index
    );
    @POST("userexitLogin")
    Observable<ExitHttp> mExitHttp(@Query("appToken") String appToken,
                                   @Query("userId") String userId
    );

    /**
     * Reuses ExitHttp as its response type, and all four values go in the query string under
     * bokens. keys.
     */
    @POST("useraddBokens")
    Observable<ExitHttp> mAddBrokensHttp(@Query("appToken") String appToken,
                                         @Query("bokens.user.id") String userId,
                                         @Query("bokens.macAddr") String macAddr,
                                         @Query("bokens.info") String info,
                                         @Query("bokens.title") String title
    );
    /**
     * Takes only the token and user id, with no paging.
     */
    @POST("usergetMyMsgStatus")
    Observable<GetStatusHttp> mGetStatusHttp(@Query("appToken") String appToken,
                                             @Query("userId") String userId
    );

    /**
     * Has no parameters, so the POST carries an empty body and no query string.
     */
    @POST("usergetVersionIsNew")
    Observable<VersionHttp> mCheckVersionHttp();
}
