/*
 * Implements refreshUI by passing the text regular update ui to ViewUtils.log.
 */
package com.fenvaro.weather10.ui.impl;

import a0.ViewUtils;

import com.fenvaro.weather.base.impl.BaseRegularUpdateUIImpl;

public class RegularUpdateUIImpl extends BaseRegularUpdateUIImpl {

    @Override
    public final void refreshUI() {
        ViewUtils.log("regular update ui");
    }
}
