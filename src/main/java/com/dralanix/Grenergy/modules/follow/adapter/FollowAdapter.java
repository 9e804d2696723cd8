/*
 * Binds each FollowHttp.FirendsBean into a part_follow row with name, info text, avatar and a
 * follow button whose taps reach the adapter's child-click listener.
 */
package com.dralanix.Grenergy.modules.follow.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.modules.follow.domian.FollowHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowAdapter extends BaseQuickAdapter<FollowHttp.FirendsBean, BaseViewHolder> {

    public FollowAdapter(List<FollowHttp.FirendsBean> data) {
        super(R.layout.part_follow, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowHttp.FirendsBean item) {
        helper.addOnClickListener(R.id.part_follow_attention);
        helper.setText(R.id.part_follow_name, item.getUserName())
                .setText(R.id.part_follow_info, item.getInfo());
        // The button shows only when isAction is 0 and the user is not the logged-in user. Any
        // other isAction value hides it.
        if (item.getIsAction() == 0 && item.getUserId() != BaseApplication.getINSTANCE().mBaseData.getUserId()) {
            helper.setVisible(R.id.part_follow_attention, true);
        } else {
            helper.setVisible(R.id.part_follow_attention, false);
        }
        CircleImageView mAvatar = helper.getView(R.id.part_follow_avatar);
        // An empty or null URL uses the bundled default avatar. Setting that avatar explicitly
        // clears a recycled row's old picture.
        if (TextUtils.isEmpty(item.getUrl())) {
            mAvatar.setImageResource(R.drawable.me_default);
        } else {

            ImageLoader.getInstance().displayImage(item.getUrl(), mAvatar, BaseApplication.getINSTANCE().options);

        }
    }
}
