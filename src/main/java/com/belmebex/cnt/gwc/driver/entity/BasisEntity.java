package com.belmebex.cnt.gwc.driver.entity;

import com.google.gson.JsonElement;

/**
 * The server's answer envelope. "data" may be any JSON, so it is kept raw and handed out as text
 * for the caller to parse into its own type.
 */
public class BasisEntity {

    private String code;
    private String msg;
    private int total;
    private JsonElement data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The data as JSON text, null when absent or JSON null.
     */
    public String getData() {
        return data == null || data.isJsonNull() ? null : data.toString();
    }
}
