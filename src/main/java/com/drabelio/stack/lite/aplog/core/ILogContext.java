package com.drabelio.stack.lite.aplog.core;

/**
 * The log context that LoggerFactory hands out.
 */
public interface ILogContext {
}
