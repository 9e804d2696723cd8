/*
 * Lists, page by page, either the fan or the follow list of the user id given in the "Fan" extra,
 * picked by the "FollowType" extra. initData reads both extras along with the stored token and
 * user id, and initView wires the adapter, the first request and the click listeners only when
 * both extras are non-empty. GetHttpData sends the current page to HttpGetFan or HttpGetFollow,
 * and both replies feed AdapterGetData, which replaces or appends rows in mListData. Tapping a row
 * opens that user's page, and its follow button sends a follow request that marks only that row.
 */
package com.dralanix.Grenergy.modules.follow.ui;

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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.follow.adapter.FollowAdapter;
import com.dralanix.Grenergy.modules.follow.domian.FollowHttp;
import com.dralanix.Grenergy.modules.forum.domain.FocusHttp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FollowActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener{
    @Bind(R.id.follow_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.follow_swipeLayout)
    SwipeRefreshLayout mSwipeRL;
    @Bind(R.id.follow_list)
    RecyclerView mRecyclerView;

    private FollowAdapter mAdapter;
    /**
     * Id taken from the "Fan" extra, passed ahead of beuserid in both list requests.
     */
    private String userid;
    /**
     * Id from the application's base data, the same source as the token; HttpAddFocus sends it in
     * the slot where CollectionActivity passes its own stored id.
     */
    private String beuserid;
    /**
     * Only "Fan" and "Follow" load anything, and any other value leaves the title unset and makes
     * GetHttpData send nothing.
     */
    private String followtype;
    private int page;
    private String token;
    /**
     * Rows expected in a full page, used only by AdapterGetData to decide whether more pages
     * exist.
     */
    private int pageCount = 20;

    /**
     * The adapter is built over this list, and click positions index straight into it.
     */
    private List<FollowHttp.FirendsBean> mListData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData(){
        token = mApplication.mBaseData.getToken();
        beuserid = "" + mApplication.mBaseData.getUserId();
        // Either extra may be absent, which initView guards with TextUtils.isEmpty.
        userid = getIntent().getStringExtra("Fan");
        followtype = getIntent().getStringExtra("FollowType");
        page = 1;
    }

    private void initView(){
        TextView mTitleTv = (TextView)mTitleRL.findViewById(R.id.part_title_bar_center_text);
        ImageButton mBackBtn = (ImageButton)mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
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
        // With either extra missing or empty, no adapter is created and no request is made, so the
        // list shows nothing.
        if(!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(followtype)){
            if (followtype.equals("Fan")){
                mTitleTv.setText(R.string.Me_Fans);
            }else if(followtype.equals("Follow")){
                mTitleTv.setText(R.string.Me_Follow);
            }

            // The adapter is built before GetHttpData because the reply is handled through
            // mAdapter.
            initAdapter();
            GetHttpData();
            initItemClick();
        }
    }

    // 初始化Adapter
    private void initAdapter(){
        mAdapter = new FollowAdapter(mListData);
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initItemClick(){
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The user id is passed as text under "OtherId".
                Intent toother = new Intent(mContext, UserMainActivity.class);
                toother.putExtra("OtherId","" + mListData.get(position).getUserId());
                startActivity(toother);
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The follow button is the only child view handled here.
                    case R.id.part_follow_attention:
                        HttpAddFocus(position);
                        break;
                }
            }
        });
    }

    private void GetHttpData(){
        // Sends the current page to the endpoint matching the follow type, and any other type
        // sends nothing.
        if(followtype.equals("Fan")){
            HttpGetFan("" + page);
        }else if(followtype.equals("Follow")){
            HttpGetFollow("" + page);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off during a refresh until AdapterGetData or AdapterWrong turns it back
        // on.
        mAdapter.setEnableLoadMore(false);
        page = 1;
        GetHttpData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off during a load-more, and a failure gives the raised page back
        // through PageBack.
        mSwipeRL.setEnabled(false);
        page++;
        GetHttpData();
    }

    private void ShowError(String error){
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000);
    }

    private void AdapterGetData(List<FollowHttp.FirendsBean> datalist){
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        // Page 1 clears the list first, and later pages append.
        if(page == 1){
            mListData.clear();
            mListData.addAll(datalist);
            mAdapter.notifyDataSetChanged();
        }else{
            mListData.addAll(datalist);
            mAdapter.notifyDataSetChanged();
        }
        // Twenty rows per page: after page 3 a full list holds 60 rows, so 52 rows (52 < 60) end
        // paging, while exactly 60 keep load-more on for one more request.
        if(mListData.size() < pageCount * page){
            mAdapter.loadMoreEnd();
        }else{
            mAdapter.loadMoreComplete();
        }
    }

    private void AdapterWrong(){
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        mAdapter.loadMoreFail();
    }

    /**
     * A failed load-more gives its page back, so the retry asks for the same page.
     */
    private void PageBack() {
        // Page 1 is never lowered, so a failed refresh still leaves page at 1.
        if (page > 1) {
            page--;
        }
    }

    /**
     * The String parameter hides the page field, and callers pass the field's value as text.
     */
    private void HttpGetFan(String page){
        RetrofitSingleton.getInstance()
                .HttpGetFan(token,userid,beuserid,page)
                .compose(this.<FollowHttp>bindToLifecycle())
                .subscribe(new Subscriber<FollowHttp>() {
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
                    public void onNext(FollowHttp followHttp) {
                        // "0" means success and "-1" goes to isBeLogged. Other results end the
                        // load as a failure.
                        if(followHttp.getResult().equals("0")) {
                            AdapterGetData(followHttp.getFirends());
                        }else if(followHttp.getResult().equals("-1")){
                            isBeLogged();
                        }else{
                            ShowError(getString(R.string.Http_Web_Error));
                            AdapterWrong();
                            PageBack();
                        }
                    }
                });
    }

    private void HttpGetFollow(String page){
        RetrofitSingleton.getInstance()
                .HttpGetFollow(token,userid,beuserid,page)
                .compose(this.<FollowHttp>bindToLifecycle())
                .subscribe(new Subscriber<FollowHttp>() {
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
                    public void onNext(FollowHttp followHttp) {
                        // Same result handling as HttpGetFan; only the endpoint differs.
                        if(followHttp.getResult().equals("0")) {
                            AdapterGetData(followHttp.getFirends());
                        }else if(followHttp.getResult().equals("-1")){
                            isBeLogged();
                        }else{
                            ShowError(getString(R.string.Http_Web_Error));
                            AdapterWrong();
                            PageBack();
                        }
                    }
                });
    }

    /**
     * Follows the row's user on behalf of beuserid, not the list owner, and on success marks only
     * this row, unlike CollectionActivity, which marks every row with the same user id.
     */
    private void HttpAddFocus(final int position){
        RetrofitSingleton.getInstance()
                .HttpAddFocus(token,beuserid,"" + mListData.get(position).getUserId())
                .compose(this.<FocusHttp>bindToLifecycle())
                .subscribe(new Subscriber<FocusHttp>() {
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
                        if(focusHttp.getResult().equals("0")) {
                            mListData.get(position).setIsAction(1);
                            mAdapter.notifyDataSetChanged();
                        }else if(focusHttp.getResult().equals("-1")){
                            // Any other result leaves the row unchanged and shows no message.
                            isBeLogged();
                        }
                    }
                });
    }
}
