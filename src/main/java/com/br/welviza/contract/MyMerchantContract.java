/*
 * View callbacks for the per-level merchant counts: the parsed MyMerchantModelBean on success, a
 * message text on failure.
 */
package com.br.welviza.contract;

import com.br.welviza.bean.MyMerchantModelBean;

public interface MyMerchantContract {

    interface View {
        void getMyMerchantSuccess(MyMerchantModelBean model);

        void getMyMerchantFail(String msg);
    }
}
