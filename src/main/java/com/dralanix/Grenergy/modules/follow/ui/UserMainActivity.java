/*
 * Shows one user's profile header and that user's paged list of posts, and lets the viewer follow
 * or unfollow, like, collect or delete posts. onCreate reads the session token and ids, wires the
 * views, then requests page 1. Each successful reply refreshes both the list (AdapterGetData) and
 * the header (initTop). Pull-to-refresh resets the field page to 1, load-more increments it, and
 * PageBack gives it back on failure. Every request treats a result of "0" as success, and hands a
 * result of "-1" to isBeLogged.
 */
package com.dralanix.Grenergy.modules.follow.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.base.ListBean;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.follow.adapter.UserMainAdapter;
import com.dralanix.Grenergy.modules.follow.domian.DeleteHttp;
import com.dralanix.Grenergy.modules.follow.domian.UserMainHttp;
import com.dralanix.Grenergy.modules.forum.adapter.PositionInterface;
import com.dralanix.Grenergy.modules.forum.domain.CollectionHttp;
import com.dralanix.Grenergy.modules.forum.domain.FocusHttp;
import com.dralanix.Grenergy.modules.forum.domain.LikeHttp;
import com.dralanix.Grenergy.modules.forum.ui.ForumDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 用户主页
 * */
public class UserMainActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PositionInterface {

