/*
 * Holds one process-wide boolean switch behind a lazily created singleton; the flag starts false,
 * and its accessors describe it as choosing whether Google Play product prices and currency are
 * fetched.
 */
package com.syvitia.sdk.payment.configure;

public class IGGPaymentConfigure {
    private static final String TAG = IGGPaymentConfigure.class.getSimpleName();
    
    private static IGGPaymentConfigure instance;
    private boolean getGooglePlayPrice;
    
    private IGGPaymentConfigure(){
        
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized IGGPaymentConfigure sharedInstance() {
        if(instance == null){
            instance = new IGGPaymentConfigure();
        }
        return instance;
    }

    /**
     * 是否获取google play 商务系统的商品价格以及币种.
     */
    public boolean isGetGooglePlayPrice() {
        return getGooglePlayPrice;
    }

    /**
     * 是否获取google play 商务系统的商品价格以及币种.
     * @param getGooglePlayPrice
     */
    public void setGetGooglePlayPrice(boolean getGooglePlayPrice) {
        this.getGooglePlayPrice = getGooglePlayPrice;
    }
}
