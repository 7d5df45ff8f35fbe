/*
 * Two read-only strings, weather and degree; degree is text, not a number.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 天气
 */
public class HomeWeatherBean {

    private String weather;
    private String degree;

    public String getWeather() { return weather; }

    public String getDegree() { return degree; }
}
