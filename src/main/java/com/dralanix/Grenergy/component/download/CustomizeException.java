/*
 * Unchecked exception that always carries both a detail message and the underlying cause.
 */
package com.dralanix.Grenergy.component.download;

/**
 * 自定义处理异常
 */

public class CustomizeException extends RuntimeException {

    public CustomizeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
