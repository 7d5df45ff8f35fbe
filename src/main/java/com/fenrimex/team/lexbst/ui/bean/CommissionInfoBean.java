/*
 * Holds commission and exposure pricing text plus a list of premium exposure fee entries.
 * Descriptions, fees and the VIP price are all Strings, so any amount must be parsed before use,
 * and each field is null until its setter runs.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

public class CommissionInfoBean {
     private String share_commission_desc;
     private  String vip_desc;
     private  String  publish_share_commission_desc;
     /**
      * exposure_fee, peer_exposure_fee and publish_national_fee are separate text amounts, and
      * none is derived from another here.
      */
     private  String  exposure_fee;
     private  String  peer_exposure_fee;
     private  String  vip_price;
     /**
      * Kept as a String, not a boolean, so any on/off check has to compare text.
      */
     private  String  premium_open_exposure;//open_state
     private  String publish_national_fee;
     /**
      * A list of ExposureFeeBean entries. The getter hands back the stored list itself, so changes
      * made through it show up in this object.
      */
     private List<ExposureFeeBean>  premium_exposure_fee;

    public String getPublish_national_fee() {
        return publish_national_fee;
    }

    public void setPublish_national_fee(String publish_national_fee) {
        this.publish_national_fee = publish_national_fee;
    }

    public String getPremium_open_exposure() {
        return premium_open_exposure;
    }

    public void setPremium_open_exposure(String premium_open_exposure) {
        this.premium_open_exposure = premium_open_exposure;
    }

    public List<ExposureFeeBean> getPremium_exposure_fee() {
        return premium_exposure_fee;
    }

    public void setPremium_exposure_fee(List<ExposureFeeBean> premium_exposure_fee) {
        this.premium_exposure_fee = premium_exposure_fee;
    }

    public String getShare_commission_desc() {
        return share_commission_desc;
    }

    public void setShare_commission_desc(String share_commission_desc) {
        this.share_commission_desc = share_commission_desc;
    }

    public String getVip_desc() {
        return vip_desc;
    }

    public void setVip_desc(String vip_desc) {
        this.vip_desc = vip_desc;
    }

    public String getPublish_share_commission_desc() {
        return publish_share_commission_desc;
    }

    public void setPublish_share_commission_desc(String publish_share_commission_desc) {
        this.publish_share_commission_desc = publish_share_commission_desc;
    }

    public String getExposure_fee() {
        return exposure_fee;
    }

    public void setExposure_fee(String exposure_fee) {
        this.exposure_fee = exposure_fee;
    }

    public String getPeer_exposure_fee() {
        return peer_exposure_fee;
    }

    public void setPeer_exposure_fee(String peer_exposure_fee) {
        this.peer_exposure_fee = peer_exposure_fee;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

}
