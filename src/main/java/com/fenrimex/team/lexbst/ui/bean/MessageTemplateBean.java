/*
 * Wraps a list of templates in which each entry pairs one content string with a list of template
 * strings. Both levels expose getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The message templates a shop can send to its fans.
 */
public class MessageTemplateBean {
    /**
     * Has no initializer, so it stays null until something assigns it, and callers should check it
     * before iterating.
     */
    private List<TemplatesBean> templates;

    public List<TemplatesBean> getTemplates() {
        return templates;
    }

    public static class TemplatesBean {
        private String content;
        private List<String> template;

        public String getContent() {
            return content;
        }

        public List<String> getTemplate() {
            return template;
        }
    }
}
