/*
 * Builds one shared OkHttp client and Retrofit instance and exposes each ApiInterface endpoint as
 * an RxJava Observable. The first getInstance call loads SingletonHolder, which runs the
 * constructor once: it configures the client, builds Retrofit on top of it, and creates the
 * ApiInterface proxy into static fields. Every HttpX method forwards its arguments unchanged to
 * the matching ApiInterface method and applies RxUtils.rxSchedulerHelper() to the result.
 * Responses go through a disk cache, and when the device is offline requests are forced to be
 * answered from that cache.
 */
package com.dralanix.Grenergy.component;

import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.utils.RxUtils;
import com.dralanix.Grenergy.common.utils.Util;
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

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class RetrofitSingleton {

    /**
     * All three static fields are written only inside the private constructor, so they stay null
     * until getInstance has been called once.
     */
    private static ApiInterface sApiService = null;
    private static Retrofit sRetrofit = null;
    private static OkHttpClient sOkHttpClient = null;

    /**
     * The order matters: initRetrofit reads sOkHttpClient, and create reads sRetrofit, so swapping
     * any of these steps throws a NullPointerException.
     */
    private void init(){
        initOkHttp();
        initRetrofit();
        sApiService = sRetrofit.create(ApiInterface.class);
    }

    /**
     * Only SingletonHolder calls this constructor, so the setup in init runs once per class
     * loader.
     */
    private RetrofitSingleton() {
        init();
    }

    //获取单例
    public static RetrofitSingleton getInstance() {
        // The JVM initializes SingletonHolder on first access and locks during class
        // initialization, so concurrent first callers all receive the same instance. If init
        // throws, this call fails with ExceptionInInitializerError, and later calls fail with
        // NoClassDefFoundError.
        return SingletonHolder.INSTANCE;
    }

    private static void initOkHttp() {
        // 创建 OkHttpClient 并设置超时时间
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // 设置缓存
        File cacheFile = new File(BaseApplication.getAppCacheDir(), "/NetCache");
        // The cache lives in the NetCache folder under the app cache directory and is capped at 50
        // * 1024 * 1024 = 52,428,800 bytes.
        Cache cache = new Cache(cacheFile, 50 * 1024 * 1024);//50mb

        // The interceptor rewrites the request before it is sent and rewrites the response after
        // it returns, and it checks connectivity separately at each of those two points.
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                // With FORCE_CACHE, OkHttp answers from the cache only. If nothing usable is
                // cached, it returns a 504 response instead of touching the network.
                if (!Util.isNetworkConnected(BaseApplication.getAppContext())) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                // Network, cache and timeout failures surface here as IOException and propagate to
                // the Observable's error path.
                Response response = chain.proceed(request);
                Response.Builder newBuilder = response.newBuilder();
                // Connectivity is checked again here because it may have changed while the request
                // was in flight.
                if (Util.isNetworkConnected(BaseApplication.getAppContext())) {
                    int maxAge = 0;
                    // 有网络时, 不缓存, 最大保存时长为0
                    newBuilder.header("Cache-Control", "public, max-age=" + maxAge);
                } else {
                    // 无网络时，设置超时为4周
                    int maxStale = 60 * 60 * 24 * 28;//秒
                    // maxStale = 60 * 60 * 24 * 28 = 2,419,200 seconds, which is 28 days. The
                    // header marks the response as acceptable from cache for that long while
                    // only-if-cached is set.
                    newBuilder.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                }
                return newBuilder.build();
            }
        };
        // addInterceptor registers an application-level interceptor, which runs once per call even
        // when OkHttp follows redirects or retries internally.
        httpClientBuilder.cache(cache)
                .addInterceptor(cacheInterceptor);

        //设置超时
        httpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        // A read or write that stalls longer than 20 seconds fails with an IOException. Connecting
        // is allowed 15 seconds.
        httpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(20, TimeUnit.SECONDS);

        //错误重连
        httpClientBuilder.retryOnConnectionFailure(true);
        // The built client is immutable, so timeouts and the cache cannot be changed later without
        // rebuilding it and Retrofit.
        sOkHttpClient = httpClientBuilder.build();
    }

    private static void initRetrofit(){

        // The base URL comes from the system property grenergy.server.url, falling back to the
        // default. Retrofit rejects a base URL that does not end in "/", so setting the property
        // without a trailing slash makes this build throw and breaks singleton creation. Gson maps
        // JSON bodies onto the Http response classes, and the RxJava adapter lets ApiInterface
        // methods return rx.Observable.
        sRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("grenergy.server.url", "https://www.server.example/gln/"))
                .client(sOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create()) //gson转化器，配合JavaBean使用
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())  //配合Rxjava 使用
                .build();
    }

    /**
     * Returns the shared Retrofit proxy, so callers can invoke ApiInterface methods directly
     * without the scheduler composition applied by the HttpX wrappers.
     */
    public ApiInterface getApiService() {
        return sApiService;
    }

    /**
     * Holding the instance in a nested class defers all network setup until getInstance is first
     * called, rather than when RetrofitSingleton itself is loaded.
     */
    private static class SingletonHolder {
        private static final RetrofitSingleton INSTANCE = new RetrofitSingleton();
    }


    public static void disposeFailureInfo(Throwable t){
    }

    /**
     * Retrofit's RxJava Observables are cold: no request is sent until a subscriber subscribes,
     * and each new subscription sends the request again. Argument order is passed straight
     * through, and it differs between wrappers (register takes pwd before phone, login takes phone
     * before pwd), so callers must follow each signature exactly.
     */
    public Observable<RegisterHttp> HttpRegister(String pwd, String phone, String address, String code){
        return sApiService.mRegisterAPI(pwd, phone, address, code).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<LoginHttp> HttpLogin(String phone, String pwd, String pushToken, String platform){
        return sApiService.mLoginAPI(phone, pwd, pushToken, platform).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<OtherLoginHttp> HttpOtherLogin(String loginType, String otherToken, String pushToken, String url, String sex, String userName, String phoneType){
        return sApiService.mOtherLoginHttp(loginType, otherToken, pushToken, url, sex, userName, phoneType)
                .compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * Both code requests return CodeHttp but call different endpoints, mRegisterCodeAPI here and
     * mCodeAPI below.
     */
    public Observable<CodeHttp> HttpRegisterCode(String phone){
        return sApiService.mRegisterCodeAPI(phone).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<CodeHttp> HttpCode(String phone){
        return sApiService.mCodeAPI(phone).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<ForgotHttp> HttpForgot(String phone, String pwd, String code){
        return sApiService.mForgotAPI(phone, pwd, code).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * The page is sent as a String, so the caller formats the page number. HttpAttention below
     * takes the same arguments but calls a different endpoint.
     */
    public Observable<ForumHttp> HttpHot(String token, String userId, String page){
        return sApiService.mHotAPI(token, userId, page).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<ForumHttp> HttpAttention(String token, String userId, String page){
        return sApiService.mAttentionAPI(token, userId, page).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * Each add/cancel pair (like, collection, focus) takes identical arguments and differs only in
     * the endpoint called, so mixing up the two leaves the server in the opposite state.
     */
    public Observable<LikeHttp> HttpAddLike(String token, String userId, String friendsId){
        return sApiService.mAddLikeAPI(token, userId, friendsId).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<LikeHttp> HttpCancleLike(String token, String userId, String friendsId){
        return sApiService.mCancleLikeAPI(token, userId, friendsId).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<CollectionHttp> HttpAddCollection(String token, String userId, String friendsId){
        return sApiService.mAddCollectionAPI(token, userId, friendsId).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<CollectionHttp> HttpCancleCollection(String token, String userId, String friendsId){
        return sApiService.mCancleCollectionAPI(token, userId, friendsId).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<FocusHttp> HttpAddFocus(String token, String userId, String beuserId){
        return sApiService.mAddFocusAPI(token, userId, beuserId).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<FocusHttp> HttpCancleFocus(String token, String userId, String beuserId){
        return sApiService.mCancleFocusAPI(token, userId, beuserId).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * HttpGetDiscuss is overloaded. This four-argument form takes friendsId and yields
     * DiscussHttp, while the three-argument form further down yields GetDiscussHttp. The two
     * forward to ApiInterface overloads that are both named mGetDiscussHttp, and the argument
     * count picks which one runs.
     */
    public Observable<DiscussHttp> HttpGetDiscuss(String token, String userId, String friendsId, String page){
        return sApiService.mGetDiscussHttp(token, userId, friendsId, page).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * The content string is the second argument, ahead of the ids, unlike the other wrappers where
     * token is followed by userId.
     */
    public Observable<ToDiscussHttp> HttpToDiscuss(String token, String content, String friendsId, String userId, String beuserId){
        return sApiService.mToDiscussHttp(token, content, friendsId, userId, beuserId)
                .compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<FollowHttp> HttpGetFan(String token, String userId, String beuserId, String page){
        return sApiService.mGetFanHttp(token, userId, beuserId, page).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<FollowHttp> HttpGetFollow(String token, String userId, String beuserId, String page){
        return sApiService.mGetFollowHttp(token, userId, beuserId, page).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * Form fields arrive as a map of RequestBody parts, so the caller builds the part names and
     * the bodies, including any file data. HttpUpdataUserInfo and HttpPostCircle take their input
     * the same way.
     */
    public Observable<FeedbackHttp> HttpFeedback(Map<String, RequestBody> params){
        return sApiService.mFeedbackHttp(params).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<GetCollectionHttp> HttpGetCollection(String token, String userId, String page){
        return sApiService.mGetCollectionHttp(token, userId, page).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<UserMainHttp> HttpGetMain(String token, String userId, String beuserId, String page){
        return sApiService.mGetMainHttp(token, userId, beuserId, page).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<UpdateUserInfoHttp> HttpUpdataUserInfo(Map<String, RequestBody> params){
        return sApiService.mUpdataUserInfoHttp(params).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<UserInfoHttp> HttpUserInfo(String token, String userId, String beuserId){
        return sApiService.mUserInfoHttp(token, userId, beuserId).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<PostCircleHttp> HttpPostCircle(Map<String, RequestBody> params){
        return sApiService.mPostHttp(params).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<DeleteHttp> HttpDelete(String token, String userId, String friendsId){
        return sApiService.mDeleteHttp(token, userId, friendsId).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * The only request with no arguments; it sends no token or user id.
     */
    public Observable<VersionHttp> HttpCheck(){
        return sApiService.mCheckVersionHttp().compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<GetSystemHttp> HttpGetSystem(String token, String userId, String page){
        return sApiService.mGetSystemHttp(token, userId, page).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<GetTopHttp> HttpGetTop(String token, String userId, String page){
        return sApiService.mGetTopsHttp(token, userId, page).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * Three-argument overload of HttpGetDiscuss with no friendsId; it yields GetDiscussHttp.
     */
    public Observable<GetDiscussHttp> HttpGetDiscuss(String token, String userId, String page){
        return sApiService.mGetDiscussHttp(token, userId, page).compose(RxUtils.rxSchedulerHelper());
    }

    public Observable<GetStatusHttp> HttpGetStatus(String token, String userId){
        return sApiService.mGetStatusHttp(token, userId).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * Uses the same (token, userId, friendsId) arguments as HttpDelete, but returns
     * ForumDetailHttp.
     */
    public Observable<ForumDetailHttp> HttpGetGetFriendDetails(String token, String userId, String friendsId){
        return sApiService.mGetFriendDetailsHttp(token, userId, friendsId).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * Although it returns ExitHttp, this call sends a macId, info and title and calls
     * mAddBrokensHttp.
     */
    public Observable<ExitHttp> HttpAddBrokenHttp(String token, String userId, String macId, String info, String title){
        return sApiService.mAddBrokensHttp(token, userId, macId, info, title).compose(RxUtils.rxSchedulerHelper());
    }

    /**
     * Shares the ExitHttp result type with HttpAddBrokenHttp, so callers tell the two results
     * apart by which method they called, not by type.
     */
    public Observable<ExitHttp> HttpExit(String token, String userId){
        return sApiService.mExitHttp(token, userId).compose(RxUtils.rxSchedulerHelper());
    }


}
