/*
 * Holds the service base address and ad unit id as mutable statics.
 */
package com.zenlatix.freelancing.carsmediator.utils;

public class Install {
    public static String  url_Server = "https://api.service.example/MediatorCarsService.svc/";
    public static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

}
