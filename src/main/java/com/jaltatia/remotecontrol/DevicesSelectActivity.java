/*
 * Screen that lists devices from DeviceInfoStore and lets the user pick one; it binds
 * DevicesManagementSevice in onCreate. A search empties the list, asks the store to search, shows
 * a searching message and posts a 4-second timeout message to timeoutHandler. While no search is
 * running, store change events rebuild the list through refreshDevices, and showResults sorts the
 * store's devices into the adapter. The mode extra sets the orientation and stays readable through
 * the static getMode.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortenia.remotecontrol.common.DeviceInfo;
import com.dortenia.remotecontrol.common.impl.DeviceInfoStore;
import com.jaltatia.remotecontrol.widget.PullRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DevicesSelectActivity extends Activity {
    /**
     * refreshDevices does nothing with the store while this is null.
     */
    DeviceInfoStore deviceManager;
    private ListView deviceList;
    /**
     * Points to the live screen from onCreate until onDestroy, and is null otherwise.
     */
    public static DevicesSelectActivity instance = null;
    DevicesManagementSevice service;
    Context context;
    PullRefreshView refreshView;
    DeviceListAdapter adapter;
    public RelativeLayout rootLayout;
    /**
     * Static so the service can install it before this activity exists.
     */
    static DeviceSelectListener selectionCallback;
    private SuggestInfoDialog wifiDialog = null;

    private boolean bound = false;
    Handler timeoutHandler = new DeviceListRefreshHandler(this);
    /**
     * Set by startSearch. While it is true, store change events do not refresh the list and the
     * refresh button is ignored.
     */
    boolean searching;
    TextView emptyText;
    /**
     * What-code of the search timeout message; onDestroy removes any pending one.
     */
    int refreshMessage = 1;
    /**
     * When true, refreshDevices asks the store for a new search; when false, it shows the devices
     * the store already has.
     */
    boolean clearCache = true;
    /**
     * Set from the intent extra in onCreate: 1 requests landscape, 2 (also the default) portrait,
     * and any other value leaves orientation unchanged.
     */
    private static int mode;

    public static int getMode() {
        return mode;
    }

    public static void setSelectionCallback(DeviceSelectListener selectCallback) {
        selectionCallback = selectCallback;
    }

    void logDebug(String msg) {
        Log.d("DevicesSelectActivity", msg);
    }

    private void initViews() {
        context = this;
        refreshView = (PullRefreshView) findViewById(R.id.refresh_root);
        refreshView.setRefreshListener(new PullRefreshListener(this));
        deviceList = (ListView) findViewById(R.id.lottery_list);
        deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
        adapter = new DeviceListAdapter(this, context, new ArrayList<DeviceInfo>());
        deviceList.setAdapter(adapter);
    }

    /**
     * emptyText must already be found, so this can only run after onCreate.
     */
    final void startSearch() {
        searching = true;

        clearCache = true;
        refreshDevices();
        emptyText.setText(R.string.searching_devices);
        refreshView.startRefreshing();
        timeoutHandler.sendEmptyMessageDelayed(refreshMessage,
                4000L);
    }

    /**
     * Sorts the list returned by getDevices with DeviceInfoComparator, hands it to the adapter,
     * then redraws.
     */
    final void showResults() {
        List<DeviceInfo> devices = deviceManager.getDevices();

        logDebug("item list size:" + devices.size());
        Collections.sort(devices, new DeviceInfoComparator());

        adapter.replaceDevices(devices);
        notifyAdapter();
    }

    /**
     * Always empties the adapter first; nothing more happens until the store is bound.
     */
    final void refreshDevices() {
        logDebug("refresh Device clear devicecache:" + clearCache);

        if (adapter != null) {
            adapter.clear();
            adapter.replaceDevices(new ArrayList<DeviceInfo>());
        }
        if (deviceManager != null) {
            if (deviceManager.isBound()) {
                if (clearCache) {
                    deviceManager.searchDevices(clearCache);
                } else {
                    showResults();
                }
            }
        }
    }

    final void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Wi-Fi off and no devices found reuse one dialog with cancel and try-again texts; only the
     * callback differs, ScanControlListener or RefreshControlListener. With Wi-Fi on, service must
     * be non-null for hasDevices.
     */
    public void showNetworkWarning(Context context) {
        String msg;
        if (!RefreshDevicesInTouchpadActivity.isWifiConnected(context)) {


            logDebug("wifi is disable");

            if (wifiDialog == null) {
                wifiDialog = new SuggestInfoDialog(context);
            }

            msg = getString(R.string.cannot_find_devices_connect_wifi_retry);
            String pButton = getString(R.string.cancel);
            String nButton = getString(R.string.try_again);
            wifiDialog.setTexts(msg, pButton, nButton);
            wifiDialog.setCallback(new ScanControlListener(this));
            wifiDialog.show();

        } else if (!service.hasDevices()) {
            logDebug("cannot search devices in the network");
            if (wifiDialog == null) {
                wifiDialog = new SuggestInfoDialog(context);
            }

            msg = getString(R.string.cannot_find_devices_makesure_in_one_network);
            String pButton = getString(R.string.cancel);
            String nButton = getString(R.string.try_again);
            wifiDialog.setTexts(msg, pButton, nButton);
            wifiDialog.setCallback(new RefreshControlListener(this));
            wifiDialog.show();
        }
    }

    /**
     * Unregisters from the store before finishing; onDestroy repeats the removal.
     */
    public void closeActivity() {
        if (deviceManager != null) {
            deviceManager.removeDeviceChangeListener(deviceListener);
            deviceManager.removeDeviceEventListener(deviceEvents);
        }
        finish();
    }

    void bindDevicesService() {
        bindService(new Intent(this, DevicesManagementSevice.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    void unbindDevicesService() {
        // Guarded so a second call does not unbind again.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    public void onButtonClickBack(View view) {
        closeActivity();
    }

    public void onButtonClickRefresh(View view) {
        // Ignored during a search, so a second timeout message is not posted.
        if (searching == false) {
            adapter.clearDevices();
            notifyAdapter();
            startSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_devices_list);
        rootLayout = (RelativeLayout) findViewById(R.id.refresh_devices_list);
        // The bind is asynchronous, so its connection callback arrives after onCreate returns,
        // when the views found below already exist.
        bindDevicesService();
        initViews();
        instance = this;
        emptyText = (TextView) findViewById(R.id.cannot_find_devices_text);
        mode = getIntent().getIntExtra("mode", 2);
        if (mode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mode == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        searching = false;

    }

    @Override
    protected void onDestroy() {
        timeoutHandler.removeMessages(refreshMessage);
        if (deviceManager != null) {
            deviceManager.removeDeviceChangeListener(deviceListener);
            deviceManager.removeDeviceEventListener(deviceEvents);
        }
        unbindDevicesService();
        instance = null;
        super.onDestroy();
    }

    private ServiceConnection serviceConnection = new DeviceServiceConnection(this);
    SelectDeviceChangeListener deviceEvents = new SelectDeviceChangeListener(this);
    com.dortenia.remotecontrol.common.DeviceChangeListener deviceListener = new com.dortenia.remotecontrol.common.DeviceChangeListener() {
        @Override
        public void onDeviceChanged(DeviceInfo deviceInfo) {
            // Skipped during a search; otherwise any device change rebuilds the list.
            if (!searching) {
                refreshDevices();
            }
        }
    }
            ;


}
