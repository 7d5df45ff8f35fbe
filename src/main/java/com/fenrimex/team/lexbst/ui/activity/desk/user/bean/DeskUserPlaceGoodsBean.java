/*
 * Two levels deep: info holds the table name and a list of categories, and each category holds its
 * goods. Only the goods class is mutable and parcelable. The goods page writes section, id_local
 * and number onto each goods, then hands picked goods to other screens inside Intents, where the
 * Creator rebuilds them from the parcel field by field. The outer classes keep getters only.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A store's goods for ordering at a desk, by category; the table's name comes with them.
 */
public class DeskUserPlaceGoodsBean {

    /**
     * Null when the reply lacks it; the goods page's setData returns early in that case.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * Read by the goods page and passed on when the order is confirmed.
         */
        private String table_name;
        private List<ListBeanX> list;

        public String getTable_name() {
            return table_name;
        }

        public List<ListBeanX> getList() {
            return list;
        }

        /**
         * One category and its goods.
         */
        public static class ListBeanX {

            private String cate_name;
            private List<ListBean> list;

            public String getCate_name() {
                return cate_name;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * One goods. number is how many the diner has picked; section (the category's name) and id_local
             * (id and category, so one goods in two categories stays two rows) are set on this side. Passed
             * between screens as a Parcelable.
             */
            public static class ListBean implements Parcelable {

                private String id;
                /**
                 * Set by the goods page as id + "_" + category name, so goods 12 under "Drinks"
                 * becomes "12_Drinks". Counts returned from other screens are matched on this
                 * value, not on id.
                 */
                private String id_local;
                private String name;
                private String activity_name;
                private String activity_price;
                private String description;
                private String price;
                private String real_price;
                private String sales_volume;
                private String stock;
                private String unit;
                private String type;
                private String type_logo;
                private String is_active;
                private String is_limit;
                private String share_url;
                /**
                 * The category name copied in by the goods page; the category menu scrolls by
                 * matching it.
                 */
                private String section;
                private List<String> images;
                /**
                 * A primitive, so it is 0 until set; the goods page counts a goods as picked only
                 * when it is above 0.
                 */
                private int number;

                /**
                 * The explicit no-argument constructor is needed once the Parcel constructor
                 * exists, or the class would have none.
                 */
                public ListBean() {
                }

                /**
                 * Reads the fields in the same order writeToParcel writes them; adding or moving a
                 * field in one without the other shifts every later value.
                 */
                protected ListBean(Parcel in) {
                    id = in.readString();
                    id_local = in.readString();
                    name = in.readString();
                    activity_name = in.readString();
                    activity_price = in.readString();
                    description = in.readString();
                    price = in.readString();
                    real_price = in.readString();
                    sales_volume = in.readString();
                    stock = in.readString();
                    unit = in.readString();
                    type = in.readString();
                    type_logo = in.readString();
                    is_active = in.readString();
                    is_limit = in.readString();
                    share_url = in.readString();
                    section = in.readString();
                    // Rebuilds images as a new list of strings; a list written as null comes back
                    // as null.
                    images = in.createStringArrayList();
                    // The picked count travels with the goods, so the receiving screen sees how
                    // many were chosen.
                    number = in.readInt();
                }

                /**
                 * Used by Android to rebuild goods from a Parcel, for example when a list of them
                 * is read out of an Intent extra.
                 */
                public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                    @Override
                    public ListBean createFromParcel(Parcel in) {
                        return new ListBean(in);
                    }

                    @Override
                    public ListBean[] newArray(int size) {
                        // Only allocates the array; its slots stay null for the framework to fill.
                        return new ListBean[size];
                    }
                };

                /**
                 * 0 means the parcel holds no file descriptors.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes in the order the Parcel constructor reads.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id);
                    dest.writeString(id_local);
                    dest.writeString(name);
                    dest.writeString(activity_name);
                    dest.writeString(activity_price);
                    dest.writeString(description);
                    dest.writeString(price);
                    dest.writeString(real_price);
                    dest.writeString(sales_volume);
                    dest.writeString(stock);
                    dest.writeString(unit);
                    dest.writeString(type);
                    dest.writeString(type_logo);
                    dest.writeString(is_active);
                    dest.writeString(is_limit);
                    dest.writeString(share_url);
                    dest.writeString(section);
                    dest.writeStringList(images);
                    dest.writeInt(number);
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getId_local() {
                    return id_local;
                }

                /**
                 * Giving two rows the same id_local makes a returned count land on both rows.
                 */
                public void setId_local(String id_local) {
                    this.id_local = id_local;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getActivity_name() {
                    return activity_name;
                }

                public void setActivity_name(String activity_name) {
                    this.activity_name = activity_name;
                }

                public String getActivity_price() {
                    return activity_price;
                }

                public void setActivity_price(String activity_price) {
                    this.activity_price = activity_price;
                }

                public String getDescription() {
                    return description;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                /**
                 * The price the goods page multiplies by number for the total, rather than price
                 * or activity_price.
                 */
                public String getReal_price() {
                    return real_price;
                }

                public void setReal_price(String real_price) {
                    this.real_price = real_price;
                }

                public String getSales_volume() {
                    return sales_volume;
                }

                public String getStock() {
                    return stock;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getType_logo() {
                    return type_logo;
                }

                /**
                 * Compared with the string "1" by the goods page, which then shows the activity
                 * name and price with the plain price struck through.
                 */
                public String getIs_active() {
                    return is_active;
                }

                public void setIs_active(String is_active) {
                    this.is_active = is_active;
                }

                public String getIs_limit() {
                    return is_limit;
                }

                public String getShare_url() {
                    return share_url;
                }

                public String getSection() {
                    return section;
                }

                /**
                 * Must match a category's name exactly for a menu tap to find the row.
                 */
                public void setSection(String section) {
                    this.section = section;
                }

                public List<String> getImages() {
                    return images;
                }

                public void setImages(List<String> images) {
                    this.images = images;
                }

                /**
                 * Summed by the goods page into the bottom bar count and, multiplied by
                 * real_price, into the total.
                 */
                public int getNumber() {
                    return number;
                }

                /**
                 * No bound is enforced here; the goods page's minus button stops at 0 before
                 * calling it.
                 */
                public void setNumber(int number) {
                    this.number = number;
                }
            }
        }
    }
}
