/*
 * A selectable area with a code, address text and two mutable string markers, flag and click.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 可选区域
 */
public class AddressBean {

    private String area_code;
    private String address;
    private String click;
    private String flag;

    /**
     * Parameters come as area code, address, flag, click, unlike the field order, so callers must
     * pass flag before click.
     */
    public AddressBean(String area_code, String address, String flag, String click) {
        this.area_code = area_code;
        this.address = address;
        this.flag = flag;
        this.click = click;
    }

    public String getArea_code() { return area_code; }

    public String getAddress() { return address; }

    public String getClick() { return click; }

    public void setClick(String click) { this.click = click; }

    public String getFlag() { return flag; }

    public void setFlag(String flag) { this.flag = flag; }
}
