/*
 * Holds only string constants, one or more per ad network, each giving the exact key text to
 * match; the class has no state or methods.
 */
package net.prinevan.ad.manager;

/**
 * Key names under which the settings of each ad network are looked up.
 */
public class SDKNetwork {

    /**
     * Every field here is a compile-time constant, so Java copies its value into each class that
     * uses it, and changing a value means recompiling those classes. Most values just repeat the
     * field name, as this one does.
     */
    public static final String AD_LAYOUT_SDK_KEY = "AD_LAYOUT_SDK_KEY";
    public static final String JA_I_MOBILE_ASID = "i-mobile_asid";

    public static final String MADVERTISE_TOKEN = "madvertise_site_token";

    public static final String NEXAGE_MEDIATION_URL = "NEXAGE_MEDIATION_URL";
    public static final String NEXAGE_DCN = "NEXAGE_DCN";
    public static final String MOPUB_UNIT_ID = "MOPUB_UNIT_ID";

    public static final String ADMOB_AD_PUBLISHER_ID = "ADMOB_PUBLISHER_ID";
    public static final String ADMARVEL_PARTNER_ID = "ADMARVEL_PARTNER_ID";
    public static final String GREYSTRIPE_ID = "GREYSTRIPE_ID";
    public static final String DOMOB_PID = "DOMOB_PID";
    public static final String Adwo_PID = "Adwo_PID";
    public static final String Wooboo_PID = "Wooboo_PID";
    /**
     * Unlike its neighbour, this value has no network prefix, so the key text is only the generic
     * name.
     */
    public static final String Wooboo_Market_ID = "Market_ID";
    public static final String MEDIALETS_ID = "MEDIALETS_ID";
    public static final String INMOBI_APP_ID = "Inmobi_App_ID";
    public static final String RHYTHM_ID = "RHYTHM_ID";
    /**
     * The key text is the value on the right, which is spelled differently from the field name, so
     * code must refer to the field name exactly as written.
     */
    public static final String APK_EXCHAGEN_KEY = "APK_EXCHANGE_KEY";
    public static final String MILLENNIAL_APP_ID = "MILLENNIAL_APP_ID";
    /**
     * This value also has no prefix, unlike the SMART_AD_POSITION key below it.
     */
    public static final String SMART_APP_ID = "APP_ID";
    public static final String SMART_AD_POSITION = "SMART_AD_POSITION";
    public static final String JA_ADLANTIS_PUBLISHER_ID = "Adlantis_Publisher_ID";
    public static final String JA_I_MOBILE_PUBLISHER_ID = "i-mobile_Publisher_ID";
    public static final String JA_I_MOBILE_MID = "i-mobile_mid";
    public static final String WIYUN_AD_ID = "WIYUN_AD_ID";
    public static final String YOUMI_APP_ID = "YOUMI_APP_ID";
    public static final String YOUMI_APP_SEC = "YOUMI_APP_SEC";
    public static final String JA_AMOAD_ID = "amoad_ID";
    /**
     * These six keys share one prefix and hold the host URL, site, publisher, spot, app version
     * and app id values.
     */
    public static final String JA_SMARTAD_HOSTURL = "SmarTap_HostURL";
    public static final String JA_SMARTAD_SITE_ID = "SmarTap_SiteId";
    public static final String JA_SMARTAD_PUBLISHER_ID = "SmarTap_PublisherId";
    public static final String JA_SMARTAD_SPOT_ID = "SmarTap_SpotId";
    public static final String JA_SMARTAD_APP_VERSION = "SmarTap_AppVersion";
    public static final String JA_SMARTAD_APP_ID = "SmarTap_AppId";
    public static final String JA_ADSTIR_APP_ID = "ADSTIR_APP_ID";
    public static final String APP_FLOOD_APP_KEY = "AppFloodAppKey";
    public static final String APP_FLOOD_SECRET_KEY = "AppFloodSecretKey";


    /**
     * This is the only value written in dotted, package-style form.
     */
    public static final String MOBCLIX_APP_ID = "com.mobclix.APPLICATION_ID";
    public static final String WAPS_ID = "WAPS_ID";


    /**
     * These are two site-id keys for the same network as ADMARVEL_PARTNER_ID, told apart by their
     * INTER and BANNER suffixes.
     */
    public static final String ADMARVEL_INTER_SITE_ID = "ADMARVEL_INTER_SITE_ID";
    public static final String ADMARVEL_BANNER_SITE_ID = "ADMARVEL_BANNER_SITE_ID";

}
