/*
 * View callbacks for the main screen covering two requests, bank cards and banners. Each request
 * reports through a success callback with the parsed answer or a fail callback with a message.
 */
package com.br.welviza.contract;

import com.br.welviza.bean.BankCardModelBean;
import com.br.welviza.bean.BannerModelBean;

public interface MainContract {

    interface View {
        void getUserBankSuccess(BankCardModelBean model);

        void getUserBankFail(String msg);

        void getBannerDataSuccess(BannerModelBean model);

        void getBannerDataFail(String msg);
    }
}
