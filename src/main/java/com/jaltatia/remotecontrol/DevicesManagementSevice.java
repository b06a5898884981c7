/*
 * Background service that owns the selected remote device and the DeviceInfoStore connection. On
 * create it loads the last device from the torrents table and binds the store. When the store is
 * already bound, a saved device is connected on a worker thread; otherwise a search starts and the
 * refresh screen opens. Selecting a device pushes it into RemoteControl and, for old firmware,
 * shows a system-alert warning. onDestroy writes the selection back to the table, and activities
 * reach the service through the binder returned by onBind.
 */
package com.jaltatia.remotecontrol;

import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.DeviceVersion;
import com.dortenia.remotecontrol.common.impl.DeviceInfoStore;
import com.dortenia.remotecontrol.util.RemoteControl;

public class DevicesManagementSevice extends Service {
    public Handler refreshHandler;
    public Handler uiHandler;
    /**
     * Null until initDeviceManager runs and again after onDestroy, so callers of getDeviceManager
     * must handle null.
     */
    DeviceInfoStore deviceManager = null;
    private IBinder binder = new ServiceBinder(this);
    /**
     * Loaded in onCreate, replaced only through storeSelectedDevice and saved in onDestroy; null
     * means no device is chosen.
     */
    public DeviceInfo selectedDevice = null;
    private SuggestInfoDialog unusedDialog = null;
    /**
     * Created once and reused by showNetworkWarning; only its title and dismiss listener change
     * between shows.
     */
    SuggestInfoDialog wifiDialog;
    /**
     * Holds the handler of the latest warning; onDestroy removes message 1 from it.
     */
    private Handler dialogHandler;
    /**
     * connectDevice sets this field for the existence check it starts, and each call overwrites
     * it.
     */
    DeviceInfo pendingDevice;
    private final DeviceChangeListener deviceEvents = new DeviceChangeListener(this);

    /**
     * Returns null when msgId is not a positive resource id, so callers must check before showing
     * it. The single button reads OK and gets a DismissClickListener built from the dialog and cb.
     */
    public static Dialog createDialog(Context context, int title, int msgId, View.OnClickListener cb) {
        if (msgId <= 0) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.ProgressDialog);
        dialog.setContentView(R.layout.suggest_info_title_dialog);

        ((TextView) dialog.findViewById(R.id.suggest_info_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.suggest_info_msg)).setText(msgId);

