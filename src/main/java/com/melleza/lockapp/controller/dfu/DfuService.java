/*
 * Subclasses the Nordic DFU service only to name the activity class for getNotificationTarget; all
 * of the transfer work stays in DfuBaseService.
 */
package com.melleza.lockapp.controller.dfu;

import android.app.Activity;

import com.melleza.lockapp.controller.activity.DFUActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic's firmware update service, started by DFUActivity. Its notification opens DFUActivity.
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DFUActivity.class;
    }
}
