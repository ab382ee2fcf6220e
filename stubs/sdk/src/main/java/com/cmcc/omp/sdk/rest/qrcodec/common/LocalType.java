// Stand-in for the CMCC QR SDK's LocalType: what kind of code Qr_CodeValidate.checkIsCMCode saw.
package com.cmcc.omp.sdk.rest.qrcodec.common;

public enum LocalType {
    /** A CMCC code that needs server validation (never reported by the stand-in). */
    URL,
    /** An ordinary web address. */
    WEBSITE,
    /** Plain content. */
    NONE
}
