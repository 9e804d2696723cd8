/*
 * Binds each discussion entry to one part_msg_discuss row by putting its creation date, user name
 * and text into three text views and setting a round avatar. BaseQuickAdapter calls convert once
 * for each row it shows, using the list given to the constructor.
 */
package com.dralanix.Grenergy.modules.me.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.modules.me.domain.GetDiscussHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgDiscussAdapter extends BaseQuickAdapter<GetDiscussHttp.ListBean,BaseViewHolder> {
    public MsgDiscussAdapter(List<GetDiscussHttp.ListBean> data) {
        super(R.layout.part_msg_discuss, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GetDiscussHttp.ListBean item) {
        helper.setText(R.id.part_msg_discuss_time,item.getCreateDate())
                .setText(R.id.part_msg_discuss_title,item.getUserName())
                .setText(R.id.part_msg_discuss_info,item.getInfo());
        CircleImageView mAvatar=helper.getView(R.id.part_msg_discuss_img);
        // A null or empty URL shows the bundled default avatar instead of a loaded image. Both
        // branches set an image, so a reused row never keeps another entry's avatar.
        if(TextUtils.isEmpty(item.getUrl())){
            mAvatar.setImageResource(R.drawable.me_default);
        }else {
            // The display options come from the shared application instance, so these avatars load
            // with the app-wide settings.
            ImageLoader.getInstance().displayImage(item.getUrl(),mAvatar, BaseApplication.getINSTANCE().options);
        }
    }

}
