package com.onesignal;

/**
 * Stand-in for the OneSignal opened-notification result; the push service is not rebuilt here.
 */
public class OSNotificationOpenedResult {
}
