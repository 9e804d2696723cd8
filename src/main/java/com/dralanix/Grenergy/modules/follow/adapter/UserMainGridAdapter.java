/*
 * Supplies the image cells of a post's photo grid, one per photo, each inflated from
 * part_forum_gridview_one and filled with that photo's URL. setimage gives each cell a square side
 * from ForumUtil.getImgWidth based on the photo count. UserMainAdapter creates this adapter only
 * for non-zero counts other than three, which it shows in its own three-image block.
 */
package com.dralanix.Grenergy.modules.follow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseApplication;
import com.dralanix.Grenergy.base.ListBean;
import com.dralanix.Grenergy.common.utils.ForumUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class UserMainGridAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, and getCount and getItem read it on each call.
     */
    private List<ListBean.PhotoListBean> myphotolist;

    private Context mContext;

    public UserMainGridAdapter(Context context, List<ListBean.PhotoListBean> list) {
        this.mContext = context;
        this.myphotolist = list;
    }

    @Override
    public int getCount() {
        return myphotolist.size();
    }

    @Override
    public Object getItem(int position) {
        return myphotolist.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressWarnings({"null", "ResourceType"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A cell is inflated, and its holder attached as the tag, only when no recycled view is
        // passed in. Reused views return their holder from the tag, which avoids repeated view
        // lookups.
        MyGridHolder h = null;
        if (convertView == null) {
            h = new MyGridHolder();
            if (3 != myphotolist.size()) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.part_forum_gridview_one, null);
                h.mypic = (ImageView) convertView.findViewById(R.id.part_forum_one);
            }
            convertView.setTag(h);
        } else {
            h = (MyGridHolder) convertView.getTag();
        }
        // Four photos pass 2 so that the cells form a 2×2 square. Other counts except 3 pass the
        // real count, so 6 photos call getImgWidth(6) across 3 columns.
        if (3 == myphotolist.size() || 4 == myphotolist.size()) {
            // four photos are laid out as a two-column grid
            if (4 == myphotolist.size()) {
                setimage(myphotolist.get(position).getImgUrl(), h.mypic, 2);
            }
        } else {
            setimage(myphotolist.get(position).getImgUrl(), h.mypic, myphotolist.size());
        }

        return convertView;
    }

    /**
     * Sets v to a square of getImgWidth(num) pixels with no extra margin, then loads url. The
     * layout params cast requires v to sit in a LinearLayout.
     */
    public void setimage(String url, ImageView v, int num) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.width = ForumUtil.getImgWidth(num);
        params.height = ForumUtil.getImgWidth(num);
        v.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(url, v, BaseApplication.getINSTANCE().options);
    }

    class MyGridHolder {
        ImageView mypic, leftpic, toppic, bottompic;
    }

}
