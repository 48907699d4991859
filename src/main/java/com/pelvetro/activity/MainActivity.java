package com.pelvetro.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.pelvetro.App;
import com.pelvetro.R;
import com.pelvetro.callbacks.PairActionListener;
import com.pelvetro.callbacks.RetryListener;
import com.pelvetro.data.models.Beacon;
import com.pelvetro.data.push.BasePush;
import com.pelvetro.dialog.BeaconDialog;
import com.pelvetro.dialog.DisclaimerDialog;
import com.pelvetro.dialog.PostWineListDialog;
import com.pelvetro.dialog.RateReviewDialog;
import com.pelvetro.fragment.TokenCheckFragment;
import com.pelvetro.fragment.account.HelpFragment;
import com.pelvetro.fragment.account.NearestPlacesFragment;
import com.pelvetro.fragment.account.NotificationSettingsFragment;
import com.pelvetro.fragment.account.ProfileDetailsFragment;
import com.pelvetro.fragment.friends.FriendSearchFragment;
import com.pelvetro.fragment.map.MapSearchFragment;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.BeaconRequest;
import com.pelvetro.network.requests.CheckNewEventsRequest;
import com.pelvetro.network.response.BeaconResponse;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.new_events.CheckNewEventsData;
import com.pelvetro.network.response.new_events.CheckNewEventsResponse;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.CustomDrawerLayout;
import com.pelvetro.util.IOnFocusListenable;
import com.pelvetro.util.Logger;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.ValidateResponse;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * The screen after login. Its layout holds the toolbar views that the fragments switch with
 * applyViewFlags and then look up by id, the fragment container of BaseStackActivity's tab
 * stacks, the bottom tab bar with the wall and profile badges, and the drawer menu.
 */
public class MainActivity extends BaseStackActivity implements View.OnClickListener {

    /**
     * The tab shown on a normal start. Its root (the restaurant map) carries the drawer button.
     */
    private static final String START_TAB = "tab_map_identifier";

    /**
     * Every toolbar view a flag can show. applyViewFlags hides all of them first.
     */
    private static final int[] TOOLBAR_VIEW_IDS = {
            R.id.back_button, R.id.back_button_title, R.id.close_button, R.id.drawer_button,
            R.id.app_icon, R.id.round_buttons_layout, R.id.group_and_search_layout,
            R.id.rating_wine_find_to_map, R.id.settings_in_group, R.id.action_image_button,
            R.id.done_button, R.id.send_button};

    /**
     * Eddystone's 16-bit service UUID (0xFEAA); its service data is the beacon's frame.
     */
    private static final ParcelUuid EDDYSTONE_SERVICE = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb");

    private static final int BLUETOOTH_PERMISSION_REQUEST = 3;

    /**
     * Beacon ids already requested in this run of the app (the process): each restaurant's
     * message is asked for and shown once per run.
     */
    private static final Set<String> sRequestedBeacons = new HashSet<>();

    private View mToolbar;
    private TextView mTitleView;
    private ImageButton mActionImageButton;
    private View mTabBar;
    private View mWallBadge;
    private View mProfileBadge;
    private CustomDrawerLayout mDrawerLayout;
    private RateReviewDialog mRateReviewDialog;

    /**
     * Told to re-read the event flags each time a new-events check has stored them. Null while no
     * screen listens.
     */
    private RetryListener mRetryListener;

    /**
     * Kept for the screens that report them. Nothing reads them back yet.
     */
    private boolean mMapShown;
    private boolean mSearchScreenVisible;
    private Location mLastLocation;

