/*
 * Builds the configuration for the device-info requests through a lazily created singleton. On
 * first use it reads a Base64 manifest metadata value, drops four leading bytes, gunzips the rest
 * into XML, and takes the host, profile number and customer number from its elements. The same
 * instance supplies the endpoint URLs and the device attributes (API level, model, operator,
 * country, language, timezone offset) that PushCore puts into the form body. The first getInstance
 * call must pass a usable Context, because parsing and the system-service lookups happen only
 * then; later calls ignore their argument.
 */
package kr.co.cyviro.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.cyviro.push.util.LogLevel;
import kr.co.cyviro.push.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import static kr.co.cyviro.push.Constants.*;

public class PushConfig {
    /**
     * Created once by getInstance; later calls return it without reading the metadata again.
     */
    private static PushConfig _config = null;
    private Context _contextForPush = null;
    /**
     * Set only by parseXml, from the string element named trkHost; both URL getters append a fixed
     * path to it.
     */
    private String _hostForGcm;
    private TelephonyManager tm = null;
    private ConnectivityManager cm = null;
    private Locale locale = null;
    /**
     * profileNo comes from the appServiceNo integer element and cusNo from the cusNo element; each
     * stays 0 if its element is absent.
     */
    private int profileNo = 0;
    private int cusNo = 0;

    /**
     * These hold the last value each getter below returned. Every getter recomputes its value on
     * each call, except that cntr and lng keep their previous value while locale is null.
     */
    private String os;
    private String phone;
    private String telCom;
    private String cntr;
    private String lng;
    private String tz;

    public TelephonyManager getTm() {
        return tm;
    }

    public void setTm(TelephonyManager tm) {
        this.tm = tm;
    }

    public ConnectivityManager getCm() {
        return cm;
    }

