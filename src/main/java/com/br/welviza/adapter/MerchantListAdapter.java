/*
 * Fills the shared list_item row from a merchant: its name, its account and a status label.
 */
package com.br.welviza.adapter;

import com.br.welviza.R;
import com.br.welviza.bean.MerchantListModelBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row a merchant: name, account and status.
 */
public class MerchantListAdapter extends BaseQuickAdapter<MerchantListModelBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * Indexed by the status number, so the status must be the text of 0 to 3: "1" shows 已认证 and
     * "3" shows 未通过.
     */
    private static final String[] STATUS = {"审核中", "已认证", "未完善", "未通过"};

    public MerchantListAdapter(List<MerchantListModelBean.DataBean.ListBean> data) {
        super(R.layout.list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantListModelBean.DataBean.ListBean item) {
        // BaseQuickAdapter calls convert once for each row it binds.
        helper.setText(R.id.item_name, item.getName())
                .setText(R.id.item_value, item.getAccount())
                .setText(R.id.item_note, STATUS[Integer.parseInt(item.getStatus())]);
    }
}
