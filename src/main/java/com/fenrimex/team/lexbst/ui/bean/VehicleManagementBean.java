package com.fenrimex.team.lexbst.ui.bean;

/**
 * A vehicle of the user; built from the reply by hand.
 */
public class VehicleManagementBean {
    private String id;
    private String licence_plate;
    private String status;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getLicence_plate() {
        return licence_plate;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Builds the bean from the fields read out of the reply by hand.
     */
    public static class Build {
        private final VehicleManagementBean bean = new VehicleManagementBean();

        public Build setId(String id) {
            bean.id = id;
            return this;
        }

        public Build setLicence_plate(String licence_plate) {
            bean.licence_plate = licence_plate;
            return this;
        }

        public Build setStatus(String status) {
            bean.status = status;
            return this;
        }

        public VehicleManagementBean build() {
            return bean;
        }
    }
}
