/*
 * One convenience lookup entry: ids, name, images, phone, address and coordinates, plus a nested
 * ShareBean with a share title, description, picture and link.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 便民查询条目
 */
public class ConvinceListDataBean {

    private String id;
    private String shop_id;
    private String name;
    private String images;
    private String tel;
    private String address;
    private String lat;
    private String lng;
    private ShareBean share;

    public String getId() { return id; }

    public String getShop_id() { return shop_id; }

    public String getName() { return name; }

    public String getImages() { return images; }

    public String getTel() { return tel; }

    /**
     * Phone, address and both coordinates have setters, so they can be overwritten after loading,
     * while id, shop_id, name and images stay as received.
     */
    public void setTel(String tel) { this.tel = tel; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getLat() { return lat; }

    public void setLat(String lat) { this.lat = lat; }

    public String getLng() { return lng; }

    public void setLng(String lng) { this.lng = lng; }

    public ShareBean getShare() { return share; }

    /**
     * ShareBean is read-only and separate from ShareImageBean.
     */
    public static class ShareBean {

        private String shareTitle;
        private String shareDes;
        private String sharePic;
        private String shareURL;

        public String getShareTitle() { return shareTitle; }

        public String getShareDes() { return shareDes; }

        public String getSharePic() { return sharePic; }

        public String getShareURL() { return shareURL; }
    }
}
