/*
 * Exposes AdmobBiddingPartners.Version as the helper's version string.
 */
package ad.helper.openbidding;

import com.prilatec.sdk.partners.admobbidding.AdmobBiddingPartners;

public class Constant {

    /**
     * The open-bidding helper's version, which the requests carry.
     */
    public static String getSDKVersion() {
        return AdmobBiddingPartners.Version;
    }
}
