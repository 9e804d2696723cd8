/*
 * Lists the stored user's collection rows in a pull-to-refresh RecyclerView that pages by number,
 * with twenty rows assumed per page. onCreate binds views, reads the token and user id, builds the
 * adapter over mListData and asks for page 1. Refresh resets page to 1 and load-more raises it,
 * both through HttpGetCollection, whose replies go to AdapterGetData, or on failure to
 * AdapterWrong and PageBack. Row taps open the forum detail or a user page, and row buttons send
 * like, follow and collection requests whose successes edit rows in mListData and rebind, while
 * removing a collection reloads page 1.
 */
package com.dralanix.Grenergy.modules.follow.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dralanix.Grenergy.base.ListBean;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.follow.adapter.CollectionAdapter;
import com.dralanix.Grenergy.modules.follow.domian.GetCollectionHttp;
import com.dralanix.Grenergy.modules.forum.domain.CollectionHttp;
import com.dralanix.Grenergy.modules.forum.domain.FocusHttp;
import com.dralanix.Grenergy.modules.forum.domain.LikeHttp;
import com.dralanix.Grenergy.modules.forum.ui.ForumDetailActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Serves as both the adapter's load-more listener and the swipe layout's refresh listener, and the
 * two callbacks share the page field.
 */
public class CollectionActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener{
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are package-visible so the view
     * binder can assign them; they are null before that.
     */
    @Bind(R.id.follow_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.follow_swipeLayout)
    SwipeRefreshLayout mSwipeRL;
    @Bind(R.id.follow_list)
    RecyclerView mRecyclerView;

    private CollectionAdapter mAdapter;

    private String userid;
    /**
     * One-based number of the last page asked for: refresh sets it to 1, load-more adds one, and
     * PageBack takes one back after a failed load.
     */
    private int page;
    private String token;
    /**
     * Rows expected in a full page, used only by AdapterGetData to decide whether more pages
     * exist.
     */
    private int pageCount = 20;

