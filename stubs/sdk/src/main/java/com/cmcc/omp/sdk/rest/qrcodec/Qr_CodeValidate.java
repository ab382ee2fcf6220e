// Stand-in for the CMCC QR SDK's Qr_CodeValidate: validation is answered locally and always as
// valid. http(s) content is a WEBSITE, anything else NONE; every result call hands the content
// back unchanged.
package com.cmcc.omp.sdk.rest.qrcodec;

import android.content.Context;

import com.cmcc.omp.sdk.rest.qrcodec.common.LocalType;

public class Qr_CodeValidate {
    public Qr_CodeValidate(Context context) {
    }

    public LocalType checkIsCMCode(String content) {
        String s = content == null ? "" : content.trim().toLowerCase();
        return s.startsWith("http://") || s.startsWith("https://") ? LocalType.WEBSITE : LocalType.NONE;
    }

    public String qr_CodeValidate(String content) {
        return content;
    }

    public String getURLResult(String content) {
        return content;
    }

    public String getCMResult(String content) {
        return content;
    }
}
