/*
 * Binds each bank card's bank name and card number into item_name and item_value of the row layout
 * the caller picks.
 */
package com.br.welviza.adapter;

import com.br.welviza.R;
import com.br.welviza.bean.BankCardModelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row a bank card.
 */
public class MyCardAdapter extends BaseQuickAdapter<BankCardModelBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * The given layout must hold both item_name and item_value.
     */
    public MyCardAdapter(int layoutResId, List<BankCardModelBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankCardModelBean.DataBean.ListBean item) {
        helper.setText(R.id.item_name, item.getBank_name())
                .setText(R.id.item_value, item.getCard_no());
    }
}
