/*
 * Sends game analytics events to Facebook's app events logger and, in one method, to AppsFlyer.
 * Most methods pack their string arguments into a Bundle keyed by names such as igg_id, build a
 * fresh logger from col.getContext(), log a named event and write a verbose line under tag MFASA.
 * No state is kept between calls, so the methods can be called in any order. Each Facebook method
 * catches every exception, so a failed send never reaches the caller, while onSendAFEvent has no
 * such guard.
 */
package com.syvitia.clashoflords2tw;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FBAppEvent {
	//·求启动時
	   public static void APPLaunch(String sIggid)
	   {
		   try{
			   Bundle params = new Bundle();
			   params.putString("igg_id", sIggid);
			   // A new logger is built on every call. If anything here throws, the catch writes
			   // the same text as success, so the log line alone does not show whether the event
			   // went out.
			   AppEventsLogger.newLogger(col.getContext()).logEvent("app_launch",params);


			   Log.v("MFASA", "FB Event APPLaunch + " + sIggid);
		   }catch ( Exception e) {

			   Log.v("MFASA", "FB Event APPLaunch + " + sIggid);
		   }
	   }

	   public static void SpentCredit(String sIggid,String sPlayerLv,String sTownHallLv,String sCup,String sConsumGem)
	   {
		   try{
			   // A null or empty gem amount returns before any event or log line.
			   if(sConsumGem==null || sConsumGem.isEmpty())
			   {
				   return;
			   }
			   Bundle params = new Bundle();
			   params.putString("igg_id", sIggid);
			   params.putString("player_lv", sPlayerLv);
			   params.putString("town_hall_lv", sTownHallLv);
			   params.putString("cup", sCup);
			   params.putString("consume_gem", sConsumGem);
			   // The gem count becomes the event's summed value, e.g. "30" gives 30.0. Text such
			   // as "abc" throws here, before logEvent, so no event is sent and only the catch's
			   // log runs. The raw string also stays in consume_gem.
			   double nGem = Double.parseDouble(sConsumGem);
			   AppEventsLogger.newLogger(col.getContext()).logEvent("fb_mobile_spent_credits",nGem,params);
			   Log.v("MFASA", "FB Event SpentCredit + " + sIggid + "," + sPlayerLv + "," + sTownHallLv + "," + sCup + "," + sConsumGem );
		   }catch ( Exception e) {

			   Log.v("MFASA", "FB Event SpentCredit + " + sIggid + "," + sPlayerLv + "," + sTownHallLv + "," + sCup + "," + sConsumGem );
		   }
	   }
	   
	   public static void CompletedTutorial(String sIggid,String sStep)
	   {
		   try{
			   Bundle params = new Bundle();
			   params.putString("igg_id", sIggid);
			   params.putString("step_id", sStep);

			   AppEventsLogger.newLogger(col.getContext()).logEvent("fb_mobile_tutorial_completion",params);
			   Log.v("MFASA", "FB Event CompletedTutorial + " + sIggid + "," + sStep );
		   }catch ( Exception e) {

			   Log.v("MFASA", "FB Event CompletedTutorial + " + sIggid + "," + sStep );
		   }
	   }
	   
	   public static void LevelAchievedForPlayer(String sIggid,String sTownHallLv,String sCup,String sPlayerLv)
	   {
		   try{
			   Bundle params = new Bundle();
			   params.putString("igg_id", sIggid);
			   params.putString("town_hall_lv", sTownHallLv);
			   params.putString("cup", sCup);
			   params.putString("player_lv", sPlayerLv);
			   // Sends the same four parameters as LevelAchievedForTown; only the event name
			   // differs.
			   AppEventsLogger.newLogger(col.getContext()).logEvent("fb_mobile_level_achieved",params);
			   Log.v("MFASA", "FB Event LevelAchievedForPlayer + " + sIggid + "," + sTownHallLv + "," + sCup + "," + sPlayerLv);
		   }catch ( Exception e) {
			   Log.v("MFASA", "FB Event APPLaunch + " + sIggid );
		   }
	   }
	   
	   public static void LevelAchievedForTown(String sIggid,String sTownHallLv,String sCup,String sPlayerLv)
	   {
		   try{
			   Bundle params = new Bundle();
			   params.putString("igg_id", sIggid);
			   params.putString("town_hall_lv", sTownHallLv);
			   params.putString("cup", sCup);
			   params.putString("player_lv", sPlayerLv);
			   AppEventsLogger.newLogger(col.getContext()).logEvent("achieved_town_hall_lv",params);
			   Log.v("MFASA", "FB Event LevelAchievedForTown + " + sIggid + "," + sTownHallLv + "," + sCup + "," + sPlayerLv );
		   }catch ( Exception e) {
			   Log.v("MFASA", "FB Event LevelAchievedForTown + " + sIggid + "," + sTownHallLv + "," + sCup + "," + sPlayerLv );
		   }
	   }
	   
	   //當進入付款系統時
	   public static void InitiateCheckout(String sIggid,String sProductID,String sPrice)
	   {
		   try{
			   // Unlike Purchase, a missing price returns here without writing any log line.
			   if(sPrice==null || sPrice.isEmpty())
			   {
				   return;
			   }
			   Bundle params = new Bundle();
			   params.putString("igg_id", sIggid);
			   params.putString("fb_content_id", sProductID);
			   // The price string becomes the event's value, e.g. "4.99" gives 4.99. The product
			   // id goes in fb_content_id, and the price itself is not added to the bundle.
			   double nPrice = Double.parseDouble(sPrice);
			   AppEventsLogger.newLogger(col.getContext()).logEvent("fb_mobile_initiated_checkout",nPrice,params);
			   Log.v("MFASA", "FB Event InitiateCheckout + " + sIggid + "," + sProductID );
		   }catch ( Exception e) {
			   Log.v("MFASA", "FB Event InitiateCheckout + " + sIggid + "," + sProductID );
		   }
	   }
	   
	   //當付款後時
	   public static void Purchase(String sIggid,String sProductID,String sPrice)
	   {
		   try{
			   if(sPrice==null || sPrice.isEmpty())
			   {
				   // This line still leaves a log trace when a purchase is skipped for having no
				   // price.
				   Log.v("MFASA", "FB Event Purchase return+ " + sIggid + "," + sProductID + "," + sPrice);
			       return;
			   }
			   Bundle params = new Bundle();
			   params.putString("igg_id", sIggid);
			   params.putString("fb_content_id", sProductID);
			   double nPrice = Double.parseDouble(sPrice);
			   AppEventsLogger.newLogger(col.getContext()).logEvent("fb_mobile_purchase",nPrice,params);
			   Log.v("MFASA", "FB Event Purchase + " + sIggid + "," + sProductID );
		   }catch ( Exception e) {
			   Log.v("MFASA", "FB Event Purchase + " + sIggid + "," + sProductID + "," + sPrice);
		   }
	   }

	   public static void OpenEquipPvpUI(String sIggid) {
		   try {
			   Bundle params = new Bundle();
			   params.putString("igg_id", sIggid);
			   AppEventsLogger.newLogger(col.getContext()).logEvent("open_equip_pvp_ui", params);
			   Log.v("MFASA", "FB Event OpenEquipPvpUI + " + sIggid);
		   } catch (Exception e) {
			   Log.v("MFASA", "FB Event OpenEquipPvpUI + " + sIggid);
		   }
	   }

	public static void purchaseFailure(int nIabResult) {
		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
			// The int result code is sent as the event's numeric value, with no parameters.
			// Failures go to printStackTrace rather than the MFASA tag.
			logger.logEvent("purchaseFailure",nIabResult);
		}catch (Exception e){
			e.printStackTrace();
		}
	 }

	   //加入公會
	public static void joinGuild(String guildName,String guildID) {
		try {
			Bundle params = new Bundle();
			// The user id comes from payV2 rather than from an argument, and guildName appears
			// only in the log text.
			params.putString("igg_id",payV2.getIggID());
			AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
			// guildID must be a decimal int. Text such as "12a", or a value above 2147483647,
			// throws and only the fallback log runs. The parsed number is sent as the event's
			// value, with the user id.
			int id = Integer.parseInt(guildID);
			logger.logEvent("Join Group",id,params);
			Log.v("MFASA","fb event joinGuild event guildName="+guildName+"guildID="+id);
		}catch (Exception e){
			Log.v("MFASA","fb event joinGuild event guildName="+guildName+"guildID="+guildID);
		}
	}


	public static void onSendAFEvent(String strEventName) {
		UUID uuidDevice = DeviceUuidFactory.getDeviceUuid();
		uuidDevice.toString();
		Map<String, Object> eventValue = new HashMap<String,Object>();
		eventValue.put("userid",payV2.getIggID() );
		// The event goes through AppsFlyer with the id under userid, using payV2.s_colPay's
		// application context. There is no try block, so any exception raised here reaches the
		// caller.
		AppsFlyerLib.getInstance().trackEvent(payV2.s_colPay.getApplicationContext(), strEventName, eventValue);
	 }

}
