/*
 * One ride record with id, driver_name, start_area, end_area, create_time and status strings.
 * status, manager and sel have setters, so a list can change them in place after loading.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean;

/**
 * One ride the user published; manager and sel are the list's edit mode and ticked state.
 */
public class CarUserRecordBean {

    private String id;
    private String driver_name;
    private String start_area;
    private String end_area;
    private String create_time;
    /**
     * status is the only loaded field with a setter, so a record can take a new status without
     * being rebuilt.
     */
    private String status;
    /**
     * Both flags start false.
     */
    private boolean manager;
    private boolean sel;

    public String getId() {
        return id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getStart_area() {
        return start_area;
    }

    public String getEnd_area() {
        return end_area;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
