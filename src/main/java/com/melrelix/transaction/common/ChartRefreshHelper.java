/*
 * Reports whether the device's local time now falls in 9:30–11:30 or 13:00–15:00 today, and logs
 * the result. Weekdays and holidays are not checked.
 */
package com.melrelix.transaction.common;

import com.melrelix.hbmobiletools.common.HBECLog;

import java.util.Calendar;

public class ChartRefreshHelper {
	public static boolean isTradeTime(){
		boolean tradeTime = false;
		
		Calendar calendarStart= Calendar.getInstance();
		calendarStart.set(Calendar.HOUR_OF_DAY, 9);
		calendarStart.set(Calendar.MINUTE, 30);
		calendarStart.set(Calendar.SECOND, 0);
		
		// 上午 9:30-11:30，下午 13:00-15:00
		long amStartMillis = calendarStart.getTimeInMillis(); 
		long amEndMillis = amStartMillis + (2*60*60*1000);
		// The afternoon start is 1.5 hours after the morning end: 11:30 plus 90 minutes gives
		// 13:00, and two more hours give 15:00. Both ends of each window are inclusive.
		long pmStartMillis = amEndMillis + (long)(1.5*60*60*1000);
		long pmEndMillis = pmStartMillis + (2*60*60*1000);
		
		Calendar calendarNow = Calendar.getInstance();
		long millsNow = calendarNow.getTimeInMillis();
		
		if(amStartMillis <= millsNow && millsNow <= amEndMillis 
				|| pmStartMillis <= millsNow && millsNow <= pmEndMillis){
			tradeTime = true;
		}else{
			tradeTime = false;
		}
		
		HBECLog.i("RefreshHelper", "RefreshHelper -->isTradeTime tradeTime = " + tradeTime);
		
		return tradeTime;
	}
}
