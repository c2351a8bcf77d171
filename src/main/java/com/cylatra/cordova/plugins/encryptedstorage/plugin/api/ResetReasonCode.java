/*
 * Names the reasons for a reset, each with a string code equal to its constant name, which getCode
 * returns.
 */
package com.cylatra.cordova.plugins.encryptedstorage.plugin.api;

public enum ResetReasonCode {
    DECRYPTION_FAILED("DECRYPTION_FAILED"),
    DOWNGRADE("DOWNGRADE");


    private final String code;

    ResetReasonCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }


}
