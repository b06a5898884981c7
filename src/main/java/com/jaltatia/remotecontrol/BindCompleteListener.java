package com.jaltatia.remotecontrol;

class BindCompleteListener implements com.dortenia.remotecontrol.common.impl.d {
    final DevicesManagementSevice service;

    BindCompleteListener(DevicesManagementSevice service) {
        this.service = service;
    }

    @Override
    public void a() {
        DevicesManagementSevice.logDebug("Bind Device Service complete");
        // Selection setup runs only after the device service reports that binding is complete.
        this.service.initSelectDevice2();
    }
}
