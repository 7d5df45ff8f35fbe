/*
 * Carries one card specification as an Android Parcelable, so it can travel in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * which is not declaration order: is_default goes last, after price. CREATOR is the factory the
 * platform calls to rebuild single instances and arrays.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopCardSpecificationBean implements Parcelable {
    private String goods_specification_id;
    private String cover_photo;
    private String name;
    private String face_value;
    private String is_default;
    private int type;
    /**
     * type and num are ints, so an unset value reads as 0 rather than null, and both are parceled
     * as ints.
     */
    private int num;
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGoods_specification_id() {
        return goods_specification_id;
    }

    public void setGoods_specification_id(String goods_specification_id) {
        this.goods_specification_id = goods_specification_id;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace_value() {
        return face_value;
    }

    public void setFace_value(String face_value) {
        this.face_value = face_value;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * Reads must mirror writeToParcel exactly: swapping two readString calls silently puts values
     * in the wrong fields, and moving a readInt misaligns every later read.
     */
    protected ShopCardSpecificationBean(Parcel in) {
        goods_specification_id = in.readString();
        cover_photo = in.readString();
        name = in.readString();
        face_value = in.readString();
        type = in.readInt();
        num = in.readInt();
        price = in.readString();
        is_default = in.readString();
    }

    /**
     * Must be public, static and named CREATOR for the platform to find it when unparceling.
     */
    public static final Creator<ShopCardSpecificationBean> CREATOR = new Creator<ShopCardSpecificationBean>() {
        @Override
        public ShopCardSpecificationBean createFromParcel(Parcel in) {
            return new ShopCardSpecificationBean(in);
        }

        @Override
        public ShopCardSpecificationBean[] newArray(int size) {
            return new ShopCardSpecificationBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_specification_id);
        dest.writeString(cover_photo);
        dest.writeString(name);
        dest.writeString(face_value);
        dest.writeInt(type);
        dest.writeInt(num);
        dest.writeString(price);
        dest.writeString(is_default);
    }
}
