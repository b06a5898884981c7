/*
 * Portrait remote-control pad. Each button handler sends a key code or a move through
 * RemoteControl, and shows a toast asking the user to choose a device when the send returns false.
 * onCreate finds the four stacked panels and gives each a pre-draw listener. Each listener is
 * built with the panel index and the display height, the same arguments layoutView takes to place
 * panels as fractions of screen height. On the very first launch it posts a delayed guide message
 * instead of binding DevicesManagementSevice. The static instance lets other classes reach the
 * pad, and Back opens an exit confirmation dialog.
 */
package com.jaltatia.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.dortenia.remotecontrol.util.RemoteControl;
import com.jaltatia.remotecontrol.widget.CommonPanel;

/**
 * onCreate stores each new pad in the static instance, so getInstance returns whichever pad was
 * created last.
 */
public class ControlpadActivity extends Activity {

    private static final String TAG = "ControlpadActivity";
    /**
     * These are fractions of the display height that layoutView uses as top margins, in panel
     * order: sleep/help row, common panel, left/right row, control bar. For a 1000-pixel-high
     * display they give 100, 320, 320 and 195 pixels.
     */
    private final double sleepHelpRatio = 0.10;
    private final double commonPanelRatio = 0.32;
    private final double leftRightRatio = 0.32;
    private final double controlBarRatio = 0.195;
    /**
     * Indexed 0 to 3 in the same order as the ratios. During field initialisation the view fields
     * are still null, so the array holds nulls until initViews fills each slot, and
     * addLayoutListener must not run before that.
     */
    View[] panelViews = {this.sleepHelpButton, this.commonPanel, this.leftRightButtons, this.controlpadBar};
    boolean[] panelVisible = {false, false, false, false};
    /**
     * Per-panel margins that layoutView subtracts at half size. With all zeros, the top margins
     * come straight from the ratios.
     */
    int[] panelMargins = {0, 0, 0, 0};

    private Handler delayHandler;
    private Handler startHandler;
    /**
     * Records that bindService was requested, so unbindDevicesService unbinds only once; unbinding
     * a connection that is not bound throws IllegalArgumentException.
     */
    private boolean serviceBound = false;
    /**
     * Computed in layoutView case 1 and read through getPanelBottom; it stays 0 until that case
     * has run.
     */
    private int panelBottom = 0;
    /**
     * onActivityResult matches this request code before it binds the service.
     */
    int bindRequestCode = 1;
    private ServiceConnection serviceConnection = new ControlpadServiceConnection(this);
    /**
     * True only on the first run ever, as reported by isFirstLaunch; onWindowFocusChanged clears
     * it after taking its one screenshot.
     */
    boolean firstLaunch = false;

    DevicesManagementSevice devicesService;
    SuggestInfoDialog exitDialog = null;
    public static ControlpadActivity instance;
    CommonPanel commonPanel;
    RelativeLayout sleepHelpButton;
    LinearLayout leftRightButtons;
    LinearLayout controlpadBar;
    RelativeLayout controlpadLayout;

    /**
     * Builds the dialog but does not show it. setTexts receives the negative button text before
     * the positive one, right after the message.
     */
    public static SuggestInfoDialog createConfirmDialog(Context context, String message, String pButtonText, String nButtonText, SuggestInfoCallback callback) {
        SuggestInfoDialog builder = new SuggestInfoDialog(context);
        builder.setTexts(message, nButtonText, pButtonText);
        builder.setCallback(callback);
        return builder;
    }

