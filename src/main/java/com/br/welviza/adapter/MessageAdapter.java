/*
 * Fills one list_item row per message: the title into item_name, the content into item_value and
 * the time into item_note, the same three ids MerchantListAdapter fills.
 */
package com.br.welviza.adapter;

import com.br.welviza.R;
import com.br.welviza.bean.MessageModelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row a message or a promotional copy: title, content and time.
 */
public class MessageAdapter extends BaseQuickAdapter<MessageModelBean.DataBean.ListBean, BaseViewHolder> {

    public MessageAdapter(List<MessageModelBean.DataBean.ListBean> data) {
        super(R.layout.list_item, data);
    }

    /**
     * Each value is set as the backend sent it; the time is not formatted.
     */
    @Override
    protected void convert(BaseViewHolder helper, MessageModelBean.DataBean.ListBean item) {
        helper.setText(R.id.item_name, item.getTitle())
                .setText(R.id.item_value, item.getContent())
                .setText(R.id.item_note, item.getTime());
    }
}
