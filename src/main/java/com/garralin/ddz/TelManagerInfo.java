/*
 * Wraps a Context to read two device identifiers: the SIM serial number from the telephony service
 * and the Android ID from secure settings.
 */
package com.garralin.ddz;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class TelManagerInfo {
    private Context m_context = null;

    public TelManagerInfo(Context context) {
        m_context = context;
    }

    public String getICCID() {
        // "phone" is the value of Context.TELEPHONY_SERVICE; the serial read needs phone-state
        // permission and can be null without a SIM.
        TelephonyManager tm = (TelephonyManager) m_context.getSystemService("phone");
        String iccid = tm.getSimSerialNumber();
        return iccid;
    }

    public String getAndroid_id() {
        String androidId = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

}
