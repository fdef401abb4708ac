/*
 * Stand-in for the OCR SDK's native engine (libmitavik-rtr-sdk, not available): its license check.
 * No license can be validated without the engine, so every license is refused.
 */
package com.mitavik.mobile.shadows;

import com.mitavik.mobile.ocr4.License;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = License.class, isInAndroidSdk = false)
public class ShadowLicense {

    /**
     * Refuses the license; License.loadLicense then throws BadLicenseException.
     */
    @Implementation
    protected static boolean nativeSetLicenseData(Object engine, long pointerToLicenseArray, String licenseExtraInfo) {
        return false;
    }
}
