/*
 * Holds a house listing's attributes, from rent and decoration type to room counts, floors and
 * prices, each as a String. The getters and setters store and return values as given, with no
 * parsing or checks, so a value that was never set reads back as null.
 */
package com.fenrimex.team.lexbst.ui.activity.release.bean;

public class HouseInfoInfoHouseBean {

    /**
     * rent_type and rental_mode are independent fields, and setting one leaves the other as it
     * was.
     */
    private String rent_type;
    private String types;
    private String yz_exposure_status;
    private String decoration;
    /**
     * features, configuration and rental_requirements are each a single string rather than a list,
     * so if one holds several values, splitting them is the caller's job.
     */
    private String features;
    private String configuration;
    private String rental_requirements;
    /**
     * Area, counts, floors and prices are kept as text. Code that does arithmetic on them must
     * parse them first, and parsing fails on null or non-numeric strings.
     */
    private String space;
    private String room_number;
    private String hall_number;
    private String toilet_number;
    private String face;
    /**
     * floor and all_floor are separate strings, so any check that floor does not exceed all_floor
     * has to be made by the caller after parsing both.
     */
    private String floor;
    private String all_floor;
    private String panorama;
    private String price;
    /**
     * No rule here ties max_price to price: either may be null, and max_price may be below price.
     */
    private String max_price;
    private String rental_mode;


    public String getYz_exposure_status() {
        return yz_exposure_status;
    }

    public void setYz_exposure_status(String yz_exposure_status) {
        this.yz_exposure_status = yz_exposure_status;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getRent_type() {
        return rent_type;
    }

    public void setRent_type(String rent_type) {
        this.rent_type = rent_type;
    }

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public String getRental_requirements() {
        return rental_requirements;
    }

    public void setRental_requirements(String rental_requirements) {
        this.rental_requirements = rental_requirements;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getRoom_number() {
        return room_number;
    }

    public void setRoom_number(String room_number) {
        this.room_number = room_number;
    }

    public String getHall_number() {
        return hall_number;
    }

    public void setHall_number(String hall_number) {
        this.hall_number = hall_number;
    }

    public String getToilet_number() {
        return toilet_number;
    }

    public void setToilet_number(String toilet_number) {
        this.toilet_number = toilet_number;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getAll_floor() {
        return all_floor;
    }

    public void setAll_floor(String all_floor) {
        this.all_floor = all_floor;
    }

    public String getPanorama() {
        return panorama;
    }

    public void setPanorama(String panorama) {
        this.panorama = panorama;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getRental_mode() {
        return rental_mode;
    }

    public void setRental_mode(String rental_mode) {
        this.rental_mode = rental_mode;
    }
}
