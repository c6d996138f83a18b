package com.br.welviza.presenter;

import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.bean.entity.BaseData;
import com.br.welviza.contract.MoreSetContract;

import java.util.Map;

public class MoreSetPresenter extends BasePresenter<MoreSetContract.View> {

    public MoreSetPresenter(MoreSetContract.View view) {
        super(view);
    }

    /**
     * Sends a notice switch: notice_auth "1" on or "0" off, type "1" split or "2" payment notice.
     */
    public void setSign(Map<String, String> map) {
        post(WebSite.SET_NOTICE, map, BaseData.class, mvpView::setSuccess, mvpView::setFail);
    }
}
