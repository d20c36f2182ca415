/*
 * Unchecked exception holding a B2 error message, identifier and HTTP status code. The constructor
 * fills only its own message field and calls the no-argument super constructor, so
 * Throwable.getMessage() returns null; identifier and status code stay null and 0 until their
 * setters run.
 */
package com.jalravio.backblaze.exceptions;

public class B2APIException extends RuntimeException {

    private String errorMessage;
    private String identifier;
    private int statusCode;


    public B2APIException(String errorMessage) {
        setErrorMessage(errorMessage);
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
