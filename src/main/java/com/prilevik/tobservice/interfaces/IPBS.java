/*
 * Declares the device-level operations that callers drive through one contract: app launching,
 * keep-alive and killing, a video player, hardware keys, Wi-Fi, screen and sleep timing,
 * recording, wireless display, casting, Bluetooth and controllers. Results come back in one of two
 * ways. Some methods return a value directly. Others return void and take a callback interface
 * such as IIntCallback, IBoolCallback, IStringCallback, ILongCallback or IBytesCallback. Many
 * methods also take an int retryTime that is passed with the request to the implementation. Most
 * options are chosen through the PBS_ enum types, though a few are plain ints.
 */
package com.prilevik.tobservice.interfaces;

import android.bluetooth.BluetoothDevice;
import android.media.AudioFormat;
import android.view.Surface;

import com.prilevik.tobservice.enums.PBS_ControllerKeyEnum;
import com.prilevik.tobservice.enums.PBS_ControllerPairTimeEnum;
import com.prilevik.tobservice.enums.PBS_DeviceControlEnum;
import com.prilevik.tobservice.enums.PBS_HomeEventEnum;
import com.prilevik.tobservice.enums.PBS_HomeFunctionEnum;
import com.prilevik.tobservice.enums.PBS_PICOCastOptionOrStatusEnum;
import com.prilevik.tobservice.enums.PBS_PICOCastOptionValueEnum;
import com.prilevik.tobservice.enums.PBS_PICOCastUrlTypeEnum;
import com.prilevik.tobservice.enums.PBS_PackageControlEnum;
import com.prilevik.tobservice.enums.PBS_PowerOnOffLogoEnum;
import com.prilevik.tobservice.enums.PBS_ScreenOffDelayTimeEnum;
import com.prilevik.tobservice.enums.PBS_SleepDelayTimeEnum;
import com.prilevik.tobservice.enums.PBS_StartVRSettingsEnum;
import com.prilevik.tobservice.enums.PBS_SwitchEnum;
import com.prilevik.tobservice.enums.PBS_SystemFunctionSwitchEnum;
import com.prilevik.tobservice.enums.PBS_SystemInfoEnum;
import com.prilevik.tobservice.enums.PBS_USBConfigModeEnum;
import com.prilevik.tobservice.enums.PBS_VideoPlayMode;
import com.prilevik.tobservice.enums.PBS_WifiDisplayModel;

/**
 * The interface fixes only parameter order and whether each result is returned or delivered
 * through a callback; how retryTime is applied is left to implementations.
 */
public interface IPBS {

    // TOB PICO app
    
    void pbsAppSetAPPAsHome(String packageName, String className, int retryTime);

    /**
     * Takes a switch status and a package only, with no class name or retryTime, unlike the
     * three-argument form above.
     */
    void pbsAppSetAPPAsHomeTwo(PBS_SwitchEnum status, String packageName);

    void pbsAppKeepAlive(String packageName, boolean persistent, int retryTime);

    /**
     * Accepts both a pid array and a package-name array in one call, so processes can be targeted
     * either way.
     */
    void pbsKillAppsByPidOrPackageName(int[] appPids, String[] packageNames, int retryTime);

    void pbsKillBackgroundAppsWithWhiteList(String[] whiteList, int retryTime);

    /**
     * The outcome of the package operation selected by mode is reported to callBack as an int, not
     * returned.
     */
    void pbsControlAPPManger(PBS_PackageControlEnum mode, String packageName , int retryTime, IIntCallback callBack);

    // TOB Control PICO app
    
    void pbsPlayerOpenPlayer(String packageName);

    void pbsPlayerSetControlUI(PBS_SwitchEnum status);

    void pbsPlayerPlayCompleteFinishLauncher(PBS_SwitchEnum status);

    void pbsPlayerStart(String filePath);

    void pbsPlayerPause(String filePath);

    void pbsPlayerContinuePlay(String filePath);

    /**
     * Unlike the neighbouring player calls, seeking names no file path.
     */
    void pbsPlayerSeekVideo(long seekTime);

    void pbsPlayerStopPlayer(String filePath);

    /**
     * Duration and progress are delivered as longs through ILongCallback rather than returned.
     */
    void pbsPlayerGetDuration(String filePath,ILongCallback callBack);

    void pbsPlayerGetCurProgress(String filePath,ILongCallback callBack);

    void pbsPlayerGetCurPlayState(IIntCallback callBack);

    void pbsPlayerPrepare(String filePath);

    void pbsPlayerSetPlayerMode(PBS_VideoPlayMode playMode);

    void pbsPlayerSetSingleVideoLoop(PBS_SwitchEnum status);

    void pbsPlayerSetMultiVideoLoop(PBS_SwitchEnum status);

    /**
     * The whole media list is passed as a single String, and the int result arrives through
     * callBack.
     */
    void pbsPlayerSetMultiVideoList(String mediaList,IIntCallback callBack);

