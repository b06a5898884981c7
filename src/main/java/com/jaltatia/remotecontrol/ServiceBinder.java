/*
 * Hands a bound client the service object itself through getService, which the selection
 * activity's connection uses.
 */
package com.jaltatia.remotecontrol;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final DevicesManagementSevice service;

    public ServiceBinder(DevicesManagementSevice service) {
        this.service = service;
    }

    DevicesManagementSevice getService() {
        return this.service;
    }
}
