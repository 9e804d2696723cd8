/*
 * Shows praise notifications in the same part_msg_discuss row layout that the discussion list
 * uses. The date and user name come from each entry, but the body is the fixed Message_Like_Praise
 * string. The avatar falls back to a default drawable when the URL is empty, as discussion rows
 * do.
 */
package com.dralanix.Grenergy.modules.me.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.modules.me.domain.GetTopHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgTopAdapter extends BaseQuickAdapter<GetTopHttp.ListBean,BaseViewHolder> {

    public MsgTopAdapter(List<GetTopHttp.ListBean> data) {
        // Because this adapter reuses the discussion layout, the view IDs in convert must keep
        // matching part_msg_discuss.
        super(R.layout.part_msg_discuss, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GetTopHttp.ListBean item) {

        helper.setText(R.id.part_msg_discuss_time,item.getCreateDate())
                .setText(R.id.part_msg_discuss_title,item.getUserName())
                .setText(R.id.part_msg_discuss_info,mContext.getString(R.string.Message_Like_Praise));
        CircleImageView mAvatar=helper.getView(R.id.part_msg_discuss_img);
        if (TextUtils.isEmpty(item.getUrl())){
            mAvatar.setImageResource(R.drawable.me_default);
        }else {
            ImageLoader.getInstance().displayImage(item.getUrl(),mAvatar, BaseApplication.getINSTANCE().options);
        }
    }

}
