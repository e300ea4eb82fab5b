/*
 * Read-only holder for a real-name record. The outer object has a single msg member. Its fields
 * name, cardid, bankid and ispolice are all strings, have getters but no setters, and are all
 * written out by toString.
 */
package com.example.trafficmanager3.entity;

/**
 * 查询到的用户实名信息
 */
public class MsgModifyBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "MsgModifyBean{msg=" + msg + "}";
    }

    public static class MsgBean {
        private String name;
        private String cardid;
        private String bankid;
        private String ispolice;

        public String getName() {
            return name;
        }

        public String getCardid() {
            return cardid;
        }

        public String getBankid() {
            return bankid;
        }

        public String getIspolice() {
            return ispolice;
        }

        @Override
        public String toString() {
            return "MsgBean{name=" + name + ", cardid=" + cardid + ", bankid=" + bankid + ", ispolice=" + ispolice + "}";
        }
    }
}
