package com.belmebex.cnt.gwc.driver.entity;

/**
 * One row of the local table mtov: a name and its stored JSON content.
 */
public class PlanBean {

    private String name;
    private String content;

    public PlanBean(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
