/*
 * One ordered goods item prepared for commenting: order number, goods name, specification id,
 * amount, price, cover photo, goods id and an int review status. writeToParcel writes these fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The public no-argument constructor gives an empty instance for the setters to fill.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DishOrderCommentBean implements Parcelable {
    private String order_number;
    private String goods_name;
    private String goods_specification_id;
    /**
     * amount and price are strings, so they pass through the parcel as text and are never parsed
     * here.
     */
    private String amount;
    private String price;
    private String goods_cover_photo;

    private String goods_id;
    /**
     * The only int field; in both parcel methods it is written and read last, with writeInt and
     * readInt.
     */
    private int review_status;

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

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public DishOrderCommentBean() {
    }
    /**
     * Reads must match writeToParcel exactly in order and type: seven strings, then one int. A new
     * field has to go in the same position in both methods, or every later field is read from the
     * wrong place.
     */
    protected DishOrderCommentBean(Parcel in) {
        order_number = in.readString();
        goods_name = in.readString();
        goods_specification_id = in.readString();
        amount = in.readString();
        price = in.readString();
        goods_cover_photo = in.readString();

        goods_id = in.readString();
        review_status =in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object from a Parcel.
     * newArray only allocates an array of nulls.
     */
    public static final Creator<DishOrderCommentBean> CREATOR = new Creator<DishOrderCommentBean>() {
        @Override
        public DishOrderCommentBean createFromParcel(Parcel in) {
            return new DishOrderCommentBean(in);
        }

        @Override
        public DishOrderCommentBean[] newArray(int size) {
            return new DishOrderCommentBean[size];
        }
    };
    /**
     * Returns 0 because no file descriptors are written to the parcel.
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

        parcel.writeString(goods_id);
        parcel.writeInt(review_status);
    }
}
