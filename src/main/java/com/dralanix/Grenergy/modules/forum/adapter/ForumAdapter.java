/*
 * Binds each forum post into a part_forum row: avatar, like and comment counts, name, date,
 * two-line text, liked and collected states, a follow button, and the post's photos. Photos take
 * one of three layouts: none hides both photo areas, exactly three shows one tall left image
 * beside two stacked images sized by setimage, and any other count fills a MyGridView through
 * MyGridAdapter. Taps on row controls go through the base adapter's child-click mechanism. Photo
 * taps go to the PositionInterface given to the constructor, with the post's photo list and the
 * tapped index. The userID given to the constructor hides the follow button on the viewer's own
 * posts.
 */
package com.dralanix.Grenergy.modules.forum.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.base.ListBean;
import com.dralanix.Grenergy.common.PLog;
import com.dralanix.Grenergy.common.utils.DensityUtil;
import com.dralanix.Grenergy.common.utils.ForumUtil;
import com.dralanix.Grenergy.common.view.CircleImageView;
import com.dralanix.Grenergy.common.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick Adapter
 */
public class ForumAdapter extends BaseQuickAdapter<ListBean, BaseViewHolder> {

    /**
     * Receives every photo tap from the grid and the three-image layout; it is called without a
     * null check, so it must be non-null.
     */
    PositionInterface mpi;// 监听图片点击 有多张图片的时候
    /**
     * Compared as a string with item.getUserId()+"" and used as the receiver of equals, so it must
     * not be null.
     */
    String userID;

    public ForumAdapter(List<ListBean> data,PositionInterface pi,String userid) {
        super(R.layout.part_forum, data);
        this.mpi = pi;
        this.userID = userid;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ListBean item) {

        CircleImageView mAvatar = (CircleImageView) helper.getView(R.id.part_forum_info_avatar);
        // An empty or null image URL falls back to the default drawable.
        if (TextUtils.isEmpty(item.getImgUrl())) {
            mAvatar.setImageResource(R.drawable.me_default);
        } else {
            ImageLoader.getInstance().displayImage(item.getImgUrl(), mAvatar, BaseApplication.getINSTANCE().options);
        }

        // Counts are concatenated with "" so the CharSequence overload of setText is used rather
        // than the int resource-id overload.
        helper.setText(R.id.part_forum_info_like_tv, item.getTopCount() + "")
                .setText(R.id.part_forum_info_talk_tv, item.getDiscussCount() + "")
                .setText(R.id.part_forum_info_name, item.getUserName())
                .setText(R.id.part_forum_info_date, item.getCreateDate())
                .addOnClickListener(R.id.part_forum_info_like_LL)
                .addOnClickListener(R.id.part_forum_info_talk_LL)
                .addOnClickListener(R.id.part_forum_info_more_RL)
                .addOnClickListener(R.id.part_forum_info_attention)
                .addOnClickListener(R.id.part_forum_info_avatar)
                .addOnClickListener(R.id.part_forum_info_gridview)
                .addOnClickListener(R.id.part_forum_three_left)
                .addOnClickListener(R.id.part_forum_three_right_top)
                .addOnClickListener(R.id.part_forum_three_right_bottom);

        // The follow button is hidden when isAction is 1 or when the post belongs to the viewer;
        // for example, userID "42" and getUserId() 42 give "42".equals("42"), so it is hidden.
        if (1 == item.getIsAction()) {
            helper.setVisible(R.id.part_forum_info_attention, false);
        } else if (userID.equals(item.getUserId()+"")) {
            helper.setVisible(R.id.part_forum_info_attention, false);
        } else {
            helper.setVisible(R.id.part_forum_info_attention, true);
        }

        TextView mInfoTv = (TextView) helper.getView(R.id.part_forum_info_info);
        // Line count and ellipsis are set on every bind because rows are recycled; valueOf("END")
        // yields TruncateAt.END.
        mInfoTv.setLines(2);
        mInfoTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        helper.setVisible(R.id.part_forum_info_info, !TextUtils.isEmpty(item.getMsg()));
        helper.setText(R.id.part_forum_info_info, item.getMsg());
        // Both the icon and its container get the selected state, so their selectors agree on
        // liked and collected.
        helper.getView(R.id.part_forum_info_like).setSelected(1 == item.getIsTop());
        helper.getView(R.id.part_forum_info_like_LL).setSelected(1 == item.getIsTop());
        helper.getView(R.id.part_forum_info_more).setSelected(1 == item.getIsCollection());
        helper.getView(R.id.part_forum_info_more_RL).setSelected(1 == item.getIsCollection());

        //显示图片，分三种情况
        ImageView leftimg = (ImageView) helper.getView(R.id.part_forum_info_threephoto).findViewById(R.id.part_forum_three_left);
        // The three image views are looked up inside the three-photo container, so they exist even
        // while that container is hidden.
        ImageView topimg = (ImageView) helper.getView(R.id.part_forum_info_threephoto).findViewById(R.id.part_forum_three_right_top);
        ImageView bottomimg = (ImageView) helper.getView(R.id.part_forum_info_threephoto).findViewById(R.id.part_forum_three_right_bottom);
        final MyGridView gridView = (MyGridView) helper.getView(R.id.part_forum_info_gridview);
        // getPhotoList() must be non-null, since size() is called on it directly.
        if (item.getPhotoList().size() > 0) {
            if (3 != item.getPhotoList().size()) {
                helper.setVisible(R.id.part_forum_info_gridview, true);
                helper.setVisible(R.id.part_forum_info_threephoto, false);
                MyGridAdapter ga = new MyGridAdapter(mContext, item.getPhotoList());
                gridView.setAdapter(ga);
                // Column rule: 1 photo gives 1 column, 2 and 4 give 2 (4 forms a 2×2 grid), and 5
                // or more give 3.
                if (1 == item.getPhotoList().size()) {
                    gridView.setNumColumns(1);
                } else if (2 == item.getPhotoList().size()) {// 2-4的列数是2
                    gridView.setNumColumns(2);
                } else if (4 == item.getPhotoList().size()) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(3);
                }
            } else {
                //在这里设置显示方式为，一大两小
                helper.setVisible(R.id.part_forum_info_gridview, false);
                helper.setVisible(R.id.part_forum_info_threephoto, true);
                // The left image gets times 2 and the right ones times 1, and all three pass num
                // 3, so the big image spans the height of the two small ones.
                setimage(item.getPhotoList().get(0).getImgUrl(),leftimg,item.getPhotoList().size(),2);
                setimage(item.getPhotoList().get(1).getImgUrl(),topimg,item.getPhotoList().size(),1);
                setimage(item.getPhotoList().get(2).getImgUrl(),bottomimg,item.getPhotoList().size(),1);
            }
        } else {
            helper.setVisible(R.id.part_forum_info_gridview, false);
            helper.setVisible(R.id.part_forum_info_threephoto, false);
        }

