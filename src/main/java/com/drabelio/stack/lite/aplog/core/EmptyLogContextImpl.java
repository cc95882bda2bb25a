package com.drabelio.stack.lite.aplog.core;

/**
 * Stands in until logging is enabled and initialised.
 */
public class EmptyLogContextImpl implements ILogContext {
}
