package com.hihonor.intelligent.bean;

/**
 * Error description for a failed request. Every field can be changed after construction through
 * its setter.
 */
public class ErrorInfo {
    /**
     * The request id.
     */
    private String requestId;

    /**
     * The error type
     */
    private int errorType;

    /**
     * The http status code.
     */
    private String httpStatusCode;

    /**
     * The Business error code.
     */
    private String businessErrorCode;

    /**
     * The error message.
     */
    private String errorMessage;


    /**
     * Stores all five values as given, with no null or format checks.
     */
    public ErrorInfo(String requestId,
                     int errorType,
                     String httpStatusCode,
                     String businessErrorCode,
                     String errorMessage) {
        this.requestId = requestId;
        this.errorType = errorType;
        this.httpStatusCode = httpStatusCode;
        this.businessErrorCode = businessErrorCode;
        this.errorMessage = errorMessage;
    }


    /**
     * Leaves requestId, httpStatusCode and businessErrorCode null.
     */
    public ErrorInfo(int errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    /**
     * Instantiates a new Error info.
     *
     * @param errorType the error type
     */
    public ErrorInfo(int errorType,
                     String httpStatusCode,
                     String businessErrorCode,
                     String errorMessage) {
        // Sets requestId to an empty string, not null as in the two-argument form. Code that tests
        // requestId for null therefore sees the two forms differently.
        this("", errorType, httpStatusCode, businessErrorCode, errorMessage);
    }

    /**
     * Gets business error code.
     *
     * @return the business error code
     */
    public String getBusinessErrorCode() {
        return businessErrorCode;
    }

    /**
     * Gets error message.
     *
     * @return the error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Gets error type.
     *
     * @return the error type
     */
    public int getErrorType() {
        return errorType;
    }

    /**
     * Gets http status code.
     *
     * @return the http status code
     */
    public String getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * Gets request id.
     *
     * @return the request id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Sets business error code.
     *
     * @param businessErrorCode the business error code
     */
    public void setBusinessErrorCode(String businessErrorCode) {
        this.businessErrorCode = businessErrorCode;
    }

    /**
     * Sets error message.
     *
     * @param errorMessage the error message
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Sets error type.
     *
     * @param errorType the error type
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Sets http status code.
     *
     * @param httpStatusCode the http status code
     */
    public void setHttpStatusCode(String httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * Sets request id.
     *
     * @param requestId the requestId
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * String fields are wrapped in single quotes. A null field prints as 'null', which looks the
     * same as the literal text "null".
     */
    @Override
    public String toString() {
        return "ErrorInfo"
                + "{"
                + "requestId='" + requestId + '\''
                + ", errorType=" + errorType
                + ", httpStatusCode='" + httpStatusCode + '\''
                + ", businessErrorCode='" + businessErrorCode + '\''
                + ", errorMessage='" + errorMessage + '\''
                + '}';
    }
}
