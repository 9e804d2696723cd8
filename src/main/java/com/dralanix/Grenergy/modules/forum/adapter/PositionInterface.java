/*
 * Callback for photo taps, receiving the tapped view, the post's full photo list and the tapped
 * index.
 */
package com.dralanix.Grenergy.modules.forum.adapter;

import android.view.View;

import com.dralanix.Grenergy.base.ListBean;

import java.util.ArrayList;

public interface PositionInterface {
    /**
     * 处理单击事件
     *
     * @param view 点击的view
     */
    void onMyClick(View view, ArrayList<ListBean.PhotoListBean> pb, int position);
}
