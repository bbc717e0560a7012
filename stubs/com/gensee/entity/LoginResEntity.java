// Stand-in for the vendor SDK's LoginResEntity: the result of a site login.
package com.gensee.entity;

import java.io.Serializable;

public class LoginResEntity implements Serializable {
    private final String clientApi;
    private final String webcastId;

    public LoginResEntity(String clientApi, String webcastId) {
        this.clientApi = clientApi;
        this.webcastId = webcastId;
    }

    public String getClientApi() { return clientApi; }
    public String getWebcastId() { return webcastId; }
}
