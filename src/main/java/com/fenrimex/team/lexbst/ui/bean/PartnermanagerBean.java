/*
 * Wraps an int code, a String message and an InfoBean. InfoBean holds many String fields, one
 * nested AllianceShareDataBean and two lists, of MessageBean and SpreadWithdrawBean. Every
 * accessor stores or returns the field reference directly, so the whole object graph is built by
 * calling setters from the outside. Reading a nested value means walking getInfo() and then the
 * inner getter, and each step may return null.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class PartnermanagerBean {

    /**
     * A primitive int, so it reads 0 until set. The bean gives no meaning to any particular value.
     */
    private int code;
    private String message;
    /**
     * Stays null until setInfo is called; nothing here creates a default, so callers must check it
     * before reading any nested field.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Static nested class, so it can be created without an outer PartnermanagerBean instance. It
     * shares its simple name with StoreManagerBean.InfoBean, so code using both must qualify it by
     * the outer class.
     */
    public static class InfoBean {

        /**
         * Every scalar field in InfoBean is a String, even ones such as total_money, withdrawable
         * or is_partner. Numeric comparison or flag tests therefore need the caller to parse the
         * value first, and null stands for a value that was never set.
         */
        private String username;
        private String avatar;
        private String is_partner;
        private String vip_type;
        /**
         * Here left is a String, while SnapActiveBean.left is an int; the two are unrelated fields
         * that share a name.
         */
        private String left;
        private String freeze;
        private String withdrawable;
        private String limit;
        private String is_free;
        private String novice_promoter_yield;
        private String novice_promoter;
        private String upgrade_fee;
        private String abate_time;
        /**
         * The QR and spread fields are independent Strings. Nothing ties spread_url to
         * spread_url_ewm, or spread_code to spread_code_qrcode or spread_code_scene, so keeping
         * them consistent falls to whoever calls the setters.
         */
        private String qrcode_address;
        private String spread_code;
        private String spread_ewm;
        private String spread_title;
        private String spread_desc;
        private String spread_image;
        private String spread_code_desc;
        private String spread_url;
        private String instructions;
        private String spread_code_scene;
        private String spread_code_qrcode;
        private String vip_images_bottom_text;
        private String spread_url_ewm;
        private String spread_post;
        private String spread_link;
        /**
         * Kept separately from WithdrawalLimitBean.partner_min_withdraw; no code here copies or
         * compares the two.
         */
        private String spread_min_withdraw;
        private String spread_left_money;
        private String spread_left_text;
        private String alliance;
        private String video_intro;
        private String total_money;
        private String today_money;
        private String laxin_amount;

        /**
         * Stays null until set. Reading the share title means calling getAlliance_share_data() and
         * then getShare_title(), and the first call can return null.
         */
        private AllianceShareDataBean alliance_share_data;

        /**
         * A list field named message, distinct from the outer class's String message. getMessage()
         * on InfoBean returns this list, while on PartnermanagerBean it returns the String.
         */
        private List<MessageBean> message;

        /**
         * Its element type, SpreadWithdrawBean, is declared elsewhere. The list is null until
         * setSpread_withdraw_log is called.
         */
        private List<SpreadWithdrawBean> spread_withdraw_log;

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from the result
         * changes this bean's state.
         */
        public List<SpreadWithdrawBean> getSpread_withdraw_log() {
            return spread_withdraw_log;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * through this bean. Passing null clears the field.
         */
        public void setSpread_withdraw_log(List<SpreadWithdrawBean> spread_withdraw_log) {
            this.spread_withdraw_log = spread_withdraw_log;
        }

        public String getLaxin_amount() {
            return laxin_amount;
        }

        public void setLaxin_amount(String laxin_amount) {
            this.laxin_amount = laxin_amount;
        }

        public String getVideo_intro() {
            return video_intro;
        }

        public void setVideo_intro(String video_intro) {
            this.video_intro = video_intro;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getToday_money() {
            return today_money;
        }

        public void setToday_money(String today_money) {
            this.today_money = today_money;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIs_partner() {
            return is_partner;
        }

        public void setIs_partner(String is_partner) {
            this.is_partner = is_partner;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public String getLeft() {
            return left;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public String getFreeze() {
            return freeze;
        }

        public void setFreeze(String freeze) {
            this.freeze = freeze;
        }

        public String getWithdrawable() {
            return withdrawable;
        }

        public void setWithdrawable(String withdrawable) {
            this.withdrawable = withdrawable;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public String getNovice_promoter_yield() {
            return novice_promoter_yield;
        }

        public void setNovice_promoter_yield(String novice_promoter_yield) {
            this.novice_promoter_yield = novice_promoter_yield;
        }

        public String getNovice_promoter() {
            return novice_promoter;
        }

        public void setNovice_promoter(String novice_promoter) {
            this.novice_promoter = novice_promoter;
        }

        public String getUpgrade_fee() {
            return upgrade_fee;
        }

        public void setUpgrade_fee(String upgrade_fee) {
            this.upgrade_fee = upgrade_fee;
        }

        public String getAbate_time() {
            return abate_time;
        }

        public void setAbate_time(String abate_time) {
            this.abate_time = abate_time;
        }

        public String getQrcode_address() {
            return qrcode_address;
        }

        public void setQrcode_address(String qrcode_address) {
            this.qrcode_address = qrcode_address;
        }

        public String getSpread_code() {
            return spread_code;
        }

        public void setSpread_code(String spread_code) {
            this.spread_code = spread_code;
        }

        public String getSpread_ewm() {
            return spread_ewm;
        }

        public void setSpread_ewm(String spread_ewm) {
            this.spread_ewm = spread_ewm;
        }

        public String getSpread_title() {
            return spread_title;
        }

        public void setSpread_title(String spread_title) {
            this.spread_title = spread_title;
        }

        public String getSpread_desc() {
            return spread_desc;
        }

        public void setSpread_desc(String spread_desc) {
            this.spread_desc = spread_desc;
        }

        public String getSpread_image() {
            return spread_image;
        }

        public void setSpread_image(String spread_image) {
            this.spread_image = spread_image;
        }

        public String getSpread_code_desc() {
            return spread_code_desc;
        }

        public void setSpread_code_desc(String spread_code_desc) {
            this.spread_code_desc = spread_code_desc;
        }

        public String getSpread_url() {
            return spread_url;
        }

        public void setSpread_url(String spread_url) {
            this.spread_url = spread_url;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public String getSpread_code_scene() {
            return spread_code_scene;
        }

        public void setSpread_code_scene(String spread_code_scene) {
            this.spread_code_scene = spread_code_scene;
        }

        public String getSpread_code_qrcode() {
            return spread_code_qrcode;
        }

        public void setSpread_code_qrcode(String spread_code_qrcode) {
            this.spread_code_qrcode = spread_code_qrcode;
        }

        public String getVip_images_bottom_text() {
            return vip_images_bottom_text;
        }

        public void setVip_images_bottom_text(String vip_images_bottom_text) {
            this.vip_images_bottom_text = vip_images_bottom_text;
        }

        public String getSpread_url_ewm() {
            return spread_url_ewm;
        }

        public void setSpread_url_ewm(String spread_url_ewm) {
            this.spread_url_ewm = spread_url_ewm;
        }

        public String getSpread_post() {
            return spread_post;
        }

        public void setSpread_post(String spread_post) {
            this.spread_post = spread_post;
        }

        public String getSpread_link() {
            return spread_link;
        }

        public void setSpread_link(String spread_link) {
            this.spread_link = spread_link;
        }

        public String getSpread_left_money() {
            return spread_left_money;
        }

        public void setSpread_left_money(String spread_left_money) {
            this.spread_left_money = spread_left_money;
        }

        public String getSpread_left_text() {
            return spread_left_text;
        }

        public void setSpread_left_text(String spread_left_text) {
            this.spread_left_text = spread_left_text;
        }

        public String getSpread_min_withdraw() {
            return spread_min_withdraw;
        }

        public void setSpread_min_withdraw(String spread_min_withdraw) {
            this.spread_min_withdraw = spread_min_withdraw;
        }

        public String getAlliance() {
            return alliance;
        }

        public void setAlliance(String alliance) {
            this.alliance = alliance;
        }

        public AllianceShareDataBean getAlliance_share_data() {
            return alliance_share_data;
        }

        public void setAlliance_share_data(AllianceShareDataBean alliance_share_data) {
            this.alliance_share_data = alliance_share_data;
        }

        /**
         * Returns the stored MessageBean list directly. Any change a caller makes to it is seen by
         * every other holder of this InfoBean.
         */
        public List<MessageBean> getMessage() {
            return message;
        }

        public void setMessage(List<MessageBean> message) {
            this.message = message;
        }

        /**
         * Holds four share Strings that match ShareImageBean's fields in role but not in name or
         * type. No conversion exists between the two, so moving data between them has to be done
         * field by field.
         */
        public static class AllianceShareDataBean {
            private String share_title;
            private String share_desc;
            private String share_url;
            private String share_img;

            public String getShare_title() {
                return share_title;
            }

            public void setShare_title(String share_title) {
                this.share_title = share_title;
            }

            public String getShare_desc() {
                return share_desc;
            }

            public void setShare_desc(String share_desc) {
                this.share_desc = share_desc;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public String getShare_img() {
                return share_img;
            }

            public void setShare_img(String share_img) {
                this.share_img = share_img;
            }
        }

        /**
         * Each entry has four Strings, and amount and total are text, not numbers. Summing amounts
         * across the list means parsing each one, and any entry may have null fields.
         */
        public static class MessageBean {
            private String total;
            private String username;
            private String amount;
            private String mid;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }
        }
    }
}
