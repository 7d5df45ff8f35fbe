package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 被禁用户: 申诉所需的 id
 */
public class ForbiddenUserBean {

    private String id;

    public String getId() { return id; }
}
