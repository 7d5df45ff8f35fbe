/*
 * Holds a reply code, a message and the list of items a user can give, with price and vote count
 * kept as text. Only select has a setter, so a chosen item is marked on the same objects the list
 * holds.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.model;

import java.util.List;

/**
 * Reply listing the gifts a user can give; each worth a number of votes.
 */
public class VoteGiftData {

    private int code;
    private String message;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String name;
        private String icon;
        private String price;
        private String ticket_num;
        /**
         * Starts false, and nothing here clears the other items, so keeping to a single choice is
         * up to the caller.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPrice() {
            return price;
        }

        public String getTicket_num() {
            return ticket_num;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
