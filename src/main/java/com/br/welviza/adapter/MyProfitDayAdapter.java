/*
 * Lists profit entries, one row each: the title into item_name, the amount into item_value and the
 * time into item_note. The caller passes the layout, which must hold all three ids.
 */
package com.br.welviza.adapter;

import com.br.welviza.R;
import com.br.welviza.bean.MyProfitDayModelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyProfitDayAdapter extends BaseQuickAdapter<MyProfitDayModelBean.DataBean.ListBean, BaseViewHolder> {

    public MyProfitDayAdapter(int layoutResId, List<MyProfitDayModelBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyProfitDayModelBean.DataBean.ListBean item) {
        helper.setText(R.id.item_name, item.getTitle())
                .setText(R.id.item_value, item.getMoney())
                .setText(R.id.item_note, item.getTime());
    }
}
