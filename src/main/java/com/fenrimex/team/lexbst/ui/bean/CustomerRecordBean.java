/*
 * Read-only spending record with amount, creation time and description, all kept as strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 消费记录
 */
public class CustomerRecordBean {

    private String amount;
    private String create_time;
    private String description;

    public String getAmount() { return amount; }

    public String getCreate_time() { return create_time; }

    public String getDescription() { return description; }
}
