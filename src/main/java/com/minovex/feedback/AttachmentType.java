/*
 * Names attachment kinds; IMAGES is sent as the form part "images".
 */
package com.minovex.feedback;

/**
 * The kind of an attached file; its lower-case name is the form part the file is sent under.
 */
public enum AttachmentType {
    IMAGES
}
