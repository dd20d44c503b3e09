/*
 * Subclasses IGGGeTuiPushService unchanged, giving it a class in this app's package.
 */
package com.syvitia.clashoflords2tw;

import com.syvitia.sdk.push.IGGGeTuiPushService;

public class GeTuiDemoPushService extends IGGGeTuiPushService {
}
