/*
 * Declares two callbacks that take no arguments and return nothing.
 */
package adwidget;

/**
 * What CloseView tells its owner.
 */
public interface CloseCallback {

    void onClose();

    void onCountdownEnd();
}
