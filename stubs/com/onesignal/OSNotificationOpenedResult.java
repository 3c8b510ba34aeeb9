/*
 * Stand-in for the OneSignal opened-notification result; the push service is not rebuilt here.
 */
package com.onesignal;

public class OSNotificationOpenedResult {
}
