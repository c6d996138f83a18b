/*
 * View callbacks for a day's profit page: the parsed MyProfitDayModelBean on success, a message
 * text on failure.
 */
package com.br.welviza.contract;

import com.br.welviza.bean.MyProfitDayModelBean;

public interface MyProfitDayContract {

    interface View {
        void getProfitDayDataSuccess(MyProfitDayModelBean dataBean);

        void getProfitDayDataFail(String msg);
    }
}
