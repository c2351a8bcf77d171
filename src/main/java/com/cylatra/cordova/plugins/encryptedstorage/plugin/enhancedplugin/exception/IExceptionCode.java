package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception;

/**
 * Implementing this interface enables an enum to be used as an error code of a {@link CodedException}
 */
public interface IExceptionCode
{

    /**
     * Returns the code itself.
     *
     * @return The code
     */
    String getCode();

}
