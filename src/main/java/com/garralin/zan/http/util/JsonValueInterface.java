package com.garralin.zan.http.util;

/**
 * An interface for objects that have an escaped byte[] value.
 *
 */
public interface JsonValueInterface {

    byte[] getEscapedJsonValue();
}
