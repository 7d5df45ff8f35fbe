/*
 * Carries a category record (id, shop id, name and a flag) together with a list of ListBean items,
 * and makes both levels Parcelable so they can travel through an Android Parcel. Writing and
 * reading are paired: writeToParcel emits values in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must always change
 * together. The outer object writes its four strings and then the item list, which delegates each
 * element to ListBean's own writeToParcel and CREATOR. ListBean also offers getSection, a label
 * that falls back to a fixed placeholder when the local category name is empty.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class StoreDetailGoodsByGateBean implements Parcelable {
    private String id;
    private String shop_id;
    private String cate_name;
    /**
     * Raw string flag carried as received; this class never interprets it, and ListBean's
     * getIs_active_cate reads ListBean's own local_is_active_cate rather than this field.
     */
    private String is_active_cate;

    public String getIs_active_cate() {
        return is_active_cate;
    }

    public void setIs_active_cate(String is_active_cate) {
        this.is_active_cate = is_active_cate;
    }

    /**
     * Item list, written last in the parcel; a null list is written as null and read back as null
     * by createTypedArrayList.
     */
    private List<ListBean> list;

    /**
     * Only constructor of the outer class; it must read id, shop_id, cate_name, is_active_cate and
     * then the list in exactly the order writeToParcel writes them, or every later value lands in
     * the wrong field.
     */
    protected StoreDetailGoodsByGateBean(Parcel in) {
        id = in.readString();
        shop_id = in.readString();
        cate_name = in.readString();
        is_active_cate = in.readString();
        // Each element is rebuilt through ListBean.CREATOR, so this read must stay in step with
        // writeTypedList in writeToParcel.
        list = in.createTypedArrayList(ListBean.CREATOR);
    }

    /**
     * Android's Parcelable contract requires this public static field; createFromParcel just hands
     * the parcel to the protected constructor.
     */
    public static final Creator<StoreDetailGoodsByGateBean> CREATOR = new Creator<StoreDetailGoodsByGateBean>() {
        @Override
        public StoreDetailGoodsByGateBean createFromParcel(Parcel in) {
            return new StoreDetailGoodsByGateBean(in);
        }

        @Override
        public StoreDetailGoodsByGateBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // unparcels arrays of this type.
            return new StoreDetailGoodsByGateBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }


    /**
     * One item entry; every field except isSelect_del travels through the parcel, 31 values in
     * all, in the order fixed by writeToParcel and mirrored by the Parcel constructor.
     */
    public static class ListBean implements Parcelable {
        private String id;
        private String mid;
        private String price;
        private String name;
        private String description;
        private String sales_volume;
        private String sort;
        private String templet_id;
        private String cate_id;
        private String unit;
        private String cate_name;
        private String shipping_fee;
        private String share_url;
        private String templet_name;
        private String cate_name_local;
        private String id_local;
        private String type_logo;

        private String activity_num;
        private String activity_price;
        private String activity_name;
        /**
         * Backing field for two accessor pairs, getLocal_is_active_cate/setLocal_is_active_cate
         * and getIs_active_cate/setIs_active_cate, so writing through either pair changes what
         * both getters return.
         */
        private String local_is_active_cate;
        private String local_cate_id;
        private String type;
        private String delivery_type;

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        /**
         * May be null; writeStringList and createStringArrayList carry a null list as null and
         * otherwise rebuild a list of the same strings.
         */
        private List<String> images;
        /**
         * Primitive, so it is 0 on a new instance, and it is parcelled with writeInt/readInt
         * between images and stock rather than as a string.
         */
        private int goodsNum;
        private String stock;
        private String is_limit;
        /**
         * Neither written by writeToParcel nor read by the Parcel constructor, so an instance
         * rebuilt from a Parcel starts with false here whatever the source held.
         */
        private boolean isSelect_del;
        private String buy_num;

        public String getGoods_spec_id() {
            return goods_spec_id;
        }

        public void setGoods_spec_id(String goods_spec_id) {
            this.goods_spec_id = goods_spec_id;
        }

        private String goods_spec_id;
        private String douyin_sell_status;

        public String getDouyin_sell_status() {
            return douyin_sell_status;
        }

        public void setDouyin_sell_status(String douyin_sell_status) {
            this.douyin_sell_status = douyin_sell_status;
        }

        public String getBuy_num() {
            return buy_num;
        }

        public void setBuy_num(String buy_num) {
            this.buy_num = buy_num;
        }

        /**
         * Returns cate_name_local, or the fixed label "未知" when it is null or empty, since
         * TextUtils.isEmpty treats both alike; for example "" yields "未知" and "A" yields "A".
         */
        public String getSection() {
            if (TextUtils.isEmpty(cate_name_local)) {
                return "未知";
            } else {
                return cate_name_local;
            }
        }

        /**
         * Reads the 31 parcelled values in the order writeToParcel writes them, which differs from
         * the field declaration order (local_is_active_cate follows type_logo here); adding or
         * moving a field means editing both methods at the same position.
         */
        protected ListBean(Parcel in) {
            id = in.readString();
            mid = in.readString();
            price = in.readString();
            name = in.readString();
            description = in.readString();
            sales_volume = in.readString();
            sort = in.readString();
            templet_id = in.readString();
            cate_id = in.readString();
            unit = in.readString();
            cate_name = in.readString();
            shipping_fee = in.readString();
            share_url = in.readString();
            templet_name = in.readString();
            cate_name_local = in.readString();
            id_local = in.readString();
            type_logo = in.readString();
            local_is_active_cate = in.readString();
            activity_num = in.readString();
            activity_price = in.readString();
            activity_name = in.readString();
            local_cate_id = in.readString();
            type = in.readString();
            delivery_type = in.readString();
            images = in.createStringArrayList();
            // goodsNum is the only int in the stream; moving this read relative to the string
            // reads would misalign every value after it.
            goodsNum = in.readInt();
            stock = in.readString();
            is_limit = in.readString();
            buy_num = in.readString();
            goods_spec_id = in.readString();
            douyin_sell_status = in.readString();
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getIs_limit() {
            return is_limit;
        }

        public void setIs_limit(String is_limit) {
            this.is_limit = is_limit;
        }

        /**
         * Rebuilds items for createTypedArrayList in the outer constructor and for any direct
         * unparcelling of a ListBean.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public String getDelivery_type() {
            return delivery_type;
        }

        public void setDelivery_type(String delivery_type) {
            this.delivery_type = delivery_type;
        }

        public String getLocal_is_active_cate() {
            return local_is_active_cate;
        }

        public void setLocal_is_active_cate(String local_is_active_cate) {
            this.local_is_active_cate = local_is_active_cate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLocal_cate_id() {
            return local_cate_id;
        }

        public void setLocal_cate_id(String local_cate_id) {
            this.local_cate_id = local_cate_id;
        }


        public String getActivity_num() {
            return activity_num;
        }

        public void setActivity_num(String activity_num) {
            this.activity_num = activity_num;
        }

        public String getActivity_price() {
            return activity_price;
        }

        public void setActivity_price(String activity_price) {
            this.activity_price = activity_price;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        /**
         * Reads local_is_active_cate, the same value getLocal_is_active_cate returns; ListBean has
         * no field named is_active_cate.
         */
        public String getIs_active_cate() {
            return local_is_active_cate;
        }

        /**
         * Writes local_is_active_cate, so it overwrites whatever setLocal_is_active_cate stored.
         */
        public void setIs_active_cate(String is_active_cate) {
            this.local_is_active_cate = is_active_cate;
        }

        public String getType_logo() {
            return type_logo;
        }

        public void setType_logo(String type_logo) {
            this.type_logo = type_logo;
        }

        /**
         * The getter is named isSelect_del and the setter setSelect_del; as noted on the field,
         * the value does not survive parcelling.
         */
        public boolean isSelect_del() {
            return isSelect_del;
        }

        public void setSelect_del(boolean select_del) {
            isSelect_del = select_del;
        }

        public String getId_local() {
            return id_local;
        }

        public void setId_local(String id_local) {
            this.id_local = id_local;
        }

        public String getCate_name_local() {
            return cate_name_local;
        }

        public void setCate_name_local(String cate_name_local) {
            this.cate_name_local = cate_name_local;
        }

        /**
         * Builds an item without a Parcel: every String and the images list start null, goodsNum 0
         * and isSelect_del false.
         */
        public ListBean() {
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public void setShipping_fee(String shipping_fee) {
            this.shipping_fee = shipping_fee;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getTemplet_name() {
            return templet_name;
        }

        public void setTemplet_name(String templet_name) {
            this.templet_name = templet_name;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSales_volume() {
            return sales_volume;
        }

        public void setSales_volume(String sales_volume) {
            this.sales_volume = sales_volume;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getTemplet_id() {
            return templet_id;
        }

        public void setTemplet_id(String templet_id) {
            this.templet_id = templet_id;
        }

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Returns 0 because no written value is a file descriptor; only strings, a string list and
         * an int are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must write exactly the sequence the Parcel constructor reads; flags goes unused because
         * every value is a string, a string list or an int.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(mid);
            dest.writeString(price);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(sales_volume);
            dest.writeString(sort);
            dest.writeString(templet_id);
            dest.writeString(cate_id);
            dest.writeString(unit);
            dest.writeString(cate_name);
            dest.writeString(shipping_fee);
            dest.writeString(share_url);
            dest.writeString(templet_name);
            dest.writeString(cate_name_local);
            dest.writeString(id_local);
            dest.writeString(type_logo);
            dest.writeString(local_is_active_cate);
            dest.writeString(activity_num);
            dest.writeString(activity_price);
            dest.writeString(activity_name);
            dest.writeString(local_cate_id);
            dest.writeString(type);
            dest.writeString(delivery_type);
            dest.writeStringList(images);
            dest.writeInt(goodsNum);
            dest.writeString(stock);
            dest.writeString(is_limit);
            dest.writeString(buy_num);
            dest.writeString(goods_spec_id);
            dest.writeString(douyin_sell_status);
        }
    }

    /**
     * Returns 0 for the same reason as in ListBean: the outer object writes only strings and
     * parcelable items.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings and then the item list; writeTypedList calls each ListBean's
     * writeToParcel, so both the outer order and the inner order have to match their readers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(shop_id);
        dest.writeString(cate_name);
        dest.writeString(is_active_cate);
        dest.writeTypedList(list);
    }
}
