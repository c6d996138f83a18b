/*
 * Answer listing the user's merchants, each with an id, a status and two photo blocks:
 * private_data wraps a ShopImgsBean and public_data wraps a PublicImgsBean. Every class here
 * implements Serializable so that a ListBean can be put into a Bundle or Intent as it is. Any
 * field added later must also be serializable, or writing the entry fails.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;
import com.br.welviza.bean.entity.ListData;

import java.io.Serializable;

/**
 * The user's merchants with their photos; a ListBean travels to the photo screens as "mer_data".
 */
public class StoreMsgModelBean extends DataInfo<StoreMsgModelBean.DataBean> implements Serializable {

    public static class DataBean extends ListData<DataBean.ListBean> implements Serializable {

        /**
         * Every entry declares both blocks, but a key absent from the JSON leaves its block null,
         * so check the block for null before reading a photo.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String status;
            private PrivateDataBean private_data;
            private PublicDataBean public_data;

            public String getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public PrivateDataBean getPrivate_data() {
                return private_data;
            }

            public PublicDataBean getPublic_data() {
                return public_data;
            }
        }
    }

    /**
     * Declared at the top level of StoreMsgModelBean rather than inside ListBean; the JSON shape
     * is the same, and only the Java path to the class differs.
     */
    public static class PrivateDataBean implements Serializable {
        private ShopImgsBean shop_imgs;

        public ShopImgsBean getShop_imgs() {
            return shop_imgs;
        }
    }

    public static class PublicDataBean implements Serializable {
        private PublicImgsBean public_imgs;

        public PublicImgsBean getPublic_imgs() {
            return public_imgs;
        }
    }

    /** The six photos of a private account. */
    public static class ShopImgsBean implements Serializable {
        /**
         * Each photo starts as an empty string, so a key the JSON leaves out reads as "" rather
         * than null. An explicit JSON null still replaces the default with null.
         */
        private String oneself_store = "";
        private String cardbank_front = "";
        private String cardbank_back = "";
        private String card_hand = "";
        private String business_license = "";
        private String shop_furnishings = "";

        public String getOneself_store() {
            return oneself_store;
        }

        public String getCardbank_front() {
            return cardbank_front;
        }

        public String getCardbank_back() {
            return cardbank_back;
        }

        public String getCard_hand() {
            return card_hand;
        }

        public String getBusiness_license() {
            return business_license;
        }

        public String getShop_furnishings() {
            return shop_furnishings;
        }
    }

    /** The six photos of a public account. */
    public static class PublicImgsBean implements Serializable {
        /**
         * Shares oneself_store, business_license and shop_furnishings with ShopImgsBean; the
         * ID-card front and back and the opening permit take the place of the bank-card and hand
         * photos.
         */
        private String oneself_store = "";
        private String idcard_front = "";
        private String idcard_back = "";
        private String opening_permit = "";
        private String business_license = "";
        private String shop_furnishings = "";

        public String getOneself_store() {
            return oneself_store;
        }

        public String getIdcard_front() {
            return idcard_front;
        }

        public String getIdcard_back() {
            return idcard_back;
        }

        public String getOpening_permit() {
            return opening_permit;
        }

        public String getBusiness_license() {
            return business_license;
        }

        public String getShop_furnishings() {
            return shop_furnishings;
        }
    }
}
