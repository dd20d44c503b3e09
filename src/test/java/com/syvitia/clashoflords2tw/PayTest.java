/*
 * Checks purchases through payV2 and BillingManager with col as listener, and how the id passed to
 * payV2.setIggID reaches the other services. Receipts not yet delivered are kept as
 * data&signature&tries text files in the payfile cache folder; receipts lists them sorted and
 * assertReceipts polls until they match, since pay threads run in the background. Setting
 * PaidBilling.paid makes a purchase flow end as bought; left false, it ends cancelled.
 */
package com.syvitia.clashoflords2tw;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.bill.BillingManager;
import com.syvitia.crm.ext.message.monitor.IGGMqttMessageMonitor;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.push.IGGFCMPushNotification;
import com.syvitia.wegamers.sns.sdk.WeGamers;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Engine;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Purchases (payV2, BillingManager, col as its listener) and the IGG id handed to the services. */
public class PayTest extends GameTest {
    @Test
    public void aPurchaseIsUnpaidByDefault() throws Exception {
        // pay stores the given id under IGGID_KEY_ID as well as starting the purchase.
        payV2.pay("gem_1", "42");
        settle(500);

        assertEquals("42", PreferencesUtils.getString(activity, payV2.IGGID_KEY_ID));
        // Unpaid, the flow ends in USER_CANCELED, which col logs; nothing reaches the engine and
        // no receipt is kept.
        assertTrue(logged("col", "purchase of gem_1 not completed: " + BillingClient.BillingResponseCode.USER_CANCELED));
        assertTrue(Engine.calls("onPurchaseSuccess").isEmpty());
        assertReceipts("[]");
    }

    @Test
    public void aPaidPurchaseIsKeptForRetryAndHandedToTheEngine() throws Exception {
        // Robolectric calls PaidBilling's resetter after the test, setting paid back to false.
        PaidBilling.paid = true;
        payV2.pay("gem_1", "42");

        // The purchase JSON as the billing client builds it; the receipt line joins it, the
        // signature and the try count with &.
        String signed = "{\"productId\":\"gem_1\",\"purchaseToken\":\"token-gem_1\"}";
        // the pay server has no address, so the receipt stays and its retry has counted one try
        assertReceipts("[" + signed + "&signature-of-gem_1&1]");
        assertEquals("[onPurchaseSuccess[" + signed + "]]", Engine.calls("onPurchaseSuccess").toString());
        // Consuming the token answers ITEM_NOT_OWNED, which BillingManager logs.
        assertTrue(logged("BillingManager", "consumed token-gem_1: " + BillingClient.BillingResponseCode.ITEM_NOT_OWNED));
    }

    @Test
    public void pendingReceiptsAreTriedTenTimesAndUnreadableOnesDropped() throws Exception {
        File dir = new File(activity.getCacheDir(), "payfile");
        dir.mkdirs();
        // The receipt at 9 tries gets its tenth and stays, the one at 10 and the one without a
        // count are dropped, and the .log file, not a .txt, is left as it was.
        write(new File(dir, "a.txt"), "data&sig&9");
        write(new File(dir, "b.txt"), "data&sig&10");
        write(new File(dir, "c.txt"), "data&sig");
        write(new File(dir, "d.log"), "data&sig&3");

        // starAutoPayByThread works on another thread, hence the polling in assertReceipts.
        payV2.starAutoPayByThread(activity);

        assertReceipts("[data&sig&10, data&sig&3]");
    }

    @Test
    public void theIggIdReachesEveryServiceAndThePlayerNameTheCommunity() throws Exception {
        // Clearing the static instance gives this test its own IGGFCMPushNotification.
        ReflectionHelpers.setStaticField(IGGFCMPushNotification.class, "instance", null);
        payV2.setIggID("42");
        payV2.setPlayerName("Arthur");
        // 1.5 seconds lets the services that take the id in the background finish.
        settle(1500);
        // Removes the observer from the shared IGGSDK so it does not react in later tests.
        IGGSDK.sharedInstance().removeValueObservor(IGGFCMPushNotification.sharedInstance());

        assertEquals("42", PreferencesUtils.getString(activity, payV2.IGGID_KEY_ID));
        assertEquals("42", Tapjoy.getUserID());
        assertTrue(AppsFlyerLib.getInstance().events().contains("af_complete_registration {userid=42}"));
        assertEquals("42", Server.requests("push.studio.example").get(0).params.get("iggid"));
        assertEquals("42", IGGMqttMessageMonitor.getUserId());
        assertEquals(COL2MqttMessageNotification.class, IGGMqttMessageMonitor.getNotification());
        // BillingManager keeps the id in m_iggId, read by reflection.
        assertEquals("42", ReflectionHelpers.getField(BillingManager.getInstance(), "m_iggId"));
        assertEquals("42 Arthur", WeGamers.getIggId() + " " + WeGamers.getPlayerName());
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** Waits a while for the pay threads to leave the pending receipts as expected. */
    private void assertReceipts(String expected) throws Exception {
        // Up to 40 checks 250 ms apart, about 10 seconds, before the final assertion.
        for (int i = 0; i < 40 && !expected.equals(receipts().toString()); i++) {
            settle(250);
        }
        assertEquals(expected, receipts().toString());
    }

    private List<String> receipts() {
        List<String> found = new ArrayList<>();
        File[] files = new File(activity.getCacheDir(), "payfile").listFiles();
        // listFiles gives null when the folder does not exist, read as no receipts.
        for (File file : files == null ? new File[0] : files) {
            String text = CommonUtility.getFileText(file);
            if (text != null) { // the pay thread deleted it meanwhile
                found.add(text);
            }
        }
        // Sorting makes the comparison independent of listFiles order, which is not fixed.
        Collections.sort(found);
        return found;
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }
}
