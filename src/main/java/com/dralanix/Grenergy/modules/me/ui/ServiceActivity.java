/*
 * Shows the customer-service menu: a title bar with back and phone buttons, and three rows that
 * each open a page screen. onCreate sets the layout and binds views through ButterKnife, which
 * also wires the row clicks to toManual, toFAQ and toStatement. initView then fills the title bar
 * and row labels. The phone button opens a dialog and dials the phone_number string only after the
 * user confirms.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.Util;
import com.dralanix.Grenergy.common.view.Dialog;

/**
 *
 * 客服信息
 */
public class ServiceActivity extends BaseActivity{

    @Bind(R.id.service_title)
    RelativeLayout mTitleRL;  //Title View
    @Bind(R.id.service_manual_RL)
    RelativeLayout mManualRL; //使用说明 View
    @Bind(R.id.service_faq_RL)
    RelativeLayout mFAQRL;    //FAQ View
    @Bind(R.id.service_statement_RL)
    RelativeLayout mStatementRL; //免责申明 View

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // bind must precede initView, which uses all four fields. bind also attaches the row click
        // listeners, so initView adds none for the rows.
        ButterKnife.bind(this);
        PLog.i("onCreate:"+mContext.toString());
        initView();
    }

    private void initView() {
        TextView mTitleTv = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTitleTv.setText(R.string.Me_Customer_Service);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared title-bar layout provides a right-hand button, which this screen turns into a
        // phone button.
        ImageButton mPhoneBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_right_letter_btn);
        mPhoneBtn.setBackgroundResource(R.drawable.phone);
        mPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone_number string is passed to the dialog and, only on confirm, to
                // Util.Phone. The cancel callback does nothing here.
                Dialog.showSelectDialog(mContext, getString(R.string.phone_number), getString(R.string.cancel), getString(R.string.call), new Dialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        Util.Phone(mContext,getString(R.string.phone_number));
                    }
                    @Override
                    public void cancel() {

                    }
                });
            }
        });
        // All three rows get the same background and share the inner title id part_tti_title. They
        // reuse one item layout and differ only in the label set below.
        mManualRL.setBackgroundResource(R.color.Black_Cell_Bg);
        mFAQRL.setBackgroundResource(R.color.Black_Cell_Bg);
        mStatementRL.setBackgroundResource(R.color.Black_Cell_Bg);

        TextView mManualTV = (TextView) mManualRL.findViewById(R.id.part_tti_title);
        mManualTV.setText(R.string.Service_Manual);
        TextView mFAQTV = (TextView) mFAQRL.findViewById(R.id.part_tti_title);
        mFAQTV.setText(R.string.Service_FAQ);
        TextView mStatementTV = (TextView) mStatementRL.findViewById(R.id.part_tti_title);
        mStatementTV.setText(R.string.Service_Statement);
    }


    /**
     * 进入使用说明界面
     */
    @OnClick(R.id.service_manual_RL)
    void toManual(){
        // Each row opens its page screen. The three target screens share one pattern and differ in
        // layout, title, text zoom and the page they load.
        startActivity(ServiceManualActivity.class);
    }

    /**
     * 进入FAQ界面
     */
    @OnClick(R.id.service_faq_RL)
    void toFAQ(){
        startActivity(ServiceFAQActivity.class);
    }

    /**
     * 进入免责申明界面
     */
    @OnClick(R.id.service_statement_RL)
    void toStatement(){
        startActivity(ServiceStatementActivity.class);
    }
}
