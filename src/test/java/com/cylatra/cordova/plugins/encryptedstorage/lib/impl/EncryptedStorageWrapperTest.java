/*
 * Tests EncryptedStorageWrapper against a mocked raw storage and a mocked Lib, stubbing
 * DecryptionException where needed and checking which reset notifications, clears and retries
 * follow. The wrapper is initialized with the name "name" before each case. A last case checks
 * that version 0's ValueConverter throws the same exception for malformed stored JSON.
 */
package com.cylatra.cordova.plugins.encryptedstorage.lib.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cylatra.cordova.plugins.encryptedstorage.lib.Lib;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.Encryption;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.JavaScriptJsonConverter;
import com.cylatra.cordova.plugins.encryptedstorage.lib.impl.version0.ValueConverter;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.ExceptionCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.api.ResetReasonCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.BuiltInExceptionCode;
import com.cylatra.cordova.plugins.encryptedstorage.plugin.enhancedplugin.exception.CodedException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How unreadable data is answered: by the wrapper's one reset, and by version 0's converter.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedStorageWrapperTest {
    private final IRawEncryptedStorage raw = mock(IRawEncryptedStorage.class);
    private final Lib lib = mock(Lib.class);
    private final EncryptedStorageWrapper wrapper = new EncryptedStorageWrapper(raw);
    private final DecryptionException unreadable = new DecryptionException("unreadable", null);

    @Before
    public void setUp() throws Exception {
        wrapper.initialize(lib, "name");
    }

    @Test
    public void aSecondDecryptionFailureIsUnexpectedAndNeverResetsAgain() throws Exception {
        // Every read fails: the first get resets once, with DECRYPTION_FAILED and a removeAll,
        // then retries, and the retry's failure becomes UNEXPECTED; the single counts across both
        // calls show the later getAll failure causes no second reset.
        when(raw.get("k")).thenThrow(unreadable);
        when(raw.getAll()).thenThrow(unreadable);

        assertEquals(BuiltInExceptionCode.UNEXPECTED, assertThrows(CodedException.class, () -> wrapper.get("k")).getCode());
        assertEquals(BuiltInExceptionCode.UNEXPECTED, assertThrows(CodedException.class, wrapper::getAll).getCode());
        verify(lib, times(1)).sendResetNotification(ResetReasonCode.DECRYPTION_FAILED);
        verify(raw, times(1)).removeAll();
        // Two gets: the original attempt and the one retry after the reset.
        verify(raw, times(2)).get("k");
    }

    @Test
    public void aDecryptionFailureDuringInitializeIsResetFailedWithoutAReset() throws Exception {
        // Failing while initializing is coded RESET_FAILED and sends no DECRYPTION_FAILED
        // notification.
        doThrow(unreadable).when(raw).initialize(lib, "other");
        CodedException e = assertThrows(CodedException.class, () -> wrapper.initialize(lib, "other"));
        assertEquals(ExceptionCode.RESET_FAILED, e.getCode());
        verify(lib, never()).sendResetNotification(ResetReasonCode.DECRYPTION_FAILED);
    }

    @Test
    public void aResetThatCannotClearIsResetFailedAfterItsNotification() throws Exception {
        // When removeAll fails during a reset the caller gets RESET_FAILED, but the DOWNGRADE
        // notification still reaches Lib.
        doThrow(new RuntimeException("commit failed")).when(raw).removeAll();
        CodedException e = assertThrows(CodedException.class, () -> wrapper.reset(ResetReasonCode.DOWNGRADE));
        assertEquals(ExceptionCode.RESET_FAILED, e.getCode());
        verify(lib).sendResetNotification(ResetReasonCode.DOWNGRADE);
    }

    @Test
    public void version0ReadsNothingAsNullAndBadJsonAsUnreadable() throws Exception {
        ValueConverter converter = new ValueConverter(new JavaScriptJsonConverter(), new Encryption());
        // A missing value reads as null, while a stored string that is not valid JSON counts as
        // unreadable.
        assertNull(converter.fromStorage(null));
        assertThrows(DecryptionException.class, () -> converter.fromStorage("\"unterminated"));
    }
}
