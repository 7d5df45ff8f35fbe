/*
 * Immutable settings for the city picker, built through Builder. They cover which wheels show, the
 * title, the colours of the title, confirm and cancel text, the names the wheels start on, and
 * whether each wheel wraps around. Builder starts from defaults and each setter returns the
 * builder for chaining. build copies every field into a new CityConfig, so later builder changes
 * leave configs already built untouched.
 */
package com.fenrimex.team.lexbst.widge.citypicker.citywheel;

/**
 * What the city picker shows: its wheels, title, colours and the names it starts on.
 */
public class CityConfig {

    /**
     * PRO shows only the province wheel, PRO_CITY adds the city wheel, and PRO_CITY_DIS shows all
     * three. Hidden wheels are still filled and still hold a position.
     */
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    private final WheelType wheelType;
    private final String title;
    /**
     * These colour strings go to Color.parseColor when the picker is shown, so they must be
     * "#RRGGBB" style or a colour name Android knows, or showing throws.
     */
    private final String titleTextColor;
    private final String confirmTextColor;
    private final String cancelTextColor;
    /**
     * Each start name is compared exactly with item names. A null or unmatched name starts that
     * wheel at its first item.
     */
    private final String defaultProvinceName;
    private final String defaultCityName;
    private final String defaultDistrict;
    /**
     * A cyclic wheel scrolls past its last item back to its first.
     */
    private final boolean provinceCyclic;
    private final boolean cityCyclic;
    private final boolean districtCyclic;

    private CityConfig(Builder builder) {
        wheelType = builder.wheelType;
        title = builder.title;
        titleTextColor = builder.titleTextColor;
        confirmTextColor = builder.confirmTextColor;
        cancelTextColor = builder.cancelTextColor;
        defaultProvinceName = builder.defaultProvinceName;
        defaultCityName = builder.defaultCityName;
        defaultDistrict = builder.defaultDistrict;
        provinceCyclic = builder.provinceCyclic;
        cityCyclic = builder.cityCyclic;
        districtCyclic = builder.districtCyclic;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTextColorStr() {
        return titleTextColor;
    }

    public String getConfirmTextColorStr() {
        return confirmTextColor;
    }

    public String getCancelTextColorStr() {
        return cancelTextColor;
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public boolean isDistrictCyclic() {
        return districtCyclic;
    }

    public static class Builder {
        /**
         * By default all three wheels show, the title is grey, confirm is blue, cancel is black,
         * every wheel wraps, and no start names are set.
         */
        private WheelType wheelType = WheelType.PRO_CITY_DIS;
        private String title = "选择地区";
        private String titleTextColor = "#585858";
        private String confirmTextColor = "#0000FF";
        private String cancelTextColor = "#000000";
        private String defaultProvinceName;
        private String defaultCityName;
        private String defaultDistrict;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;

        public Builder setCityWheelType(WheelType wheelType) {
            this.wheelType = wheelType;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * Sets the colour of the picker's "确定" text.
         */
        public Builder confirTextColor(String confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder cancelTextColor(String cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        /**
         * The city and district names below are looked up only inside the province and city the
         * wheels start on, so they should belong to the province given here.
         */
        public Builder province(String province) {
            this.defaultProvinceName = province;
            return this;
        }

        public Builder city(String city) {
            this.defaultCityName = city;
            return this;
        }

        public Builder district(String district) {
            this.defaultDistrict = district;
            return this;
        }

        public Builder provinceCyclic(boolean provinceCyclic) {
            this.provinceCyclic = provinceCyclic;
            return this;
        }

        public Builder cityCyclic(boolean cityCyclic) {
            this.cityCyclic = cityCyclic;
            return this;
        }

        public Builder districtCyclic(boolean districtCyclic) {
            this.districtCyclic = districtCyclic;
            return this;
        }

        /**
         * Each call makes a fresh config from the builder's current values, so one builder can
         * produce several configs.
         */
        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