    void pbsPlayerSetMultiVideoJump(boolean isNext);

    void pbsPlayerDeviceRecenter();

    // TOB System properties control
    
    void pbsPropertyDisablePowerKey(boolean disabled, boolean saveToSPF, IIntCallback callBack);

    void pbsPropertySetHomeKey(PBS_HomeEventEnum homeEvent, PBS_HomeFunctionEnum homeFunction, IBoolCallback callBack);

    /**
     * Extends the two-enum form above with retryTime and a package and activity name.
     */
    void pbsPropertySetHomeKeyAll(PBS_HomeEventEnum homeEvent, PBS_HomeFunctionEnum homeFunction, int retryTime, String packageName, String activityName, IBoolCallback callBack);

    void pbsRemoveControllerHomeKey(PBS_HomeEventEnum homeEvent);

    void pbsPropertySetPowerOnOffLogo(PBS_PowerOnOffLogoEnum logoEvent, String logoPath, int retryTime, IBoolCallback callBack);

    void pbsPropertySetSleepDelay(PBS_SleepDelayTimeEnum timeEvent);

    /**
     * Setters here take enums, but the matching getters return a raw int whose encoding this
     * interface does not fix.
     */
    int pbsPropertyGetSleepDelay(int retryTime);

    void pbsPropertySetScreenOffDelay(PBS_ScreenOffDelayTimeEnum timeEvent, IIntCallback callBack);

    int pbsPropertyGetScreenOffDelay(int retryTime);

    /**
     * Key status getters return a String rather than an int or boolean.
     */
    String pbsPropertyGetPowerKeyStatus(int retryTime);

    String pbsPropertyGetHomKeyStatus(PBS_HomeEventEnum homeEvent, int retryTime);

    // TOB System device properties control
    
    void pbsControlSetDeviceAction(PBS_DeviceControlEnum action, IIntCallback callBack);

    void pbsControlSetAutoConnectWIFI(String ssid, String password, int retryTime, IBoolCallback callBack);

    /**
     * Same request as the method above; only the callback differs, an int error code instead of a
     * boolean.
     */
    void pbsControlSetAutoConnectWIFIWithErrorCodeCallback(String ssid, String password, int retryTime, IIntCallback callBack);

    String pbsGetAutoConnectWiFiConfig(int retryTime);

    void pbsControlClearAutoConnectWIFI(IBoolCallback callBack);

    void pbsControlSetPowerOffWithUSBCable(PBS_SwitchEnum status, int retryTime);

    int pbsControlGetPowerOffWithUSBCable(int retryTime);

    /**
     * The callback comes before retryTime here, the reverse of most methods above; implementers
     * must keep this order.
     */
    void pbsGetSwitchLargeSpaceStatus(IStringCallback callBack, int retryTime);


    // TOB System state
    
    String pbsStateGetDeviceInfo(PBS_SystemInfoEnum state, int retryTime);

    /**
     * The only state query in this group without retryTime; it returns a float array.
     */
    float[] pbsGetCpuUsages();

    /**
     * temperaturesType is a plain int, not one of the PBS_ enums.
     */
    float[] pbsGetDeviceTemperatures(int temperaturesType, int retryTime);

    String pbsGetCurrentLauncher(int retryTime);

    // TOB System switch functions
    
    void pbsSwitchVolumeToHomeAndEnter(PBS_SwitchEnum status, int retryTime);

    /**
     * Takes no retryTime, unlike the key-status getters that follow.
     */
    int pbsIsVolumeChangeToHomeAndEnter();

    int pbsGetVolumeKeyStatus(int retryTime);

    /**
     * Disable and enable calls take no arguments; the current state is read back through the int
     * getter above each pair.
     */
    void pbsDisableVolumeKey();

    void pbsEnableVolumeKey();

    int pbsGetEnterKeyStatus(int retryTime);

    void pbsDisableEnterKey();

    void pbsEnableEnterKey();

    int pbsGetBackKeyStatus(int retryTime);

    void pbsDisableBackKey();

    void pbsEnableBackKey();

    void pbsSwitchSetUsbConfigurationOption(PBS_USBConfigModeEnum type, int retryTime);

    String pbsSwitchGetUsbConfigurationOption(int retryTime);

    void pbsSwitchSystemFunction(PBS_SystemFunctionSwitchEnum type, PBS_SwitchEnum status, int retryTime);

    /**
     * The callback again precedes retryTime, as in the large-space methods below.
     */
    void pbsGetSwitchSystemFunctionStatus(PBS_SystemFunctionSwitchEnum type, IIntCallback callBack, int retryTime);

    void pbsSwitchLargeSpaceScene(IBoolCallback callBack, boolean status, int retryTime);

    /**
     * Returns its boolean result directly instead of through a callback.
     */
    boolean pbsSaveLargeSpaceMaps(int retryTime);

    // TOB System update

