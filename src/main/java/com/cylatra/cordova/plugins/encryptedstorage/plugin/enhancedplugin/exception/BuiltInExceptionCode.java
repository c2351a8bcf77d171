package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception;

/**
 * Codes reserved for the framework. CodedException rejects any custom code whose string equals one
 * of these.
 */
public enum BuiltInExceptionCode
    implements IExceptionCode
{

    // none but the framework can use this
    UNEXPECTED("UNEXPECTED")

    ;
    private final String code;

    /**
     * Creates a new {@link BuiltInExceptionCode} instance with the given code.
     *
     * @param code An exception code string
     */
    BuiltInExceptionCode(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }

}
