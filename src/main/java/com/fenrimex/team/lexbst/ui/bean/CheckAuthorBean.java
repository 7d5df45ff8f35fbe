/*
 * Holds a reply's two lists, cars and drivers, each entry with an id. Only getters exist and no
 * code here assigns a field, so each list stays null until filled from outside.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Purpose : 车主认证: 已认证的车辆与司机
 */
public class CheckAuthorBean {

    private List<CarsBean> cars;
    private List<DriversBean> drivers;

    public List<CarsBean> getCars() { return cars; }

    public List<DriversBean> getDrivers() { return drivers; }

    /**
     * Serializable, so a car can be passed whole as an Intent or Bundle extra.
     */
    public static class CarsBean implements Serializable {

        private String id;
        private String licence_plate;

        public String getId() { return id; }

        public String getLicence_plate() { return licence_plate; }
    }

    /**
     * Serializable like CarsBean, so a driver can travel in an Intent too.
     */
    public static class DriversBean implements Serializable {

        private String id;
        private String real_name;

        public String getId() { return id; }

        public String getReal_name() { return real_name; }
    }
}
