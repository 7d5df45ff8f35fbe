/*
 * Carries one live-room message: chat text, gift, goods, red packet, ban and appointment details.
 * Nearly every value is a string code or text with a plain getter and setter. The chat adapter
 * reads live_type, mode_type, nickName, rank_level and live_content from it to style a row.
 * Equality and hashing use only live_type, nickName and live_content. Two entities with the same
 * sender name, type and text are therefore equal even if every other field differs, which matters
 * for any list or set lookups that rely on equals.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget.chat.bean;

public class ChatEntity {

    private String good_status;
    private String is_active;
    private String gift_icon;
    private String gift_name;
    /**
     * A string code, not a number. The adapter compares it to "2", "3", "4", "7" and "19", so any
     * formatting difference such as "02" matches none of them.
     */
    private String live_type;
    private String nickName;
    private String avatar;
    private String mid;
    private String room_id;
    /**
     * Boxed Integer, so it stays null until set, and a caller that unboxes the getter's result
     * would then throw NullPointerException.
     */
    private Integer gift_num;
    private String gift_type;
    private String is_owner;
    private String live_content;
    private String appoint_time;
    /**
     * The adapter checks it only for the exact text "SYSTEM", and only when live_type has matched
     * none of its own codes.
     */
    private String mode_type;
    private String good_id;//商品id
    private String vip;//会员等级
    private String good_price;
    private String good_img;
    private String to_mid;//红包中奖的id
    private String pull_stream_url;//约课拉流地址
    private String snatch;//1显示红包   2空包 不显示红包
    private String packet_type;//1速度  2口令
    private String packet_left;//剩余红包
    private String packet_num;//红包总数
    private String ban_id;//被禁言或者取消禁言的mid
    /**
     * A primitive int, so it reads 0 until set, which is neither of the two states named in the
     * comment.
     */
    private int ban_Status;//禁言状态 1禁言  2取消

    public String getPacket_type() {
        return packet_type;
    }

    public void setPacket_type(String packet_type) {
        this.packet_type = packet_type;
    }

    public String getPacket_left() {
        return packet_left;
    }

    public void setPacket_left(String packet_left) {
        this.packet_left = packet_left;
    }

    public String getPacket_num() {
        return packet_num;
    }

    public void setPacket_num(String packet_num) {
        this.packet_num = packet_num;
    }

    public String getSnatch() {
        return snatch;
    }

    public void setSnatch(String snatch) {
        this.snatch = snatch;
    }

    public String getTo_mid() {
        return to_mid;
    }

    public void setTo_mid(String to_mid) {
        this.to_mid = to_mid;
    }

    public String getPull_stream_url() {
        return pull_stream_url;
    }

    public void setPull_stream_url(String pull_stream_url) {
        this.pull_stream_url = pull_stream_url;
    }

    public String getGood_status() {
        return good_status;
    }

    public void setGood_status(String good_status) {
        this.good_status = good_status;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getGood_price() {
        return good_price;
    }

    public void setGood_price(String good_price) {
        this.good_price = good_price;
    }

    public String getGood_img() {
        return good_img;
    }

    public void setGood_img(String good_img) {
        this.good_img = good_img;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * 昵称
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 头像
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * vip等级
     */
    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * 文本内容
     */
    public String getLive_content() {
        return live_content;
    }

    public void setLive_content(String live_content) {
        this.live_content = live_content;
    }

    /**
     * 直播类型
     */
    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    /**
     * 模式类型
     */
    public String getMode_type() {
        return mode_type;
    }

    public void setMode_type(String mode_type) {
        this.mode_type = mode_type;
    }

    /**
     * 房间号
     */
    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * 是否是主播    1是主播
     */
    public String getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(String is_owner) {
        this.is_owner = is_owner;
    }

    /**
     * 约课时间
     */
    public String getAppoint_time() {
        return appoint_time;
    }

    public void setAppoint_time(String appoint_time) {
        this.appoint_time = appoint_time;
    }

    public String getBan_id() {
        return ban_id;
    }

    public void setBan_id(String ban_id) {
        this.ban_id = ban_id;
    }

    public int getBan_Status() {
        return ban_Status;
    }

    public void setBan_Status(int ban_Status) {
        this.ban_Status = ban_Status;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_icon() {
        return gift_icon;
    }

    public void setGift_icon(String gift_icon) {
        this.gift_icon = gift_icon;
    }

    public String getGift_type() {
        return gift_type;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }

    public Integer getGift_num() {
        return gift_num;
    }

    public void setGift_num(Integer gift_num) {
        this.gift_num = gift_num;
    }

    /**
     * Null or any value outside "2" to "6" gives the lowest badge in the adapter.
     */
    private String rank_level;

    public String getRank_level() {
        return rank_level;
    }

    public void setRank_level(String rank_level) {
        this.rank_level = rank_level;
    }

    /**
     * Two entities are equal when live_type, nickName and live_content each match, with null
     * matching only null. The instanceof check also accepts subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ChatEntity)) {
            return false;
        }

        ChatEntity chatEntity = (ChatEntity) o;

        // If this side is null, the other side must also be null; otherwise the strings are
        // compared with String.equals.
        if (getLive_type() != null ? !getLive_type().equals(chatEntity.getLive_type()) : chatEntity.getLive_type() != null) {
            return false;
        }

        if (nickName != null ? !nickName.equals(chatEntity.nickName) : chatEntity.nickName != null) {
            return false;
        }
        // The last field's result is returned directly instead of using another if.
        return getLive_content() != null ? getLive_content().equals(chatEntity.getLive_content()) : chatEntity.getLive_content() == null;
    }

    @Override
    public int hashCode() {
        int result = nickName != null ? nickName.hashCode() : 0;
        result = 31 * result + (getLive_content() != null ? getLive_content().hashCode() : 0);
        result = 31 * result + (getLive_type() != null ? getLive_type().hashCode() : 0);
        return result;
    }
}
