/*
 * Holds one line of an order's goods with every value stored as given: most are strings,
 * confirm_cancel, has_comment and goods_spec_id are ints that start at 0, and price1, attr_ids and
 * icon are typed as Object. Nothing here parses, checks or converts any value, so callers handle
 * formats themselves.
 */
package com.fenrimex.team.lexbst.ui.activity.store.model;

public class UserOrderDetailGoodsBean {

    private String number;
    private String confirmed_amount;
    private String confirmed_time;
    private String name;
    private String price;
    /**
     * Declared as Object, so it holds whatever the setter receives; readers must check its runtime
     * type before casting, and the same holds for attr_ids and icon.
     */
    private Object price1;
    private String id;
    /**
     * A single String, separate from image below; this class does not relate the two.
     */
    private String images;
    private String is_active;
    private Object attr_ids;
    private Object icon;
    private int confirm_cancel;
    private int has_comment;
    private String image;

    /**
     * An int here, unlike the String goods_spec_id on StoreDetailGoodsByGateBean.ListBean, so
     * moving a value between the two needs a conversion such as Integer.parseInt, which throws on
     * non-numeric text.
     */
    public int getGoods_spec_id() {
        return goods_spec_id;
    }

    public void setGoods_spec_id(int goods_spec_id) {
        this.goods_spec_id = goods_spec_id;
    }

    private int goods_spec_id;



    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getConfirmed_amount() {
        return confirmed_amount;
    }

    public void setConfirmed_amount(String confirmed_amount) {
        this.confirmed_amount = confirmed_amount;
    }

    public String getConfirmed_time() {
        return confirmed_time;
    }

    public void setConfirmed_time(String confirmed_time) {
        this.confirmed_time = confirmed_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Object getPrice1() {
        return price1;
    }

    public void setPrice1(Object price1) {
        this.price1 = price1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public Object getAttr_ids() {
        return attr_ids;
    }

    public void setAttr_ids(Object attr_ids) {
        this.attr_ids = attr_ids;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public int getConfirm_cancel() {
        return confirm_cancel;
    }

    public void setConfirm_cancel(int confirm_cancel) {
        this.confirm_cancel = confirm_cancel;
    }

    public int getHas_comment() {
        return has_comment;
    }

    public void setHas_comment(int has_comment) {
        this.has_comment = has_comment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAttr_values() {
        return attr_values;
    }

    public void setAttr_values(String attr_values) {
        this.attr_values = attr_values;
    }

    /**
     * Plain String, while attr_ids above is an Object; the two are set and read independently.
     */
    private String attr_values;
}
