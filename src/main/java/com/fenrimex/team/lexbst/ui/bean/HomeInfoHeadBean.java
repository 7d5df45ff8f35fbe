/*
 * Holds a header payload made of a menu list, category and message data, counters, links,
 * statistics and withdrawal records, shaped after the sample in the class comment. Most scalar
 * values, even numeric-looking ones, are Strings that stay null until set, while can_prize is an
 * int that defaults to 0. Several fields are typed as Object, so their contents must be checked
 * before casting. Messages use the nested MessageBean class, and the statistics and withdrawal log
 * map to HomeCollectBean and SpreadWithdrawBean.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class HomeInfoHeadBean {

    /**
     * index_menu : [{"code":"publish","menu_title":"我要发布","count":0},{"code":"focus","menu_title":"我的关注","count":0},{"code":"list","menu_title":"总旅业","count":0},{"code":"invite","menu_title":"邀请记录","count":0},{"code":"period","menu_title":"我的分期","count":0},{"code":"service","menu_title":"专属客服","count":0}]
     * shop_number : null
     * sign_type : 0
     * has_groupqrcode_expire : 0
     * cate2 : [{"cate_id":"1","cate_name":"路演"},{"cate_id":"2","cate_name":"年会"},{"cate_id":"3","cate_name":"展会"},{"cate_id":"4","cate_name":"沙龙"},{"cate_id":"5","cate_name":"赛事"},{"cate_id":"6","cate_name":"发布会"},{"cate_id":"7","cate_name":"酒会"},{"cate_id":"8","cate_name":"聚会"},{"cate_id":"9","cate_name":"会议"},{"cate_id":"10","cate_name":"培训"},{"cate_id":"11","cate_name":"活动展览"},{"cate_id":"12","cate_name":"商演"},{"cate_id":"13","cate_name":"招生"},{"cate_id":"14","cate_name":"音乐"},{"cate_id":"15","cate_name":"招聘"}]
     * link : /act/daddyshop/index.html
     * novel_link : /addons/Novel/index.html
     * view : 24
     * follow : 0
     * forward : 1
     * can_prize : 0
     * message : [{"id": "42","title": "直播","description": "","contacts": "","is_job": "","mid": "901810"
     * }, {"id": "43","title": "公司活动主题篇","description": "","contacts": "","is_job": "","mid": "900627"
     * }, {"id": "44","title": "便民生活贺家村","description": "","contacts": "","is_job": "","mid": "900627"
     * }, {"id": "45","title": "猎人信息","description": "","contacts": "","is_job": "","mid": "36916"
     * }]
     * article : null
     * localActivity : null
     * tongji : {"number":0,"praise_number":0,"order_number":0}
     * spread_withdraw_log : [{"tixian_time":"1970-01-01 08:00:00","tixian_money":"0.00","tixian_type":"1"}]
     */

    private String shop_number;
    /**
     * sign_type and has_groupqrcode_expire are numeric flags in the sample but are held as text,
     * so compare them against strings such as "0" rather than ints.
     */
    private String sign_type;
    private String has_groupqrcode_expire;
    /**
     * cate2 is an Object even though the sample shows an array of cate_id and cate_name pairs. As
     * with article, localActivity and cate, cast it only after checking the runtime type.
     */
    private Object cate2;
    /**
     * link and novel_link are relative paths in the sample, not full addresses.
     */
    private String link;
    private String novel_link;
    private String view;
    private String follow;
    private String forward;
    /**
     * can_prize is the only primitive number here, so an absent value reads as 0 rather than null.
     */
    private int can_prize;
    private Object article;
    private Object localActivity;
    /**
     * tongji maps to HomeCollectBean, and the sample shows it with number, praise_number and
     * order_number counts.
     */
    private HomeCollectBean tongji;
    /**
     * index_menu entries follow the menu objects in the sample, each with a code, a menu title and
     * a count.
     */
    private List<HomeMenuBean> index_menu;
    private List<MessageBean> message;
    private List<SpreadWithdrawBean> spread_withdraw_log;
    /**
     * cate has no entry in the sample above and is exposed only as an Object.
     */
    private Object cate;

    public List<SpreadWithdrawBean> getSpread_withdraw_log() {
        return spread_withdraw_log;
    }

    public void setSpread_withdraw_log(List<SpreadWithdrawBean> spread_withdraw_log) {
        this.spread_withdraw_log = spread_withdraw_log;
    }

    public HomeCollectBean getTongji() {
        return tongji;
    }

    public void setTongji(HomeCollectBean tongji) {
        this.tongji = tongji;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public String getShop_number() {
        return shop_number;
    }

    public void setShop_number(String shop_number) {
        this.shop_number = shop_number;
    }


    public List<HomeMenuBean> getIndex_menu() {
        return index_menu;
    }

    public void setIndex_menu(List<HomeMenuBean> index_menu) {
        this.index_menu = index_menu;
    }

    public String getHas_groupqrcode_expire() {
        return has_groupqrcode_expire;
    }

    public void setHas_groupqrcode_expire(String has_groupqrcode_expire) {
        this.has_groupqrcode_expire = has_groupqrcode_expire;
    }

    public Object getCate2() {
        return cate2;
    }

    public void setCate2(Object cate2) {
        this.cate2 = cate2;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNovel_link() {
        return novel_link;
    }

    public void setNovel_link(String novel_link) {
        this.novel_link = novel_link;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public int getCan_prize() {
        return can_prize;
    }

    public void setCan_prize(int can_prize) {
        this.can_prize = can_prize;
    }

    public Object getArticle() {
        return article;
    }

    public void setArticle(Object article) {
        this.article = article;
    }

    public Object getLocalActivity() {
        return localActivity;
    }

    public void setLocalActivity(Object localActivity) {
        this.localActivity = localActivity;
    }

    public Object getCate() {
        return cate;
    }

    public void setCate(Object cate) {
        this.cate = cate;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    /**
     * A nested static class, so instances can be created without an enclosing HomeInfoHeadBean;
     * each instance mirrors one element of the message array in the sample.
     */
    public static class MessageBean {
        /**
         * id : 42
         * title : 直播
         * description :
         * contacts :
         * is_job :
         * mid : 901810
         */

        private String id;
        /**
         * All six fields are Strings, including id and mid, and the sample shows empty strings
         * rather than nulls for missing text.
         */
        private String title;
        private String description;
        private String contacts;
        private String is_job;
        private String mid;

        public String getTitle() { return title; }

        public void setTitle(String title) { this.title = title; }

        /**
         * is_job is empty in every sample entry, so code reading it must accept an empty string as
         * well as null.
         */
        public String getIs_job() {
            return is_job;
        }

        public void setIs_job(String is_job) {
            this.is_job = is_job;
        }


        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }
    }

}
