/*
 * Translates an error code from the OpenWrap SDK into the mediation's adapter error values. The
 * first method gives a numeric code and the second an error type, and each picks its value by its
 * own switch over the same three known codes.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrors;

/**
 * Maps PubMatic OpenWrap error codes to the mediation's adapter errors.
 */
public class PubMaticOpenWrapAdapterUtil {

    static final int POB_INVALID_REQUEST = 1001;
    static final int POB_NO_ADS_AVAILABLE = 1002;
    static final int POB_AD_EXPIRED = 1011;

    /**
     * Example: POB_NO_ADS_AVAILABLE (1002) has no case here, so it yields ADAPTER_ERROR_INTERNAL,
     * as any unknown code does.
     */
    public static int adapterErrorsCodeForPOBErrorCode(int pobErrorCode) {
        switch (pobErrorCode) {
            case POB_INVALID_REQUEST:
                return AdapterErrors.ADAPTER_ERROR_MISSING_PARAMS;
            case POB_AD_EXPIRED:
                return AdapterErrors.ADAPTER_ERROR_AD_EXPIRED;
            default:
                return AdapterErrors.ADAPTER_ERROR_INTERNAL;
        }
    }

    /**
     * POB_INVALID_REQUEST has no case here, so it gives the internal type, while the code method
     * maps it to missing params.
     */
    public static AdapterErrorType adapterErrorTypeForPOBErrorCode(int pobErrorCode) {
        switch (pobErrorCode) {
            case POB_NO_ADS_AVAILABLE:
                return AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL;
            case POB_AD_EXPIRED:
                return AdapterErrorType.ADAPTER_ERROR_TYPE_AD_EXPIRED;
            default:
                return AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
        }
    }
}
