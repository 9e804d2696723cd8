/*
 * Shows one forum post as a header above its paged discussion list, and lets the user comment on
 * it, reply to a commenter, like it and collect it. The post arrives either as a Serializable
 * intent extra or, when that is absent, is fetched by friend id. In both paths the header is built
 * first, then the adapter, and then page 1 of discussions is requested. Pull-to-refresh resets the
 * page to 1 and load-more increments it; both go through HttpGetDiscuss into AdapterGetData, which
 * replaces or appends to the list the adapter shows. Like and collection state lives in the
 * selected flag of their icons and in post, and both change only after the server answers with
 * result "0".
 */
package com.dralanix.Grenergy.modules.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.DensityUtil;
import com.dralanix.Grenergy.common.utils.ForumUtil;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.follow.ui.UserMainActivity;
import com.dralanix.Grenergy.modules.forum.adapter.ForumDetailAdapter;
import com.dralanix.Grenergy.modules.forum.adapter.MyGridAdapter;
import com.dralanix.Grenergy.modules.forum.domain.CollectionHttp;
import com.dralanix.Grenergy.modules.forum.domain.DiscussHttp;
import com.dralanix.Grenergy.modules.forum.domain.ForumDetailHttp;
import com.dralanix.Grenergy.modules.forum.domain.LikeHttp;
import com.dralanix.Grenergy.modules.forum.domain.ToDiscussHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The activity is its own load-more, refresh and click listener, so the adapter, the swipe layout
 * and the views wired in setClick all call back into the methods below through this.
 */
