/*
 * A vehicle type with an id and a name, plus a local sel flag for its selection state.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 车型
 */
public class CarDataBean {

    private String carId;
    private String carName;
    private boolean sel;

    /**
     * Takes the name before the id, the reverse of the field order.
     */
    public CarDataBean(String carName, String carId) {
        this.carName = carName;
        this.carId = carId;
    }

    public String getCarId() { return carId; }

    public String getCarName() { return carName; }

    public boolean isSel() { return sel; }

    public void setSel(boolean sel) { this.sel = sel; }
}
