/*
 * Interface pairing an RPC configuration getter with one string-in, string-out call whose method
 * carries the OPERATION_TYPE constant at runtime.
 */
package com.drabelio.mobile.framework.service.ext;

import com.drabelio.mobile.framework.service.annotation.OperationType;

public interface SimpleRpcService {
    public static final String OPERATION_TYPE = "alipay.client.executerpc";
    
    Object getRpcConfig();
    
    @OperationType(OPERATION_TYPE)
    String executeRPC(String gateway, String extParams);
}