    /**
     * Receives the pushes NotificationService broadcasts while the app runs: the badges are
     * refreshed and the push text is offered with an action that opens its screen.
     */
    private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final BasePush push = intent.getParcelableExtra(BasePush.BASE_PUSH_ACTION);
            Logger.i(MainActivity.this, "onReceive: " + push);
            refreshEventsListener();
            if (push != null && !TextUtils.isEmpty(push.getMessage())) {
                Snackbar.make(findViewById(R.id.container), push.getMessage(), Snackbar.LENGTH_LONG)
                        .setAction(R.string.main_push_open, v -> handlePush(push))
                        .show();
            }
        }
    };

    /**
     * Scanning while this screen is in front, else null.
     */
    private BluetoothLeScanner mBeaconScanner;
    private boolean mBluetoothPermissionAsked;

    private final ScanCallback mBeaconCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String beaconId = readBeaconId(result);
            if (beaconId != null && sRequestedBeacons.add(beaconId)) {
                requestBeacon(beaconId);
            }
        }
    };

    /**
     * Starts this screen as the only activity of a fresh task, like LoginActivity.createIntent, so
     * Back does not return to the login or launch screens.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * The notification's intent. The push travels under BasePush.BASE_PUSH_ACTION, the key the
     * broadcast uses too. A running MainActivity gets it in onNewIntent.
     */
    public static Intent createPushIntent(Context context, BasePush push) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(BasePush.BASE_PUSH_ACTION, push);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * True only when the flag is stored and set. The keys are the CheckNewEventsData names.
     */
    public static boolean isPrefEnabled(String key) {
        return Prefs.isContains(key) && Prefs.getBoolean(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab stacks are not saved, so saved fragments are not restored either: they would
        // look up toolbar views before the layout exists. Every start begins from a tab root.
        super.onCreate(null);
        setContentView(R.layout.act_main);
        App.setApplicationRunning(true);

        mToolbar = findViewById(R.id.main_toolbar);
        mTitleView = findViewById(R.id.main_title);
        mActionImageButton = findViewById(R.id.action_image_button);
        mTabBar = findViewById(R.id.main_tab_bar);
        mWallBadge = findViewById(R.id.main_tab_wall_badge);
        mProfileBadge = findViewById(R.id.main_tab_profile_badge);
        mDrawerLayout = findViewById(R.id.main_drawer_layout);

        findViewById(R.id.main_tab_wall).setOnClickListener(this);
        findViewById(R.id.main_tab_profile).setOnClickListener(this);
        findViewById(R.id.main_tab_camera).setOnClickListener(this);
        findViewById(R.id.main_tab_map).setOnClickListener(this);
        findViewById(R.id.main_tab_food_match).setOnClickListener(this);

        findViewById(R.id.main_drawer_profile).setOnClickListener(this);
        findViewById(R.id.main_drawer_notifications).setOnClickListener(this);
        findViewById(R.id.main_drawer_help).setOnClickListener(this);
        findViewById(R.id.main_drawer_bulk_load).setOnClickListener(this);
        findViewById(R.id.main_drawer_post_wine_list).setOnClickListener(this);
        findViewById(R.id.main_drawer_terms).setOnClickListener(this);
        findViewById(R.id.main_drawer_invite).setOnClickListener(this);
        findViewById(R.id.main_drawer_logout).setOnClickListener(this);

        // Not exported: only this app's NotificationService sends "BasePush".
        IntentFilter filter = new IntentFilter(BasePush.BASE_PUSH_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPushReceiver, filter);
        }

        updateWallNotification();
        updateProfileNotification();

        setCurrentTab(START_TAB);
        BasePush push = getIntent().getParcelableExtra(BasePush.BASE_PUSH_ACTION);
        if (push != null) {
            showTokenCheck(push);
        } else {
            switchTab(START_TAB);
        }
        // A new account first verifies its e-mail PIN (level -1), then accepts the terms (0).
        MapSearchFragment.applyAccessLevel(this);
    }

    /**
     * A notification tapped while this screen exists: the token is checked again, then the push is
     * handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        BasePush push = intent.getParcelableExtra(BasePush.BASE_PUSH_ACTION);
        if (push != null) {
            showTokenCheck(push);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshEventsListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        startBeaconScan();
    }

    @Override
    public void onPause() {
        stopBeaconScan();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mPushReceiver);
        App.setApplicationRunning(false);
        super.onDestroy();
    }

    /**
     * The gate is shown in the container without joining a tab stack; it calls
     * removeCurrentFragment and handlePush once the token is valid.
     */
    private void showTokenCheck(BasePush push) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, TokenCheckFragment.newInstance(push))
                .commitAllowingStateLoss();
    }

    /**
     * Removes the fragment shown in the container, and takes it off the current tab's stack when
     * it is that stack's top.
     */
    public void removeCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            Stack<Fragment> stack = currentTab != null ? tabStacks.get(currentTab) : null;
            if (stack != null && !stack.isEmpty() && stack.peek() == fragment) {
                stack.pop();
            }
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Public for TokenCheckFragment. A null push, or one whose code shows nothing, leaves the
     * current tab's top fragment on screen.
     */
    @Override
    public void handlePush(BasePush pushData) {
        if (pushData != null) {
            super.handlePush(pushData);
        }
        switchTab(currentTab);
        highlightTab(currentTab);
    }

    /**
     * Marks the tab as current without building or showing its root.
     */
    public void setCurrentTab(String tag) {
        currentTab = tag;
        highlightTab(tag);
    }

    @Override
    public void onTabRestored(String tag) {
        switchTab(tag);
        highlightTab(tag);
    }

    /**
     * Shows the views of the given flags in the toolbar and hides the others. The title, when not
     * null, shows centred whatever the flags are; title_activity_center_hack and
     * title_activity_center_hack_left need no view of their own for that.
     */
    public void applyViewFlags(String[] flags, String title) {
        for (int id : TOOLBAR_VIEW_IDS) {
            findViewById(id).setVisibility(View.GONE);
        }
        mToolbar.setVisibility(View.VISIBLE);

        if (flags != null) {
            for (String flag : flags) {
                switch (flag) {
                    case "back_button":
                        showToolbarView(R.id.back_button);
                        break;
                    case "back_button_title":
                        showToolbarView(R.id.back_button_title);
                        break;
                    case "CLOSE_BUTTON":
                        showToolbarView(R.id.close_button);
                        break;
                    case "DONE_BUTTON":
                        showToolbarView(R.id.done_button);
                        break;
                    case "SEND_BUTTON":
                        showToolbarView(R.id.send_button);
                        break;
                    case "settings_in_group":
                        showToolbarView(R.id.settings_in_group);
                        break;
                    case "RATING_WINE_TO_MAP":
                        showToolbarView(R.id.rating_wine_find_to_map);
                        break;
                    case "round_button":
                        showToolbarView(R.id.round_buttons_layout);
                        break;
                    case "APP_IMAGE":
                        showToolbarView(R.id.app_icon);
                        break;
                    case "DRAWER_BUTTON":
                        showToolbarView(R.id.drawer_button);
                        break;
                    case "SET_BUTTON_CLICK_LISTENER":
                        // The map screens leave the drawer button to the activity.
                        findViewById(R.id.drawer_button).setOnClickListener(v -> openMainMenu());
                        break;
                    case "HIDE_TOOLBAR":
                        mToolbar.setVisibility(View.GONE);
                        break;
                    // The screens set their own listener on action_image_button; the flag picks
                    // its icon.
                    case "wine_icon_in_wine":
                    case "add_group":
                    case "create_new_wine":
                        showActionImage(android.R.drawable.ic_menu_add);
                        break;
                    case "create_post_in_group_button":
                        showActionImage(android.R.drawable.ic_menu_edit);
                        break;
                    case "COPY_TO_CLIP_BOARD":
                        showActionImage(android.R.drawable.ic_menu_share);
                        break;
                    case "food_to_wine":
                        showActionImage(android.R.drawable.ic_menu_revert);
                        break;
                    case "wine_to_food":
                        showActionImage(android.R.drawable.ic_menu_rotate);
                        break;
                    default:
                        // title_activity_center_hack(_left): the title is always centred.
                        break;
                }
            }
        }

        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    private void showToolbarView(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
    }

    private void showActionImage(int drawableRes) {
        mActionImageButton.setImageResource(drawableRes);
        mActionImageButton.setVisibility(View.VISIBLE);
    }

    public void hideTabs() {
        mTabBar.setVisibility(View.GONE);
    }

    public void showTabs() {
        mTabBar.setVisibility(View.VISIBLE);
    }

    /**
     * The open drawer counts as the overlay that Back closes first.
     */
    public boolean hasOpenOverlay() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeOverlay() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void openMainMenu() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void setMapShown(boolean isShown) {
        mMapShown = isShown;
    }

    public void setSearchScreenVisible(boolean isVisible) {
        mSearchScreenVisible = isVisible;
    }

    public void updateLocation(Location location) {
        mLastLocation = location;
    }

    public void setRetryListener(RetryListener listener) {
        mRetryListener = listener;
    }

    public void startUpdate() {
        showLoadingDialog();
    }

    public void finishUpdate() {
        dismissProgressDialog();
    }

    /**
     * ProfileFragment calls this each time all three of its tabs have loaded.
     */
    public void onProfileTabsLoaded() {
        dismissProgressDialog();
    }

    public void updateWallNotification() {
        if (mWallBadge != null) {
            mWallBadge.setVisibility(isPrefEnabled(CheckNewEventsData.EVENT_NEW_ON_WALL_TAB) ? View.VISIBLE : View.GONE);
        }
    }

    public void updateProfileNotification() {
        if (mProfileBadge != null) {
            boolean hasNew = isPrefEnabled(CheckNewEventsData.EVENT_NEW_ON_MY_WALL)
                    || isPrefEnabled(CheckNewEventsData.EVENT_NEW_IN_MY_GROUP)
                    || isPrefEnabled(CheckNewEventsData.EVENT_NEW_IN_MY_FRIENDS);
            mProfileBadge.setVisibility(hasNew ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks the server for new events. The flags are stored under their JSON keys, the badges are
     * redrawn, a listening screen re-reads them, and the review box opens when the server asks for
     * it. Failures stay silent: this runs in the background on every start.
     */
    public void refreshEventsListener() {
        getRequestManager().execute(new CheckNewEventsRequest(),
                new BaseErrorRequestListener<CheckNewEventsResponse>(this) {
                    @Override
                    public void onRequestSuccess(CheckNewEventsResponse response) {
                        if (ValidateResponse.checkValidateResponse(response) && response.getNewEventsData() != null) {
                            onNewEvents(response.getNewEventsData());
                        }
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse error) {
                        Logger.e(MainActivity.this, "CheckNewEventsRequest failed: " + error);
                    }

                    @Override
                    public void onNoNetwork() {
                        Logger.e(MainActivity.this, "CheckNewEventsRequest: no network");
                    }
                });
    }

    private void onNewEvents(CheckNewEventsData data) {
        Prefs.save(CheckNewEventsData.EVENT_NEW_ON_WALL_TAB, data.isNewOnWallTab());
        Prefs.save(CheckNewEventsData.EVENT_NEW_ON_MY_WALL, data.isNewOnMyWall());
        Prefs.save(CheckNewEventsData.EVENT_NEW_IN_MY_GROUP, data.isNewInMyGroup());
        Prefs.save(CheckNewEventsData.EVENT_NEW_IN_MY_FRIENDS, data.isNewInMyFriends());
        updateWallNotification();
        updateProfileNotification();
        if (mRetryListener != null) {
            mRetryListener.onRetry();
        }
        // RateReviewDialog sends DisableShowReviewBox, so the server stops asking.
        if (data.isShowReviewBox() && !isFinishing()
                && (mRateReviewDialog == null || !mRateReviewDialog.isShowing())) {
            mRateReviewDialog = new RateReviewDialog(this);
            mRateReviewDialog.show();
        }
    }

    private void highlightTab(String tag) {
        if (mTabBar == null) {
            return;
        }
        setTabSelected(R.id.main_tab_wall, "tab_wall_identifier".equals(tag));
        setTabSelected(R.id.main_tab_profile, "tab_profile_identifier".equals(tag));
        setTabSelected(R.id.main_tab_camera, "tab_camera_identifier".equals(tag));
        setTabSelected(R.id.main_tab_map, "tab_map_identifier".equals(tag));
        setTabSelected(R.id.main_tab_food_match, "tab_food_match_identifier".equals(tag));
    }

    private void setTabSelected(int id, boolean isSelected) {
        View tab = findViewById(id);
        tab.setSelected(isSelected);
        tab.setAlpha(isSelected ? 1f : 0.5f);
    }

    private void showTab(String tag) {
        switchTab(tag);
        highlightTab(tag);
    }

    /**
     * Drawer entries that open a screen push it onto the current tab, so Back returns to where
     * the drawer was opened.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_wall:
                showTab("tab_wall_identifier");
                break;
            case R.id.main_tab_profile:
                showTab("tab_profile_identifier");
                break;
            case R.id.main_tab_camera:
                showTab("tab_camera_identifier");
                break;
            case R.id.main_tab_map:
                showTab("tab_map_identifier");
                break;
            case R.id.main_tab_food_match:
                showTab("tab_food_match_identifier");
                break;
            case R.id.main_drawer_profile:
                closeOverlay();
                applyViewFlags(new String[]{"back_button", "title_activity_center_hack"}, getString(R.string.main_drawer_profile));
                addFragment(ProfileDetailsFragment.newInstance());
                break;
            case R.id.main_drawer_notifications:
                closeOverlay();
                addFragment(NotificationSettingsFragment.newInstance());
                break;
            case R.id.main_drawer_help:
                closeOverlay();
                applyViewFlags(new String[]{"back_button", "title_activity_center_hack"}, getString(R.string.main_drawer_help));
                addFragment(new HelpFragment());
                break;
            case R.id.main_drawer_bulk_load:
                closeOverlay();
                new PostWineListDialog(this).show();
                break;
            case R.id.main_drawer_post_wine_list:
                closeOverlay();
                addFragment(NearestPlacesFragment.newInstance(mLastLocation));
                applyViewFlags(new String[]{"back_button"}, null);
                break;
            case R.id.main_drawer_terms:
                closeOverlay();
                DisclaimerDialog.show(this, true);
                break;
            case R.id.main_drawer_invite:
                closeOverlay();
                FriendSearchFragment.showEmailInvite(this);
                break;
            case R.id.main_drawer_logout:
                closeOverlay();
                LoginActivity.logout(this, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasOpenOverlay()) {
            closeOverlay();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Results of activities started on this activity (camera, crop, purchase) go on to the
     * current fragment. Requests a fragment started itself carry its index in the upper 16 bits
     * and were already delivered by super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0 && hasCurrentFragment()) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasCurrentFragment()) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof IOnFocusListenable) {
                ((IOnFocusListenable) fragment).onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * getCurrentFragment builds a root for an empty stack; these callbacks must not.
     */
    private boolean hasCurrentFragment() {
        return currentTab != null && tabStacks.get(currentTab) != null && !tabStacks.get(currentTab).isEmpty();
    }

    /**
     * Scans for the restaurants' beacons while the user is logged in and Bluetooth is on. The
     * permission is asked once per screen, only with Bluetooth on; a grant brings the screen back
     * through onResume, which starts the scan. Below Android 12 BLUETOOTH_ADMIN is granted on
     * install and the scan also needs the location that LaunchActivity asks for.
     */
    private void startBeaconScan() {
        if (mBeaconScanner != null || !AppLoginManager.isAuthorized()) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.BLUETOOTH_ADMIN;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (!mBluetoothPermissionAsked) {
                mBluetoothPermissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{permission}, BLUETOOTH_PERMISSION_REQUEST);
            }
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            Logger.i(this, "startBeaconScan: no LE scanner");
            return;
        }
        scanner.startScan(Collections.singletonList(new ScanFilter.Builder().setServiceUuid(EDDYSTONE_SERVICE).build()),
                new ScanSettings.Builder().build(), mBeaconCallback);
        mBeaconScanner = scanner;
    }

    private void stopBeaconScan() {
        if (mBeaconScanner != null) {
            mBeaconScanner.stopScan(mBeaconCallback);
            mBeaconScanner = null;
        }
    }

    /**
     * The instance id, in lowercase hex, of an Eddystone-UID frame (type 0x00, tx power, 10 bytes
     * namespace, 6 bytes instance) in Beacon.DEFAULT_NAMESPACE; null for any other frame.
     */
    private static String readBeaconId(ScanResult result) {
        byte[] frame = result.getScanRecord() != null ? result.getScanRecord().getServiceData(EDDYSTONE_SERVICE) : null;
        if (frame == null || frame.length < 18 || frame[0] != 0x00
                || !Beacon.DEFAULT_NAMESPACE.equals(toHex(frame, 2, 12))) {
            return null;
        }
        return toHex(frame, 12, 18);
    }

    private static String toHex(byte[] bytes, int from, int to) {
        StringBuilder hex = new StringBuilder();
        for (int i = from; i < to; i++) {
            hex.append(String.format("%02x", bytes[i]));
        }
        return hex.toString();
    }

    /**
     * Shows the message of the beacon's restaurant. An unknown beacon (the server's NOT_FOUND) and
     * failures are only logged: the user did not ask for this.
     */
    private void requestBeacon(final String beaconId) {
        getRequestManager().execute(new BeaconRequest(beaconId),
                new BaseErrorRequestListener<BeaconResponse>(this) {
                    @Override
                    public void onRequestSuccess(BeaconResponse response) {
                        if (ValidateResponse.checkValidateResponse(response) && response.getBeacon() != null) {
                            showBeacon(response.getBeacon());
                        } else {
                            Logger.i(MainActivity.this, "BeaconRequest " + beaconId + ": " + response);
                        }
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse error) {
                        Logger.e(MainActivity.this, "BeaconRequest " + beaconId + " failed: " + error);
                    }

                    @Override
                    public void onNoNetwork() {
                        Logger.e(MainActivity.this, "BeaconRequest " + beaconId + ": no network");
                    }
                });
    }

    /**
     * The user's answer is reported with the restaurant's id: "ok" (also back and outside taps) or
     * "cancel".
     */
    private void showBeacon(final Beacon beacon) {
        if (isFinishing()) {
            return;
        }
        new BeaconDialog(this, beacon, new PairActionListener() {
            @Override
            public void onPrimaryAction() {
                AnalyticsManager.eventBeacon(beacon.getRestaurantID(), "ok");
            }

            @Override
            public void onSecondaryAction() {
                AnalyticsManager.eventBeacon(beacon.getRestaurantID(), "cancel");
            }
        }).show();
    }
}
