/*
 * Presenter for daily profit. getProfitDayData posts the map to the daily-profit endpoint, parses
 * the answer as MyProfitDayModelBean, and hands it to the view's success or failure callback.
 */
package com.br.welviza.presenter;

import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.bean.MyProfitDayModelBean;
import com.br.welviza.contract.MyProfitDayContract;

import java.util.Map;

public class MyProfitDayPresenter extends BasePresenter<MyProfitDayContract.View> {

    public MyProfitDayPresenter(MyProfitDayContract.View view) {
        super(view);
    }

    public void getProfitDayData(Map<String, String> map) {
        post(WebSite.PROFIT_DAY, map, MyProfitDayModelBean.class, mvpView::getProfitDayDataSuccess, mvpView::getProfitDayDataFail);
    }
}
