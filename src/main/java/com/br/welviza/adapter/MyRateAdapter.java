/*
 * Lists the rates of a fee entry's levels: each PtInfoBean puts its name into item_name and its
 * rate into item_value, in the row layout the caller passes.
 */
package com.br.welviza.adapter;

import com.br.welviza.R;
import com.br.welviza.bean.RateModelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row a rate of the chosen fee entry.
 */
public class MyRateAdapter extends BaseQuickAdapter<RateModelBean.DataBean.LevelListBean.PtInfoBean, BaseViewHolder> {

    public MyRateAdapter(int layoutResId, List<RateModelBean.DataBean.LevelListBean.PtInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RateModelBean.DataBean.LevelListBean.PtInfoBean item) {
        helper.setText(R.id.item_name, item.getName())
                .setText(R.id.item_value, item.getRate());
    }
}
