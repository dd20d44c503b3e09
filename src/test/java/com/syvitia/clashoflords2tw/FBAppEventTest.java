/*
 * Each test starts with no recorded events, calls FBAppEvent's static methods as the engine would,
 * and compares the logger's list as text. Each entry gives the name, the value (null when none)
 * and the parameters in key order. The second test passes amounts that are missing or can't be
 * read and expects nothing to be logged.
 */
package com.syvitia.clashoflords2tw;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The analytics events the engine sends through FBAppEvent, as the app events logger and AppsFlyer get them. */
public class FBAppEventTest extends GameTest {
    @Before
    public void noEvents() {
        // Without this, events left from an earlier test would shift the expected list.
        AppEventsLogger.clear();
    }

    @Test
    public void eachEventReachesLogger() throws Exception {
        FBAppEvent.APPLaunch("42");
        // Arguments map as igg id, player_lv 10, town_hall_lv 5, cup 300. The amount 12.5 becomes
        // both the value and consume_gem.
        FBAppEvent.SpentCredit("42", "10", "5", "300", "12.5");
        FBAppEvent.CompletedTutorial("42", "3");
        FBAppEvent.LevelAchievedForPlayer("42", "5", "300", "10");
        FBAppEvent.LevelAchievedForTown("42", "6", "300", "10");
        FBAppEvent.InitiateCheckout("42", "gem_1", "4.99");
        FBAppEvent.Purchase("42", "gem_1", "4.99");
        FBAppEvent.OpenEquipPvpUI("42");
        // The failure code 7 becomes the value 7.0, with no parameters and no igg id.
        FBAppEvent.purchaseFailure(7);
        // joinGuild takes the igg id set here. The number 77 becomes the value 77.0, and the guild
        // name is not sent.
        payV2.setIggID("42");
        FBAppEvent.joinGuild("Lions", "77");
        assertEquals("[app_launch null {igg_id=42}, "
                + "fb_mobile_spent_credits 12.5 {consume_gem=12.5, cup=300, igg_id=42, player_lv=10, town_hall_lv=5}, "
                + "fb_mobile_tutorial_completion null {igg_id=42, step_id=3}, "
                + "fb_mobile_level_achieved null {cup=300, igg_id=42, player_lv=10, town_hall_lv=5}, "
                + "achieved_town_hall_lv null {cup=300, igg_id=42, player_lv=10, town_hall_lv=6}, "
                + "fb_mobile_initiated_checkout 4.99 {fb_content_id=gem_1, igg_id=42}, "
                + "fb_mobile_purchase 4.99 {fb_content_id=gem_1, igg_id=42}, "
                + "open_equip_pvp_ui null {igg_id=42}, purchaseFailure 7.0 {}, Join Group 77.0 {igg_id=42}]",
                AppEventsLogger.events().toString());

        // The AppsFlyer event carries the same id as userid.
        FBAppEvent.onSendAFEvent("tutorial_done");
        List<String> tracked = AppsFlyerLib.getInstance().events();
        assertEquals("tutorial_done {userid=42}", tracked.get(tracked.size() - 1));
    }

    @Test
    public void missingOrUnreadableAmountsSendNothing() {
        FBAppEvent.SpentCredit("42", "10", "5", "300", null);
        FBAppEvent.SpentCredit("42", "10", "5", "300", "");
        FBAppEvent.SpentCredit("42", "10", "5", "300", "lots");
        FBAppEvent.InitiateCheckout("42", "gem_1", null);
        FBAppEvent.InitiateCheckout("42", "gem_1", "free");
        FBAppEvent.Purchase("42", "gem_1", "");
        // "4,99" is not read as a number, so nothing is sent.
        FBAppEvent.Purchase("42", "gem_1", "4,99");
        FBAppEvent.joinGuild("Lions", "12a");
        // "12a" and 2147483648, one past the int maximum, both fail, so the guild number must
        // parse as an int.
        FBAppEvent.joinGuild("Lions", "2147483648");
        assertTrue(AppEventsLogger.events().isEmpty());
    }
}
