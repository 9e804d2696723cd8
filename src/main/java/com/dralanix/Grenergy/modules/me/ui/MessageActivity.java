/*
 * Shows three message categories (system, like and comment), each as a row with an icon, a fixed
 * title and a summary line, and opens the matching list screen when a row is tapped. onCreate
 * binds the rows and fills their fixed parts in initView. onResume then asks the server for the
 * current message status, so summaries and icons refresh each time the screen returns to the
 * front. The response sets each row's summary text and switches its icon between a plain drawable
 * and a new-message drawable.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.me.domain.GetStatusHttp;

import rx.Subscriber;

public class MessageActivity extends BaseActivity {
    // title
    @Bind(R.id.message_title)
    RelativeLayout mTitleRL;
    // system
    @Bind(R.id.message_system_RL)
    RelativeLayout mSystemRL;
    /**
     * Icon and summary views are found inside each row in initView, not bound by id, because all
     * three rows use the same child ids.
     */
    ImageView mSystemIv;
    TextView mSystemBottomTv;

    // like
    @Bind(R.id.message_like_RL)
    RelativeLayout mLikeRL;
    ImageView mLikeIv;
    TextView mLikeBottomTv;

    // comment
    @Bind(R.id.message_comment_RL)
    RelativeLayout mCommentRL;
    ImageView mCommentIv;
    TextView mCommentBottomTv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Binding must come before initView, which reads the bound row layouts.
        ButterKnife.bind(this);
        PLog.i("onCreate:" + mContext.toString());
        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so coming back from a list screen shows fresh
        // status.
        initData();
    }

    private void initData() {
        // Token and user id are read from the application data again on each call.
        HttpGetStatus(mApplication.mBaseData.getToken()
                , mApplication.mBaseData.getUserId() + "");
    }

    /**
     * Each row holds the same child ids, so its views are looked up through the row; a lookup
     * through the activity would return only the first match.
     */
    private void initView() {
        // title
        TextView tv = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        tv.setText(R.string.Message_Title);
        // 设置返回按钮
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // system
        mSystemIv = (ImageView) mSystemRL.findViewById(R.id.part_itti_iv);
        mSystemIv.setBackgroundResource(R.drawable.message_system);
        tv = (TextView) mSystemRL.findViewById(R.id.part_itti_top_tv);
        tv.setText(R.string.Message_System);
        // The bottom text view is kept in a field because the status response rewrites it, while
        // the top text is set once here.
        mSystemBottomTv = (TextView) mSystemRL.findViewById(R.id.part_itti_bottom_tv);

        // like
        mLikeIv = (ImageView) mLikeRL.findViewById(R.id.part_itti_iv);
        mLikeIv.setBackgroundResource(R.drawable.message_like);
        tv = (TextView) mLikeRL.findViewById(R.id.part_itti_top_tv);
        tv.setText(R.string.Message_Like);
        mLikeBottomTv = (TextView) mLikeRL.findViewById(R.id.part_itti_bottom_tv);

        // comment
        mCommentIv = (ImageView) mCommentRL.findViewById(R.id.part_itti_iv);
        mCommentIv.setBackgroundResource(R.drawable.message_comment);
        tv = (TextView) mCommentRL.findViewById(R.id.part_itti_top_tv);
        tv.setText(R.string.Message_Comment);
        mCommentBottomTv = (TextView) mCommentRL.findViewById(R.id.part_itti_bottom_tv);
    }


    /**
     * Each click handler opens one list screen through the base activity's startActivity(Class).
     */
    @OnClick(R.id.message_system_RL)
    void toSystem() {
        startActivity(MsgSystemActivity.class);
    }

    @OnClick(R.id.message_like_RL)
    void toTop() {
        startActivity(MsgTopActivity.class);
    }

    @OnClick(R.id.message_comment_RL)
    void toDiscuss() {
        startActivity(MsgDiscussActivity.class);
    }







    /*
     * 功能：HttpGetStatus 获取信息状况
     * 参数： token
     * 参数： userid
     */
    private void HttpGetStatus(String token, String userid) {
        // Sends token and user id, then applies the response to the three rows; the result code in
        // the body, not just a completed call, decides what is shown.
        RetrofitSingleton.getInstance()
                .HttpGetStatus(token, userid)
                .compose(this.<GetStatusHttp>bindToLifecycle())
                .subscribe(new Subscriber<GetStatusHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        PLog.i("error:" + e.toString());
                        // On a failed call every summary falls back to the no-new-message text,
                        // while the icons keep their last drawable.
                        mSystemBottomTv.setText(R.string.Message_NoNewMessage);
                        mLikeBottomTv.setText(R.string.Message_NoNewMessage);
                        mCommentBottomTv.setText(R.string.Message_NoNewMessage);

                    }

                    // Result "0" means the fields are filled. For each row, an empty info string
                    // shows the no-new-message text, and a count above zero picks the new-message
                    // icon; for example, msgCount 3 gives message_system_new and 0 gives
                    // message_system.
                    @Override
                    public void onNext(GetStatusHttp getStatusHttp) {
                        // 获取信息状况，如果成功
                        if (getStatusHttp.getResult().equals("0")) {
                            // system
                            if ( !TextUtils.isEmpty( getStatusHttp.getMsgInfo())) {
                                mSystemBottomTv.setText(getStatusHttp.getMsgInfo());
                            } else {
                                mSystemBottomTv.setText(R.string.Message_NoNewMessage);
                            }
                            if (getStatusHttp.getMsgCount() > 0) {
                                mSystemIv.setBackgroundResource(R.drawable.message_system_new);
                            } else {
                                mSystemIv.setBackgroundResource(R.drawable.message_system);
                            }

                            // like
                            if ( !TextUtils.isEmpty(getStatusHttp.getLikeInfo())) {
                                mLikeBottomTv.setText(getStatusHttp.getLikeInfo());
                            } else {
                                mLikeBottomTv.setText(R.string.Message_NoNewMessage);
                            }
                            // The like row's icon follows the fans count.
                            if (getStatusHttp.getFansCount() > 0) {
                                mLikeIv.setBackgroundResource(R.drawable.message_like_new);
                            } else {
                                mLikeIv.setBackgroundResource(R.drawable.message_like);
                            }

                            // comment
                            if ( !TextUtils.isEmpty(getStatusHttp.getDiscussInfo())) {
                                mCommentBottomTv.setText(getStatusHttp.getDiscussInfo());
                            } else {
                                mCommentBottomTv.setText(R.string.Message_NoNewMessage);
                            }
                            if (getStatusHttp.getDicussCount() > 0) {
                                mCommentIv.setBackgroundResource(R.drawable.message_comment_new);
                            } else {
                                mCommentIv.setBackgroundResource(R.drawable.message_comment);
                            }

                        } else if (getStatusHttp.getResult().equals("-1")) {
                            // Result "-1" goes to the base activity's isBeLogged; any other code
                            // leaves the rows unchanged.
                            isBeLogged();
                        }
                    }
                });
    }
}
