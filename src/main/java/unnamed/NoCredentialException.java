package unnamed;

/**
 * Thrown when no credentials are available for the calling app.
 */
public final class NoCredentialException extends CredentialException {
  public NoCredentialException(CharSequence errMsg) {
    // The fixed type string marks this exception as the no-credential type.
    super(errMsg, "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL");
  }
}
