/*
 * Fills the header grid with the fee entries, writing only each entry's name into item_name. The
 * rates nested inside an entry are the items of MyRateAdapter.
 */
package com.br.welviza.adapter;

import com.br.welviza.R;
import com.br.welviza.bean.RateModelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The header grid: one cell a fee entry.
 */
public class MyRateHeadAdapter extends BaseQuickAdapter<RateModelBean.DataBean, BaseViewHolder> {

    public MyRateHeadAdapter(int layoutResId, List<RateModelBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RateModelBean.DataBean item) {
        helper.setText(R.id.item_name, item.getName());
    }
}
