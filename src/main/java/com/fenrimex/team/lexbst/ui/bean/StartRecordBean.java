/*
 * Describes one start record of a city car. Instances are built through the nested Build: it
 * creates one bean up front, each setter writes a field and returns the Build for chaining, and
 * build() hands that same bean back. After it is built, only status and select can change, through
 * the bean's own setters.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * One start record of a city car.
 */
public class StartRecordBean {
    private String id;
    private String start_area;
    private String end_area;
    private String driver_name;
    private String licence_plate;
    private String create_time;
    private String type;
    private String status;
    /**
     * Has no Build setter and no initializer, so every built record starts unselected until
     * setSelect is called.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getStart_area() {
        return start_area;
    }

    public String getEnd_area() {
        return end_area;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getLicence_plate() {
        return licence_plate;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Lets code change status on an existing record, for example after an action, without building
     * a new one.
     */
    public void setStatus(String status) {
        this.status = status;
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
        /**
         * Created once per Build, so build() returns this same object on every call, and later
         * setter calls on the Build still change a bean that was already returned.
         */
        private final StartRecordBean bean = new StartRecordBean();

        /**
         * Writes straight into the bean and returns this, so calls chain, e.g. new
         * Build().setId("7").setStatus("1").build() yields a bean with id "7" and status "1" and
         * every other field null.
         */
        public Build setId(String id) {
            bean.id = id;
            return this;
        }

        public Build setStart_area(String start_area) {
            bean.start_area = start_area;
            return this;
        }

        public Build setEnd_area(String end_area) {
            bean.end_area = end_area;
            return this;
        }

        public Build setDriver_name(String driver_name) {
            bean.driver_name = driver_name;
            return this;
        }

        public Build setLicence_plate(String licence_plate) {
            bean.licence_plate = licence_plate;
            return this;
        }

        public Build setCreate_time(String create_time) {
            bean.create_time = create_time;
            return this;
        }

        public Build setType(String type) {
            bean.type = type;
            return this;
        }

        public Build setStatus(String status) {
            bean.status = status;
            return this;
        }

        /**
         * Returns the bean without copying or checking it, so any field that was never set stays
         * null.
         */
        public StartRecordBean build() {
            return bean;
        }
    }
}
