/*
 * Fills each part_msg_system row with the entry's creation date and text. It sets the same
 * system-message drawable as the icon background on every row, so only the two text fields change
 * from item to item.
 */
package com.dralanix.Grenergy.modules.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.modules.me.domain.GetSystemHttp;

import java.util.List;

public class MsgSystemAdapter extends BaseQuickAdapter<GetSystemHttp.ListBean,BaseViewHolder> {
    public  MsgSystemAdapter(List<GetSystemHttp.ListBean> data) {
        super(R.layout.part_msg_system, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GetSystemHttp.ListBean item) {
        helper.setText(R.id.part_msg_system_time,item.getCreateDate())
                .setText(R.id.part_msg_system_info,item.getInfo())
                .setBackgroundRes(R.id.part_msg_system_iv,R.drawable.message_system);
    }
}
