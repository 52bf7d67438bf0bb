/*
 * Layout wrapper around a GiftSwitchView that cycles promoted gifts. When it is attached to a live
 * activity and the switcher's scheduled task is not running, it sets the first gift, schedules the
 * switcher's runnable at a fixed rate and makes a click open the gift being shown. Detaching stops
 * the switching.
 */
package com.fenvaro.weather.base.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import adres.Ids;
import adres.Layouts;

import promotion.PromotionHelper;

public class GifAdView extends LinearLayout {
    public GiftSwitchView giftSwitchView;

    public GifAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with a null parent means the item's root layout_ attributes are not applied
        // when it is added.
        View view = LayoutInflater.from(getContext()).inflate(Layouts.layout_toolbar_gift_app_item, null);
        this.giftSwitchView = view.findViewById(Ids.iv_gift_cover);
        addView(view);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        // Assumes the context is an Activity; any other context throws a ClassCastException here.
        Activity activity = (Activity) this.getContext();
        GiftSwitchView giftSwitchView = this.giftSwitchView;
        if (null != activity && !activity.isFinishing() && null != giftSwitchView) {
            // Treated as running only when the executor and future both exist, the future is not
            // cancelled and the executor is not shut down. Missing any of these, the gift is reset
            // and the task is rescheduled.
            boolean isRunning = giftSwitchView.newSingleThreadExecutor != null
                    && giftSwitchView.future != null
                    && !giftSwitchView.future.isCancelled()
                    && !giftSwitchView.newSingleThreadExecutor.isShutdown();
            if (!isRunning) {
                giftSwitchView.setGift(PromotionHelper.firstGift);

                try {
                    // If the executor is null, the NullPointerException is caught below and
                    // printed, and the click listener is still set.
                    if (!giftSwitchView.newSingleThreadExecutor.isShutdown()) {
                        giftSwitchView.future = giftSwitchView.newSingleThreadExecutor.scheduleAtFixedRate(giftSwitchView.runnable, 0L, giftSwitchView.delayed, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The gift is read at click time, so the click opens whichever gift the switcher
                // shows then.
                giftSwitchView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromotionHelper.openGift(activity, giftSwitchView.gift);
                    }
                });
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (giftSwitchView != null) {
            giftSwitchView.stopSwitching();
        }
    }
}
