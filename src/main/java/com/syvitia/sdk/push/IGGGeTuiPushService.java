package com.syvitia.sdk.push;

import com.igexin.sdk.PushService;

/**
 * The GeTui push service an app declares; GeTui's push core runs in it.
 */
public class IGGGeTuiPushService extends PushService {
}
