package com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception;

/**
 * An exception who embeds a coded reason
 */
public class CodedException
    extends Exception
{

    /**
     * Stores the code which typifies this exception
     */
    private final IExceptionCode code;

    /**
     * @param code An exception code
     * @param msg A message
     */
    public CodedException(BuiltInExceptionCode code, String msg) {
        this(code, msg, null);
    }

    /**
     * @param code An exception code
     * @param cause A throwable instance to use as the cause of this exception
     */
    public CodedException(BuiltInExceptionCode code, Throwable cause) {
        this(code, null, cause);
    }

    /**
     * @param code An exception code
     * @param msg A message
     * @param cause A throwable instance to use as the cause of this exception
     */
    public CodedException(BuiltInExceptionCode code, String msg, Throwable cause) {
        super(msg, cause);
        // Built-in codes skip the clash check. UNEXPECTED may be replaced by the code of a coded
        // cause.
        this.code = inheritCode(code, cause);
    }

    /**
     * @param code An exception code
     * @param msg A message
     */
    public CodedException(IExceptionCode code, String msg) {
        this(code, msg, null);
    }

    /**
     * @param code An exception code
     * @param cause A throwable instance to use as the cause of this exception
     */
    public CodedException(IExceptionCode code, Throwable cause) {
        this(code, null, cause);
    }

    /**
     * @param code An exception code
     * @param msg A message
     * @param cause A throwable instance to use as the cause of this exception
     */
    public CodedException(IExceptionCode code, String msg, Throwable cause) {
        super(msg, cause);
        // The check compares code strings, so a custom code returning "UNEXPECTED" throws a
        // RuntimeException. A null code fails here as well.
        assertNotBuiltIn(code);
        // A non-built-in code is never UNEXPECTED, so inheritCode returns it unchanged.
        this.code = inheritCode(code, cause);
    }

    /**
     * Only UNEXPECTED is replaced, and the walk goes down while each coded cause is also
     * UNEXPECTED. Example: UNEXPECTED wrapping CodedException(UNEXPECTED) wrapping
     * CodedException(X) yields X. A non-coded cause stops the walk and keeps UNEXPECTED.
     */
    private static IExceptionCode inheritCode(IExceptionCode code, Throwable cause)
    {
        // if said code is _MEANINGLESS_ and the cause available is a CodedException, inherit
        // it's code instead
        if((code == BuiltInExceptionCode.UNEXPECTED) && (cause instanceof CodedException)) {
            CodedException ce = (CodedException) cause;
            code = inheritCode(ce.getCode(), ce.getCause());
        }

        return code;
    }

    /**
     * Returns the code which typifies this exception.
     *
     * @return An exception code
     */
    public IExceptionCode getCode()
    {
        return code;
    }

    private void assertNotBuiltIn(IExceptionCode code)
    {
        for(BuiltInExceptionCode builtInCode : BuiltInExceptionCode.values()) {
            if(code.getCode().equals(builtInCode.getCode())) {
                throw new RuntimeException(String.format("code '%s' clashes with a built-in code", code));
            }
        }
    }

}
