/*
 * Collects user feedback in a text field, shows how many of 300 characters are left, and enables
 * submit once feedbacklength characters are typed. FeedBack sends the token, user ID and text as
 * text/plain bodies through RetrofitSingleton, and the subscription is tied to the activity
 * lifecycle. A result of "0" shows success and clears the field, "-1" calls isBeLogged, and any
 * other code shows the feedback error. A request failure logs the throwable and shows the network
 * error message.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.me.domain.FeedbackHttp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;

public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.feedback_title)
    RelativeLayout mTitleRL;

    @Bind(R.id.feedback_edit)
    EditText mFeedbackEd;

    @Bind(R.id.feedback_tv)
    TextView mFeedbackTv;

    @Bind(R.id.feedback_btn)
    Button mFeedbackBtn;

    /**
     * Minimum text length that enables the submit button. The check is >=, so exactly 10
     * characters qualifies.
     */
    private int feedbacklength=10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());
        initView();
    }

    private void initView() {
        TextView tv= (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        tv.setText(R.string.Me_Feedback);

        ImageButton btn= (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        btn.setBackgroundResource(R.drawable.all_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        // The counter is set before the watcher is added, so it reflects text already in the
        // field; an empty field shows 300.
        mFeedbackTv.setText(""+(300-mFeedbackEd.getText().toString().length()));
        mFeedbackEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // For example, 12 characters show 288 and enable the button, 9 show 291 and
                // disable it, and 310 show -10.
                mFeedbackTv.setText(""+(300-s.length()));
                if (s.length()>=feedbacklength){
                    mFeedbackBtn.setEnabled(true);
                }else {
                    mFeedbackBtn.setEnabled(false);
                }
            }
        });
    }

    private void ShowSuccess(String success) {
        SVProgressHUD.showSuccessWithStatus(mContext, success, 1000);
    }

    private void ShowError(String error) {
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000);
    }
    @OnClick(R.id.feedback_btn)
    void FeedBack(){
        // Every part is sent as text/plain, so the numeric user ID is turned into a string with
        // +"".
        RequestBody httptoken = RequestBody.create(MediaType.parse("text/plain"), mApplication.mBaseData.getToken());
        RequestBody httpuserid = RequestBody.create(MediaType.parse("text/plain"), mApplication.mBaseData.getUserId()+"");
        RequestBody httpinfo = RequestBody.create(MediaType.parse("text/plain"),mFeedbackEd.getText().toString());
        Map<String, RequestBody> params = new HashMap<>();
        params.put("appToken", httptoken);
        params.put("yijian.user.id",httpuserid);
        params.put("yijian.info",httpinfo);
        RetrofitSingleton.getInstance()
                .HttpFeedback(params)
                .compose(this.<FeedbackHttp> bindToLifecycle())
                .subscribe(new Subscriber<FeedbackHttp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PLog.i("error:" + e.toString());
                        ShowError(getString(R.string.Http_Web_Error));
                    }
                    @Override
                    public void onNext(FeedbackHttp feedbackHttp) {
                        if (feedbackHttp.getResult().equals("0")){
                            ShowSuccess(getString(R.string.Feedback_Suc));
                            // Clearing the field fires afterTextChanged, which resets the counter
                            // to 300 and disables the button until new text is typed.
                            mFeedbackEd.setText("");
                        }else if(feedbackHttp.getResult().equals("-1")){
                            isBeLogged();
                        } else {
                            // Unknown result codes are logged before the generic feedback error is
                            // shown.
                            PLog.i("result"+feedbackHttp.getResult());
                            ShowError(getString(R.string.Feedback_Wrong));
                        }
                    }
                });

    }
}