    /**
     * The seven bound fields stay null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.user_main_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.user_main_swipeLayout)
    SwipeRefreshLayout mSwipeRL;
    @Bind(R.id.user_main_list)
    RecyclerView mRecyclerView;
    /**
     * Built in initAdapter over mListData; it reports load-more requests back to this activity.
     */
    private UserMainAdapter mAdapter;
    @Bind(R.id.user_main_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.user_main_collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingTL;
    @Bind(R.id.user_main_appbar)
    AppBarLayout mAppBL;
    @Bind(R.id.user_main_top_RL)
    RelativeLayout mTopRL;
    /**
     * Center text of mTitleRL; it shows the user name and fades in as the app bar collapses.
     */
    private TextView mTitleTv;
    private TextView mTopNameTv; //用户名
    private TextView mTopSexTv; //性别
    private TextView mTopInfoTv; //格言
    private TextView mTopFanTv; //粉丝数
    private TextView mTopFollowTv; //关注数
    private CircleImageView mTopAvatar; //头像
    private Button mTopBtn; //关注按钮
    private RelativeLayout mTopFanRL; //粉丝
    private RelativeLayout mTopFollowRL; //关注


    /**
     * Page number of the last request, starting at 1; a failed load-more gives it back.
     * AdapterGetData reads it to decide whether to replace or append the list, and to detect the
     * last page.
     */
    private int page;
    /**
     * Session token sent with every request.
     */
    private String token;
    /**
     * Id of the profile being shown, read from the "OtherId" intent extra. It is the user who is
     * followed or unfollowed, and it is passed on to the fan and follow lists.
     */
    private String userid;
    /**
     * Id of the logged-in user in string form. It is sent as the acting user in the like,
     * collection and follow requests.
     */
    private String beuserid;

    /**
     * Handed to the adapter in initAdapter. Handlers change it in place and then call
     * notifyDataSetChanged.
     */
    private List<ListBean> mListData = new ArrayList<>();
    /**
     * Expected page size. AdapterGetData compares the list length with pagecount * page to spot
     * the last page.
     */
    private int pagecount = 20;
    /**
     * Last successful profile reply. Follow and unfollow change its isAction and redraw the header
     * from it.
     */
    private UserMainHttp mMainHttp;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);
        // Order matters here: the views must be bound before initView uses them. initData must
        // also run before initView, which sends the first request using the token, the ids and
        // page.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        token = mApplication.mBaseData.getToken();
        // getStringExtra gives null when the extra is absent, and that value is passed to the
        // requests unchanged.
        userid = getIntent().getStringExtra("OtherId");
        // Appending "" turns the id into its string form for the request parameters.
        beuserid = mApplication.mBaseData.getUserId() + "";
        page = 1;
    }

    private void initView() {
        //TOP的控件初始化
        mTopNameTv = (TextView) mTopRL.findViewById(R.id.part_umt_name);
        mTopSexTv = (TextView) mTopRL.findViewById(R.id.part_umt_sex);
        mTopInfoTv = (TextView) mTopRL.findViewById(R.id.part_umt_info);
        mTopFanTv = (TextView) mTopRL.findViewById(R.id.part_umt_fan_num);
        mTopFollowTv = (TextView) mTopRL.findViewById(R.id.part_umt_follow_num);
        mTopAvatar = (CircleImageView) mTopRL.findViewById(R.id.part_umt_avatar);
        mTopBtn = (Button) mTopRL.findViewById(R.id.part_umt_follow_btn);
        mTopFanRL = (RelativeLayout) mTopRL.findViewById(R.id.part_umt_fan_RL);
        mTopFollowRL = (RelativeLayout) mTopRL.findViewById(R.id.part_umt_follow_RL);
        // The counts read 0 until the first reply reaches initTop.
        mTopFanTv.setText("0");
        mTopFollowTv.setText("0");
        //Toolbar初始化
        mToolbar.setTitle("");
        // The toolbar becomes the action bar with no title and no up arrow. The image button in
        // mTitleRL finishes the activity instead.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mTitleTv = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //透明度渐变
        mCollapsingTL.setTitle("");
        mAppBL.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int scrollRangle = appBarLayout.getTotalScrollRange();
                if (verticalOffset == 0) {
                    mTitleTv.setAlpha(0);
                } else {
                    // verticalOffset runs from 0 down to -scrollRangle, so the ratio lies in [-1,
                    // 0). Math.round turns it into 0 or -1, so alpha is always 0 or 1. With a
                    // range of 300, offset -100 gives -0.33, which rounds to 0, so alpha is 0.
                    // Offset -200 gives -0.67, which rounds to -1, and abs(-10)/10 gives alpha 1.
                    // At exactly half, round(-0.5) is 0.
                    float Alpha = (float)Math.abs(Math.round(verticalOffset * 1.0f / scrollRangle) * 10) /10;
                    mTitleTv.setAlpha(Alpha);
                }
                // Pull-to-refresh is enabled only while the app bar is fully expanded, so dragging
                // down with the bar collapsed does not start a refresh.
                mSwipeRL.setEnabled(verticalOffset == 0);

            }
        });
        //下拉刷新
        mSwipeRL.setOnRefreshListener(this);
        mSwipeRL.setColorSchemeColors(Color.rgb(47, 223, 189));
        //列表布局

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter must exist before HttpGetMain, whose reply hands its data to mAdapter.
        initAdapter();
        HttpGetMain(page + "");
        initItemClick();



    }

    /**
     * Fills the header from a profile reply; it runs on every successful page load and after each
     * follow change. A sex of "0" shows ♀, and any other value shows ♂.
     */
    private void initTop(UserMainHttp item) {
        mTopNameTv.setText(item.getUserName());
        String sex;
        if (item.getSex().equals("0")) {
            sex = "♀";
        } else {
            sex = "♂";
        }
        mTopSexTv.setText(sex + "    " + item.getAge());
        mTopSexTv.setVisibility(View.VISIBLE);
        mTopFanTv.setText(item.getFansCount());
        mTopFollowTv.setText(item.getMyActionCount());
        mTopInfoTv.setText(item.getMyInfo());
        if (TextUtils.isEmpty(item.getUrl())) {
            mTopAvatar.setImageResource(R.drawable.me_default);
        } else {
            ImageLoader.getInstance().displayImage(item.getUrl(), mTopAvatar, BaseApplication.getINSTANCE().options);
        }
        mTitleTv.setText(item.getUserName());
        // The follow button is hidden on the viewer's own profile. Otherwise isAction 1 shows the
        // red unfollow label, and any other value shows the blue follow label.
        if (item.getUserId() != mApplication.mBaseData.getUserId()){
            mTopBtn.setVisibility(View.VISIBLE);
            if (item.getIsAction() == 1) {
                mTopBtn.setText(R.string.User_UnFollow);
                mTopBtn.setTextColor(Color.RED);
            } else {
                mTopBtn.setText(R.string.User_Follow);
                mTopBtn.setTextColor(ContextCompat.getColor(mContext, R.color.Blue_Text));
            }
        } else {
            mTopBtn.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        mAdapter = new UserMainAdapter(mListData, this);
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh, so the two requests cannot both change page.
        // AdapterGetData or AdapterWrong switches it back on.
        mAdapter.setEnableLoadMore(false);
        page = 1;
        HttpGetMain(page + "");
    }

    @Override
    public void onLoadMoreRequested() {
        // Likewise, refresh is switched off while a further page loads, and one of the two adapter
        // handlers re-enables it.
        mSwipeRL.setEnabled(false);
        // If this request fails, PageBack undoes the increment.
        page += 1;
        HttpGetMain(page + "");
    }

    @Override
    public void onClick(View view) {
        // Only the header's fan area, follow area and follow button get this listener, in
        // initItemClick.
        switch (view.getId()) {
            case R.id.part_umt_fan_RL:
                Intent tofan = new Intent(mContext, FollowActivity.class);
                // Both list intents pass the profile id under "Fan" and differ only in FollowType.
                tofan.putExtra("Fan", userid);
                tofan.putExtra("FollowType", "Fan");
                startActivity(tofan);
                break;
            case R.id.part_umt_follow_RL:
                Intent tofollow = new Intent(mContext, FollowActivity.class);
                tofollow.putExtra("Fan", userid);
                tofollow.putExtra("FollowType", "Follow");
                startActivity(tofollow);
                break;
            case R.id.part_umt_follow_btn:
                // The label that initTop set from isAction picks the request: the follow label
                // sends a follow, and any other label sends an unfollow.
                if (mTopBtn.getText().toString().equals(getString(R.string.User_Follow))){
                    HttpAddFocus();
                } else {
                    HttpCancleFocus();
                }
                break;
        }
    }

    private void initItemClick() {
        mTopBtn.setOnClickListener(this); //关注或者取消关注
        mTopFollowRL.setOnClickListener(this); //关注列表
        mTopFanRL.setOnClickListener(this); //粉丝列表
        //跳转
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent todetail = new Intent(mContext, ForumDetailActivity.class);
                Bundle bundle = new Bundle();
                // ListBean is passed whole under "demo".
                bundle.putSerializable("demo", mListData.get(position));
                todetail.putExtras(bundle);
                startActivity(todetail);
            }
        });
        //各种点击
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(final BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.part_forum_info_more_RL: //收藏
                        if (view.isSelected()) {
                            HttpCancleCollection(position, view);
                        } else {
                            HttpAddCollention(position, view);
                        }
                        break;
                    case R.id.part_forum_info_like_LL: //点赞
                        if (view.isSelected()) {
                            HttpCancleLike(position, view);
                        } else {
                            HttpAddLike(position, view);
                        }
                        break;
                    case R.id.part_forum_delete_btn: //删除
                        // Deletion asks the user first. Only confirm calls HttpDelete, with the
                        // position captured at the time of the tap.
                        Dialog.showSelectDialog(mContext, getString(R.string.LSMyDynamics_DeleteNotRetrieved), getString(R.string.cancel), getString(R.string.LSCommon_Delete), new Dialog.DialogClickListener() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void confirm() throws UnsupportedEncodingException {
                                HttpDelete(position);
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    public void onMyClick(View v, ArrayList<ListBean.PhotoListBean> photoList, int itemposition) {
        // Each of the four photo views passes the tapped index and that post's photo list to
        // showphoto. Any other id is ignored.
        switch (v.getId()) {
            case R.id.part_forum_info_gridview:
                showphoto(itemposition, photoList);
                break;
            case R.id.part_forum_three_left:
                showphoto(itemposition, photoList);
                break;
            case R.id.part_forum_three_right_top:
                showphoto(itemposition, photoList);
                break;
            case R.id.part_forum_three_right_bottom:
                showphoto(itemposition, photoList);
                break;
        }
    }

    private void ShowError(String erro) {
        // Shows the message in a HUD for 1000 ms.
        SVProgressHUD.showErrorWithStatus(mContext, erro, 1000L);
    }



    /**
     * Stops the refresh spinner and re-enables load-more and refresh. It then replaces the list
     * when page is 1, or appends to it otherwise. A short list marks the end: on page 2, 35 items
     * gives 35 < 40, so loadMoreEnd runs. On page 1, 20 items gives 20 < 20, which is false, so
     * loadMoreComplete runs and one more page can be requested.
     */
    private void AdapterGetData(List<ListBean> datalist) {
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        if (page == 1) {
            mListData.clear();
            mListData.addAll(datalist);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(datalist);
            mAdapter.notifyDataSetChanged();
        }
        if (mListData.size() < pagecount * page) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Failure counterpart of AdapterGetData: it stops the spinner, re-enables both gestures and
     * marks the load-more as failed.
     */
    private void AdapterWrong() {
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        mAdapter.loadMoreFail();
    }

    /**
     * A failed load-more gives its page back, so the retry asks for the same page.
     */
    private void PageBack() {
        // Page 1 is never reduced, so a failed refresh keeps page at 1. If page 3 fails, page
        // drops to 2, and the next load-more asks for page 3 again.
        if (page > 1) {
            page--;
        }
    }


    //网络请求
    private void HttpGetMain(String page) {
        // The parameter page is the string form of the field page. It is sent with the token, the
        // viewed id and the viewer id. bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        RetrofitSingleton.getInstance().HttpGetMain(token, userid, beuserid, page).compose(this.<UserMainHttp>bindToLifecycle())
                .subscribe(new Subscriber<UserMainHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowError(getString(R.string.Http_Web_Error));
                        AdapterWrong();
                        PageBack();
                    }

                    @Override
                    public void onNext(UserMainHttp userMainHttp) {
                        // The list is updated before mMainHttp and the header. Any result other
                        // than "0" or "-1" is handled like a network error, and the page is given
                        // back.
                        if (userMainHttp.getResult().equals("0")) {
                            AdapterGetData(userMainHttp.getList());
                            mMainHttp = userMainHttp;
                            initTop(mMainHttp);
                        } else if (userMainHttp.getResult().equals("-1")) {
                            isBeLogged();
                        } else {
                            ShowError(getString(R.string.Http_Web_Error));
                            AdapterWrong();
                            PageBack();
                        }
                    }
                });
    }

    private void HttpAddLike(final int position, final View view) {
        // Like and collection requests send beuserid as the actor and the post's getFriendId as
        // the target.
        RetrofitSingleton.getInstance().HttpAddLike(token, beuserid, mListData.get(position).getFriendId() + "").compose(this.<LikeHttp>bindToLifecycle()).subscribe(new Subscriber<LikeHttp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ShowError(getString(R.string.Http_Web_Error));
                // A failed action reuses the same error path as a failed page load, AdapterWrong.
                AdapterWrong();
            }

            @Override
            public void onNext(LikeHttp likeHttp) {
                // On success, isTop becomes 1 and the reply's count becomes the post's top count.
                // The tapped view is then marked selected, so the next tap cancels the like.
                if (likeHttp.getResult().equals("0")) {
                    mListData.get(position).setIsTop(1);
                    mListData.get(position).setTopCount(likeHttp.getCount());
                    mAdapter.notifyDataSetChanged();
                    view.setSelected(true);
                } else if (likeHttp.getResult().equals("-1")) {
                    isBeLogged();
                }
            }
        });
    }

    private void HttpCancleLike(final int position, final View view) {
        RetrofitSingleton.getInstance().HttpCancleLike(token, beuserid, mListData.get(position).getFriendId() + "").compose(this.<LikeHttp>bindToLifecycle()).subscribe(new Subscriber<LikeHttp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ShowError(getString(R.string.Http_Web_Error));
                AdapterWrong();
            }

            @Override
            public void onNext(LikeHttp likeHttp) {

                if (likeHttp.getResult().equals("0")) {
                    // Mirror of HttpAddLike: isTop goes back to 0, the reply's count is stored and
                    // the view is deselected.
                    mListData.get(position).setIsTop(0);
                    mListData.get(position).setTopCount(likeHttp.getCount());
                    mAdapter.notifyDataSetChanged();
                    view.setSelected(false);
                } else if (likeHttp.getResult().equals("-1")) {
                    isBeLogged();
                }
            }
        });
    }

    private void HttpAddCollention(final int position, final View view) {
        RetrofitSingleton.getInstance().HttpAddCollection(token, beuserid, mListData.get(position).getFriendId() + "").compose(this.<CollectionHttp>bindToLifecycle()).subscribe(new Subscriber<CollectionHttp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ShowError(getString(R.string.Http_Web_Error));
                AdapterWrong();
            }

            @Override
            public void onNext(CollectionHttp collectionHttp) {

                if (collectionHttp.getResult().equals("0")) {
                    // A collection carries no count, so only the flag and the view's selected
                    // state change.
                    mListData.get(position).setIsCollection(1);
                    mAdapter.notifyDataSetChanged();
                    view.setSelected(true);
                } else if (collectionHttp.getResult().equals("-1")) {
                    isBeLogged();
                }
            }
        });
    }

    private void HttpCancleCollection(final int position, final View view) {
        RetrofitSingleton.getInstance().HttpCancleCollection(token, beuserid, mListData.get(position).getFriendId() + "").compose(this.<CollectionHttp>bindToLifecycle()).subscribe(new Subscriber<CollectionHttp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ShowError(getString(R.string.Http_Web_Error));
                AdapterWrong();
            }

            @Override
            public void onNext(CollectionHttp collectionHttp) {
                if (collectionHttp.getResult().equals("0")) {
                    // Mirror of HttpAddCollention: the flag goes back to 0 and the view is
                    // deselected.
                    mListData.get(position).setIsCollection(0);
                    mAdapter.notifyDataSetChanged();
                    view.setSelected(false);
                } else if (collectionHttp.getResult().equals("-1")) {
                    isBeLogged();
                }
            }
        });
    }

    private void HttpDelete(final int position) {
        // Unlike the like and collection requests, deletion sends userid, the viewed profile's id,
        // as the acting id.
        RetrofitSingleton.getInstance().HttpDelete(token, userid, mListData.get(position).getFriendId() + "").compose(this.<DeleteHttp>bindToLifecycle()).subscribe(new Subscriber<DeleteHttp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ShowError(getString(R.string.Http_Web_Error));
                AdapterWrong();
            }

            @Override
            public void onNext(DeleteHttp deleteHttp) {
                if (deleteHttp.getResult().equals("0")) {
                    // Removing the item at the tapped index shifts later items up by one, and
                    // notifyDataSetChanged redraws the whole list.
                    mListData.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else if (deleteHttp.getResult().equals("-1")) {
                    isBeLogged();
                }
            }
        });
    }

    //关注
    private void HttpAddFocus() {
        RetrofitSingleton.getInstance().HttpAddFocus(token, beuserid, userid).compose(this.<FocusHttp>bindToLifecycle()).subscribe(new Subscriber<FocusHttp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ShowError(getString(R.string.Http_Web_Error));
                AdapterWrong();
            }

            @Override
            public void onNext(FocusHttp focusHttp) {
                if (focusHttp.getResult().equals("0")) {
                    // The header is redrawn from the cached reply, so the button label flips to
                    // unfollow without reloading the page. The fan count is left unchanged.
                    mMainHttp.setIsAction(1);
                    initTop(mMainHttp);
                } else if (focusHttp.getResult().equals("-1")) {
                    isBeLogged();
                }
            }
        });
    }

    //取消关注
    private void HttpCancleFocus() {
        RetrofitSingleton.getInstance().HttpCancleFocus(token, beuserid, userid).compose(this.<FocusHttp>bindToLifecycle()).subscribe(new Subscriber<FocusHttp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ShowError(getString(R.string.Http_Web_Error));
                AdapterWrong();
            }

            @Override
            public void onNext(FocusHttp focusHttp) {
                if (focusHttp.getResult().equals("0")) {
                    // Setting isAction to 0 makes initTop show the follow label again.
                    mMainHttp.setIsAction(0);
                    initTop(mMainHttp);
                } else if (focusHttp.getResult().equals("-1")) {
                    isBeLogged();
                }
            }
        });
    }
}
