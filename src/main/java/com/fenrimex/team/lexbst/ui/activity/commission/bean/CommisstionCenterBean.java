package com.fenrimex.team.lexbst.ui.activity.commission.bean;

/**
 * The cash-back centre: the balance, what is still to be settled and the total withdrawn.
 */
public class CommisstionCenterBean {
    private int code;
    private String message;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private double balance;
        private double wait_calc;
        private double all_calc;

        public double getBalance() {
            return balance;
        }

        public double getWait_calc() {
            return wait_calc;
        }

        public double getAll_calc() {
            return all_calc;
        }
    }
}
