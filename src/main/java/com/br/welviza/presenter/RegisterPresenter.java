/*
 * Presenter for registration and password reset. One call asks for a verification code, and the
 * other two submit the register form or the forgot-password form. Each call reports to its own
 * pair of view callbacks.
 */
package com.br.welviza.presenter;

import com.br.welviza.appconfig.WebSite;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.bean.entity.BaseData;
import com.br.welviza.bean.entity.CodeData;
import com.br.welviza.contract.RegisterContract;

import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> {

    public RegisterPresenter(RegisterContract.View view) {
        super(view);
    }

    /**
     * flag 1 asks a code for the forgot-password mode, any other value for registering.
     */
    public void getCode(Map<String, String> map, int flag) {
        // flag 1 sends type "2"; flag 0, 2 or any other value sends "1". The key is added to the
        // caller's map in place.
        map.put("type", flag == 1 ? "2" : "1");
        post(WebSite.SEND_CODE, map, CodeData.class, mvpView::getCodeSuccess, mvpView::getCodeFail);
    }

    public void register(Map<String, String> map) {
        post(WebSite.REGISTER, map, BaseData.class, mvpView::registerSuccess, mvpView::registerFail);
    }

    public void forgetPwd(Map<String, String> map) {
        post(WebSite.FORGET_PWD, map, BaseData.class, mvpView::forgetPwdSuccess, mvpView::forgetPwdFail);
    }
}
