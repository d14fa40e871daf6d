/*
 * Lists the two reasons a stream reset can carry, NO_ERROR and CANCEL.
 */
package unnamed;

/**
 * Why a stream was reset.
 */
public enum ErrorCode {
    NO_ERROR,
    CANCEL
}