public class ForumDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * 帖子头部控件
     */
    private View mHeader;
    /**
     * 列表显示
     */
    @Bind(R.id.forum_detail_swipeLayout)
    SwipeRefreshLayout mSwipeRL;
    @Bind(R.id.forum_detail_list)
    RecyclerView mRecyclerView;
    /**
     * Title bar whose centre text and back button are looked up by id in initView rather than
     * bound directly.
     */
    @Bind(R.id.forum_detail_title)
    RelativeLayout mTitleRL;

    /**
     * 附加信息
     */
    private LinearLayout mPostLikeLL;
    /**
     * Holds the fixed three-image layout, which is shown only when the post has exactly three
     * photos.
     */
    private LinearLayout mPostPhotoLL;
    private LinearLayout mPostTalkLL;
    private RelativeLayout mPostMoreRL;
    private TextView mPostName;
    private TextView mPostDate;
    private TextView mPostInfo;
    private TextView mPostLikeNum;
    private TextView mPostTalkNum;
    /**
     * Its selected state doubles as the liked flag that onClick reads to choose between adding and
     * cancelling a like.
     */
    private ImageView mPostLike;
    private ImageView mPostLeftPic;
    private ImageView mPostTopPic;
    private ImageView mPostBottomPic;
    /**
     * Its selected state doubles as the collected flag that onClick reads to choose between adding
     * and cancelling a collection.
     */
    private ImageView mPostMore;
    private CircleImageView mPostAvatar;
    /**
     * Grid used for any non-zero photo count other than three, with its column count set in
     * initHeader.
     */
    private GridView mPostPhotoGv;

    private ForumDetailAdapter mAdapter;
    /**
     * Created once in onCreate and given to the adapter; AdapterGetData clears and refills this
     * same list and then notifies the adapter.
     */
    private List<DiscussHttp.ListBean> mListData;

    /**
     * Null until it comes from the intent extra or from the friend-detail response; every HTTP
     * method except the friend-detail call reads post.getFriendId().
     */
    private ListBean post;
    /**
     * Session values read once in initData and passed with every request.
     */
    private String token;
    private String userid;
    /**
     * One-based number of the last page requested; onLoadMoreRequested raises it before the
     * request, and PageBack lowers it again when that request fails.
     */
    private int page;
    /**
     * Expected page size. A response with fewer rows than this tells the adapter there is nothing
     * more to load.
     */
    private int pagecount = 20;
    /**
     * Reply target sent with a new comment: null means the comment is on the post itself, and
     * otherwise it holds the user id of the tapped discussion row.
     */
    private String beuserid = null;
    /**
     * Name of the reply target, used only to build the input hint in ShowKey.
     */
    private String beusername = "";
    /**
     * 底部条
     */
    @Bind(R.id.forum_detail_bottom_et)
    EditText mToDiscussEt;
    @Bind(R.id.forum_detail_bottom_tv)
    TextView mToDiscussTv;

    /**
     * Post id from the "friendID" extra, used only when no post object was passed in.
     */
    private String friendId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the list must exist before initView may build the adapter, and
        // ButterKnife must bind the views before initView touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);
        mListData = new ArrayList<>();
        ButterKnife.bind(this);
        // initData must run before initView, because initView decides between the two loading
        // paths from post and friendId.
        initData();
        initView();
    }

    private void initData() {
        // The user id is turned into a String by concatenation, because every request takes its
        // ids as strings.
        token = mApplication.mBaseData.getToken();
        userid = mApplication.mBaseData.getUserId() + "";
        // The caller may pass the whole post under "demo"; when it does not, post stays null and
        // the friendID path is used instead.
        post = (ListBean) getIntent().getSerializableExtra("demo");
        friendId = getIntent().getStringExtra("friendID");
        // Every load path starts from the first page.
        page = 1;

    }

    private void initView() {
        TextView mTitle = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTitle.setText(R.string.Forum_Detail_Title);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 编辑框输入文字更改按钮为可用状态
         */
        mToDiscussEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty only checks for no characters, so text made only of spaces
                // still enables the send button.
                if (TextUtils.isEmpty(s.toString())) {
                    mToDiscussTv.setEnabled(false);
                    mToDiscussTv.setTextColor(ContextCompat.getColor(mContext, R.color.Gray_hint));
                } else {
                    mToDiscussTv.setEnabled(true);
                    mToDiscussTv.setTextColor(ContextCompat.getColor(mContext, R.color.Blue_Text));
                }
            }
        });

        /**
         * 设置刷新框
         */
        mSwipeRL.setOnRefreshListener(this);
        // Only one colour is given, so the refresh spinner stays that single colour throughout.
        mSwipeRL.setColorSchemeColors(Color.rgb(47, 223, 189));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));


        /**
         *  传入帖子时直接显示，否则根据 friendId 获取帖子详情
         */

        if (post != null) {
            // initHeader must come before initAdapter, because initAdapter adds mHeader as the
            // list header.
            initHeader();
            initAdapter();
            HttpGetDiscuss(page + "");
        } else if (!TextUtils.isEmpty(friendId)) {
            // With neither a post nor a friend id, no header or adapter is built and the list
            // stays empty.
            HttpGetFriendDetail();
        }

    }

    /**
     * The header view must already be inflated, and the adapter is created around mListData so
     * later changes to that list show up after a notify.
     */
    private void initAdapter() {
        mAdapter = new ForumDetailAdapter(mListData);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.addHeaderView(mHeader);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a pull-to-refresh, and the swipe is switched off during
        // load-more, so both never run at once. AdapterGetData and AdapterWrong turn both back on.
        // Until the post has arrived there is no list to refresh.
        if (post == null) {
            // The spinner is stopped at once, because no adapter or request exists yet.
            mSwipeRL.setRefreshing(false);
            return;
        }
        mAdapter.setEnableLoadMore(false);
        // Page 1 makes AdapterGetData replace the list instead of appending to it.
        page = 1;
        HttpGetDiscuss(page + "");

    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off until AdapterGetData or AdapterWrong turns it back on.
        mSwipeRL.setEnabled(false);
        // The page is raised before the request. If the request fails, PageBack undoes this so the
        // next attempt asks for the same page again.
        page++;
        HttpGetDiscuss(page + "");
    }


    private void initHeader() {
        // Inflated with no parent so it can be handed to the adapter as a header view. Every field
        // below is looked up inside it.
        mHeader = getLayoutInflater().inflate(R.layout.part_forum, null);
        mPostLikeLL = (LinearLayout) mHeader.findViewById(R.id.part_forum_info_like_LL);
        mPostPhotoLL = (LinearLayout) mHeader.findViewById(R.id.part_forum_info_threephoto);
        mPostTalkLL = (LinearLayout) mHeader.findViewById(R.id.part_forum_info_talk_LL);
        mPostMoreRL = (RelativeLayout) mHeader.findViewById(R.id.part_forum_info_more_RL);
        mPostName = (TextView) mHeader.findViewById(R.id.part_forum_info_name);
        mPostDate = (TextView) mHeader.findViewById(R.id.part_forum_info_date);
        mPostInfo = (TextView) mHeader.findViewById(R.id.part_forum_info_info);
        mPostLikeNum = (TextView) mHeader.findViewById(R.id.part_forum_info_like_tv);
        mPostTalkNum = (TextView) mHeader.findViewById(R.id.part_forum_info_talk_tv);
        mPostLike = (ImageView) mHeader.findViewById(R.id.part_forum_info_like);
        mPostLeftPic = (ImageView) mPostPhotoLL.findViewById(R.id.part_forum_three_left);
        mPostTopPic = (ImageView) mPostPhotoLL.findViewById(R.id.part_forum_three_right_top);
        mPostBottomPic = (ImageView) mPostPhotoLL.findViewById(R.id.part_forum_three_right_bottom);
        mPostMore = (ImageView) mHeader.findViewById(R.id.part_forum_info_more);
        mPostPhotoGv = (GridView) mHeader.findViewById(R.id.part_forum_info_gridview);
        mPostAvatar =  (CircleImageView) mHeader.findViewById(R.id.part_forum_info_avatar);

        // With no avatar URL a default drawable is shown, so a recycled image never stays in the
        // avatar view.
        if (TextUtils.isEmpty(post.getImgUrl())) {
            mPostAvatar.setImageResource(R.drawable.me_default);
        } else {
            ImageLoader.getInstance().displayImage(post.getImgUrl(), mPostAvatar, BaseApplication.getINSTANCE().options);
        }
        mPostAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toother = new Intent(mContext, UserMainActivity.class);
                toother.putExtra("OtherId", post.getUserId() + "");
                startActivity(toother);
            }
        });
        mPostName.setText(post.getUserName());
        mPostDate.setText(post.getCreateDate());

        // post.getMsg() must not be null here, because toString is called on it directly.
        mPostInfo.setText(post.getMsg().toString());
        mPostLikeNum.setText(post.getTopCount() + "");
        mPostTalkNum.setText(post.getDiscussCount() + "");

        // Only the value 1 counts as liked; any other value leaves the icon unselected.
        if (post.getIsTop() == 1) {
            mPostLike.setSelected(true);
        } else {
            mPostLike.setSelected(false);
        }
        if (post.getIsCollection() == 1) {
            mPostMore.setSelected(true);
        } else {
            mPostMore.setSelected(false);
        }

        // post.getPhotoList() is used without a null check, so the post must carry a list, even an
        // empty one.
        if (post.getPhotoList().size() > 0) {
            // Column choice by photo count: 1 photo gives 1 column, 2 or 4 give 2 columns, and any
            // other count except 3 gives 3 columns, for example 5 photos in a 3-column grid of two
            // rows. Exactly 3 photos use the fixed layout instead.
            if (3 != post.getPhotoList().size()) {
                mPostPhotoGv.setVisibility(View.VISIBLE);
                mPostPhotoLL.setVisibility(View.GONE);
                MyGridAdapter ga = new MyGridAdapter(mContext, post.getPhotoList());
                mPostPhotoGv.setAdapter(ga);
                if (1 == post.getPhotoList().size()) {
                    mPostPhotoGv.setNumColumns(1);
                } else if (2 == post.getPhotoList().size() || 4 == post.getPhotoList().size()) {
                    mPostPhotoGv.setNumColumns(2);
                } else {
                    mPostPhotoGv.setNumColumns(3);
                }
            } else {
                mPostPhotoGv.setVisibility(View.GONE);
                mPostPhotoLL.setVisibility(View.VISIBLE);
                // The left image spans two rows and the two right images one row each, all sized
                // from the width for a count of three.
                setimage(post.getPhotoList().get(0).getImgUrl(), mPostLeftPic, post.getPhotoList().size(), 2);
                setimage(post.getPhotoList().get(1).getImgUrl(), mPostTopPic, post.getPhotoList().size(), 1);
                setimage(post.getPhotoList().get(2).getImgUrl(), mPostBottomPic, post.getPhotoList().size(), 1);
            }
        } else {
            mPostPhotoGv.setVisibility(View.GONE);
            mPostPhotoLL.setVisibility(View.GONE);
        }

        mPostPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the index into the full photo list, which
                // matches because the grid adapter is built from that same list.
                showphoto(position, (ArrayList) post.getPhotoList());
            }
        });

        mPostLeftPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three fixed views map to photo indices 0, 1 and 2 in the order they were
                // filled above.
                showphoto(0, (ArrayList) post.getPhotoList());
            }
        });
        mPostTopPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showphoto(1, (ArrayList) post.getPhotoList());
            }
        });
        mPostBottomPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showphoto(2, (ArrayList) post.getPhotoList());
            }
        });

        // Listeners are attached here, after inflation, because several of them sit on header
        // views that exist only once initHeader has run.
        setClick();
    }

    /**
     * 三图加图逻辑
     *
     * @param url
     * @param v
     * @param num
     * @param times
     */
    private void setimage(String url, ImageView v, int num, int times) {
        // The cast requires the image's parent to be a LinearLayout. The sizes are computed from w
        // = ForumUtil.getImgWidth(num) and a gap g, the value of DensityUtil.dip2px for 4.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        // For times 1 the image is a square of side w + g. For times 2 the width is 2w + g and the
        // height is 2(w + g) + g, so the left image matches two stacked right images plus the gap
        // between them. With w = 100 and g = 8 that gives 108 by 108 for each right image and 208
        // by 224 for the left one.
        params.width = ForumUtil.getImgWidth(num) * times + DensityUtil.dip2px(mContext, 4);
        if (times == 1) {
            params.height = ForumUtil.getImgWidth(num) * times + DensityUtil.dip2px(mContext, 4);
        } else if (times == 2) {
            params.height = (ForumUtil.getImgWidth(num) + DensityUtil.dip2px(mContext, 4)) * 2 + DensityUtil.dip2px(mContext, 4);
        }
        v.setLayoutParams(params);

        // The image is loaded after the size is set, using the application-wide display options.
        ImageLoader.getInstance().displayImage(url, v, BaseApplication.getINSTANCE().options);
    }

    /**
     * 设置控件监听
     */
    private void setClick() {
        // Tapping a discussion row makes its author the reply target, which ShowKey then shows in
        // the input hint.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 评论回复指定
                PLog.i("点击" + position);
                // Only the id and name are stored here; the comment is sent later, from onClick on
                // the send text.
                beuserid = mListData.get(position).getUserId() + "";
                beusername = mListData.get(position).getUserName();
                ShowKey();
            }
        });
        // A child click on a reply avatar opens that user's page; clicks on other child views are
        // ignored.
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.part_discuss_reply_avatar:
                        Intent toother = new Intent(mContext, UserMainActivity.class);
                        toother.putExtra("OtherId", mListData.get(position).getUserId() + "");
                        startActivity(toother);

                        break;
                    default:
                        break;
                }
            }
        });

        // The input field, the send text and three header areas all go to this activity's onClick,
        // which tells them apart by view id.
        mToDiscussEt.setOnClickListener(this);
        mToDiscussTv.setOnClickListener(this);

        mPostLikeLL.setOnClickListener(this);
        mPostMoreRL.setOnClickListener(this);
        mPostTalkLL.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_detail_bottom_et:
                ShowKey();
                break;
            case R.id.forum_detail_bottom_tv:
                // The keyboard is hidden before sending. If UTF-8 encoding throws, the exception
                // is only printed and no request is made.
                CloseKey();
                try {
                    HttpToDiscuss();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.part_forum_info_like_LL:
                // The selected state of the icon decides whether to add or cancel. It starts from
                // post and changes only when the server reports success.
                if (mPostLike.isSelected()) {
                    HttpCancleLike();
                } else {
                    HttpAddLike();
                }
                break;
            case R.id.part_forum_info_talk_LL:
                // Clearing both fields makes the next comment go to the post itself, and makes
                // ShowKey fall back to the default hint.
                beuserid = null;
                beusername = null;
                ShowKey();
                break;
            case R.id.part_forum_info_more_RL:
                // Like the like button, the collected flag is read from the icon's selected state,
                // which changes only when the server confirms.
                if (mPostMore.isSelected()) {
                    HttpCancleCollection();
                } else {
                    HttpAddCollention();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 讨论界面显示
     */
    private void ShowKey() {
        // A non-empty name gives a hint made of the reply prefix string, the name and a colon. A
        // null or empty name uses the plain hint.
        if (!TextUtils.isEmpty(beusername)) {
            mToDiscussEt.setHint(getString(R.string.Forum_Discuss_Reply) + beusername + ":");
        } else {
            mToDiscussEt.setHint(R.string.Forum_Detail_Hint);
        }
        InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanager.showSoftInput(mToDiscussEt, 2);
    }

    /**
     * 讨论界面关闭
     */
    public void CloseKey() {
        // peekDecorView returns null when the window has no decor view yet; then there is no
        // window token, and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 加载框结束提示
     *
     * @param error
     */
    private void ShowError(String error) {
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000);
    }

    /**
     * 填充适配器数据方法
     *
     * @param datalist
     */
    private void AdapterGetData(List<DiscussHttp.ListBean> datalist) {
        // Success after either a refresh or a load-more turns the spinner off and re-enables both,
        // undoing onRefresh or onLoadMoreRequested.
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);

        // Page 1 replaces the list and any later page appends to it. For example, a refresh after
        // three pages drops all earlier rows.
        if (page == 1) {
            mListData.clear();
            mListData.addAll(datalist);
            mAdapter.notifyDataSetChanged();
        } else {

            mListData.addAll(datalist);
            mAdapter.notifyDataSetChanged();
        }
        // 本页不足一页条数时说明已无更多数据
        if (datalist.size() < pagecount) {
            // With pagecount 20, a page of 13 rows ends load-more for good, while a full page of
            // 20 allows another request, even if that later returns 0 rows.
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Http未完整接收方法
     */
    private void AdapterWrong() {
        // Same recovery as AdapterGetData, except the list is left unchanged and the load-more
        // footer is put into its failed state.
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        mAdapter.loadMoreFail();
    }

    /**
     * A failed load-more gives its page back, so the retry asks for the same page.
     */
    private void PageBack() {
        // Page 1 is the floor: a failed first load or refresh keeps page at 1. A failed request
        // for page 3 drops it to 2, so the next load-more asks for 3 again.
        if (page > 1) {
            page--;
        }
    }

    /**
     * 获取朋友详细信息
     */
    private void HttpGetFriendDetail() {
        // Used only when no post was passed in. On success it builds the screen in the same order
        // as initView's post path.
        RetrofitSingleton.getInstance().HttpGetGetFriendDetails(token, userid, friendId)
                .compose(this.<ForumDetailHttp>bindToLifecycle())
                .subscribe(new Subscriber<ForumDetailHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(ForumDetailHttp exitHttp) {
                        // Result "0" is success and "1" shows an error; any other value does
                        // nothing. getResult must not be null, because equals is called on it.
                        if (exitHttp.getResult().equals("0")) {
                            // Only the first entry of the result is used. post must be set before
                            // initHeader, which reads it, and before HttpGetDiscuss, which uses
                            // its friend id.
                            post = exitHttp.getList().get(0);
                            // get(0) above requires the returned list to have at least one entry.
                            initHeader();
                            initAdapter();
                            HttpGetDiscuss(page + "");

                        } else if (exitHttp.getResult().equals("1")) {
                            ShowError(getString(R.string.Http_Web_Error));
                        }
                    }
                });
    }


    /**
     * 获取讨论列表
     *
     * @param page
     */
    private void HttpGetDiscuss(String page) {
        // post must be non-null here. Every caller runs only after post is set.
        RetrofitSingleton.getInstance().HttpGetDiscuss(token, userid, post.getFriendId() + "", page)
                .compose(this.<DiscussHttp>bindToLifecycle())
                .subscribe(new Subscriber<DiscussHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    // On failure the error is shown, the refresh and load-more states are
                    // restored, and the page number is rolled back so the retry asks for the same
                    // page.
                    @Override
                    public void onError(Throwable e) {
                        ShowError(getString(R.string.Http_Web_Error));
                        AdapterWrong();
                        PageBack();
                    }

                    @Override
                    public void onNext(DiscussHttp discussHttp) {
                        // "0" hands the rows to AdapterGetData, and "-1" goes to isBeLogged. No
                        // other result has a branch.
                        if (discussHttp.getResult().equals("0")) {
                            AdapterGetData(discussHttp.getList());
                            // The counts from the discussion response overwrite the ones taken
                            // from post in the header.
                            mPostTalkNum.setText(discussHttp.getDiscussCount() + "");
                            // The like count shown here comes from the discussion response, while
                            // post keeps its own top count until a like or unlike succeeds.
                            mPostLikeNum.setText(discussHttp.getTopCount() + "");
                        } else if (discussHttp.getResult().equals("-1")) {
                            isBeLogged();
                        }
                    }
                });
    }

    /**
     * 发送讨论
     */

    private void HttpToDiscuss() throws UnsupportedEncodingException {
        // The comment text is encoded as UTF-8 bytes and then Base64 with the DEFAULT flags. It is
        // sent with the post's friend id, the user id and beuserid, which is null for a comment on
        // the post itself.
        RetrofitSingleton
                .getInstance()
                .HttpToDiscuss(
                        token
                        , Base64.encodeToString(mToDiscussEt.getText().toString().getBytes("UTF-8"), Base64.DEFAULT)
                        , post.getFriendId() + ""
                        , userid
                        , beuserid)
                .compose(this.<ToDiscussHttp>bindToLifecycle())
                .subscribe(new Subscriber<ToDiscussHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(ToDiscussHttp toDiscussHttp) {
                        // After a successful send, the reply target and the text are cleared and
                        // page 1 is reloaded, so the new comment appears once the list is
                        // replaced.
                        if (toDiscussHttp.getResult().equals("0")) {
                            page = 1;
                            beuserid = null;
                            beusername = null;
                            // Clearing the text triggers afterTextChanged, which disables the send
                            // button again until new text is typed.
                            mToDiscussEt.setText("");
                            // The hint is reset by hand here, because ShowKey is not called after
                            // a send.
                            mToDiscussEt.setHint(R.string.Forum_Detail_Hint);
                            HttpGetDiscuss(page + "");
                        } else if (toDiscussHttp.getResult().equals("-1")) {
                            isBeLogged();
                        }
                    }
                });
    }

    /**
     * 增加点赞
     */
    private void HttpAddLike() {
        // The like request carries no state; whether to add or cancel was already decided in
        // onClick from the icon.
        RetrofitSingleton.getInstance().HttpAddLike(token, userid, post.getFriendId() + "")
                .compose(this.<LikeHttp>bindToLifecycle())
                .subscribe(new Subscriber<LikeHttp>() {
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
                            // post is kept in step with the icon so that later reads of the post
                            // see the server's count.
                            post.setIsTop(1);
                            post.setTopCount(likeHttp.getCount());
                            mPostLike.setSelected(true);
                            // The shown count comes from the server's response, not from adding
                            // one locally.
                            mPostLikeNum.setText(likeHttp.getCount() + "");
                        } else if (likeHttp.getResult().equals("-1")) {
                            isBeLogged();
                        }
                    }
                });
    }

    /**
     * 取消点赞
     */

    private void HttpCancleLike() {
        // Mirrors HttpAddLike: on "0" it clears the liked flag in both post and the icon, and
        // shows the count the server returns.
        RetrofitSingleton.getInstance().HttpCancleLike(token, userid, post.getFriendId() + "")
                .compose(this.<LikeHttp>bindToLifecycle())
                .subscribe(new Subscriber<LikeHttp>() {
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
                            post.setIsTop(0);
                            post.setTopCount(likeHttp.getCount());
                            mPostLike.setSelected(false);
                            mPostLikeNum.setText(likeHttp.getCount() + "");
                        } else if (likeHttp.getResult().equals("-1")) {
                            isBeLogged();
                        }
                    }
                });
    }

    /**
     * 增加收藏
     */

    private void HttpAddCollention() {
        // On "0" the collected flag is set in both post and the icon. No count is kept for
        // collections.
        RetrofitSingleton.getInstance().HttpAddCollection(token, userid, post.getFriendId() + "")
                .compose(this.<CollectionHttp>bindToLifecycle())
                .subscribe(new Subscriber<CollectionHttp>() {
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
                            post.setIsCollection(1);
                            mPostMore.setSelected(true);
                        } else if (collectionHttp.getResult().equals("-1")) {
                            isBeLogged();
                        }
                    }
                });

    }

    /**
     * 取消收藏
     */
    private void HttpCancleCollection() {
        // Mirrors HttpAddCollention and clears the collected flag only when the server returns
        // "0".
        RetrofitSingleton.getInstance().HttpCancleCollection(token, userid, post.getFriendId() + "")
                .compose(this.<CollectionHttp>bindToLifecycle())
                .subscribe(new Subscriber<CollectionHttp>() {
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
                            post.setIsCollection(0);
                            mPostMore.setSelected(false);
                        } else if (collectionHttp.getResult().equals("-1")) {
                            isBeLogged();
                        }
                    }
                });
    }
}
