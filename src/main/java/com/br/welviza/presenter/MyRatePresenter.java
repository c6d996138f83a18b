/*
 * Presenter for rates. getRate posts the map to the rate endpoint and passes the parsed
 * RateModelBean, or the failure, to the view.
 */
package com.br.welviza.presenter;

import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.bean.RateModelBean;
import com.br.welviza.contract.MyRateContract;

import java.util.Map;

public class MyRatePresenter extends BasePresenter<MyRateContract.View> {

    public MyRatePresenter(MyRateContract.View view) {
        super(view);
    }

    public void getRate(Map<String, String> map) {
        post(WebSite.MY_RATE, map, RateModelBean.class, mvpView::getRateSuccess, mvpView::getRateFail);
    }
}