    public void setCm(ConnectivityManager tm) {
        cm = tm;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public int getProfileNo() {
        return profileNo;
    }

    public int getCusNo() {
        return cusNo;
    }

    /**
     * Appends the save path to the configured host; getDeviceUpdateUrl builds the update path the
     * same way.
     */
    public String getHost() {
        return _hostForGcm + "/InsightTrk/mobileDeviceInfoSave.json";
    }
    public String getDeviceUpdateUrl() {
        return _hostForGcm + "/InsightTrk/mobileDeviceInfoUpdate.json";
    }

    /**
     * _contextForPush must be set before parseXml, because getAppKeyMeta reads package metadata
     * through it. The services and locale are captured only once, so a later locale change is not
     * seen by getCntr or getLng.
     */
    public static PushConfig getInstance(Context _c) {

        if(_config == null) {
            _config = new PushConfig();

            _config._contextForPush = _c;
            _config.parseXml();
            _config.setTm((TelephonyManager) _c.getSystemService(Context.TELEPHONY_SERVICE));
            _config.setCm((ConnectivityManager)_c.getSystemService(Context.CONNECTIVITY_SERVICE));
            _config.setLocale(_c.getResources().getConfiguration().locale);
        }
        return _config;
    }


    /**
     * Returns "" when the package lookup fails, when there is no metadata, or when the key is
     * absent.
     */
    private String getAppKeyMeta() {
        String metaString = "";
        Bundle bundle = null;
        try {
            bundle = _contextForPush.getApplicationContext().getPackageManager().getApplicationInfo(_contextForPush.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // getString is called with a default, so metaString is never null and decompress
            // always gets a string.
            metaString = bundle != null ? bundle.getString(META_CYVIRO_KEY, "") : "";
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(LogLevel.ERROR, "Exception:", e.getMessage(), e);
        }

        Logger.log(LogLevel.INFO, "metaString:", metaString);
        return metaString;
    }



    private void parseXml() {
        // An empty or undecodable metadata value yields "" here. The parser rejects that with a
        // SAXException, which is logged, and the host and numbers stay at their defaults.
        String metaString = this.getAppKeyMeta();
        String xml = decompress(metaString);

        Logger.log(LogLevel.INFO, "metaString(decode):", xml);

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;
            db = dbf.newDocumentBuilder();
            try
            {
                InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                Document dom = db.parse(is);
                org.w3c.dom.Element element = null;
                String name  = "";
                String value = "";

                // getElementsByTagName walks the whole document in order, so if two trkHost
                // elements exist the last one wins.
                NodeList stringList = dom.getElementsByTagName(TAG_STRING);
                for ( int i= 0 ; i < stringList.getLength(); i++)
                {
                    element = (org.w3c.dom.Element) stringList.item(i);
                    name = element.getAttribute("name");
                    value = element.getTextContent();

                    if ( name.equalsIgnoreCase(PUSH_CONFIG_TARGET_URI ) )
                        _hostForGcm = String.valueOf(value);
                }
                NodeList intList = dom.getElementsByTagName(TAG_INTEGER);
                for ( int i= 0 ; i < intList.getLength(); i++)
                {
                    element = (org.w3c.dom.Element) intList.item(i);
                    name = element.getAttribute("name");
                    value = element.getTextContent();

                    // Non-numeric text makes Integer.parseInt throw NumberFormatException, which
                    // none of the catches below handle, so it propagates to the caller of
                    // getInstance.
                    if ( name.equalsIgnoreCase(PUSH_CONFIG_SERVICE_NO ) )
                        profileNo = Integer.parseInt(value);
                    else if ( name.equalsIgnoreCase(PUSH_CONFIG_CUSTOMER_NO ) )
                        cusNo = Integer.parseInt(value);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.log(LogLevel.ERROR, "UnsupportedEncodingException:", e.getMessage(), e);
            }
            catch (SAXException e)
            {
                Logger.log(LogLevel.ERROR, "SAXException:", e.getMessage(), e);
            }
            catch (IOException e)
            {
                Logger.log(LogLevel.ERROR, "IOException:", e.getMessage(), e);
            }
        }
        catch (ParserConfigurationException e)
        {
            Logger.log(LogLevel.ERROR, "ParserConfigurationException:", e.getMessage(), e);
        }
    }


    private String decompress(String zipText) {
        byte[] compressed = new byte[0];
        try {
            // If decoding fails, the error is logged and compressed stays empty, so the length
            // check below skips decompression and "" is returned.
            compressed = Base64.decode(zipText, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.log(LogLevel.ERROR, "Exception:", e.getMessage(), e);
        }

        String _result = "";
        // the first 4 bytes precede the gzip stream
        if ( compressed.length > 4 )
        {
            GZIPInputStream gzipInputStream = null;
            try {
                // Offset 4 skips the prefix; for example, a 30-byte decoded value gives the gzip
                // reader bytes 4 to 29, 26 bytes in all.
                gzipInputStream = new GZIPInputStream(
                        new ByteArrayInputStream(compressed, 4, compressed.length - 4));

                ByteArrayOutputStream baos = new ByteArrayOutputStream();


                // Reads one byte at a time until read returns -1 at the end of the stream, copying
                // each byte into baos.
                int value = 0;
                while(value != -1) {
                    value = gzipInputStream.read();

                    if(value != -1) {
                        baos.write(value);
                    }
                }
                gzipInputStream.close();
                baos.close();

                // Any IOException, including a bad gzip header thrown by the constructor, is
                // logged and leaves the result as "".
                _result = new String(baos.toByteArray(), "UTF-8");
            }
            catch (IOException e) {
                Logger.log(LogLevel.ERROR, "Exception:", e.getMessage(), e);
            }
        }

        return _result;
    }


    public String getOs() {
        // The API level is returned as decimal text, for example "23".
        os = String.valueOf(Build.VERSION.SDK_INT);
        return os;
    }
    public String getPhone() {
        phone = Build.MODEL;
        return phone;
    }
    public String getTelCom() {
        // tm is null only when the telephony service lookup in getInstance returned null; the
        // fixed text "noTelcomDev" is sent in that case.
        if(tm != null) {
            telCom = tm.getNetworkOperatorName();
        } else {
            telCom = "noTelcomDev";
        }
        return telCom;
    }

    public String getCntr() {
        if(locale != null) {
            cntr = locale.getCountry();
        }
        return cntr;
    }

    public String getLng() {
        if (locale != null) {
            lng = locale.getLanguage();
        }
        return lng;
    }

    public String getTz() {
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // getRawOffset ignores daylight saving, and the conversion truncates toward zero, so +9:00
        // gives "9", +5:30 gives "5" and -3:30 gives "-3".
        int mGMTOffset = mTimeZone.getRawOffset();
        tz = String.valueOf(TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS));
        return tz;
    }
}
