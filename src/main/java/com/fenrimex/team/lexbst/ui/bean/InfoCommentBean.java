/*
 * Holds one comment and, through its list field, the child comments beneath it, so a whole thread
 * forms a tree of these objects. Almost every value is a String, including ids, counts and the
 * creation time, which the sample shows as digits. ms is a boxed Integer, and levelName points to
 * a UserLevelBean. Because the class is Serializable, the whole tree can be written with Java
 * serialization, provided the list and the UserLevelBean it reaches are serializable too.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 *@Purpose：评论列表
 */

public class InfoCommentBean implements Serializable{

    /**
     * id : 2
     * keeper_mid : 900617
     * info_id : 278
     * video_id : 0
     * mid : 900617
     * praise : 1
     * pid : 2
     * origin_id : 0
     * content : dd
     * to_mid : 0
     * create_time : 1537162054
     * status : 1
     * type : info
     * id_type : 0
     * is_admin : 1
     * isPraise : 0
     * is_accusation : 1
     * levelName : {"is_vip":"0","is_author":"1","shop_person":"1","member_level":"1","sync_level_name":"猎存者"}
     * list : []
     * commentator: ""
     * avatar:""//评论人头像
     * father_commentator:""//父节点名称
     */

    private Integer ms;
    private String id;
    private String info_id;
    private String shop_id;
    private String video_id;
    private String mid;
    /**
     * keeper_mid, mid and to_mid are separate member ids; in the sample, keeper_mid and mid are
     * equal and to_mid is 0.
     */
    private String keeper_mid;
    private String praise;
    /**
     * pid and origin_id are ids held as text. In the sample, pid equals the comment's own id and
     * origin_id is 0, so neither can be assumed to name a different comment.
     */
    private String pid;
    private String origin_id;
    private String content;
    private String to_mid;
    /**
     * create_time is digits held as text, so parse it before comparing or formatting.
     */
    private String create_time;
    private String status;
    private String type;
    private String id_type;
    private String is_admin;
    /**
     * isPraise breaks the snake_case pattern of the other flags, and its accessors follow that
     * spelling as getIsPraise.
     */
    private String isPraise;
    private String is_accusation;
    private UserLevelBean levelName;//自身头目信息
    /**
     * Each element is another InfoCommentBean, so nesting can go to any depth, and code that walks
     * it should handle null and empty lists at every level.
     */
    private List<InfoCommentBean> list;

    private String commentator;
    private String avatar;
    private String father_commentator;

    /**
     * ms is a boxed Integer, so getMs can return null, and unboxing that into an int throws a
     * NullPointerException.
     */
    public Integer getMs() { return ms; }

    public void setMs(Integer ms) { this.ms = ms; }

    public String getKeeper_mid() { return keeper_mid; }

    public void setKeeper_mid(String keeper_mid) { this.keeper_mid = keeper_mid; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getInfo_id() { return info_id; }

    public void setInfo_id(String info_id) { this.info_id = info_id; }

    public String getShop_id() { return shop_id; }

    public void setShop_id(String shop_id) { this.shop_id = shop_id; }

    public String getVideo_id() { return video_id; }

    public void setVideo_id(String video_id) { this.video_id = video_id; }

    public String getMid() { return mid; }

    public void setMid(String mid) { this.mid = mid; }

    public String getPraise() { return praise; }

    public void setPraise(String praise) { this.praise = praise; }

    public String getPid() { return pid; }

    public void setPid(String pid) { this.pid = pid; }

    public String getOrigin_id() { return origin_id; }

    public void setOrigin_id(String origin_id) { this.origin_id = origin_id; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getTo_mid() { return to_mid; }

    public void setTo_mid(String to_mid) { this.to_mid = to_mid; }

    public String getCreate_time() { return create_time; }

    public void setCreate_time(String create_time) { this.create_time = create_time; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getId_type() { return id_type; }

    public void setId_type(String id_type) { this.id_type = id_type; }

    public String getIs_admin() { return is_admin; }

    public void setIs_admin(String is_admin) { this.is_admin = is_admin; }

    public String getIs_accusation() { return is_accusation; }

    public void setIs_accusation(String is_accusation) { this.is_accusation = is_accusation; }

    public String getIsPraise() { return isPraise; }

    public void setIsPraise(String isPraise) { this.isPraise = isPraise; }

    public UserLevelBean getLevelName() { return levelName; }

    public void setLevelName(UserLevelBean levelName) { this.levelName = levelName; }

    public String getCommentator() { return commentator; }

    public void setCommentator(String commentator) { this.commentator = commentator; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getFather_commentator() { return father_commentator; }

    public void setFather_commentator(String father_commentator){this.father_commentator = father_commentator; }

    public List<InfoCommentBean> getList() { return list; }

    public void setList(List<InfoCommentBean> list) { this.list = list; }
}
