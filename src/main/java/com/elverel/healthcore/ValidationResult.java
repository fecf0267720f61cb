package com.elverel.healthcore;

/**
 * Represents the result of a validation: valid, or not valid with its reason.
 */
public final class ValidationResult {
    /**
     * The flag indicating whether the validated value is valid.
     */
    private final boolean m_valid;

    /**
     * The reason of the validation failure; null on success.
     */
    private final String m_reason;

    /**
     * Creates a validation result.
     * <param name="valid">whether the validated value is valid.</param>
     * <param name="reason">the reason of the validation failure.</param>
     */
    private ValidationResult(final boolean valid, final String reason) {
        // Only the two factories call this, so a valid result always has a null reason.
        this.m_valid = valid;
        this.m_reason = reason;
    }

    /**
     * Creates a successful validation result.
     * <returns>a valid result with no reason.</returns>
     */
    public static ValidationResult createSuccessResult() {
        return new ValidationResult(true, null);
    }

    /**
     * Creates a failed validation result.
     * <param name="reason">the reason of the validation failure.</param>
     * <returns>a result that is not valid, with the specified reason.</returns>
     */
    public static ValidationResult createFailureResult(final String reason) {
        // The reason is stored as given; with a null reason, getReason alone can not tell this
        // failure from a success.
        return new ValidationResult(false, reason);
    }

    /**
     * Returns a flag indicating whether the validated value is valid.
     * <returns>true if the value is valid; false if not.</returns>
     */
    public boolean isValid() {
        // Check this before getReason, since a reason is only set on failure.
        return this.m_valid;
    }

    /**
     * Gets the reason of the validation failure.
     * <returns>the reason of the validation failure; null on success.</returns>
     */
    public String getReason() {
        return this.m_reason;
    }
}
