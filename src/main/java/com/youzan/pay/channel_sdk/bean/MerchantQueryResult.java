package com.youzan.pay.channel_sdk.bean;

/**
 * The channel's answer to a look-up of the terminal by device serial number: under "data", the
 * merchant number and name and the terminal number assigned to the device.
 */
public class MerchantQueryResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String mch_id;
        private String mch_name;
        private String terminal;

        public String getMch_id() {
            return mch_id;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }

        public String getMch_name() {
            return mch_name;
        }

        public void setMch_name(String mch_name) {
            this.mch_name = mch_name;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }
    }
}
