/*
 * Stand-in for the Tencent QQ SDK: UiError, the error a share or sign-in reports.
 * The app only receives it, so it carries nothing.
 */
package com.tencent.tauth;

public class UiError {
}
