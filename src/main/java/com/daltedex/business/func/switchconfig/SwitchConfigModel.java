/*
 * Gson model of the switch list, where each entry holds a type string and an on_sale flag.
 */
package com.daltedex.business.func.switchconfig;

import java.util.List;

/**
 * The switches the server's integrated interface answers with: each switch class and whether it
 * is on.
 */
public class SwitchConfigModel {
    private List<SwitchesBean> switches;

    public List<SwitchesBean> getSwitches() {
        return switches;
    }

    public static class SwitchesBean {
        private String type;
        /**
         * The field name matches the JSON key "on_sale" directly; the flag is false when the key
         * is absent.
         */
        private boolean on_sale;

        public String getType() {
            return type;
        }

        public boolean isOn_sale() {
            return on_sale;
        }
    }
}