        // Listeners are set again on every bind so each closure holds the current item; the cast
        // requires getPhotoList() to return an ArrayList at runtime.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemposition, long id) {
                PLog.i("gridview");
                mpi.onMyClick(gridView, (ArrayList<ListBean.PhotoListBean>) item.getPhotoList(),itemposition);
            }
        });

        // The fixed indices 0, 1 and 2 match the order in which the images were filled by setimage
        // above.
        leftimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mpi.onMyClick(view, (ArrayList<ListBean.PhotoListBean>) item.getPhotoList(),0);
            }
        });

        topimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpi.onMyClick(v, (ArrayList<ListBean.PhotoListBean>) item.getPhotoList(),1);
            }
        });

        bottomimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpi.onMyClick(v, (ArrayList<ListBean.PhotoListBean>) item.getPhotoList(),2);
            }
        });
    }

    /**
     * Width is getImgWidth(num)*times plus a 4dp pad. For times 1 the height equals the width; for
     * times 2 the height is two padded small images plus one pad. Example with getImgWidth 100px
     * and a pad of 8px: the small images are 108×108, and the big one is 208 wide and (108)*2+8 =
     * 224 tall. Any other times value leaves the height unchanged. The cast requires the view's
     * parent to be a LinearLayout.
     */
    public void setimage(String url , ImageView v,int num,int times){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();

        //如果算上设置图片的宽序列倍数，需要在这里修改padding的值
        int   numpadding = 4;
        params.width = (ForumUtil.getImgWidth(num)*times) + DensityUtil.dip2px(mContext,numpadding);
        if (times == 1){
            params.height = (ForumUtil.getImgWidth(num)*times) + DensityUtil.dip2px(mContext,numpadding);
        }else if (times == 2){
            params.height = ( ForumUtil.getImgWidth(num) + DensityUtil.dip2px(mContext,numpadding) )* 2 + DensityUtil.dip2px(mContext,numpadding) ;
        }

        v.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(url, v, BaseApplication.getINSTANCE().options);
    }

}
