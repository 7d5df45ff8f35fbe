/*
 * Groups a store's offers into four separate lists by kind, plus one shop_info. The only mutable
 * value is the follow flag, which can be changed in place through setIsFollow, so the follow state
 * can be redrawn without reloading.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCouponBean;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.bean.PhysicalGiftsBean;
import java.util.List;

/**
 * A store's activities, coupons, league (pay) coupons and physical gift coupons, with the store.
 */
public class StoreActivityBean {

    /**
     * activity and coupon share the CouponBean type but come as separate lists, so code that
     * merges them must mark which list each entry came from; StoreActivityTypeBean's type does
     * that.
     */
    private List<CouponBean> activity;
    private List<CouponBean> coupon;
    private List<LeagueCouponBean> league_coupons;
    private List<PhysicalGiftsBean> material;
    private ShopInfoBean shop_info;

    public List<CouponBean> getActivity() {
        return activity;
    }

    public List<CouponBean> getCoupon() {
        return coupon;
    }

    public List<LeagueCouponBean> getLeague_coupons() {
        return league_coupons;
    }

    public List<PhysicalGiftsBean> getMaterial() {
        return material;
    }

    public ShopInfoBean getShop_info() {
        return shop_info;
    }

    public static class ShopInfoBean {
        private String mid;
        private String name;
        private String logo;
        /**
         * isFollow is an int that setIsFollow sets with no range check.
         */
        private int isFollow;

        public String getMid() {
            return mid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }
    }
}
