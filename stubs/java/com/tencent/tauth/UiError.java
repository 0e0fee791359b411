/*
 * Stand-in for the QQ SDK's error, which the app only receives.
 */
package com.tencent.tauth;

public class UiError {
}
