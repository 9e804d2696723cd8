/*
 * Holds the server's result string and the messages, each a date string and a text. The list
 * starts empty, not null.
 */
package com.dralanix.Grenergy.modules.me.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of system messages.
 */
public class GetSystemHttp {
    private String result;
    private List<ListBean> list = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A system message.
     */
    public static class ListBean {
        /**
         * Kept as a string; nothing here parses the date.
         */
        private String createDate;
        private String info;

        public String getCreateDate() {
            return createDate;
        }

        public String getInfo() {
            return info;
        }
    }
}
