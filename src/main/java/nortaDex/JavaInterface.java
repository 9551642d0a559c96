/*
 * Bridges the Android side of a native application: it loads a fixed list of native libraries,
 * copies the asset files listed in resources.xml into a work directory on external storage, and
 * answers the native side's questions about the device, network addresses, DNS, the MAC address
 * and shared memory. Callers reach it through the lazily created singleton from getInstance. Init
 * must run first, because it stores the Context that startSyncConfig, the network getters and the
 * service lookups all dereference. The paths are static and all derive from WORK_DIR, so
 * setWorkDir has to be called before Init and startSyncConfig if a different root is wanted. The
 * asset copy is skipped on later starts once a SharedPreferences entry records the current app
 * versionCode.
 */
package nortaDex;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static fields hold the work paths and TV flag shared by every caller; instance fields hold the
 * Context and cached values of the singleton.
 */
public class JavaInterface {
    final static String TAG = "JavaInterface";
    /**
     * Created on the first getInstance call and then returned by every later call for the life of
     * the process.
     */
    private static JavaInterface instanceInterface = null;
    /**
     * Set to true by Init when the UI mode is television; no shown code sets it back to false.
     * isTv and startSyncConfig read it.
     */
    private static boolean mIsTvMode = false;
    /**
     * Preference key under which the app versionCode of the last completed asset copy is stored;
     * getLastSyncVersion reads -1 when it is absent.
     */
    private static final String KEY_LAST_SYNC_VERSION="KEY_LAST_SYNC_VERSION";
    /**
     * Stays null until Init assigns it, so getIp, the DNS getters and startSyncConfig must not be
     * called before Init.
     */
    Context mContext = null;

    Socket client;
    Intent m_intenrService = null;
    /**
     * Default root for every other path below; setWorkDir replaces it and rebuilds the derived
     * paths.
     */
    private static String WORK_DIR = Environment.getExternalStorageDirectory().getPath() + "/lanvilio";
    private static String CONFIG_DIR = WORK_DIR + "/config";
    private static String DATA_DIR = WORK_DIR + "/data";
    private static String FACTORY_DIR = WORK_DIR + "/factory";
    private static String NATIVE_CRASH_LOG = WORK_DIR + "/native_crash";
    /**
     * Single file read by getCameraDevInfo and overwritten by saveCameraDevInfo.
     */
    private static String CAMERA_DEV_INFO = WORK_DIR + "/camera.properties";

    /**
     * While this is null, each shared-memory method logs an error and returns -1 or does nothing.
     */
    IMemoryService mMemoryService = null;

    public String strTemp = "";

    /**
     * Builds the instance on first use only; later calls return the same object.
     */
    public static JavaInterface getInstance(){
        if(null == instanceInterface){
            instanceInterface = new JavaInterface();
        }
        return instanceInterface;
    }

    public static String getDevType(){
    	return Build.MODEL;
    }

    /**
     * Returns true when Init saw the television UI mode, or when the model string is null or
     * contains one of the three listed substrings. The match is a plain substring test, so a model
     * such as "ABC V2" counts as a TV.
     */
    public static boolean isTv() {

    	String devType = getDevType();
    	if(mIsTvMode) {
    		return true;
    	}
    	else if (devType == null || devType.contains("HC2900") || devType.contains("Hi3796MV100") || devType.contains("V2")) {
			return true;
		}
    	else {
    		return false;
    	}
    }

    /**
     * Rebuilds all five derived paths from the new root, because they were computed from the old
     * WORK_DIR at class load. File objects made earlier keep the old paths, while needSyncConfig
     * and getLogPath build theirs from the current fields on each call.
     */
    public static void setWorkDir(String workDir){
        WORK_DIR = workDir;
        CONFIG_DIR = WORK_DIR + "/config";
        DATA_DIR = WORK_DIR + "/data";
        FACTORY_DIR = WORK_DIR + "/factory";
        NATIVE_CRASH_LOG = WORK_DIR + "/native_crash";
        CAMERA_DEV_INFO = WORK_DIR + "/camera.properties";
    }

