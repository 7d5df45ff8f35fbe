/*
 * Carries one ordered goods item as six strings: order number, goods name, specification id,
 * amount, price and cover photo. It implements Parcelable so an instance can be written to a
 * Parcel and rebuilt through CREATOR. The fields match the first six of DishOrderCommentBean,
 * without its goods id and review status. All values are kept as strings, including amount and
 * price, so no number is parsed or checked on the way through.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DishOrderRefundBean implements Parcelable {
    private String order_number;
    private String goods_name;
    private String goods_specification_id;
    /**
     * Both the quantity and the price are strings, so arithmetic on them needs parsing first. For
     * example, "2" and "9.90" give 19.80.
     */
    private String amount;
    private String price;
    private String goods_cover_photo;

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_specification_id() {
        return goods_specification_id;
    }

    public void setGoods_specification_id(String goods_specification_id) {
        this.goods_specification_id = goods_specification_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoods_cover_photo() {
        return goods_cover_photo;
    }

    public void setGoods_cover_photo(String goods_cover_photo) {
        this.goods_cover_photo = goods_cover_photo;
    }

    /**
     * Reads six strings in exactly the order writeToParcel writes them. If the two orders differ,
     * each later field receives another field's value.
     */
    protected DishOrderRefundBean(Parcel in) {
        order_number = in.readString();
        goods_name = in.readString();
        goods_specification_id = in.readString();
        amount = in.readString();
        price = in.readString();
        goods_cover_photo = in.readString();
    }

    /**
     * An empty instance whose fields stay null until the setters fill them. Writing it to a parcel
     * stores those nulls as null strings.
     */
    public DishOrderRefundBean() {
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the object from
     * a Parcel. newArray only allocates an array of nulls.
     */
    public static final Creator<DishOrderRefundBean> CREATOR = new Creator<DishOrderRefundBean>() {
        @Override
        public DishOrderRefundBean createFromParcel(Parcel in) {
            return new DishOrderRefundBean(in);
        }

        @Override
        public DishOrderRefundBean[] newArray(int size) {
            return new DishOrderRefundBean[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(order_number);
        parcel.writeString(goods_name);
        parcel.writeString(goods_specification_id);
        parcel.writeString(amount);
        parcel.writeString(price);
        parcel.writeString(goods_cover_photo);
    }
}
