/*
 * View callbacks for a settings request: the bare BaseData answer on success, a message on
 * failure.
 */
package com.br.welviza.contract;

import com.br.welviza.bean.entity.BaseData;

public interface MoreSetContract {

    interface View {
        void setSuccess(BaseData model);

        void setFail(String msg);
    }
}