    int pbsInstallOTAPackage(String packagePath, int retryTime);

    // TOB System setting items start

    void pbsStartVrSettingsItem(PBS_StartVRSettingsEnum settingType, boolean isResume, int retryTime);

    // TOB System recorder
    
    void pbsCapture();

    void pbsRecord();

    // TOB system sleep/wakeup control
    
    void pbsScreenOn();

    boolean pbsIsMiracastOn();

    void pbsOpenMiracast();

    void pbsCloseMiracast();

    void pbsFreezeScreen(boolean isEnable);

    String pbsGetAutoMiracastConfig(int retryTime);

    void pbsScreenOff();

    void pbsAcquireWakeLock();

    void pbsReleaseWakeLock();

    // TOB System converter

    void pbsExportMaps(IBoolCallback callback, int retryTime);

    /**
     * Export and import both report through IBoolCallback, with the callback first and retryTime
     * last.
     */
    void pbsImportMaps(IBoolCallback callback, int retryTime);

    void pbsWriteConfigFileToDataLocal(String fileName, String content, IBoolCallback callback);

    void pbsResetAllKeyToDefault(IBoolCallback callback);

    // TOB System timer control
    void pbsTimingShutdown(int sec,int min,int hour,int day,int month,boolean isSave);
    
    /**
     * Both timers take calendar fields from seconds up to month, with no year, plus isSave; their
     * status is read back as a String.
     */
    void pbsTimingStartup(int sec,int min,int hour,int day,int month,boolean isSave);
    
    String pbsGetTimingShutdownStatus(int retryTime);
    
    String pbsGetTimingStartupStatus(int retryTime);
    
    //TOB System audio on/off record
    
    void pbsStartRecordAudio(AudioFormat format, IBytesCallback callback, int retryTime);
    
    /**
     * Audio is delivered as byte chunks through the IBytesCallback given to the start call;
     * stopping takes only retryTime.
     */
    void pbsStopRecordAudio(int retryTime);

    // TOB System video on/off screen
    void pbsStartRecordScreenBySurface(Surface surface, int retryTime, int sessionId, int hdr10);

    /**
     * sessionId ties this stop call to the matching start call, which also takes a Surface and an
     * hdr10 int.
     */
    void pbsStopRecordScreenBySurface(int sessionId);

    // TOB WifiDisplay
    void pbsForgetWifiDisplay(String address);
    /**
     * Results of scanning arrive through whichever of the two registered callbacks is set: typed
     * models or JSON.
     */
    void pbsSetWDModelsCallback(IWDModelsCallback wdModelsCallback);
    void pbsSetWDJsonCallback(IWDJsonCallback wdJsonCallback);
    void pbsStartScan();
    void pbsStopScan();
    void pbsUpdateWifiDisplays();
    /**
     * Connect takes a full model, while forget and rename take the address String.
     */
    void pbsConnectWifiDisplay(PBS_WifiDisplayModel model);
    void pbsDisConnectWifiDisplay();
    void pbsRenameWifiDisplay(String address, String alias);
    PBS_WifiDisplayModel pbsGetConnectedWD();

    //TOB System remove bond ble device
    void pbsRemoveBondBLEDevice(BluetoothDevice device, int retryTime);

    //TOB System accept pairing request
    void pbsBTDeviceSetPairingConfirmation(BluetoothDevice device, boolean accept, int retryTime);

    //TOB System Pico Client
    int pbsPicoCastInit(IIntCallback callback, int retryTime);
    int pbsPicoCastStopCast(int retryTime);
    /**
     * The authorization option is a plain int, whereas pbsPicoCastSetOption below takes enums.
     */
    int pbsPicoCastSetShowAuthorization(int option,int retryTime);
    int pbsPicoCastGetShowAuthorization(int retryTime);
    int pbsPicoCastSetOption(PBS_PICOCastOptionOrStatusEnum optionOrStatus,PBS_PICOCastOptionValueEnum optionValue, int retryTime);
    int pbsPicoCastGetOptionOrStatus(PBS_PICOCastOptionOrStatusEnum option, int retryTime);
    /**
     * Returns the URL as a String, selected by the url-type enum.
     */
    String pbsPicoCastGetUrl(PBS_PICOCastUrlTypeEnum url, int retryTime);

    // TOB System Controller key state
    int pbsSetControllerKeyState(PBS_ControllerKeyEnum keyName, PBS_SwitchEnum status, int retryTime);
    /**
     * Both controller key calls return an int status directly.
     */
    int pbsGetControllerKeyState(PBS_ControllerKeyEnum keyName, int retryTime);

    // TOB System Controller Pair Time
    void pbsSetControllerPairTime(PBS_ControllerPairTimeEnum status, IIntCallback callback, int retryTime);
    /**
     * The setter reports through IIntCallback, while the getter uses its own callback type.
     */
    void pbsGetControllerPairTime(IGetControllerPairTimeCallback callback, int retryTime);
}
