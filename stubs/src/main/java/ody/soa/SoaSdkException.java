package ody.soa;

/**
 * Stand-in for the maker's SOA client errors.
 */
public class SoaSdkException extends RuntimeException {

    public SoaSdkException(String message) {
        super(message);
    }

    /** The service answered with an error code. */
    public static class SoaSdkResponseException extends SoaSdkException {

        private final String code;

        public SoaSdkResponseException(String code, String message) {
            super(message);
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
