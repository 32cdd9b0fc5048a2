/*
 * Reports malformed Base64 input as a checked IOException carrying the given detail message.
 */
package com.garralin.zan.http.util;

import java.io.IOException;

/**
 * Signals malformed Base64 input.
 */
public class Base64DataException extends IOException {

    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
