/*
 * Describes one revenue entry of a partner through text fields and a nested RedirectBean.
 * RedirectBean pairs an id with a type, which a caller reads to choose the target when the entry
 * is tapped.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * One revenue entry of a partner, and where it leads.
 */
public class RevenueDetailsBean {
    private String order_type;
    /**
     * amount and create_time are plain strings, so any formatting or parsing is done by the
     * caller.
     */
    private String amount;
    private String create_time;
    private String username;
    private String vip_type;
    /**
     * Null until assigned, so a caller should check it before following the link.
     */
    private RedirectBean redirect;

    public String getOrder_type() {
        return order_type;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUsername() {
        return username;
    }

    public String getVip_type() {
        return vip_type;
    }

    public RedirectBean getRedirect() {
        return redirect;
    }

    /**
     * Holds only an id and a type, both text.
     */
    public static class RedirectBean {
        private String id;
        private String type;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }
}