    /**
     * Concatenates the lines without separators, so a file holding "a" and "b" on two lines yields
     * "ab". It returns "" when the file is missing, and only the lines read so far when a read
     * fails partway.
     */
    public static String getCameraDevInfo(){
        File file = new File(CAMERA_DEV_INFO);
        String content = "";
        if(file.exists()) {
            BufferedReader bufferReader = null;
            try {
                bufferReader = new BufferedReader(new FileReader(file));
                String line = bufferReader.readLine();
                while(line != null) {
                    content += line;
                    line = bufferReader.readLine();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(bufferReader != null) {
                    try {
                        bufferReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    /**
     * Replaces the whole file content with the given text. Null or empty text is rejected before
     * anything is touched, and missing parent directories are created first.
     */
    public static void saveCameraDevInfo(String infoToBeSave){
        File file = new File(CAMERA_DEV_INFO);

        if(TextUtils.isEmpty(infoToBeSave)){
            YlLog.i(TAG, "saveCameraDevInfo info is Null");
            return;
        }

        if(!file.exists()) {
            YlLog.i(TAG, "mkdirs" + file);
            try {
                // If createNewFile throws, the exception is only printed and the method still goes
                // on to try the write below.
                file.getParentFile().mkdirs();
                boolean mkdirsSucc = file.createNewFile();
                if (!mkdirsSucc) {
                    YlLog.e(TAG, "mkdirs failed:" + file);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter writer = null;

        try
        {
            // Passing false for append truncates the file, so only the latest saved info remains.
            writer = new FileWriter(file, false);
            writer.write(infoToBeSave);
        }
        catch (IOException  e) {
            e.printStackTrace();
        }finally{
            try {
                // When the FileWriter constructor failed, writer is still null here, and the
                // resulting NullPointerException is caught by the Exception handler.
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns whatever mMemoryService.getFD gives for the name and length, or -1 when no service
     * is set.
     */
    public int getShareMemory(String name, int length)
    {
        int returnValue = -1;
        if (null == mMemoryService)
        {
            YlLog.e(TAG, "mMemoryService is null");
            return -1;
        }

        returnValue = mMemoryService.getFD(name, length);

        return returnValue;

    }

    public int getShareMemorySize(String name)
    {
        int returnValue = -1;

        if (null == mMemoryService)
        {
            YlLog.e(TAG, "mMemoryService is null");
            return -1;
        }
        returnValue = mMemoryService.getShareMemorySize(name);

        return returnValue;
    }

    /**
     * Returns the createFD result unchanged; the verbose log fires only when that result is zero
     * or negative.
     */
    public int createShareMemory(String name, int length)
    {
        int returnValue = -1;

        if (null == mMemoryService)
        {
            YlLog.e(TAG, "mMemoryService is null");
            return -1;
        }
        returnValue = mMemoryService.createFD(name, length);
        if(returnValue <= 0){

            YlLog.v(TAG, "createShareMemory name:" + name + " size:" + String.valueOf(length));
        }
        return returnValue;
    }

    /**
     * Does nothing but log when no memory service is set.
     */
    public void destoryShareMemory(String name)
    {
        if (null == mMemoryService)
        {
            YlLog.e(TAG, "mMemoryService is null");
            return;
        }
        mMemoryService.destoryShareMemory(name);
    }

    /**
     * 得到app 版本号
     */
    private int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Defaults to -1, so on a first launch any non-negative versionCode is newer and a sync runs.
     */
    private int getLastSyncVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_LAST_SYNC_VERSION, -1);
    }

    /**
     * commit writes synchronously, so the stored version is on disk before SyncConfigFromAssets
     * returns.
     */
    private void setLastSyncConfigVersion(Context context, int version) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_LAST_SYNC_VERSION, version)
                .commit();
    }

    /**
     * Creates the crash directory if needed and returns its path even when creation failed; the
     * failure is only logged.
     */
    public static String getLogPath(){
        File crashFile = new File(NATIVE_CRASH_LOG);
        try {
            if (!crashFile.exists()) crashFile.mkdirs();
        } catch (Exception e) {
            YlLog.e(TAG, "NATIVE_CRASH_LOG dir create faild!");
        }

        return crashFile.getPath();
    }

    /**
     * Syncs when the stored version is older than the installed one or when any of the work,
     * config, data or phone directories is missing. For example, stored 12 with installed 13 gives
     * true, while stored 13 with all four directories present gives false.
     */
    private boolean needSyncConfig(Context context) {
        boolean flag = false;
        File workDir = new File(WORK_DIR);
        File configDir = new File(WORK_DIR, "config");
        File dataDir = new File(WORK_DIR, "data");
        File phoneDir = new File(WORK_DIR, "phone");
        YlLog.i(TAG,"getLastSyncVersion:"+getLastSyncVersion(context)+
                ",  getAppVersionCode:"+getAppVersionCode(context));
        if (getLastSyncVersion(context) < getAppVersionCode(context)
                || !(workDir.exists() && workDir.isDirectory())
                || !(configDir.exists() && configDir.isDirectory())
                || !(dataDir.exists() && dataDir.isDirectory())
                || !(phoneDir.exists() && phoneDir.isDirectory())) {
            flag = true;
        }
        return flag;
    }

    /**
     * Must run before the other instance methods. Library load time is logged. An
     * UnsatisfiedLinkError from a missing library is caught, so Init returns normally, and
     * libraries loaded before the failing one stay loaded.
     */
    public void Init(Context context, Handler handler) {
        mContext = context;

        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        // This check can only turn TV mode on; a non-TV UI mode leaves the flag as it was.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION){
            mIsTvMode = true;
        }

        YlLog.i(TAG, "Is TV " + mIsTvMode);

        long loadLibTimeStart = System.currentTimeMillis();
        try {
            LoadLibrarys(handler);
        } catch (UnsatisfiedLinkError e) {
            YlLog.e(TAG, "native libraries absent: " + e.getLocalizedMessage());
        }
        YlLog.i(TAG, "load library time " + (System.currentTimeMillis() - loadLibTimeStart));
    }

    /**
     * Needs Init first for mContext. The copy and the two upgrade calls run only when
     * needSyncConfig says so, while the language and device settings below are pushed on every
     * call.
     */
    public void startSyncConfig() {
        YlLog.i(TAG, "startSyncConfig");
        // The version is stored by SyncConfigFromAssets only after the copy completes, so a copy
        // that stops partway is repeated on the next start.
        if(needSyncConfig(mContext)) {

            long syncConfigTimeStart = System.currentTimeMillis();
            SyncConfigFromAssets();
            YlLog.i(TAG, "SyncConfig " + (System.currentTimeMillis() - syncConfigTimeStart));

            // Runs after the asset copy so LogicInterface receives the config directory together
            // with its factory counterpart under FACTORY_DIR.
            LogicInterface.upgradeConfig(CONFIG_DIR, FACTORY_DIR + "/config");

            YlLog.i(TAG, "startSyncdata");
            LogicInterface.upgradeData(DATA_DIR, FACTORY_DIR + "/data");
        }
        // The language value comes from getLanguageType, for example "en_US", and is written to
        // the sip section of default.ini on every start.
        boolean result = LogicInterface.setConfig("default.ini",
                "sip",
                0,
                "apl_device_language",
                getLanguageType()
        );
        YlLog.i(TAG, String.format("%s-%s-%s-%s result:%b",
                "default.ini",
                "sip",
                "apl_device_language",
                getLanguageType(),
                result));

        // Stores "0" in the mobile key when TV mode was detected and "1" otherwise.
        LogicInterface.setConfig("system.ini",
                "device",
                0,
                "mobile",
                mIsTvMode?"0":"1");
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Streams resources.xml with a pull parser. Each dir element sets the asset source folder, the
     * destination directory under the work dir and the overwrite flag, and each following file
     * element copies assets/<source>/<name> into that destination. Any IOException or parse error
     * stops the walk and leaves the stored version unchanged, so the next start repeats the copy.
     */
    void SyncConfigFromAssets() {
        Context context = this.getContext();

        AssetManager assetManager = context.getAssets();
        String strSrcPath = null;
        String savePath = null;
        File dstDirectory = null;
        boolean is_overwite = false;
        InputStream inputStream = null;
        try {

            inputStream = assetManager.open("resources.xml");
            XmlPullParser xmlParser = Xml.newPullParser();

            // 设置解析器的输入,设置时XmlPullParser以传进去InputStream的字节编码来解析
            xmlParser.setInput(inputStream, "UTF-8");

            // 获取解析事件
            int eventType = xmlParser.getEventType();
            String element_name = null;
            // 循环解析.直到结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                element_name = xmlParser.getName();
                switch (eventType) {
                    // 解析到每一个起始标签时的回调
                    case XmlPullParser.START_TAG:

                        if ("dir".equals(element_name)) {
                            // Attributes are read by position, not by name, so a dir element needs
                            // source, destination and overwrite in that order. Per the
                            // XmlPullParser contract, an index beyond the element's attribute
                            // count throws IndexOutOfBoundsException, which the catch blocks below
                            // do not handle.
                            strSrcPath = xmlParser.getAttributeValue(0);
                            String strDstPath = xmlParser.getAttributeValue(1);
                            String strIsOverwite = xmlParser.getAttributeValue(2);
                            if(TextUtils.isEmpty(strIsOverwite)){
                                //config and data folder will overwrite by default
                                if("config".equals(strSrcPath) || "data".equals(strSrcPath) || "phone".endsWith(strSrcPath)){
                                    is_overwite = true;
                                }else{
                                    is_overwite = false;
                                }
                            }else{
                                is_overwite = "true".equals(strIsOverwite);
                            }
                            if(TextUtils.isEmpty(strDstPath)){
                                // The default destination starts with a slash, so "config" gives
                                // WORK_DIR + "//config", which java.io.File normalizes to a single
                                // separator.
                                strDstPath = "/" + strSrcPath;
                            }
                            savePath = this.getWorkDir() + "/" + strDstPath;
                            dstDirectory = new File(savePath);
                            YlLog.i(TAG, "SyncConfig strSrcPath: " + strSrcPath + ", savePath: " + dstDirectory);
                            if (!dstDirectory.exists()) {
                                YlLog.i(TAG, "mkdirs:" + dstDirectory);
                                // A failed mkdirs is only logged; the next file copy into this
                                // directory then throws FileNotFoundException and ends the whole
                                // sync through the IOException handler.
                                boolean mkdirsSucc = dstDirectory.mkdirs();
                                if (!mkdirsSucc) {
                                    YlLog.e(TAG, "mkdirs failed:" + dstDirectory);
                                }
                            }
                        } else if ("file".equals(element_name)) {
                            String strFileName = xmlParser.getAttributeValue(0);
                            File dstFile = new File(dstDirectory, strFileName);

                            // This break only leaves the switch; the loop still advances the
                            // parser to the next event.
                            if(dstFile.exists() && !is_overwite){
                                YlLog.i(TAG, "skip " + dstFile.getAbsolutePath());
                                break;
                            }

                            YlLog.i(TAG, "cp " + dstFile.getAbsolutePath());
                            // 将文件拷贝到用户手机内存卡上
                            try (InputStream inputStreamFile = assetManager.open(strSrcPath
                                    + "/"
                                    + strFileName);
                                 FileOutputStream fileOutputStream = new FileOutputStream(dstFile)) {
                                // Copies in 4 KB chunks until read returns -1 at end of stream.
                                byte[] b = new byte[1024 * 4];
                                int temp = -1;
                                while ((temp = inputStreamFile.read(b)) > 0) {
                                    fileOutputStream.write(b, 0, temp);
                                }
                            }
                        }
                        break;
                }
                // Every event, including text and end tags, passes through here, so only START_TAG
                // events do any work.
                eventType = xmlParser.next();
            }
            //更新本地版本信息，下次启动后，不需要再复制
            setLastSyncConfigVersion(context, getAppVersionCode(context));
        }
        catch (IOException ioException) {
            YlLog.e(TAG, "sync config exception:" + ioException.getLocalizedMessage());
            ioException.printStackTrace();
        } catch (XmlPullParserException ex) {
            YlLog.e(TAG, "sync config exception:" + ex.getLocalizedMessage());
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the libraries in list order. The first one that cannot be loaded throws
     * UnsatisfiedLinkError at that call, which skips the remaining loads and the posted
     * logicService load; Init catches the error.
     */
    void LoadLibrarys(Handler handler) {
        YlLog.e("JavaInterface", "LoadLibrarys start");

        System.loadLibrary("gnustl_shared");
        System.loadLibrary("ETLLib");
        System.loadLibrary("json");
        System.loadLibrary("myJson");
        System.loadLibrary("UtilityLib");

        System.loadLibrary("ylTrace");
        System.loadLibrary("Network");
        System.loadLibrary("V80Interface");
        System.loadLibrary("sipapp");
        System.loadLibrary("h323app");
        System.loadLibrary("system_wrappers");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("x264.155");
        System.loadLibrary("srtp");
        System.loadLibrary("rtp_rtcp_transport");
        System.loadLibrary("rtp_rtcp");
        System.loadLibrary("bandwidth_estimator");
        System.loadLibrary("common_video");
        System.loadLibrary("file_content_capture");
        System.loadLibrary("capture_impl");
        System.loadLibrary("video_processing");
        System.loadLibrary("render_impl");
        System.loadLibrary("video_render");
        System.loadLibrary("video_captures");
        System.loadLibrary("video_coding");

        //video
        System.loadLibrary("video_framework");
        System.loadLibrary("system_wrappers");
        System.loadLibrary("video_wrapper");

        System.loadLibrary("ServiceHelper");
        System.loadLibrary("multimedia");
        System.loadLibrary("PhoneBookD");
        System.loadLibrary("FavoriteD");
        System.loadLibrary("AutoTest");
        System.loadLibrary("LogicTest");
        System.loadLibrary("TalkD");
        System.loadLibrary("VideoD");
        System.loadLibrary("ipvp");
        System.loadLibrary("AudioD");
        System.loadLibrary("logicHelper");
        System.loadLibrary("rpcCall");

        // logicService loads later on the handler's thread, after this method and Init have
        // returned. A load error there is therefore not caught by Init, and the "stop" log below
        // prints before this library is loaded.
        handler.post(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                System.loadLibrary("logicService");
                YlLog.i(TAG, "load logicService time " + (System.currentTimeMillis() - start));
            }
        });
        YlLog.e(TAG, "LoadLibrarys stop");
    }

    /**
     * Picks the address in this priority: a VPN interface, then eth0, then Wi-Fi when it is
     * connected, then the first non-loopback IPv4 address on any interface. It returns "" when
     * nothing is found.
     */
    public String getIp() {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        String strIp = "";
        String vpnIp = getVpnIp();
        if(! TextUtils.isEmpty(vpnIp)){
            strIp = vpnIp;
            YlLog.i(TAG,"getIp : " + strIp + " type is vpn");
            return strIp;
        }

        String lanIp = getLocalIpAddress();
        if(!TextUtils.isEmpty(lanIp)) {
            strIp = lanIp;
            YlLog.i(TAG,"getIp : " + strIp + " type is local");
            return strIp;
        }

        if ((wifiInfo != null) && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
            strIp = getWifiIP();
            YlLog.i(TAG,"getIp : " + strIp + " type is wifi");
        }

        if(TextUtils.isEmpty(strIp)){
            strIp = getOtherAddress();
            YlLog.i(TAG,"getIp : " + strIp + " type is other");
        }
        return strIp;
    }

    /**
     * Considers only interfaces that are up, have addresses and are named tun0 or ppp0, and
     * returns the first IPv4 address of such an interface. It returns null when none matches or
     * when anything is thrown.
     */
    public String getVpnIp(){
        try {
            final Enumeration<NetworkInterface> intfEnum = NetworkInterface.getNetworkInterfaces();
            if (intfEnum != null) {
                List<NetworkInterface> intfs = Collections.list(intfEnum);
                for (NetworkInterface intf : intfs) {

                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                    } else {
                        continue;
                    }

                    if (!intf.isLoopback()) {
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if(inetAddress instanceof Inet4Address){
                                return inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                }
            }

            return null;
        } catch (final Throwable ex) {
            ex.printStackTrace();
        }

        return null;

    }

    public String getWorkDir() {
        return WORK_DIR;
    }

    public String getWifiIP() {
        WifiManager assistantWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String strIp = "";
        if (assistantWifi.isWifiEnabled()) {
            WifiInfo wifiInfo = assistantWifi.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress == 0) {
                YlLog.e(TAG, "vm wifi is enabled, but get invalid ip");
                return "";
            }
            strIp = int2ip(ipAddress);
            YlLog.e(TAG, "wifi ip is:" + strIp);
        } else {
            YlLog.e(TAG, "vm wifi is disabled");
        }
        return strIp;
    }


    /**
     * Returns true as soon as any network of a mobile type, as listed by isMobileType, is both
     * connected and available; exceptions are logged and give false.
     */
    public boolean isUsingMobileNetwork() {
        boolean flag = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] infos = cwjManager.getAllNetworkInfo();
            if (null != infos) {
                for (int i = 0; i < infos.length; i++) {
                    if (null != infos[i]) {
                        if (isMobileType(infos[i].getType())) {
                            if (infos[i].isConnected()
                                    && infos[i].isAvailable()) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            YlLog.e(TAG, "exception:isUsingMobileNetwork " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same scan as isUsingMobileNetwork but with any network type, returning true on the first
     * connected and available one.
     */
    public boolean isNetworkAvailable() {
        boolean flag = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] infos = cwjManager.getAllNetworkInfo();
            if (null != infos) {
                for (int i = 0; i < infos.length; i++) {
                    if (null != infos[i]) {
                        if (infos[i].isConnected()
                                && infos[i].isAvailable()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            YlLog.e(TAG, "exception:isNetworkAvailable " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Looks only at the interface whose display name is eth0 and returns its first non-loopback
     * IPv4 address while the interface is up and not virtual; otherwise it returns "".
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements();
                ) {
                NetworkInterface intf = en.nextElement();
                String name = intf.getDisplayName();

                if( !"eth0".equals(name) )continue;
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements();
                    ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && intf.isUp() && !intf.isVirtual()) {
                        if (inetAddress instanceof Inet4Address) {
                            String hostAddress = inetAddress.getHostAddress().toString();
                            YlLog.e(TAG, "IPV4 is :" + hostAddress);
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            YlLog.e("WifiPreference IpAddress", ex.toString());
        }
        return "";
    }

    /**
     * Same rules as getLocalIpAddress but over every interface, so the result depends on the order
     * in which the system lists them.
     */
    public String getOtherAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements();
                ) {
                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements();
                    ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && intf.isUp() && !intf.isVirtual()) {
                        if (inetAddress instanceof Inet4Address) {
                            String hostAddress = inetAddress.getHostAddress().toString();
                            YlLog.e(TAG, "IPV4 is :" + hostAddress);
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            YlLog.e("WifiPreference IpAddress", ex.toString());
        }
        return "";
    }

    public String getDNS() {
        WifiManager assistantWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String strIp = "";
        if (!assistantWifi.isWifiEnabled())
        {
            YlLog.i(TAG, "vm wifi disable !");
            strIp = getSystemProperties("net.dns1","8.8.8.8");
            YlLog.i(TAG, "net.dns1 :" + strIp);
        }else
        {
            DhcpInfo dhcpInfo = assistantWifi.getDhcpInfo();
            if(dhcpInfo==null || dhcpInfo.dns1 == 0){
                //no ip, default return dns1 8.8.8.8
                return "8.8.8.8";
            }
            strIp = int2ip(dhcpInfo.dns1);
            YlLog.i(TAG, "vm wifi dns1 is :" + strIp);
        }
        return strIp;
    }

    public String getExDNS() {
        WifiManager assistantWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String strIp = "";
        if (!assistantWifi.isWifiEnabled())
        {
            YlLog.i(TAG, "vm wifi disable !");
            strIp = getSystemProperties("net.dns2","8.8.4.4");
            YlLog.i(TAG, "net.dns2 :" + strIp);
        }else
        {
            DhcpInfo dhcpInfo = assistantWifi.getDhcpInfo();
            if(dhcpInfo==null || dhcpInfo.dns2 == 0){
                //no ip, default return dns2 8.8.4.4
                return "8.8.4.4";
            }
            strIp = int2ip(dhcpInfo.dns2);
            YlLog.i(TAG, "vm wifi dns2 is :" + strIp);
        }
        return strIp;
    }

    public String getNetMask() {
        WifiManager assistantWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        String strNetMask="";
        if (!assistantWifi.isWifiEnabled())
        {
            YlLog.i(TAG, "vm wifi disable ! getNetMask error");
        }else
        {
            DhcpInfo dhcpInfo = assistantWifi.getDhcpInfo();
            if(dhcpInfo==null || dhcpInfo.netmask == 0){
                //no ip, return ""
                return "";
            }
            strNetMask = int2ip(dhcpInfo.netmask);
            YlLog.i(TAG, "vm wifi netmask is :" + strNetMask);
        }
        return strNetMask;
    }

    /**
     * Caches the first non-empty MAC from MacAddressUtil; an empty result is not cached, so the
     * next call asks again.
     */
    private String macAddress = "";
    public String getMacAddress() {
        if(TextUtils.isEmpty(macAddress)){
            macAddress = MacAddressUtil.getMacAddress();
        }
        YlLog.i(TAG, "getMacAddress : " + macAddress);
        return macAddress;
    }

    /**
     * Turns each byte into two lowercase hex digits and pads single digits with a zero; for
     * example, {0x0A, (byte)0xFF} gives "0aff". A null buffer gives "".
     */
    private String byte2hex(byte[] buffer) {
        if(buffer == null){
            return "";
        }
        String h = "";

        for (int i = 0; i < buffer.length; i++) {


            // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString yields
            // "ff" instead of "ffffffff".
            int n = (int) buffer[i] & 0xff;

            String temp = Integer.toHexString(n);

            int length = temp.length();

            if (length == 1) {
                h = h + "0";

                h = h + temp;
            }else {
                h = h + temp;
            }
        }
        return h;
    }



    private String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Runs the command and returns only the last line of its standard output, trimmed, or "" when
     * there is no output or the start fails.
     */
    private String exec(String model)
    {
        Process p1 = null;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        String result = "";
        try {
            p1 = Runtime.getRuntime().exec(model);
            ir = new InputStreamReader(p1.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            while (line != null){
                try {
                    line = input.readLine();
                    if(line != null){
                        result = line.trim();
                    }
                } catch (Exception e) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(ir != null){
                try {
                    ir.close();
                } catch (Exception e) {
                }
            }
            if(input != null){
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Returns "" before Init has stored a Context.
     */
    public String getDiskCacheDir() {
        if(null == mContext) {
            return "";
        }
        return mContext.getCacheDir().getPath();
    }

    /**
     * Reads a property through reflection on the hidden android.os.SystemProperties class and
     * returns the default when lookup or invocation throws.
     */
    public static final String getSystemProperties(String property, String defaultValues) {
        try {
            Class<?> sysProp = Class.forName("android.os.SystemProperties");
            Method get = sysProp.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, property, defaultValues);
        } catch (final Exception ex) {
            YlLog.e(TAG, "Exception while getting system property: ", ex);
            return defaultValues;
        }
    }

    /**
     * Builds language plus optional country, for example "en_US", or just "en" when the locale has
     * no country.
     */
    public static String getLanguageType() {
        Locale locale = Locale.getDefault();

        StringBuffer sLocaleBuffer = new StringBuffer();
        sLocaleBuffer.append(locale.getLanguage());
        if (!TextUtils.isEmpty(locale.getCountry())) {
            sLocaleBuffer.append("_");
            sLocaleBuffer.append(locale.getCountry());
        }
        return sLocaleBuffer.toString();
    }

    /**
     * Treats the five mobile connection types as mobile; Wi-Fi, Ethernet and other types give
     * false.
     */
    private static boolean isMobileType(int type) {
        return type == ConnectivityManager.TYPE_MOBILE
                || type == ConnectivityManager.TYPE_MOBILE_DUN
                || type == ConnectivityManager.TYPE_MOBILE_HIPRI
                || type == ConnectivityManager.TYPE_MOBILE_MMS
                || type == ConnectivityManager.TYPE_MOBILE_SUPL;
    }
}
