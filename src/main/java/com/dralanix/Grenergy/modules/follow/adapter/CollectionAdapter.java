/*
 * Binds each ListBean post into a part_forum row with the avatar, like and comment counts, name,
 * date, message, liked and collected states, and photos. The photo layout depends on the count.
 * Exactly three photos go into a fixed three-image block that setimage sizes. Any other non-zero
 * count goes into a MyGridView backed by a new MyCollectionGridAdapter. Taps on the like, follow,
 * comment and more areas are registered as child clicks, so the screen that owns the adapter
 * receives them through its child-click listener.
 */
package com.dralanix.Grenergy.modules.follow.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.base.ListBean;
import com.dralanix.Grenergy.common.utils.DensityUtil;
import com.dralanix.Grenergy.common.utils.ForumUtil;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.common.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<ListBean, BaseViewHolder> {

    public CollectionAdapter(List<ListBean> data) {
        super(R.layout.part_forum, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListBean item) {
        // An empty or null URL shows the bundled default avatar instead of calling ImageLoader, so
        // a recycled row never keeps the previous author's picture.
        CircleImageView mAvatar = helper.getView(R.id.part_forum_info_avatar);
        if (TextUtils.isEmpty(item.getImgUrl())) {
            mAvatar.setImageResource(R.drawable.me_default);
        } else {
            ImageLoader.getInstance().displayImage(item.getImgUrl(), mAvatar, BaseApplication.getINSTANCE().options);

        }
        // The + "" turns each count into text so that setText takes its CharSequence overload and
        // not its int string-resource overload.
        helper.setText(R.id.part_forum_info_like_tv, item.getTopCount() + "")
                .setText(R.id.part_forum_info_talk_tv, item.getDiscussCount() + "")
                .setText(R.id.part_forum_info_name, item.getUserName())
                .setText(R.id.part_forum_info_date, item.getCreateDate())
                .addOnClickListener(R.id.part_forum_info_like_LL)
                .addOnClickListener(R.id.part_forum_info_attention)
                .addOnClickListener(R.id.part_forum_info_talk_LL)
                .addOnClickListener(R.id.part_forum_info_more_RL);
        //此处判断显示关注还是取关
        if (1 == item.getIsAction()) {
            // An isAction of 1 always hides the button. Any other value shows it only when the
            // post's user id differs from the logged-in user's, so users are never offered
            // themselves.
            helper.setVisible(R.id.part_forum_info_attention, false);
        } else {
            helper.setVisible(R.id.part_forum_info_attention, BaseApplication.getINSTANCE().mBaseData.getUserId() != item.getUserId());
        }

        // Visibility is set in both branches because rows are recycled, and a row hidden for an
        // empty message must be shown again for the next post.
        if (TextUtils.isEmpty(item.getMsg())) {
            helper.setVisible(R.id.part_forum_info_info, false);
        } else {
            helper.setVisible(R.id.part_forum_info_info, true);
            helper.setText(R.id.part_forum_info_info, item.getMsg());
        }

        // 是否点赞过
        if (1 == item.getIsTop()) {
            // The icon and its tap container always get the same selected state. Both branches
            // assign it so that a recycled row drops the previous post's state.
            helper.getView(R.id.part_forum_info_like).setSelected(true);
            helper.getView(R.id.part_forum_info_like_LL).setSelected(true);
        } else {
            helper.getView(R.id.part_forum_info_like).setSelected(false);
            helper.getView(R.id.part_forum_info_like_LL).setSelected(false);
        }
// 是否收藏过
        if (1 == item.getIsCollection()) {
            helper.getView(R.id.part_forum_info_more).setSelected(true);
            helper.getView(R.id.part_forum_info_more_RL).setSelected(true);
        } else {
            helper.getView(R.id.part_forum_info_more).setSelected(false);
            helper.getView(R.id.part_forum_info_more_RL).setSelected(false);
        }
        ImageView leftimg = (ImageView) helper.getView(R.id.part_forum_info_threephoto).findViewById(R.id.part_forum_three_left);
        ImageView topimg = (ImageView) helper.getView(R.id.part_forum_info_threephoto).findViewById(R.id.part_forum_three_right_top);

        ImageView bottomimg = (ImageView) helper.getView(R.id.part_forum_info_threephoto).findViewById(R.id.part_forum_three_right_bottom);

        // Chooses the layout by photo count: 0 hides both blocks, 3 uses the three-image block,
        // and any other count uses the grid.
        if (item.getPhotoList().size() > 0) {
            if (3 != item.getPhotoList().size()) {
                helper.setVisible(R.id.part_forum_info_gridview, true);
                helper.setVisible(R.id.part_forum_info_threephoto, false);
                // A fresh grid adapter is made on each bind because the recycled grid may still
                // hold another post's photos. Columns map 1→1, 2→2, 4→2 and 5 or more→3, so 7
                // photos fill rows of 3, 3 and 1.
                MyCollectionGridAdapter ga = new MyCollectionGridAdapter(mContext, item.getPhotoList());
                ((MyGridView) helper.getView(R.id.part_forum_info_gridview)).setAdapter(ga);
                if (1 == item.getPhotoList().size()) {
                    ((MyGridView) helper.getView(R.id.part_forum_info_gridview)).setNumColumns(1);
                } else if (2 == item.getPhotoList().size()) {
                    ((MyGridView) helper.getView(R.id.part_forum_info_gridview)).setNumColumns(2);
                } else if (4 == item.getPhotoList().size()) {
                    ((MyGridView) helper.getView(R.id.part_forum_info_gridview)).setNumColumns(2);
                } else {
                    ((MyGridView) helper.getView(R.id.part_forum_info_gridview)).setNumColumns(3);
                }
            } else {

                helper.setVisible(R.id.part_forum_info_gridview, false);
                helper.setVisible(R.id.part_forum_info_threephoto, true);
                // The left image passes times 2 and the right pair pass times 1, all with num 3,
                // so the left image spans about the height of the stacked right two.
                setimage(item.getPhotoList().get(0).getImgUrl(), leftimg, item.getPhotoList().size(), 2);
                setimage(item.getPhotoList().get(1).getImgUrl(), topimg, item.getPhotoList().size(), 1);
                setimage(item.getPhotoList().get(2).getImgUrl(), bottomimg, item.getPhotoList().size(), 1);
            }
        } else {
            helper.setVisible(R.id.part_forum_info_gridview, false);
            helper.setVisible(R.id.part_forum_info_threephoto, false);
        }
    }

    /**
     * Makes v a square whose side is getImgWidth(num) × times plus 4dp in pixels, then loads url
     * into it. For example, if getImgWidth(3) were 200 and 4dp were 8 px, then times 2 gives 408
     * and times 1 gives 208. The cast requires v to sit inside a LinearLayout.
     */
    public void setimage(String url, ImageView v, int num, int times) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.width = ForumUtil.getImgWidth(num) * times + DensityUtil.dip2px(mContext, 4);
        params.height = ForumUtil.getImgWidth(num) * times + DensityUtil.dip2px(mContext, 4);
        v.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(url, v, BaseApplication.getINSTANCE().options);
    }
}
