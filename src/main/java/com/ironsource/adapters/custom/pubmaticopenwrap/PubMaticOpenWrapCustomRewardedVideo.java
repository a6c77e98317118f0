/*
 * Adapts a third-party rewarded ad object of type b_2 to the mediation SDK's BaseRewardedVideo
 * contract. loadAd builds that object from three ad-data settings and registers an inner listener;
 * showAd and isAdAvailable consult it, and releaseMemory discards it. The inner listener turns b_2
 * events into RewardedVideoAdListener calls, and load failures from every source go through
 * notifyLoadFailed, which maps the network error code to an adapter code and error type. The
 * rewardedVideoListener field is shared by all these paths and replaced on each load or show call.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.app.Activity;

import ca.f_2;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

import ia.i_2;

import java.util.Locale;

import ma.t_2;

import sa.b_2;

public class PubMaticOpenWrapCustomRewardedVideo extends BaseRewardedVideo<PubMaticOpenWrapCustomAdapter> {

    /**
     * Reads the outer rewardedVideoListener at each event, so events reach whichever listener the
     * latest loadAd or showAd stored, and nothing is reported once releaseMemory has cleared it.
     */
    public class PobRewardedAdListener extends b_2.a_2 {

        @Override
        public void onAdReceived(b_2 rewardedAd) {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onAdLoadSuccess();
            }
        }

        @Override
        public void onAdFailedToLoad(b_2 rewardedAd, f_2 pobError) {
            if (rewardedVideoListener != null) {
                // Routes through notifyLoadFailed so these failures get the same code and type
                // mapping as the parameter failures raised in loadAd.
                notifyLoadFailed(PubMaticOpenWrapCustomRewardedVideo.this, pobError.b(), pobError.c());
            }
        }

        @Override
        public void onAdOpened(b_2 rewardedAd) {
            if (rewardedVideoListener != null) {
                // One open event is reported as both opened and started, since no separate start
                // event is handled here.
                rewardedVideoListener.onAdOpened();
                rewardedVideoListener.onAdStarted();
            }
        }

        @Override
        public void onAdClicked(b_2 rewardedAd) {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onAdClicked();
            }
        }

        public void onReceiveReward(b_2 rewardedAd, t_2 reward) {
            if (rewardedVideoListener != null) {
                // The reward event also reports the ad as ended, with ended sent before rewarded.
                rewardedVideoListener.onAdEnded();
                rewardedVideoListener.onAdRewarded();
            }
        }

        @Override
        public void onAdClosed(b_2 rewardedAd) {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onAdClosed();
            }
        }

        @Override
        public void onAdExpired(b_2 rewardedAd) {
            if (rewardedVideoListener != null) {
                // Expiry is reported as a show failure with the fixed code 1001, so no error-code
                // mapping is applied.
                rewardedVideoListener.onAdShowFailed(1001, "Ad is expired");
            }
        }

        @Override
        public void onAdFailedToShow(b_2 rewardedAd, f_2 pobError) {
            if (rewardedVideoListener != null) {
                // Only the code is mapped here; show failures carry no error type, unlike load
                // failures.
                int adapterError = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(pobError.b());
                rewardedVideoListener.onAdShowFailed(adapterError, pobError.c());
            }
        }
    }

    /**
     * Holds whatever b_2.I returned on the latest load, possibly null; releaseMemory resets it to
     * null.
     */
    public b_2 rewardedAd;
    public b_2.a_2 adListener;
    public RewardedVideoAdListener rewardedVideoListener;

    public PubMaticOpenWrapCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
        rewardedVideoListener = listener;
        // Parsing and creation all run inside this Runnable, so any exception they raise is caught
        // by the catch below rather than thrown from loadAd.
        i_2.D(new Runnable() {
            @Override
            public void run() {
                try {
                    String publisherId = adData.getString("publisher_id");
                    // A non-numeric profile_id such as "abc" makes parseInt throw, which the catch
                    // turns into a load failure with POB_INVALID_REQUEST.
                    int profileId = Integer.parseInt(adData.getString("profile_id"));
                    String adUnitId = adData.getString("adunit_id");
                    rewardedAd = b_2.I(activity,publisherId,profileId,adUnitId);

                    if (rewardedAd != null) {
                        adListener = new PobRewardedAdListener();
                        rewardedAd.a0(adListener);
                        rewardedAd.U();
                    } else {
                        // profileId has already been parsed at this point, so this branch is
                        // reached only when parsing succeeded but b_2.I returned null.
                        String message = String.format(Locale.getDefault(),"One or more invalid mandatory parameters, Publisher id = %s,Profile id = %d, Ad Unit ID = %s",
                                publisherId,profileId,adUnitId);
                        notifyLoadFailed(PubMaticOpenWrapCustomRewardedVideo.this, PubMaticOpenWrapAdapterUtil.POB_INVALID_REQUEST, message);
                    }
                }catch (Exception e) {
                    notifyLoadFailed(PubMaticOpenWrapCustomRewardedVideo.this, PubMaticOpenWrapAdapterUtil.POB_INVALID_REQUEST, "Exception occurred due to missing mandatory parameters. Exception: "+ e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void showAd(AdData adData, RewardedVideoAdListener listener) {
        rewardedVideoListener = listener;
        i_2.D(new Runnable() {
            @Override
            public void run() {
                // Uses the same test as isAdAvailable; if it fails, the error goes straight to the
                // given listener with code 2002 instead of through the inner listener.
                if (rewardedAd != null && rewardedAd.O()) {
                    rewardedAd.b0();
                }else {
                    listener.onAdShowFailed(2002, "Failed to show Rewarded ad as it is not ready.");
                }
            }
        });
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // Returns false before any load, after releaseMemory, or when the load produced no ad.
        if (rewardedAd != null) {
            return rewardedAd.O();
        }
        return false;
    }

    @Override
    public void releaseMemory() {
        if (rewardedAd != null) {
            // A() is called on the old ad before the reference is dropped, and clearing both
            // listeners afterwards turns later callbacks and notifyLoadFailed into no-ops.
            rewardedAd.A();
            rewardedAd = null;
        }
        adListener = null;
        rewardedVideoListener = null;
        super.releaseMemory();
    }

    // Maps the PubMatic error code to the adapter's error code and type and reports the load failure.
    public static void notifyLoadFailed(PubMaticOpenWrapCustomRewardedVideo video, int pobErrorCode, String message) {
        if (video.rewardedVideoListener != null) {
            int adapterError = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(pobErrorCode);
            AdapterErrorType adapterErrorType = PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(pobErrorCode);
            video.rewardedVideoListener.onAdLoadFailed(adapterErrorType, adapterError, message);
        }
    }
}
