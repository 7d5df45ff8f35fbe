package com.fenrimex.team.lexbst.widge.sidebar.model;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * A city of the list: its name, pinyin, area code and whether it has a company.
 */
public class City {

    private final String name;
    private final String pinyin;
    private final String code;
    private final boolean hasCompany;

    public City(String name, String pinyin, String code, boolean hasCompany) {
        this.name = name;
        this.pinyin = pinyin;
        this.code = code;
        this.hasCompany = hasCompany;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    public boolean isHasCompany() {
        return hasCompany;
    }

    /**
     * @return the upper-case first letter of the pinyin, "#" when it isn't a letter
     */
    public String getSection() {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        String c = pinyin.substring(0, 1);
        return Pattern.matches("[a-zA-Z]", c) ? c.toUpperCase() : pinyin;
    }
}