        Button retry = (Button) dialog.findViewById(R.id.try_again_btn);
        retry.setText(R.string.OK);
        retry.setOnClickListener(new DismissClickListener(dialog, cb));
        return dialog;
    }

    /**
     * deviceListener is added again on each search because it removes itself after matching the
     * selected device. The store is asked to search only when it is bound.
     */
    private void startSearch(boolean clearCache) {
        if (deviceManager != null) {
            deviceManager.addDeviceChangeListener(deviceListener);
        }
        if (deviceManager != null && deviceManager.isBound()) {
            deviceManager.searchDevices(true);//搜索设备
        }
    }

    public com.dortenia.remotecontrol.common.DeviceChangeListener deviceListener = new com.dortenia.remotecontrol.common.DeviceChangeListener() {
        @Override
        public void onDeviceChanged(DeviceInfo deviceInfo) {
            logDebug("deviceListener:" + deviceInfo.getName());
            if (selectedDevice != null) {
                if (deviceInfo.getAddress().equals(selectedDevice.getAddress())) {
                    logDebug("update selectedDevice!");
                    selectedDevice.setName(deviceInfo.getName());
                    selectedDevice.setTime(deviceInfo.getTime());
                    DevicesManagementSevice.this.deviceManager.removeDeviceChangeListener(deviceListener);
                }
            }
        }
    };

    public static void showUpdateDialog(Context context, DeviceInfo device, View.OnClickListener listener) {
        // Only a device reporting TPmini_Version_Code_0 gets the firmware dialog.
        // TYPE_SYSTEM_ALERT lets the dialog appear outside an activity, which needs the overlay
        // permission.
        if (device != null && device.getVersion() == DeviceVersion.TPmini_Version_Code_0) {
            logDebug("TPmini_Version_Code_0");
            Dialog firmwareDialog = createDialog(context, R.string.attention, R.string.please_update_TPmini_firmware, listener);
            firmwareDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            firmwareDialog.show();
        }
    }

    static void logDebug(String msg) {
        Log.d("DevicesManagementSevice", msg);
    }

    /**
     * On the first call it takes the shared store, registers the change, event and bind-complete
     * listeners, and asks the store to bind. Later calls either go straight to initSelectDevice
     * when the store is bound or retry bind. A failed bind is only logged.
     */
    private void initDeviceManager() {
        if (deviceManager == null) {
            logDebug("create Device Manager");
            deviceManager = DeviceInfoStore.getInstance(this);
            deviceManager.addDeviceChangeListener(deviceListener);
            deviceManager.addDeviceEventListener(deviceEvents);
            deviceManager.setBindCompleteListener(new BindCompleteListener(this));
            if (deviceManager.bind()) {
                logDebug("bind Device Service success1");
            } else {
                logDebug("bind Device Service fail");
            }
        } else {
            if (deviceManager.isBound()) {
                logDebug("initSelectDevice()");
                initSelectDevice();
            } else {
                if (deviceManager.bind()) {
                    logDebug("bind Device Service success2");
                } else {
                    logDebug("bind Device Service fail");
                }
            }
        }
    }

    /**
     * Returns at once while the refresh activity is running, so no second search starts. With no
     * saved device it starts a search and opens the refresh screen; with one it tries to connect.
     */
    final void initSelectDevice() {
        if (RefreshDevicesInTouchpadActivity.isActivityRunning()) { //已经在搜索设备
            return;
        }
        if (selectedDevice == null) {// 没有记录上次连接的设备
            logDebug("mSelectDevice == null");
        startSearch(true);
        gotoRefreshDevices();
        } else {
            logDebug("mSelectDevice != null:" + selectedDevice.getAddress() + ";" + selectedDevice.getName());
            connectDevice(selectedDevice);
        }
    }

    DeviceInfoStore getDeviceManager() {
        return deviceManager;
    }


    /**
     * Two cases share one dialog: Wi-Fi off, or Wi-Fi on with an empty store. Each shows a
     * system-alert dialog and posts message 1 after 2000 ms to a new handler of the matching kind.
     * With Wi-Fi on and devices present, nothing happens.
     */
    public void showNetworkWarning(Context context) {
        String msg;
        if (!RefreshDevicesInTouchpadActivity.isWifiConnected(context)) {


            logDebug("wifi is disable");

            if (wifiDialog == null) {
                wifiDialog = new SuggestInfoDialog(context, true);
            }

            msg = getString(R.string.please_connect_wifi);
            wifiDialog.setTitle(msg);
            wifiDialog.setOnDismissListener(new DialogDismissListener(this));
            wifiDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            wifiDialog.show();
            dialogHandler = new ActivityLaunchHandler(this);
            dialogHandler.sendEmptyMessageDelayed(1, 2000);
        } else if (!hasDevices()) {
            logDebug("cannot search devices in the network");
            if (wifiDialog == null) {
                wifiDialog = new SuggestInfoDialog(context, true);
            }

            msg = getString(R.string.cannot_find_devices_makesure_in_one_network);
            wifiDialog.setTitle(msg);
            wifiDialog.setOnDismissListener(new DevicesDismissListener(this));
            wifiDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            wifiDialog.show();
            dialogHandler = new RefreshDevicesHandler(this);
            dialogHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * Shows the firmware dialog in the caller's context with the caller's listener. A null device
     * skips the dialog but is still stored, which clears the selection.
     */
    public void selectDevice(Context context, DeviceInfo device, View.OnClickListener listener) {
        if (device != null) {
            showUpdateDialog(context, device, listener);
        }
        storeSelectedDevice(device);
    }

    /**
     * Returns at once; the check runs on a new thread.
     */
    public void connectDevice(DeviceInfo device) {
        pendingDevice = device;
        new Thread(new DeviceExistenceChecker(this)).start();
    }

    DeviceInfo getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * Reads only the first row of the torrents table, taking version, time, icon id, name and
     * address from column positions 1 to 5. Stored version 0 maps to TPmini_Version_Code_0, 1 to
     * TPmini_Version_Code_1, and any other value to TPmini_Version_Code_2. Returns null for an
     * empty table or when the database cannot be opened.
     */
    public DeviceInfo loadSavedDevice(Context context) {
        DeviceInfo selectedDevice = null;
        TorrentsDbHelper dbhelper = new TorrentsDbHelper(context);
        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            Cursor cursor = db.query("torrents", null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                int version = cursor.getInt(1);
                int time = cursor.getInt(2);
                int iconId = cursor.getInt(3);
                String name = cursor.getString(4);
                String address = cursor.getString(5);

                DeviceVersion currentVersion = DeviceVersion.TPmini_Version_Code_2;
                switch (version) {
                    case 0:
                        currentVersion = DeviceVersion.TPmini_Version_Code_0;
                        break;
                    case 1:
                        currentVersion = DeviceVersion.TPmini_Version_Code_1;
                        break;
                    default:
                        currentVersion = DeviceVersion.TPmini_Version_Code_2;
                        break;
                }

                selectedDevice = new DeviceInfo(name, address, currentVersion, time, iconId);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.w("DevicesManagementSevice", "Error while opening database", e);
            selectedDevice = null;
            return null;
        } finally {
            dbhelper.close();
        }
        return selectedDevice;
    }

    /**
     * Same as selectDevice, but the firmware dialog uses the service as context and gets no click
     * listener.
     */
    public void setSelectedDevice(DeviceInfo device) {
        if (device != null) {
            showUpdateDialog(this, device, null);
        }
        storeSelectedDevice(device);
    }

    /**
     * Replaces the table contents with one row for selectedDevice, which must be non-null.
     * Versions map back as code 0 to 0, code 1 to 1 and anything else to 2, so a round trip
     * through loadSavedDevice keeps the version. Database errors are logged and the save is
     * dropped.
     */
    public void saveSelectedDevice(Context context) {
        TorrentsDbHelper dbhelper = new TorrentsDbHelper(context);
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Deleting every row first leaves one saved device, the first row that loadSavedDevice
            // reads.
            db.delete("torrents", null, null);

            int currentVersion = 2;
            switch (selectedDevice.getVersion()) {
                case TPmini_Version_Code_0:
                    currentVersion = 0;
                    break;
                case TPmini_Version_Code_1:
                    currentVersion = 1;
                    break;
                default:
                    currentVersion = 2;
                    break;
            }
            values.put("protocol_version", currentVersion);
            values.put("time", selectedDevice.getTime());
            values.put("device_icon_id", selectedDevice.getIconId());
            values.put("name", selectedDevice.getName());
            values.put("address", selectedDevice.getAddress());
            db.insert("torrents", null, values);
        } catch (SQLiteException e) {
            Log.w("DevicesManagementSevice", "Error while opening database", e);
            return;
        } finally {
            dbhelper.close();
        }

    }

    /**
     * Every selection change comes through here. The field and RemoteControl's target are updated
     * together, then RemoteControl.releaseAll is called.
     */
    public void storeSelectedDevice(DeviceInfo device) {
        selectedDevice = device;
        RemoteControl.setDeviceInfo(selectedDevice);
        RemoteControl.releaseAll();
    }

    public boolean hasDevices() {
        // Returns false while the store does not exist yet.
        if (deviceManager != null && deviceManager.getDevices().size() > 0) {
            return true;
        }
        return false;
    }

    public void gotoRefreshDevices() {
        logDebug("gotoRefreshDevicesInTouchpadActivity");
        // Logs the current stack to show which path asked for the screen. FLAG_ACTIVITY_NEW_TASK
        // is required when starting an activity from a non-activity context such as the
        // application context.
        logDebug(Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), RefreshDevicesInTouchpadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        logDebug("onCreate");
        uiHandler = new DevicesManagementHandler(this);
        refreshHandler = new ServiceRefreshHandler(this);
        // The saved device must be loaded before initDeviceManager, because initSelectDevice
        // decides between searching and connecting based on selectedDevice.
        selectedDevice = loadSavedDevice(getApplicationContext());
        initDeviceManager();
        // Hands DevicesSelectActivity a static callback built around this service.
        DevicesSelectActivity.setSelectionCallback(new DeviceSelectCallback(this));
        super.onCreate();


    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the store is unbound, and the reference is cleared so later
        // calls see no manager. The selection is saved last, and only when one exists.
        logDebug("onDestroy");
        if (deviceManager != null) {
            deviceManager.removeDeviceChangeListener(deviceListener);
            deviceManager.removeDeviceEventListener(deviceEvents);
        }
        if (deviceManager != null) {
            deviceManager.unbind();
            deviceManager = null;
        }
        RemoteControl.releaseAll();
        if (dialogHandler != null) {
            dialogHandler.removeMessages(1);
        }
        if (selectedDevice != null) {
            saveSelectedDevice(getApplicationContext());
        }
        super.onDestroy();
    }
}