    /**
     * The adapter is built over this list, so rows are edited here and then rebound, and every
     * click position indexes straight into it.
     */
    private List<ListBean> mListData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // Binding has to come before initView, which reads mTitleRL, mSwipeRL and mRecyclerView at
        // once.
        ButterKnife.bind(this);
        // initData runs first because initView starts the first request with token, userid and
        // page.
        initData();
        initView();
    }

    private void initData(){
        token = mApplication.mBaseData.getToken();
        // Kept as a string, since the request methods are called with string arguments.
        userid = "" + mApplication.mBaseData.getUserId();
        page = 1;
    }

    private void initView(){
        // The title text and back button are looked up inside the title bar view, not in the
        // activity root.
        TextView mTitleTv = (TextView)mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTitleTv.setText(R.string.Me_Collection);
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

        // The adapter must exist before the first request, because its reply is handled through
        // mAdapter in AdapterGetData or AdapterWrong.
        initAdapter();

        HttpGetCollection("" + page);

        initItemClick();
    }

    private void initItemClick(){
        // A tap on a row opens ForumDetailActivity with that row's data.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent todetail = new Intent(mContext,ForumDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole row is passed under the key "demo".
                bundle.putSerializable("demo", mListData.get(position));
                todetail.putExtras(bundle);
                startActivity(todetail);
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child views are told apart by id, and for the like and more views the current
                // selected state picks whether the cancel or the add request is sent.
                switch (view.getId()) {
                    case R.id.part_forum_info_avatar:
                        Intent toother = new Intent(mContext, UserMainActivity.class);
                        toother.putExtra("OtherId","" + mListData.get(position).getUserId());
                        startActivity(toother);
                        break;
                    case R.id.part_forum_info_like_LL:
                        if(view.isSelected()){
                            HttpCancleLike(position,view);
                        }else{
                            HttpAddLike(position,view);
                        }
                        break;
                    case R.id.part_forum_info_talk_LL:
                        // The talk view only writes a log line.
                        PLog.i("talk");
                        break;
                    case R.id.part_forum_info_attention:
                        // No request on this screen takes a follow back.
                        HttpAddFocus(position);
                        break;
                    case R.id.part_forum_info_more_RL:
                        if(view.isSelected()){
                            HttpCancleCollection(position,view);
                        }else{
                            HttpAddCollention(position,view);
                        }
                        break;
                }
            }
        });
    }

    // 初始化Adapter
    private void initAdapter(){
        // The adapter shares mListData, so changes to that list show after notifyDataSetChanged.
        mAdapter = new CollectionAdapter(mListData);
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while a refresh runs so the two cannot request pages at the
        // same time; AdapterGetData or AdapterWrong turns it back on.
        mAdapter.setEnableLoadMore(false);
        page = 1;
        HttpGetCollection("" + page);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off during a load-more for the same reason.
        mSwipeRL.setEnabled(false);
        // The page is raised before the request, and PageBack lowers it again if the request
        // fails.
        page++;
        HttpGetCollection("" + page);
    }

    private void ShowError(String error){
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000);
    }

    private void AdapterGetData(List<ListBean> datalist){
        // Stops the spinner and re-enables both refresh and load-more, whichever of them started
        // the request.
        mSwipeRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        mSwipeRL.setEnabled(true);
        // Page 1 replaces the list, as after a refresh, while later pages append to it.
        if(page == 1){
            mListData.clear();
            mListData.addAll(datalist);
            mAdapter.notifyDataSetChanged();
        }else{
            mListData.addAll(datalist);
            mAdapter.notifyDataSetChanged();
        }
        // With pageCount 20, after page 2 a full list holds 40 rows: if page 2 brought 15, then 35
        // < 40 and paging ends, while 20 rows give 40 and load-more stays on. A full last page
        // therefore leads to one more request, which comes back short and ends paging.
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
        // Marks the load-more footer as failed after the loading state is reset.
        mAdapter.loadMoreFail();
    }

    /**
     * A failed load-more gives its page back, so the retry asks for the same page.
     */
    private void PageBack() {
        // Page 1 is never lowered, so a failed first load or refresh still leaves page at 1.
        if (page > 1) {
            page--;
        }
    }

    /**
     * The String parameter hides the page field, and callers pass the field's value as text.
     */
    private void HttpGetCollection(String page){
        RetrofitSingleton.getInstance()
                .HttpGetCollection(token,userid,page)
                .compose(this.<GetCollectionHttp>bindToLifecycle())
                .subscribe(new Subscriber<GetCollectionHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is shown, the loading state is reset, and the page number is
                        // taken back so the retry asks for the same page.
                        ShowError(getString(R.string.Http_Web_Error));
                        AdapterWrong();
                        PageBack();
                    }

                    @Override
                    public void onNext(GetCollectionHttp collectionHttp) {
                        // "0" means success and "-1" is handed to isBeLogged. Any other result
                        // ends the load as a failure. getResult() must not be null.
                        if(collectionHttp.getResult().equals("0")) {
                            AdapterGetData(collectionHttp.getList());
                        }else if(collectionHttp.getResult().equals("-1")){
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
     * Sends a like for the row's getFriendId value, and view is the clicked like control, whose
     * selected state is set on success.
     */
    private void HttpAddLike(final int position, final View view){
        RetrofitSingleton.getInstance()
                .HttpAddLike(token,userid,"" + mListData.get(position).getFriendId())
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
                        if(likeHttp.getResult().equals("0")) {
                            // The flag and count come from this reply and are drawn on the rebind,
                            // and selecting the view makes the next tap send a cancel.
                            mListData.get(position).setIsTop(1);
                            mListData.get(position).setTopCount(likeHttp.getCount());
                            mAdapter.notifyDataSetChanged();
                            view.setSelected(true);
                        }else if(likeHttp.getResult().equals("-1")){
                            // Any other result leaves the row unchanged and shows no message.
                            isBeLogged();
                        }
                    }
                });
    }

    /**
     * Mirror of HttpAddLike that sends the cancel request for the same getFriendId value.
     */
    private void HttpCancleLike(final int position,final View view){
        RetrofitSingleton.getInstance()
                .HttpCancleLike(token,userid,"" + mListData.get(position).getFriendId())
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
                        if(likeHttp.getResult().equals("0")) {
                            // Clears the flag and takes the server's new count, and deselecting
                            // the view makes the next tap send a like again.
                            mListData.get(position).setIsTop(0);
                            mListData.get(position).setTopCount(likeHttp.getCount());
                            mAdapter.notifyDataSetChanged();
                            view.setSelected(false);
                        }else if(likeHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }

    /**
     * Follows the row's author. On success every row of that author is marked followed, so that
     * their follow buttons hide.
     */
    private void HttpAddFocus(final int position){
        RetrofitSingleton.getInstance()
                .HttpAddFocus(token,userid,"" + mListData.get(position).getUserId())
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
                            for (ListBean item : mListData) {
                                if (item.getUserId() == mListData.get(position).getUserId()) {
                                    item.setIsAction(1);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }else if(focusHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }

    /**
     * On success the row's collection flag is set and the view selected, so the next tap on it
     * sends the cancel request.
     */
    private void HttpAddCollention(final int position, final View view){
        RetrofitSingleton.getInstance()
                .HttpAddCollection(token,userid,"" + mListData.get(position).getFriendId())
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
                        if(collectionHttp.getResult().equals("0")) {
                            mListData.get(position).setIsCollection(1);
                            mAdapter.notifyDataSetChanged();
                            view.setSelected(true);
                        }else if(collectionHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }

    private void HttpCancleCollection(final int position,final View view){
        RetrofitSingleton.getInstance()
                .HttpCancleCollection(token,userid,"" + mListData.get(position).getFriendId())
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
                        if(collectionHttp.getResult().equals("0")) {
                            // The row is not edited here. The first page is fetched again so
                            // that the list reflects the removal.
                            page = 1;
                            // The reply comes through AdapterGetData with page 1, which clears
                            // mListData and fills it again from the server.
                            HttpGetCollection("" + page);
                        }else if(collectionHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }
}
