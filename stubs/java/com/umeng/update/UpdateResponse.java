/*
 * Stand-in for Umeng update's answer, which the app only hands back to showUpdateDialog.
 */
package com.umeng.update;

public class UpdateResponse {
}
