/*
 * Shows the user's comment messages as a paged list with pull-to-refresh and load-more, and opens
 * a forum post's detail screen when an item is tapped. The page field is shared state: onRefresh
 * resets it to 1, onLoadMoreRequested increments it, and both call HttpGetDiscuss. That call sends
 * a success to AdapterGetData and a failure to AdapterWrong. AdapterGetData replaces the list for
 * page 1 and appends otherwise, then decides whether more pages may follow. While one kind of load
 * runs, the other gesture stays disabled until a response turns it back on.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.forum.ui.ForumDetailActivity;
import com.dralanix.Grenergy.modules.me.adapter.MsgDiscussAdapter;
import com.dralanix.Grenergy.modules.me.domain.GetDiscussHttp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MsgDiscussActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    // title
    @Bind(R.id.msg_discuss_title)
    RelativeLayout mTitleRL;

    // recycler
    @Bind(R.id.msg_discuss_list)
    RecyclerView mRecyclerView;
    /**
     * The adapter wraps mListData itself, so the list is changed in place and each change is
     * followed by a notify call.
     */
    private MsgDiscussAdapter mAdapter;
    private List<GetDiscussHttp.ListBean> mListData = new ArrayList<>();
    /**
     * Items expected on a full page; AdapterGetData uses it to tell a full page from the last one.
     */
    private int pageCount = 10;

    // swipe
    @Bind(R.id.msg_discuss_swipeLayout)
    SwipeRefreshLayout mSwipeRL;

    private String token;
    private String userid;
    /**
     * 1-based number of the last page asked for; a failed load-more gives it back.
     */
    private int page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_discuss);
        ButterKnife.bind(this);
        // 初始化控件
        initData();
        initView();

    }

    private void initData() {
        // 初始化数据
        page = 1;
        token = mApplication.mBaseData.getToken();
        userid = "" + mApplication.mBaseData.getUserId();
    }


    private void initView() {
        // title
        TextView tv = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        tv.setText(R.string.Message_Comment);
        // 设置返回按钮
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // swipe
        mSwipeRL.setOnRefreshListener(this);
        // 设置刷新颜色
        mSwipeRL.setColorSchemeColors(Color.rgb(47, 223, 189));

        // recycler list
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // init adapter
        initAdapter();

        // The first load and item clicks are set up only with a non-empty token and a non-negative
        // user id; otherwise the list stays empty and taps do nothing.
        if (!TextUtils.isEmpty(token) && mApplication.mBaseData.getUserId() >=0 ) {
            HttpGetDiscuss(token, userid, page + "");
            // item点击事件
            initItemClick();
        }
    }


    private void initAdapter() {
        mAdapter = new MsgDiscussAdapter(mListData);
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }
    private void initItemClick() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent todetail = new Intent(MsgDiscussActivity.this, ForumDetailActivity.class);
                // Position indexes mListData, which the adapter shows in order; the post id goes
                // as a string extra named friendID.
                todetail.putExtra("friendID", mListData.get(position).getFirendId() + "");
                startActivity(todetail);
            }
        });
    }

    private void ShowError(String error) {
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000L);
    }

    /**
     * @Description 适配器中获取数据，停止刷新
     */
    private void AdapterGetData(List<GetDiscussHttp.ListBean> dataList) {
        // Ends whichever load was running: the spinner stops and both gestures are enabled again.
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        if (page == 1) {
            mListData.clear();
            mListData.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }

        // Fewer items than full pages would give means the last page was short. For example, page
        // 2 holding 10 + 7 items gives 17 < 20, so loadMoreEnd runs, while 20 items give
        // loadMoreComplete.
        if (mListData.size() < pageCount * page) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * @Description 设置刷新，停止刷新，显示错误
     */
    private void AdapterWrong() {
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        mAdapter.loadMoreFail();
        // A failed load-more gives its page back, so the retry asks for the same page.
        if (page > 1) {
            page--;
        }
    }


    /*
    * 功能：下拉刷新
    * 参数：无
    */
    @Override
    public void onRefresh() {
        // 下拉刷新禁止上拉刷新
        mAdapter.setEnableLoadMore(false);
        // Resetting to 1 makes AdapterGetData replace the list instead of appending to it.
        page = 1;
        HttpGetDiscuss(token, userid, page + "");
    }

    /*
    * 功能：上拉加载更多
    * 参数：无
    */
    @Override
    public void onLoadMoreRequested() {
        // 上拉加载更多禁止swpie listview刷新
        mSwipeRL.setEnabled(false);
        // Advancing before the request means the response is measured against the new page number.
        page++;
        HttpGetDiscuss(token, userid, page + "");
    }

    /*
* 功能：HttpGetDiscuss 获取评论消息列表
* 参数： token
* 参数： userid
* 参数： page
*/
    private void HttpGetDiscuss(String token, String userid, String page) {
        // The page travels as a string. Each response ends in AdapterGetData, AdapterWrong or
        // isBeLogged.
        RetrofitSingleton.getInstance()
                .HttpGetDiscuss(token, userid, page)
                .compose(this.<GetDiscussHttp>bindToLifecycle())
                .subscribe(new Subscriber<GetDiscussHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowError(MsgDiscussActivity.this.getString(R.string.Http_Web_Error));
                        AdapterWrong();
                    }

                    @Override
                    public void onNext(GetDiscussHttp getDiscussHttp) {
                        // 如果成功
                        if (getDiscussHttp.getResult().equals("0")) {
                            AdapterGetData(getDiscussHttp.getList());
                        } else if (getDiscussHttp.getResult().equals("-1")) {
                            // Result "-1" leaves the swipe and load-more states as they are and
                            // hands over to isBeLogged.
                            isBeLogged();
                        } else {
                            ShowError(MsgDiscussActivity.this.getString(R.string.Http_Web_Error));
                            AdapterWrong();
                        }
                    }

                });
    }
}
