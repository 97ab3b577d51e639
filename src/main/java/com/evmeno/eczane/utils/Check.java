package com.evmeno.eczane.utils;

import com.evmeno.eczane.application.MobileAplication;

public class Check {

    /** Duty time: all of Sunday (Pazar), and every day from 19:00 until 09:00. */
    public static boolean checkTime() {
        MobileAplication app = MobileAplication.getInstance();
        int hour = app.getHourOfTheDay();
        return "Pazar".equals(app.getDayOfTheWeek()) || hour >= 19 || hour < 9;
    }
}
