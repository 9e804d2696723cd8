/*
 * Shows a paged forum feed in a pull-to-refresh list and, for a logged-in user, opens posts and
 * profiles and follows authors, likes and collects posts. onResume and onRefresh reset page to 1,
 * onLoadMoreRequested advances it, and GetHttpData picks the hot or attention request from the
 * type argument. A successful response goes to AdapterGetData, which replaces or appends to
 * mListData, the list the adapter also holds. A failed one goes to AdapterWrong and PageBack.
 * Action requests change the matching ListBean and the tapped view's selected state only when the
 * result is "0", and a "-1" result goes to isBeLogged.
 */
package com.dralanix.Grenergy.modules.forum.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseFragment;
import com.dralanix.Grenergy.base.ListBean;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.follow.ui.UserMainActivity;
import com.dralanix.Grenergy.modules.forum.adapter.ForumAdapter;
import com.dralanix.Grenergy.modules.forum.adapter.PositionInterface;
import com.dralanix.Grenergy.modules.forum.domain.CollectionHttp;
import com.dralanix.Grenergy.modules.forum.domain.FocusHttp;
import com.dralanix.Grenergy.modules.forum.domain.ForumHttp;
import com.dralanix.Grenergy.modules.forum.domain.ForumType;
import com.dralanix.Grenergy.modules.forum.domain.LikeHttp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ForumFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, PositionInterface {

    /**
     * Argument keys that newInstance writes and initData reads; both must use the same strings.
     */
    private static String Type = "ForumType";
    private static String BeUserId = "ForumBeUserId";
    /**
     * Chooses the request in GetHttpData; a null or empty value means no feed request is ever
     * made.
     */
    private String type;
    private String beuserid;
    /**
     * Caches the inflated layout, so a recreated view hierarchy reuses the first inflation instead
     * of inflating again.
     */
    private View view;
    @Bind(R.id.forum_list)
    RecyclerView mRecyclerView;
    @Bind(R.id.forum_swipeLayout)
    SwipeRefreshLayout mSwipeRL;
    private ForumAdapter mAdapter;
    /**
     * This same list instance is passed to ForumAdapter, so clear and addAll must mutate it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<ListBean> mListData = new ArrayList<>();//解析的数据
    /**
     * One-based page number: set to 1 on resume and refresh, raised on load-more, lowered by
     * PageBack after a failure.
     */
    private int page;
    /**
     * Expected page size, used only to detect the last page in AdapterGetData.
     */
    private int pagecount = 20;
    private String token;
    private String userid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the cached view with its old state.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_forum, container, false);
        }
        // the cached view is reused, so views are bound again after each unbind
        ButterKnife.bind(this, view);
        mIsCreateView = true;
        PLog.d("onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must come first, because initView decides whether to attach click listeners
        // from the token that initData reads.
        initData();
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
            ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so the list is fetched on first show and refetched
        // after returning from another screen; lazyLoad does nothing.
        page = 1;
         GetHttpData();
    }

    /**
     * Without arguments, type stays null and no feed request is made. The user id is turned into a
     * string by concatenation, e.g. 42 becomes "42".
     */
    private void initData() {
        Bundle mbundle = getArguments();
        if (mbundle != null) {
            type = mbundle.getString(Type);
            beuserid = mbundle.getString(BeUserId);
        }
        page = 1;
        token =mApplication.mBaseData.getToken();
        userid = mApplication.mBaseData.getUserId() + "";
    }

    private void initView() {
        mSwipeRL.setOnRefreshListener(this);
        mSwipeRL.setColorSchemeColors(Color.rgb(47, 223, 189));//设置刷新动画的颜色
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        initAdapter();
        //点击事件前先判断是否登录
        if (!TextUtils.isEmpty(token) && mApplication.mBaseData.getUserId() >= 0) {
            // When the token is empty or the user id is negative, no listeners are attached, so
            // taps on items and their child views do nothing.
            initItemClick();
        }
    }

    private void initAdapter() {
        // Passing this as the PositionInterface routes photo taps in an item to onMyClick.
        mAdapter = new ForumAdapter(mListData, ForumFragment.this, userid);
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initItemClick() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent todetail = new Intent(getActivity(), ForumDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes mListData directly, which holds because the adapter is built on
                // that same list.
                bundle.putSerializable("demo", mListData.get(position));
                todetail.putExtras(bundle);
                startActivity(todetail);   //跳讨论圈详情
            }
        });
        //子控件点击事件
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.part_forum_info_avatar:   //头像跳个人主页、直到分享者个人主页
                        Intent toother = new Intent(mContext, UserMainActivity.class);
                        toother.putExtra("OtherId", mListData.get(position).getUserId() + "");
                        startActivity(toother);
                        break;
                    case R.id.part_forum_info_attention:
                        //加关注
                        HttpAddFocus(position);
                        break;
                    case R.id.part_forum_info_gridview:
                        PLog.i("click?");
                        break;
                    case R.id.part_forum_info_like_LL:
                        PLog.i("todo:" + mListData.get(position).getTopCount());
                        // The view's selected flag chooses the action and changes only after a
                        // successful response, so after a failed request the next tap repeats the
                        // same action.
                        if (view.isSelected()) {
                            //如果被选中，则取消点赞
                            HttpCancleLike(position, view);
                        } else {
                            //没被选中，则点赞
                            HttpAddLike(position, view);
                        }
                        break;
                    case R.id.part_forum_info_talk_LL://跳到讨论圈详情
                        Intent todetail = new Intent(getActivity(), ForumDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("demo", mListData.get(position));
                        todetail.putExtras(bundle);
                        startActivity(todetail);
                        break;
                    case R.id.part_forum_info_more_RL:
                        // Works like the like toggle: the selected flag picks add or cancel and is
                        // only updated on success.
                        if (view.isSelected()) {
                            //如果被选中，则取消收藏
                            HttpCancleCollection(position,view);
                        } else {
                            //没被选中，则收藏
                            HttpAddCollention(position,view);
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void onMyClick(View v, ArrayList<ListBean.PhotoListBean> list, int itemposition) {
        switch (v.getId()){
            case R.id.part_forum_info_gridview:
                PLog.i("MyClick?");
                showphoto(itemposition,list);
                break;
            case R.id.part_forum_three_left:
                showphoto(itemposition,list);
                break;
            case R.id.part_forum_three_right_top:
                showphoto(itemposition,list);
                break;
            case R.id.part_forum_three_right_bottom:
                showphoto(itemposition,list);
                break;
        }
    }

    //根据不同type，调用不同的网络请求
    private void GetHttpData() {
        // If type matches neither constant, no request is sent and no adapter method runs.
        if (!TextUtils.isEmpty(type)) {
            // Compares with the constant's toString, so the argument must hold exactly that
            // string.
            if (type.equals(ForumType.Hot.toString())) {
                HttpHot(page+"");
            } else if (type.equals(ForumType.Attention.toString())) {
                HttpAttention(page+"");
            }
        }
    }

    private void ShowError(String error) {
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000L);
    }

    /**
     * Instance method that builds and returns a new fragment; the receiver is not changed.
     */
    public ForumFragment newInstance(String type, String beuserid) {
        Bundle bundle = new Bundle();
        bundle.putString(Type, type);
        bundle.putString(BeUserId, beuserid);
        ForumFragment fragment = new ForumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Left empty; the loading is done in onResume instead.
     */
    @Override
    protected void lazyLoad() {
    }



    /**
     * Turns back on the load-more and swipe that onRefresh and onLoadMoreRequested turned off.
     * Page 1 replaces the list and later pages append to it.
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
            // The end is reached when the total is below the page count times the page size. E.g.
            // on page 2 with 37 items, 37 < 40 ends loading, while 40 items allows another page. A
            // last page of exactly 20 items therefore costs one more request that returns fewer.
            if (mListData.size() < (pagecount * page))
                mAdapter.loadMoreEnd();
            else
                mAdapter.loadMoreComplete();
    }

    /**
     * Restores the same controls as AdapterGetData and marks the load-more footer as failed
     * without touching the list.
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
        // Never goes below 1, so a failed refresh leaves page at 1. E.g. a failed load-more of
        // page 3 puts page back to 2, and the next load-more asks for 3 again.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候
        // 还可以上拉加载
        page = 1;
        // Load-more stays off until AdapterGetData or AdapterWrong turns it back on.
        GetHttpData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe-refresh is turned off so a refresh cannot reset page while this request is
        // pending; either response path turns it back on.
        mSwipeRL.setEnabled(false);
        // Raised before the call so GetHttpData sends the next page number.
        page++;
        GetHttpData();
    }

    private void HttpHot(String page) {
        // The parameter shadows the page field and carries it as a string. bindToLifecycle ties
        // the subscription to the fragment's lifecycle, so it is unsubscribed at the matching end
        // event.
        RetrofitSingleton.getInstance().HttpHot(token,userid,page)
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<ForumHttp>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        PLog.e(e.toString());
                        ShowError(getString(R.string.Http_Web_Error));
                        AdapterWrong();
                        PageBack();
                    }

                    @Override
                    public void onNext(ForumHttp forumHttp) {
                        // "0" means data, "-1" goes to isBeLogged, and any other result is handled
                        // like a network error. In the "-1" branch neither AdapterWrong nor
                        // PageBack runs.
                        if (forumHttp.getResult().equals("0")) {
                            AdapterGetData( forumHttp.getList());
                        }else if(forumHttp.getResult().equals("-1")){
                            isBeLogged();
                        }else{
                            ShowError(getString(R.string.Http_Web_Error));
                            AdapterWrong();
                            PageBack();
                        }
                    }
                });
    }

    private void HttpAttention(String page) {
        // Same flow and result codes as HttpHot, but for the attention feed, and onError does not
        // log the exception.
        RetrofitSingleton.getInstance().HttpAttention(token,userid,page)
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<ForumHttp>() {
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
                    public void onNext(ForumHttp forumHttp) {
                        if (forumHttp.getResult().equals("0")) {
                            AdapterGetData(forumHttp.getList());
                        }else if(forumHttp.getResult().equals("-1")){
                            isBeLogged();
                        }else{
                            ShowError(getString(R.string.Http_Web_Error));
                            AdapterWrong();
                            PageBack();
                        }
                    }
                });
    }

    private void HttpAddFocus(final int position) {
        // Sends the tapped item's author id as the user to follow. Failures also call
        // AdapterWrong, which marks the load-more footer as failed.
        RetrofitSingleton.getInstance().HttpAddFocus(token,userid,mListData.get(position).getUserId()+"")
                .compose(bindToLifecycle())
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
                        if (focusHttp.getResult().equals("0")) {
                            //关注时，给所有同人放个关注
                            for (int i=0;i<mListData.size();i++){
                                if(mListData.get(i).getUserId() == mListData.get(position).getUserId()){
                                    mListData.get(i).setIsAction(1);
                                }
                            }
                            mAdapter.notifyDataSetChanged(); //刷新数据
                        }else if(focusHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }
    private void HttpAddLike(final int position, final View view) {
        // The post is identified by its friend id.
        RetrofitSingleton.getInstance().HttpAddLike(token,userid,mListData.get(position).getFriendId()+"")
                .compose(bindToLifecycle())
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
                            PLog.i("Add+likecount:"+likeHttp.getCount());
                            //1、当前更新mlist里position的数据，设置iftop和like次数
                            mListData.get(position).setIsTop(1);
                            mListData.get(position).setTopCount(likeHttp.getCount());
                            mAdapter.notifyDataSetChanged();//刷新数据
                            //2、主动改变view的状态
                            view.setSelected(true);
                        }else if(likeHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }
    private void HttpCancleLike(final int position, final View view) {
        // Mirrors HttpAddLike, clearing the like flag and taking the server's new count.
        RetrofitSingleton.getInstance().HttpCancleLike(token,userid,mListData.get(position).getFriendId()+"")
                .compose(bindToLifecycle())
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
                            PLog.i("Cancer+likecount:"+likeHttp.getCount());
                            //1、当前更新mlist里position的数据，设置iftop和like次数
                            mListData.get(position).setIsTop(0);
                            mListData.get(position).setTopCount(likeHttp.getCount());
                            mAdapter.notifyDataSetChanged();//刷新数据
                            //2、主动改变view的状态
                            view.setSelected(false);
                        }else if(likeHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }

    private void HttpAddCollention(final int position, final View view) {
        // Sends the post's friend id; on "0" it marks the item collected and selects the tapped
        // view.
        RetrofitSingleton.getInstance().HttpAddCollection(token,userid,mListData.get(position).getFriendId()+"")
                .compose(bindToLifecycle())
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
                            //1、当前更新mlist里position的数据，设置收藏状态
                            mListData.get(position).setIsCollection(1);
                            mAdapter.notifyDataSetChanged();//刷新数据
                            //2、主动改变view的状态
                            view.setSelected(true);
                        }else if(collectionHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }
    private void HttpCancleCollection(final int position, final View view) {
        // Mirrors HttpAddCollention, clearing the collected flag and deselecting the view only on
        // "0".
        RetrofitSingleton.getInstance().HttpCancleCollection(token,userid,mListData.get(position).getFriendId()+"")
                .compose(bindToLifecycle())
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
                            //1、当前更新mlist里position的数据，设置收藏状态
                            mListData.get(position).setIsCollection(0);
                            mAdapter.notifyDataSetChanged();//刷新数据
                            //2、主动改变view的状态
                            view.setSelected(false);
                        }else if(collectionHttp.getResult().equals("-1")){
                            isBeLogged();
                        }
                    }
                });
    }
}
