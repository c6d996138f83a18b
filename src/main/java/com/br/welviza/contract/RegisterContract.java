/*
 * View callbacks for three requests: sending the SMS code, resetting a password and registering.
 * Each has a success callback taking its parsed answer and a fail callback taking a message.
 */
package com.br.welviza.contract;

import com.br.welviza.bean.entity.BaseData;
import com.br.welviza.bean.entity.CodeData;

public interface RegisterContract {

    interface View {
        void getCodeSuccess(CodeData model);

        void getCodeFail(String msg);

        void forgetPwdSuccess(BaseData model);

        void forgetPwdFail(String msg);

        void registerSuccess(BaseData model);

        void registerFail(String msg);
    }
}
