/*
 * Login answer whose data carries the access token, the user's profile, global settings and alert
 * messages. The nested beans follow the JSON nesting: the profile holds a level, two status blocks
 * and the auth files, and message holds a button label and a list of alerts. Most values are
 * read-only and come only from parsing. A few setters let the token, the profile and some profile
 * fields be changed in place on a copy that is already held.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;

import java.util.List;

/**
 * The login answer; its data is the stored login (SPConfig.getUserInfo()).
 */
public class LoginTes extends DataInfo<LoginTes.DataBean> {

    /**
     * A key missing from the JSON leaves its field null, so the token and each nested block can be
     * null after parsing.
     */
    public static class DataBean {
        private String access_token;
        private ProfileBean profile;
        private GlobalBean global;
        private MessageBean message;

        public String getAccess_token() {
            return access_token;
        }

        /**
         * On this level only the token and the profile have setters; global and message can be set
         * only by parsing.
         */
        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public ProfileBean getProfile() {
            return profile;
        }

        public void setProfile(ProfileBean profile) {
            this.profile = profile;
        }

        public GlobalBean getGlobal() {
            return global;
        }

        public MessageBean getMessage() {
            return message;
        }

        /**
         * Apart from taste_status and the four nested blocks, every field is a string, including
         * flag-like ones such as status and is_pay, so callers compare them as text.
         */
        public static class ProfileBean {
            private String id;
            private String mobile;
            private String name;
            private String card_no;
            private String bank_no;
            private String bank_name;
            private String address;
            private String bank_address;
            private String headpic;
            private String status;
            private String audit_memo;
            private String payment_notice;
            private String split_notice;
            private String wx_qrcode;
            private String is_pay;
            private String bank_num;
            /**
             * Declared as Object, so Gson fills it with whatever JSON type arrives: a String, a
             * Double for any number, a map or a list. Check its type before casting.
             */
            private Object taste_status;
            private LevelBean level;
            private StatusDataBean status_data;
            private StatusDataNewBean status_data_new;
            private AuthFileBean auth_file;

            public String getId() {
                return id;
            }

            public String getMobile() {
                return mobile;
            }

            public String getName() {
                return name;
            }

            public String getCard_no() {
                return card_no;
            }

            public String getBank_no() {
                return bank_no;
            }

            public String getBank_name() {
                return bank_name;
            }

            public String getAddress() {
                return address;
            }

            public String getBank_address() {
                return bank_address;
            }

            public String getHeadpic() {
                return headpic;
            }

            public String getStatus() {
                return status;
            }

            /**
             * status, wx_qrcode, is_pay and bank_num are the only profile values with setters,
             * together with img_step2 inside status_data; they can be changed without a new login
             * answer.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public String getAudit_memo() {
                return audit_memo;
            }

            public String getPayment_notice() {
                return payment_notice;
            }

            public String getSplit_notice() {
                return split_notice;
            }

            public String getWx_qrcode() {
                return wx_qrcode;
            }

            public void setWx_qrcode(String wx_qrcode) {
                this.wx_qrcode = wx_qrcode;
            }

            public String getIs_pay() {
                return is_pay;
            }

            public void setIs_pay(String is_pay) {
                this.is_pay = is_pay;
            }

            /**
             * bank_num has a setter but no getter, so nothing here can read the value back.
             */
            public void setBank_num(String bank_num) {
                this.bank_num = bank_num;
            }

            public Object getTaste_status() {
                return taste_status;
            }

            public LevelBean getLevel() {
                return level;
            }

            public StatusDataBean getStatus_data() {
                return status_data;
            }

            public StatusDataNewBean getStatus_data_new() {
                return status_data_new;
            }

            public AuthFileBean getAuth_file() {
                return auth_file;
            }

            public static class LevelBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }

            /**
             * Holds an info text and two image fields; only the second image can be set after
             * parsing.
             */
            public static class StatusDataBean {
                private String info;
                private String img_step1;
                private String img_step2;

                public String getInfo() {
                    return info;
                }

                public String getImg_step1() {
                    return img_step1;
                }

                public String getImg_step2() {
                    return img_step2;
                }

                public void setImg_step2(String img_step2) {
                    this.img_step2 = img_step2;
                }
            }

            public static class StatusDataNewBean {
                private String info;
                private String credit;

                public String getInfo() {
                    return info;
                }

                public String getCredit() {
                    return credit;
                }
            }

            /**
             * Two of the user's authentication files, read-only here.
             */
            public static class AuthFileBean {
                private String cardbank_hand;
                private String card_back;

                public String getCardbank_hand() {
                    return cardbank_hand;
                }

                public String getCard_back() {
                    return card_back;
                }
            }
        }

        /**
         * App-wide values sent with the login, all read-only strings. Three of them are URLs
         * (change_bankcard_url, change_mobile_url, download_url), and the rest stay text even
         * where they act as flags, such as is_show_mybusiness.
         */
        public static class GlobalBean {
            private String audit_cycle;
            private String authentication_auth;
            private String change_bankcard_url;
            private String change_mobile_url;
            private String download_url;
            private String is_show_mybusiness;
            private String no_credit_card_alert;
            private String no_credit_card_top;
            private String photograph_notice;
            private String promotional_copy_lasttime;
            private String risk_warning;
            private String zmrz_auth;

            public String getAudit_cycle() {
                return audit_cycle;
            }

            public String getAuthentication_auth() {
                return authentication_auth;
            }

            public String getChange_bankcard_url() {
                return change_bankcard_url;
            }

            public String getChange_mobile_url() {
                return change_mobile_url;
            }

            public String getDownload_url() {
                return download_url;
            }

            public String getIs_show_mybusiness() {
                return is_show_mybusiness;
            }

            public String getNo_credit_card_alert() {
                return no_credit_card_alert;
            }

            public String getNo_credit_card_top() {
                return no_credit_card_top;
            }

            public String getPhotograph_notice() {
                return photograph_notice;
            }

            public String getPromotional_copy_lasttime() {
                return promotional_copy_lasttime;
            }

            public String getRisk_warning() {
                return risk_warning;
            }

            public String getZmrz_auth() {
                return zmrz_auth;
            }
        }

        /**
         * alert_msg_btn is a single label shared by the whole alert list. alert_msg stays null
         * when the key is absent, so check it before iterating.
         */
        public static class MessageBean {
            private String alert_msg_btn;
            private List<AlertMsgBean> alert_msg;

            public String getAlert_msg_btn() {
                return alert_msg_btn;
            }

            public List<AlertMsgBean> getAlert_msg() {
                return alert_msg;
            }

            /**
             * One alert: a title and its content.
             */
            public static class AlertMsgBean {
                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
