/*
 * A saved list of Bluetooth printers, each entry a BluthData with name, address and status
 * strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * @Purpose : 已保存的蓝牙打印机
 */
public class BlueethBean {

    private List<BluthData> bluthdatas;

    public List<BluthData> getBluthdatas() { return bluthdatas; }

    /**
     * Unlike the outer list holder, entries have setters, so an entry's name, address and status
     * can be changed in place.
     */
    public static class BluthData {

        private String name;
        private String address;
        private String status;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getAddress() { return address; }

        public void setAddress(String address) { this.address = address; }

        public String getStatus() { return status; }

        public void setStatus(String status) { this.status = status; }
    }
}
