/*
 * Binds a post's replies into part_discuss rows with the replier's name, avatar and text. A
 * beUserId of 0 shows the content as is. Any other value builds the reply-prefix string, then the
 * replied-to name and a colon in blue, then the content. Avatar taps reach the base adapter's
 * child-click listener.
 */
package com.dralanix.Grenergy.modules.forum.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.modules.forum.domain.DiscussHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

// Quick Adapter

public class ForumDetailAdapter extends BaseQuickAdapter<DiscussHttp.ListBean, BaseViewHolder> {

    public ForumDetailAdapter(List<DiscussHttp.ListBean> data) {
        super(R.layout.part_discuss, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscussHttp.ListBean item) {

        helper.addOnClickListener(R.id.part_discuss_reply_avatar);
        helper.setText(R.id.part_discuss_reply_name, item.getUserName());

        TextView mText = (TextView) helper.getView(R.id.part_discuss_reply_text);
        // Cleared first because the reply branch uses append; without it a recycled row would keep
        // its previous text.
        mText.setText("");

        if (item.getBeUserId() == 0) {
            mText.setText(item.getContent());
        } else {
            String s = item.getBeUserName() + ":";
            SpannableStringBuilder sp = new SpannableStringBuilder(s);
            ForegroundColorSpan fs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.Blue_Text));
            // The span covers the whole "name:" string, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the
            // content appended after it from being coloured.
            sp.setSpan(fs, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mText.append(mContext.getString(R.string.Forum_Discuss_Reply));
            mText.append(sp);
            mText.append(item.getContent());
        }

        CircleImageView mAvatar = (CircleImageView) helper.getView(R.id.part_discuss_reply_avatar);
        if (TextUtils.isEmpty(item.getUserImg())) {
            mAvatar.setImageResource(R.drawable.me_default);
        } else {
            // The stored image path is relative and is prefixed with the grenergy.server.url
            // system property, or the built-in default base when that property is unset; for
            // example, "a.jpg" becomes base + "a.jpg".
            ImageLoader.getInstance().displayImage(System.getProperty("grenergy.server.url", "http://www.forum.example/gln/")+item.getUserImg(), mAvatar, BaseApplication.getINSTANCE().options);
        }
    }
}
