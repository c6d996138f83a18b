/*
 * Binds each merchant level's name into item_name and its count of direct merchants into
 * item_value, inside the row layout the caller passes.
 */
package com.br.welviza.adapter;

import com.br.welviza.R;
import com.br.welviza.bean.MyMerchantModelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row a merchant level: its name and its count of direct merchants.
 */
public class MyMerchantAdapter extends BaseQuickAdapter<MyMerchantModelBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * The layout passed in must contain item_name and item_value.
     */
    public MyMerchantAdapter(int layoutResId, List<MyMerchantModelBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMerchantModelBean.DataBean.ListBean item) {
        helper.setText(R.id.item_name, item.getLf_name())
                .setText(R.id.item_value, item.getDirect_count());
    }
}
