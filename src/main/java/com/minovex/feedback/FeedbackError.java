package com.minovex.feedback;

/**
 * Why a feedback upload failed.
 */
public enum FeedbackError {
    /** The request could not be made: no usable server address, or an attachment could not be read. */
    INVALID_REQUEST,
    /** The server could not be reached or the connection broke. */
    NETWORK_ERROR,
    /** The server answered with a status other than 2xx. */
    SERVER_ERROR
}
