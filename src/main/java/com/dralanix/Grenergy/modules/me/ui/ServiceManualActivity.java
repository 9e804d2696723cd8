/*
 * Shows the usage-manual page inside an in-app web view under a title bar with a back button.
 * onCreate inflates the layout and binds the two views, then initView sets the title and
 * configures the web view for a phone-width single column with JavaScript on. It then loads the
 * manual page and keeps every later link inside the same web view. The setup matches the FAQ
 * screen except for a larger text zoom.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.common.PLog;

/**
 * 使用说明
 */
public class ServiceManualActivity extends BaseActivity{


    @Bind(R.id.service_manual_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.service_manual_web)
    WebView mWeb;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicemanual);
        ButterKnife.bind(this);
        PLog.i("onCreate:" + mContext.toString());
        initView();
    }

    private void initView(){
        TextView mTitleTV = (TextView) mTitleRL.findViewById(R.id.part_title_bar_center_text);
        mTitleTV.setText(R.string.Service_Manual);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish leaves the screen at once, regardless of any pages opened inside the web
                // view.
                finish();
            }
        });
        /**
         * WebView Setting
         */
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        /********************** 字体大小自适应设置 *****************************/
        webSettings.setSupportZoom(true);
        // 240 percent draws page text at 2.4 times its size, compared with 100 on the FAQ and
        // statement screens.
        webSettings.setTextZoom(240);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // SINGLE_COLUMN reflows content to the view width, so the enlarged text wraps instead of
        // running off screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        // With the wide viewport on, overview mode zooms out so the page's full width fits the
        // screen when it first loads.
        webSettings.setLoadWithOverviewMode(true);

        mWeb.loadUrl("https://www.vendor.example/gln/phone/index.html");
        mWeb.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Returning true marks the URL as handled, since the loadUrl call above already
                // opened it in this view.
                return true;
            }
        });
    }
}
