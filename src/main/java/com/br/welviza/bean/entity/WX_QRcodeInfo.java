package com.br.welviza.bean.entity;

/**
 * The answer to saving the WeChat QR code: its URL on the profile.
 */
public class WX_QRcodeInfo extends DataInfo<WX_QRcodeInfo.DataBean> {

    public static class DataBean {
        private String wx_qrcode;

        public String getWx_qrcode() {
            return wx_qrcode;
        }
    }
}
