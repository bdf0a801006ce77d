/*
 * Maps each error case to the string form read through getErrorCodeString. Most strings equal the
 * constant name, but the SALTO entry uses a compact, dotted form.
 */
package com.sollarix.core.livedata.api;

public enum SollarixErrorCode {
    ACCOUNT_LOCKED("ACCOUNT_LOCKED"),
    INVALID_CREDENTIALS("INVALID_CREDENTIALS"),
    NO_DOORS_AVAILABLE("NO_DOORS_AVAILABLE"),
    MISSING_SALTO_SVN_ACCOUNT_MAP_FIND_BY_ACCOUNT_AND_BUILDING("MISSING_SALTOSVNACCOUNTMAP.FINDBYACCOUNTANDBUILDING"),
    RETENTION_NOT_FOUND("RETENTION_NOT_FOUND"),
    UNKNOWN_ERROR_CODE("UNKNOWN_ERROR_CODE");

    private final String errorCodeString;

    SollarixErrorCode(String errorCodeString) {
        this.errorCodeString = errorCodeString;
    }

    public final String getErrorCodeString() {
        return errorCodeString;
    }
}
