/*
 * Carries one face-value string; DishOrderGoodBean holds an instance of it as its specification
 * data.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishCardSpecificationData {

    private String face_value;


    public String getFace_value() {
        return face_value;
    }

    public void setFace_value(String face_value) {
        this.face_value = face_value;
    }

}
