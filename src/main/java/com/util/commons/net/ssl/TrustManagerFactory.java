package com.util.commons.net.ssl;

import javax.net.ssl.TrustManager;

/**
 * 
 * <code>TrustManagerFactory</code>
 *
 */
public interface TrustManagerFactory {
    /**
     * 为客户端或服务端创建一个trust manager
     * 
     * @param id 远端节点ID
     * @return 返回新建的trust manager
     */
    TrustManager[] create(Object id);
}