    static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static ControlpadActivity getInstance() {
        return instance;
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each handler below sends one key or move and treats a false return as no usable device, so
     * it prompts the user to choose one.
     */
    public void onButtonClickAppList(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_MENU, false,
                false))
            showMessage(getString(R.string.choose_device));
    }

    public void onButtonClickBack(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_BACK, false, false))
            showMessage(getString(R.string.choose_device));
    }

    /**
     * Starts the touchpad screen without finishing this one, so the pad stays on the back stack.
     */
    public void onButtonClickChangeModeInMediaControl(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, TouchpadActivity.class);
        startActivity(intent);

    }

    /**
     * Mode 2 matches the default that DevicesSelectActivity reads in onCreate, where it requests
     * portrait orientation.
     */
    public void onButtonClickControlledDevices(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("mode", 2);
        intent.setClass(this, DevicesSelectActivity.class);
        startActivity(intent);
    }

    public void onButtonClickDown(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_DPAD_DOWN, false,
                false))
            showMessage(getString(R.string.choose_device));
    }

    /**
     * Here the mode travels in a Bundle; putExtras merges it into the intent's extras, so the
     * receiver reads it like a plain extra.
     */
    public void onButtonClickHelpInfo(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, HelpInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onButtonClickHome(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_HOME, false, false))
            showMessage(getString(R.string.choose_device));
    }

    public void onButtonClickLeft(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_DPAD_LEFT, false,
                false))
            showMessage(getString(R.string.choose_device));
    }

    public void onButtonClickOK(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_DPAD_CENTER, false,
                false))
            showMessage(getString(R.string.choose_device));
    }

    /**
     * Page left and page right send the same move with opposite x values, 1.0 and -1.0.
     */
    public void onButtonClickPageLeft(View view) {
        if (!RemoteControl.sendMove(1.0f, 0.0f, 240, 240, 1, 1, false, true))
            showMessage(getString(R.string.choose_device));
    }

    public void onButtonClickPageRight(View view) {
        if (!RemoteControl.sendMove(-1.0f, 0.0f, 240, 240, 1, 1, false, true))
            showMessage(getString(R.string.choose_device));
    }

    public void onButtonClickRight(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_DPAD_RIGHT, false,
                false))
            showMessage(getString(R.string.choose_device));
    }

    public void onButtonClickSleep(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_POWER, false, false))
            showMessage(getString(R.string.choose_device));
    }

    public void onButtonClickUp(View view) {
        if (!RemoteControl.sendStreamConfig(KeyEvent.KEYCODE_DPAD_UP, false,
                false))
            showMessage(getString(R.string.choose_device));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews, because initViews finds the panels by id in
        // this layout.
        super.onCreate(savedInstanceState);
        Log.v("DevicesManagementSevice", "onCreate in Controlpad");
        this.setContentView(R.layout.controlpad);
        // Records portrait mode in the app-wide RemoteControlApp.screenMode field.
        RemoteControlApp.screenMode = ScreenMode.MODE_PORTRAIT;
        initViews();
        instance = this;
        firstLaunch = isFirstLaunch();
        startHandler = new ControlpadGuideHandler(this);

        // On first launch the service bind is skipped here and message 1 goes to the guide handler
        // after 300 ms; on later launches the service is bound at once.
        if (firstLaunch) {
            startHandler.sendEmptyMessageDelayed(1, 300);

        } else {
            bindDevicesService();
        }

    }

    @Override
    protected void onDestroy() {
        Log.v("DevicesManagementSevice", "onDestroy in Controlpad");
        // Drops a pending guide message so it cannot fire after destruction. The unbind itself is
        // guarded by serviceBound.
        if (startHandler != null) startHandler.removeMessages(1);
        unbindDevicesService();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second Back press while the exit dialog is showing does not build another dialog. Back
        // stops here, so only the dialog's confirm closes the pad.
        if (keyCode == KeyEvent.KEYCODE_BACK && (exitDialog == null || !exitDialog.isShowing())) {
            exitDialog = createConfirmDialog(ControlpadActivity.this, getString(R.string.are_you_sure_to_exit_the_program), getString(R.string.confirm), getString(R.string.cancel), new ControlpadDialogCallback(this));
            exitDialog.show();
        }
        // Back is always consumed, even when the dialog is already up, so the system never
        // finishes the activity on Back. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once on first launch: the first loss of focus saves a screenshot under
        // FirstGuideControlpad.tempImageBelowName, then the flag is cleared so later focus changes
        // do nothing.
        if (!hasFocus && firstLaunch) {
            FirstGuideControlpad.saveScreenshot(getInstance(), FirstGuideControlpad.tempImageBelowName);
            firstLaunch = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reads have_launch from the private preferences file named by TAG and sets it on the first
     * call, so it returns true only once per app data. commit writes synchronously before
     * returning.
     */
    private boolean isFirstLaunch() {
        SharedPreferences settings = getSharedPreferences(TAG, MODE_PRIVATE);
        boolean isLaunched = settings.getBoolean("have_launch", false);
        if (!isLaunched) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("have_launch", true);
            editor.commit();
        }
        return !isLaunched;
    }

    /**
     * Fills panelViews in index order and then attaches one pre-draw listener per panel, passing
     * the display height in pixels.
     */
    public void initViews() {
        sleepHelpButton = (RelativeLayout) findViewById(R.id.sleep_help_button);
        commonPanel = (CommonPanel) findViewById(R.id.common_panel_0);
        leftRightButtons = (LinearLayout) findViewById(R.id.left_right_button);
        controlpadBar = (LinearLayout) findViewById(R.id.controlpad_bar);
        controlpadLayout = (RelativeLayout) findViewById(R.id.controlpad);
        panelViews[0] = sleepHelpButton;
        panelViews[1] = commonPanel;
        panelViews[2] = leftRightButtons;
        panelViews[3] = controlpadBar;

        int w = getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度
        int h = getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高度
        Log.v(TAG, w + "," + h);
        addLayoutListener(0, h);
        addLayoutListener(1, h);
        addLayoutListener(2, h);
        addLayoutListener(3, h);


    }

    /**
     * The listener is built from this activity, the panel index and the height, the same values
     * layoutView takes.
     */
    public void addLayoutListener(int i, int h) {
        ViewTreeObserver vto = panelViews[i].getViewTreeObserver();
        ControlpadPreDrawListener listener = new ControlpadPreDrawListener(this, i, h);
        vto.addOnPreDrawListener(listener);
    }

    public int getPanelBottom() {
        return panelBottom;
    }

    /**
     * Builds fresh layout params for one panel; every panel after the first is placed BELOW the
     * previous one, so its top margin is the gap from that panel. Example with height 1000 and
     * zero margins: case 0 gives topMargin 100, case 1 gives 320 and panelBottom 320 + 100 = 420,
     * case 2 gives 320, case 3 gives 195. Half margins use integer division, so a margin of 5
     * subtracts 2.
     */
    public void layoutView(int height, int viewIndex) {
        switch (viewIndex) {
            case 0:
                LayoutParams params0 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params0.topMargin = (int) (height * sleepHelpRatio - panelMargins[0] / 2);
                sleepHelpButton.setLayoutParams(params0);
                break;
            case 1:
                // The common panel gets a fixed square size from the common_panel_size dimension
                // instead of wrapping its content.
                LayoutParams params1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.common_panel_size), (int) getResources().getDimension(R.dimen.common_panel_size));
                params1.topMargin = (int) (height * commonPanelRatio - panelMargins[1] / 2 - panelMargins[0] / 2);
                panelBottom = (int) (height * commonPanelRatio + height * sleepHelpRatio - panelMargins[1] / 2);
                params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params1.addRule(RelativeLayout.BELOW, R.id.sleep_help_button);
                commonPanel.setLayoutParams(params1);
                break;
            case 2:
                LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params2.topMargin = (int) (height * leftRightRatio - panelMargins[2] / 2 - panelMargins[1] / 2);
                params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params2.addRule(RelativeLayout.BELOW, R.id.common_panel_0);
                leftRightButtons.setLayoutParams(params2);
                break;
            case 3:
                LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params3.topMargin = (int) (height * controlBarRatio - panelMargins[2] / 2 - panelMargins[3] / 2);
                params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params3.addRule(RelativeLayout.BELOW, R.id.left_right_button);
                controlpadBar.setLayoutParams(params3);
                break;
            default:
                break;
        }
    }

    void bindDevicesService() {
        // BIND_AUTO_CREATE starts the service if it is not running. serviceBound is set whatever
        // boolean bindService returns.
        bindService(new Intent(this, DevicesManagementSevice.class), serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;

        Log.v("DevicesManagementSevice", "BindService in Controlpad");
    }

    void unbindDevicesService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            Log.v("DevicesManagementSevice", "undoBindService in Controlpad");
            serviceBound = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Binds only for bindRequestCode with RESULT_OK; a cancelled or other result leaves the
        // service unbound.
        if (requestCode == bindRequestCode && resultCode == RESULT_OK) {
            bindDevicesService();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
