package com.drabelio.mobile.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime-visible method annotation whose value names the operation type.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OperationType {
    /**
     * The value of operation type.
     * 
     * @return <code>String</code> value of operation type.
     */
    String value();
}
