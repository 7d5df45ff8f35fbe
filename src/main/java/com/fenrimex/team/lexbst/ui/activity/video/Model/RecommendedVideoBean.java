/*
 * A video record with nested goods, comment and share types. The nested types implement
 * Serializable too, which Java serialization needs for every object the record holds, e.g. when
 * the record is put into an Intent. Setters exist only for the id, good_id, the like, comment and
 * forward counters, is_follow and the comment list; every other field can only be read.
 */
package com.fenrimex.team.lexbst.ui.activity.video.Model;

import java.io.Serializable;
import java.util.List;

/**
 * A short video: its file and cover, poster, shop, counters, goods it helps sell, latest comments and share card.
 */
public class RecommendedVideoBean implements Serializable {
    /**
     * Every field except the three nested ones is a String. Values such as status, live_status and
     * is_follow must therefore be compared with equals rather than ==.
     */
    private String id;
    private String mid;
    private String title;
    private String video;
    private String cover;
    private String avatar;
    private String username;
    private String shop_id;
    private String shop_name;
    private String agent_id;
    private String good_id;
    private String status;
    private String live_status;
    private String views;
    private String create_time;
    private String release_time;
    private String like_num;
    private String likes;
    private String comment_num;
    private String forward_num;
    private String is_follow;
    private GoodsBean goods;
    /**
     * For the record to serialize, the list object stored here must also be Serializable, as an
     * ArrayList is.
     */
    private List<CommentBean> comment;
    /**
     * ShareBean is also used by LookVideoBean and PushVideoDetailBean, so changing this type
     * changes those as well.
     */
    private ShareBean share;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getCover() {
        return cover;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getStatus() {
        return status;
    }

    public String getLive_status() {
        return live_status;
    }

    public String getViews() {
        return views;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getRelease_time() {
        return release_time;
    }

    public String getLike_num() {
        return like_num;
    }

    /**
     * Counters are stored as text, so a change means parsing, e.g. "12" to 12, then writing "13"
     * back. A null or non-numeric value makes Integer.parseInt throw.
     */
    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getForward_num() {
        return forward_num;
    }

    public void setForward_num(String forward_num) {
        this.forward_num = forward_num;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * This stores the caller's list reference as-is, without copying it, so later changes to that
     * list show up here.
     */
    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    public ShareBean getShare() {
        return share;
    }

    /**
     * GoodsBean is also embedded in PushVideoDetailBean.InfoBean. Its prices are strings, so price
     * and activity_price compare as text unless they are parsed first.
     */
    public static class GoodsBean implements Serializable {
        private String goods_id;
        private String name;
        private String images;
        private String price;
        private String activity_name;
        private String activity_price;
        private String is_active;
        private String sales_volume;
        private String total_price;

        public String getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getImages() {
            return images;
        }

        public String getPrice() {
            return price;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getActivity_price() {
            return activity_price;
        }

        public String getIs_active() {
            return is_active;
        }

        public String getSales_volume() {
            return sales_volume;
        }

        public String getTotal_price() {
            return total_price;
        }
    }

    /**
     * Unlike PushVideoDetailBean.CommentBean, every field here has a setter, so a comment can be
     * built field by field and added to the record's list.
     */
    public static class CommentBean implements Serializable {
        private String mid;
        private String username;
        private String content;
        private String video_id;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }
    }

    /**
     * A read-only share card. All four values are strings and stay null when absent.
     */
    public static class ShareBean implements Serializable {
        private String shareURL;
        private String shareTitle;
        private String shareDes;
        private String sharePic;

        public String getShareURL() {
            return shareURL;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDes() {
            return shareDes;
        }

        public String getSharePic() {
            return sharePic;
        }
    }
}
