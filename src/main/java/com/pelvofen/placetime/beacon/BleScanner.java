/*
 * Mixes three jobs around a beacon service. A scanner instance starts and stops a low-power
 * Bluetooth LE scan that reports to a callback built with this instance. Static formatters flatten
 * the server's JSON reply into one comma-separated line and apply any lib_config block.
 * sendRequest has buildRequestJson assemble a header and body, passing identifiers through
 * TokenCodec.encodeToken, and POSTs that JSON. The file helpers wrap java.io.File calls with null
 * checks, and the text helpers first check the external storage state.
 */
package com.pelvofen.placetime.beacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BluetoothLeScanner and ScanSettings only exist from Lollipop; the annotation quiets lint but
 * does not check the device's version at run time.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleScanner {

    private BluetoothAdapter adapter;
    private BluetoothLeScanner leScanner;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;
    /**
     * One callback object per scanner, so stopScan can pass back the same instance that startScan
     * registered.
     */
    private ScanCallback scanCallback = new ScanResultCallback(this);
    static IBeaconRecord state;

    /**
     *@category 문자열 포매팅
     */    
    public static String formatBluetoothResult(Context context, String jsonString) {

        // Null input returns null, not an ERROR line, so callers must handle both.
        if (jsonString == null) {
            return null;
        }

    	/*********************************************************************************
    	*    response json --> bluetooth_data 포매팅                              *
    	*********************************************************************************/
    	
        String resultCode, result = "";
        // Declared before the try so the JSONException handler can still emit whatever was read
        // before the failure; anything unset prints as the text null.
        String ap_id = null, stname = null, pattern = null, baddress = null, max_rssi = null, limit_rssi = null;
        String acts = null, app_ids = null, is_bltooth = null, row = null;
        int rows = 0;

        try {
            JSONObject rootObject = new JSONObject(jsonString);

            // A missing result counts as ERROR, which later selects the ERROR line.
            if (rootObject.has("result")) {
                resultCode = rootObject.getString("result");
            } else {
                resultCode = "ERROR";
            }

            // code only appears as the first field of the E000 line; the E001 and ERROR lines use
            // a fixed prefix instead.
            if (rootObject.has("code")) {
                result = rootObject.getString("code");
            } else {
                result = null;
            }

            if (rootObject.has("ap_id")) {
                ap_id = rootObject.getString("ap_id");
            } else {
                ap_id = null;
            }

            // Absent text fields fall back to none, both RSSI thresholds to -100 and is_bltooth to
            // N, so these slots are filled even when the server omits them.
            if (rootObject.has("stname")) {
                stname = rootObject.getString("stname");
            } else {
                stname = "none";
            }

            if (rootObject.has("pattern")) {
                pattern = rootObject.getString("pattern");
            } else {
                pattern = "none";
            }

            if (rootObject.has("baddress")) {
                baddress = rootObject.getString("baddress");
            } else {
                baddress = "none";
            }

            if (rootObject.has("max_rssi")) {
                max_rssi = rootObject.getString("max_rssi");
            } else {
                max_rssi = "-100";
            }

            if (rootObject.has("limit_rssi")) {
                limit_rssi = rootObject.getString("limit_rssi");
            } else {
                limit_rssi = "-100";
            }

            if (rootObject.has("is_bltooth")) {
                is_bltooth = rootObject.getString("is_bltooth");
            } else {
                is_bltooth = "N";
            }

            // Applied before the row and result checks, so the configuration changes even when the
            // reply ends up formatted as ERROR.
            if (rootObject.has("lib_config")) {
                LibraryConfig.applyConfigJson(context, rootObject.getString("lib_config"));
            }

            if (rootObject.has("row")) {
                row = rootObject.getString("row");
                try {
                    // A non-numeric row counts as zero, which leads to the ERROR line.
                    rows = Integer.parseInt(row);
                } catch (NumberFormatException numberFormatException) {
                    rows = 0;
                }
            } else {
                rows = 0;
            }

            // Zero or negative rows give the ERROR line even when result is E000; app_ids and acts
            // then print as null.
            if (rows > 0) {

                // app_list is read as a string and parsed again; if it has fewer entries than
                // rows, getJSONObject throws and the catch returns the ERROR line.
                JSONArray childJSONArray = new JSONArray(rootObject.getString("app_list"));
                JSONObject childJSONObject = null;
                acts = null;
                app_ids = null;

                for (int i = 0; i < rows; i++) {
                    childJSONObject = childJSONArray.getJSONObject(i);

                    // The first entry seeds both lists and later entries are appended after a
                    // pipe, so app_id values " a " and "b" give a|b. If the first entry lacks a
                    // key, later appends start from null and give null|b.
                    if (i == 0) {
                        if (childJSONObject.has("app_id")) {
                            app_ids = childJSONObject.getString("app_id").trim();
                        }
                        if (childJSONObject.has("act")) {
                            acts = childJSONObject.getString("act").trim();
                        }
                    } else {
                        if (childJSONObject.has("app_id")) {
                            app_ids = app_ids + "|" + childJSONObject.getString("app_id").trim();
                        }
                        if (childJSONObject.has("act")) {
                            acts = acts + "|" + childJSONObject.getString("act").trim();
                        }
                    }
                }

            } else {
                return "ERROR," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_bltooth + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
            }

            // Example: result E000, code 200, stname S, ap_id 7, row 1, one entry with app_id a
            // and act x, is_bltooth Y and the rest absent give
            // 200,S,7,1,a,x,Y,none,none,-100,-100.
            if (resultCode.equals("E000")) {
                return result + "," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_bltooth + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
            } else if (resultCode.equals("E001")) {
                return "E001," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_bltooth + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
            } else {
                return "ERROR," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_bltooth + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
            }

        } catch (JSONException e) {
            // A parse error keeps the same eleven-field layout with ERROR in front, using whatever
            // fields were read before the exception.
            return "ERROR," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_bltooth + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
        }
    }    

    /**
     * mkdirs also creates missing parents; its result is ignored, so the returned File has the
     * given path whether or not creation worked.
     */
    public static File ensureDir(String path) {
        File directory = new File(path);
        if( !directory.exists() ) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * @category 블루투스 스캐닝 시작
     */
    public void startScan(BluetoothAdapter adp) {
        try {
            // The adapter is stored before the scanner is fetched, so it stays set even if
            // starting the scan fails.
            adapter = adp;
            // getBluetoothLeScanner returns null while Bluetooth is off; the exception that
            // follows is swallowed like any other, so the caller gets no signal that no scan
            // started.
            leScanner = adapter.getBluetoothLeScanner();
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
            // An empty filter list lets every advertising device reach the callback; low-power
            // mode gives slower results in exchange for less battery use.
            scanFilters = new ArrayList<ScanFilter>();
            leScanner.startScan(scanFilters, scanSettings, scanCallback);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * basePath only decides whether to create anything: the file is made at filePath exactly as
     * given, so callers pass a full path. Returns null when basePath is not a directory or
     * createNewFile throws; an existing file is returned untouched.
     */
    public static File createFileIn( File basePath, String filePath ) {
        File file = null;
        if (basePath.isDirectory()) {
            file = new File(filePath);
            if( !file.exists() ) {
                try {
                    file.createNewFile();
                }
                catch( IOException e ) {
                    return null;
                }
            }
        }
        return file;
    }

    /**
     * @category 블루투스 스캐닝 종료
     */
    public void stopScan() {
        try {
            // Throws NullPointerException, swallowed here, when startScan never got a scanner; the
            // adapter reference is dropped in every case.
            leScanner.stopScan(scanCallback);
        } catch (Exception e) {
        }
        adapter = null;
    }

    public static boolean deleteFile( File file ) {
        if( file != null && file.exists() ) {
            return file.delete();
        }
        return false;
    }

    public static boolean isDirectory( File file ) {
        if( file != null && file.isDirectory() ) {
            return true;
        }
        return false;
    }

    public static boolean exists( File file ) {
        if( file != null && file.exists() ) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null or a missing file; File.list also returns null for an existing file
     * that is not a directory.
     */
    public static String[] listNames( File file ) {
        if( file != null && file.exists() ) {
            return file.list();
        }
        return null;
    }

    /**
     * @category 문자열 포매팅
     */
    public static String formatSoundResult(Context context, String jsonString) {

        // Same parsing, defaults and eleven-field layout as formatBluetoothResult, except that the
        // seventh slot holds is_sound (default N) where that method puts is_bltooth.
        if (jsonString == null) {
            return null;
        }

    	/*********************************************************************************
    	*    response json 포매팅                                                        *
    	*********************************************************************************/

        String result_code, result = "";
        String ap_id = null, stname = null, pattern = null, baddress = null, max_rssi = null, limit_rssi = null;
        String acts = null, app_ids = null, row = null, is_sound = null;
        int rows = 0;

        try {
            JSONObject rootObject = new JSONObject(jsonString);

            if (rootObject.has("result")) {
                result_code = rootObject.getString("result");
            } else {
                result_code = "ERROR";
            }

            if (rootObject.has("code")) {
                result = rootObject.getString("code");
            } else {
                result = null;
            }

            if (rootObject.has("ap_id")) {
                ap_id = rootObject.getString("ap_id");
            } else {
                ap_id = null;
            }

            if (rootObject.has("stname")) {
                stname = rootObject.getString("stname");
            } else {
                stname = "none";
            }

            if (rootObject.has("is_sound")) {
                is_sound = rootObject.getString("is_sound");
            } else {
                is_sound = "N";
            }

            if (rootObject.has("pattern")) {
                pattern = rootObject.getString("pattern");
            } else {
                pattern = "none";
            }

            if (rootObject.has("baddress")) {
                baddress = rootObject.getString("baddress");
            } else {
                baddress = "none";
            }

            if (rootObject.has("max_rssi")) {
                max_rssi = rootObject.getString("max_rssi");
            } else {
                max_rssi = "-100";
            }

            if (rootObject.has("limit_rssi")) {
                limit_rssi = rootObject.getString("limit_rssi");
            } else {
                limit_rssi = "-100";
            }

            // As in the Bluetooth formatter, the configuration is applied before any check that
            // could turn the reply into an ERROR line.
            if (rootObject.has("lib_config")) {
                LibraryConfig.applyConfigJson(context, rootObject.getString("lib_config"));
            }

            if (rootObject.has("row")) {
                row = rootObject.getString("row");
                try {
                    rows = Integer.parseInt(row);
                } catch (NumberFormatException numberFormatException) {
                    rows = 0;
                }
            } else {
                rows = 0;
            }

            if (rows > 0) {

                JSONArray childJSONArray = new JSONArray(rootObject.getString("app_list"));
                JSONObject childJSONObject = null;
                acts = null;
                app_ids = null;

                // Entries are joined with pipes in array order; a shorter app_list than row throws
                // and falls through to the ERROR line in the catch.
                for (int i = 0; i < rows; i++) {
                    childJSONObject = childJSONArray.getJSONObject(i);

                    if (i == 0) {
                        if (childJSONObject.has("app_id")) {
                            app_ids = childJSONObject.getString("app_id").trim();
                        }
                        if (childJSONObject.has("act")) {
                            acts = childJSONObject.getString("act").trim();
                        }
                    } else {
                        if (childJSONObject.has("app_id")) {
                            app_ids = app_ids + "|" + childJSONObject.getString("app_id").trim();
                        }
                        if (childJSONObject.has("act")) {
                            acts = acts + "|" + childJSONObject.getString("act").trim();
                        }
                    }
                }

            } else {
                return "ERROR," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_sound + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
            }

            // Same prefix rule: E000 puts the server's code first, E001 keeps E001, and anything
            // else becomes ERROR.
            if (result_code.equals("E000")) {
                return result + "," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_sound + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
            } else if (result_code.equals("E001")) {
                return "E001," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_sound + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
            } else {
                return "ERROR," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_sound + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
            }

        } catch (JSONException e) {
            return "ERROR," + stname + "," + ap_id + "," + rows + "," + app_ids + "," + acts + "," + is_sound + "," + pattern + "," + baddress + "," + max_rssi + "," + limit_rssi;
        }
    }

    /**
     * Writes only when external storage is mounted writable and the file already exists;
     * PrintWriter truncates the file, so text replaces the old contents.
     */
    public static boolean writeText( File file, String text) {
        boolean flag = false;
        String ext_storage_state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(ext_storage_state) && file != null && file.exists() && text != null) {
            try {
                PrintWriter printWriter = new PrintWriter(file);
                try {
                    printWriter.write(text);
                    printWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // true means the file was opened; an exception from write or close is only printed
                // and does not change the result.
                flag = true;

            }catch( BufferOverflowException e ) {

            }catch( BufferUnderflowException e ) {

            }catch( IOException e ) {

            }catch( Exception e ) {

            }
        }
        return flag;
    }

    public static String readText( File file ) throws InterruptedIOException {
        String readString = null;
        String state = Environment.getExternalStorageState();
        // Reading is allowed on read-only as well as writable mounted storage.
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) || Environment.MEDIA_MOUNTED.equals(state)) {
            if( file != null && file.exists() ) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                    // temp starts as null, so string concatenation begins it with the text null;
                    // the replaceAll below strips that, along with any null in the file's own
                    // text. Lines are joined without separators.
                    String temp = null;
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        temp += line;
                    }

                    fileInputStream.close();

                    // An empty file leaves temp null, so the method returns null, the same as a
                    // missing file.
                    if (temp != null) {
                        readString = temp.replaceAll("null", "").trim();
                    }
                } catch( BufferOverflowException e ) {
                    // readString is only set after the whole read succeeds, so every error path
                    // returns null.
                    return readString;
                } catch( BufferUnderflowException e ) {
                    return readString;
                }catch( InterruptedIOException e ) {
                    return readString;
                }catch( IOException e ) {
                    return readString;
                }catch( Exception e ) {
                    return readString;
                }
            }
        }
        return readString;
    }

    /**
     * @category 서버 요청
     */
    public static String sendRequest(boolean usingDev, String if_cd, String b_spt, int cnt_mac, String[] b_mac, int[] rssi, String b_major, String b_minor, int b_rssi, String ifUval, String libConfVer, String b_ifPmf, String b_ifPmd, int osVersion) {
        // Returns null when the JSON cannot be built or any network step throws, including an HTTP
        // error status, for which getInputStream throws; otherwise it returns the reply lines
        // joined without newlines.
        String response = null;
        try {
            String jsonString = buildRequestJson(if_cd, b_spt, cnt_mac, b_mac, rssi, b_major, b_minor, b_rssi, ifUval, libConfVer, b_ifPmf, b_ifPmd, osVersion);

            if (jsonString != null) {

                // usingDev picks the plain-HTTP development endpoint; otherwise the HTTPS
                // production endpoint is used.
                URL url = new URL(usingDev ? "http://dev.service.example/api.php" : "https://service.example/api.php");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");

                // Writing the body sends the request; getInputStream below then waits for the
                // reply.
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                writer.write(jsonString);
                writer.flush();
                writer.close();

                // Receive
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

                String line = "";

                response = "";

                while ((line = bufferedReader.readLine()) != null) {
                    response += line;
                }
                bufferedReader.close();
            }
        } catch (Exception e) {
            response = null;
        }

        return response;
    }

    /**
     * @category 서버 상태 값 생성 JSON 버전
     */
    private static String buildRequestJson(String ifCode, String bSpt, int count, String[] bMac, int[] rssi, String bMj, String bMn, int bRssi, String udid, String libConfVer, String ifPmf, String ifPmd, int osVersion) {

        String jsonStr = null;

        // Make request json
        JSONObject rootObject = new JSONObject();
        JSONObject headerObject = new JSONObject();
        JSONObject bodyObject = new JSONObject();
        // jsonArray
        JSONArray macList = new JSONArray();

        try {
            // These header fields do not depend on ifCode; ifUval carries the udid argument and
            // ifPmf and ifPmd are passed through unchanged.
            headerObject.put("ifCd", ifCode);
            headerObject.put("ifCtyCd", "410");
            headerObject.put("ifMstCd", "POPC");
            headerObject.put("ifPatCd", "YOUR_CLIENT_CODE");
            headerObject.put("ifBrdCd", "YOUR_CLIENT_CODE");
            headerObject.put("ifUval", udid);
            headerObject.put("ifPmf", ifPmf);
            headerObject.put("ifPmd", ifPmd);

            bodyObject.put("libCd", "YOUR_CLIENT_CODE");
            bodyObject.put("libVer", "1.0.1.3.BSB");

			/*****************************************************************
			 *    os : android - 1												 *
			 *****************************************************************/
            bodyObject.put("os", "1");
            bodyObject.put("osVer", osVersion);
            bodyObject.put("libConfVer", libConfVer);

            // ifCode 에 따라 body 구성
            if (ifCode.equals("1010")) {
                bodyObject.put("spt", TokenCodec.encodeToken(bSpt));

            } else if (ifCode.equals("1020") || ifCode.equals("1021")) {
                // Only the first MAC is sent for these codes; rssi[0] is logged but not added to
                // the body.
                bodyObject.put("mac", TokenCodec.encodeToken(bMac[0]));

                Logger2.log("mac : " + bMac[0] + ", rssi : " + rssi[0]);

            } else if (ifCode.equals("1022") || ifCode.equals("1023")) {

                bodyObject.put("macCnt", count);

                JSONObject macObject = null;
                String mac = null, strRssi = null;

                // jsonArray
                for (int i = 0; i < count; i++) {
                    macObject = new JSONObject();

                    mac = TokenCodec.encodeToken(bMac[i]);
                    strRssi = TokenCodec.encodeToken(String.valueOf(rssi[i]));

                    macObject.put("mac", mac);
                    macObject.put("rssi", strRssi);

                    macList.put(macObject);
                    Logger2.log("mac[" + i + "] : " + bMac[i] + ", rssi[" + i + "] : " + rssi[i]);
                }

                bodyObject.put("macList", macList);

            } else if (ifCode.equals("1030") || ifCode.equals("1031")) {
                bodyObject.put("mj", TokenCodec.encodeToken(bMj));
                bodyObject.put("mn", TokenCodec.encodeToken(bMn));
                bodyObject.put("rssi", TokenCodec.encodeToken(String.valueOf(bRssi)));
            }

            rootObject.put("body", bodyObject);
            rootObject.put("header", headerObject);

            jsonStr = rootObject.toString();

        } catch (Exception e) {
            // Any failure, including a null ifCode, returns null, and sendRequest then sends
            // nothing.
            return null;
        }
        return jsonStr;
    }
}
