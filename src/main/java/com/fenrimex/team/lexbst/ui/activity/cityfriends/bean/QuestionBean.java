package com.fenrimex.team.lexbst.ui.activity.cityfriends.bean;

/**
 * One question of a person page and its answer.
 */
public class QuestionBean {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
