/*
 * Presenter for the main screen, making two POST calls: one for the user's bank card and one for
 * the banner list. Each call passes its bean class and the view's matching success and failure
 * callbacks to BasePresenter.post.
 */
package com.br.welviza.presenter;

import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.bean.BankCardModelBean;
import com.br.welviza.bean.BannerModelBean;
import com.br.welviza.contract.MainContract;

import java.util.Map;

public class MainPresenter extends BasePresenter<MainContract.View> {

    public MainPresenter(MainContract.View view) {
        super(view);
    }

    public void getUserBank(Map<String, String> map) {
        post(WebSite.Get_Bank_url, map, BankCardModelBean.class, mvpView::getUserBankSuccess, mvpView::getUserBankFail);
    }

    public void getBannerData(Map<String, String> map) {
        post(WebSite.BANNER, map, BannerModelBean.class, mvpView::getBannerDataSuccess, mvpView::getBannerDataFail);
    }
}
