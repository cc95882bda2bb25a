/*
 * Empty final class that declares no fields, methods or constructors of its own.
 */
package com.drabelio.stack.lite.aplog;

public final class ZR {
}
