/*
 * Shows a paged server list with pull-to-refresh and load-more. onCreate binds the views, reads
 * the token and user id, builds the title bar, list and adapter, and requests page 1 when a token
 * is present. Every request goes through HttpGetTop. Its reply either fills mListData through
 * AdapterGetData or rolls back through AdapterWrong. The page field is state shared by these
 * paths: refresh resets it to 1, and load-more raises it before each request.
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
import com.dralanix.Grenergy.modules.me.adapter.MsgTopAdapter;
import com.dralanix.Grenergy.modules.me.domain.GetTopHttp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MsgTopActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.msg_discuss_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.msg_discuss_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.msg_discuss_swipeLayout)
    SwipeRefreshLayout mSwipeRL;

    private MsgTopAdapter mAdapter;
    private String token;
    private String userid;
    private int page;
    private List<GetTopHttp.ListBean> mListData = new ArrayList<>();
    /**
     * Items in a full page; AdapterGetData compares the list size against pageCount * page to
     * decide whether another page may exist.
     */
    private int pageCount = 10;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_msg_discuss);
            // Must run after setContentView so the views exist, and before initView, which reads
            // mTitleRL.
            ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        page = 1;
        token = mApplication.mBaseData.getToken();
        // The empty-string prefix turns the numeric id into the text form the request takes.
        userid = "" + mApplication.mBaseData.getUserId();
    }

    private void initView() {
        //头部布局
        TextView textView = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        textView.setText(R.string.Message_Like);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRL.setOnRefreshListener(this);
        mSwipeRL.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        initAdapter();
        // With no token or a negative user id, no initial request is made and item clicks are
        // never attached.
        if (!TextUtils.isEmpty(token) && mApplication.mBaseData.getUserId() >= 0) {
            HttpGetTop(token, userid, "" + page);
            initItemClick();
        }
    }

    private void initAdapter() {
        mAdapter = new MsgTopAdapter(mListData);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    //列表点击事件
    private void initItemClick() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent todetail = new Intent(MsgTopActivity.this, ForumDetailActivity.class);
                todetail.putExtra("friendID",""+mListData.get(position).getFirendId());
                startActivity(todetail);
            }
        });
    }


    private void ShowError(String Error) {
        SVProgressHUD.showErrorWithStatus(mContext, Error, 1000);
    }

    private void AdapterGetData(List<GetTopHttp.ListBean> dataList) {
        // Turns refresh and load-more back on, since onRefresh and onLoadMoreRequested each
        // disable the other while a request runs.
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        // Page 1 replaces the list so a refresh drops old rows; later pages append to it.
        if (page == 1) {
            mListData.clear();
            mListData.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }
        // For example, on page 3 with 10 per page, 25 items is fewer than 30, so the last page was
        // short and loadMoreEnd stops further loading. With 30 items, loadMoreComplete lets
        // scrolling ask for page 4.
        if (mListData.size() < (pageCount * page)) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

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

    //下拉刷新（重新连接服务器，获取数据）
    @Override
    public void onRefresh() {
        // Load-more is paused so a scroll cannot change page while page 1 is being fetched;
        // AdapterGetData or AdapterWrong turns it back on.
        mAdapter.setEnableLoadMore(false);
        page = 1;
        HttpGetTop(token, userid, "" + page);
    }

    //上拉加载
    @Override
    public void onLoadMoreRequested() {
        // Refresh is paused so it cannot reset page while this request is in flight.
        mSwipeRL.setEnabled(false);
        // page advances before the call, and AdapterWrong steps it back if the request fails.
        page++;
        HttpGetTop(token, userid, "" + page);
    }


    //http请求网络获取数据
    private void HttpGetTop(String token, String userid, String page) {
        // bindToLifecycle ties the subscription to the activity's lifecycle, so its callbacks stop
        // once the activity is torn down.
        RetrofitSingleton.getInstance().HttpGetTop(token, userid, page)
                .compose(this.<GetTopHttp>bindToLifecycle())
                .subscribe(new Subscriber<GetTopHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures end here and are handled the same way as an
                        // unexpected result code.
                        ShowError(getString(R.string.Http_Web_Error));
                        AdapterWrong();
                    }

                    @Override
                    public void onNext(GetTopHttp getTopHttp) {
                        // Result "0" carries data and "-1" goes to isBeLogged. Any other value
                        // shows the error and ends the load as a failure.
                        if (getTopHttp.getResult().equals("0")) {
                            AdapterGetData(getTopHttp.getList());

                        } else if (getTopHttp.getResult().equals("-1")) {
                            isBeLogged();
                        } else {
                            ShowError(getString(R.string.Http_Web_Error));
                            AdapterWrong();
                        }
                    }
                });
    }

}
