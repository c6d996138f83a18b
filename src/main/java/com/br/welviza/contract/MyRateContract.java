/*
 * View callbacks for the fee rates: the parsed RateModelBean on success, a message text on
 * failure.
 */
package com.br.welviza.contract;

import com.br.welviza.bean.RateModelBean;

public interface MyRateContract {

    interface View {
        void getRateSuccess(RateModelBean dataBean);

        void getRateFail(String msg);
    }
}
