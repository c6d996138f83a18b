/*
 * Presenter for the merchant summary. getMyMerchant posts the given parameters to the merchant
 * endpoint and passes the parsed MyMerchantModelBean, or the failure, to the view's callbacks.
 */
package com.br.welviza.presenter;

import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.bean.MyMerchantModelBean;
import com.br.welviza.contract.MyMerchantContract;

import java.util.Map;

public class MyMerchantPresenter extends BasePresenter<MyMerchantContract.View> {

    public MyMerchantPresenter(MyMerchantContract.View view) {
        super(view);
    }

    public void getMyMerchant(Map<String, String> params) {
        post(WebSite.MY_MERCHANT, params, MyMerchantModelBean.class, mvpView::getMyMerchantSuccess, mvpView::getMyMerchantFail);
    }
}
