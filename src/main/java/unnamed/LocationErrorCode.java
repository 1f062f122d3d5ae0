/*
 * Location error codes, each pairing a wire code with a readable description.
 */
package unnamed;

public enum LocationErrorCode {
    locationServicesDisabled("LOCATION_SERVICES_DISABLED", "Location services are disabled."),
    errorWhileAcquiringPosition("ERROR_WHILE_ACQUIRING_POSITION", "An unexpected error occurred while acquiring the position.");

    private final String code;
    private final String description;

    LocationErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String description() {
        return description;
    }

    /**
     * Gives the code rather than the constant name, so string conversion yields the upper-case
     * code.
     */
    @Override
    public String toString() {
        return code;
    }
}
