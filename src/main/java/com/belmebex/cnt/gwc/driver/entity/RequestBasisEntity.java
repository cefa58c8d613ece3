/*
 * The constructor stamps the creation time, a message id and the current token, and wraps the
 * given params. Method and paging are set afterwards.
 */
package com.belmebex.cnt.gwc.driver.entity;

import com.belmebex.cnt.gwc.driver.utils.BaseUtils;
import com.belmebex.cnt.gwc.driver.utils.TimeUtil;

import java.util.Map;

/**
 * The paged request envelope; HttpUtils serialises it as it is, after setting the method.
 */
public class RequestBasisEntity {

    private String createTime;
    private String messageId;
    private String method;
    private String token;
    private Map<String, Object> params;
    private int pageSize;
    private int pagination;

    /**
     * Time, id and token are taken once here, so a reused instance keeps the values from its
     * creation.
     */
    public RequestBasisEntity(Map<String, Object> params) {
        this.createTime = TimeUtil.getTimeStamp();
        this.messageId = BaseUtils.getMessageId(32);
        this.token = BaseUtils.getToken();
        this.params = params;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Paging fields left unset stay 0.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPagination(int pagination) {
        this.pagination = pagination;
    }
}
