/*
 * Groups a View with the ViewHostBinder, ElementModel and ViewCallbacks tied to it, in a form
 * usable as a ViewRegistry entry. All four references are set once in the constructor and exposed
 * as public final fields.
 */
package factory;

import android.view.View;

import core.ViewCallbacks;

import model.ElementModel;

public final class ViewHolder implements runtime.ViewRegistry.Entry {
    public final View view;
    public final ViewHostBinder host;
    public final ElementModel presenter;
    public final ViewCallbacks callbacks;

    public ViewHolder(View view, ViewHostBinder host, ElementModel presenter, ViewCallbacks callbacks) {
        this.view = view;
        this.host = host;
        this.presenter = presenter;
        this.callbacks = callbacks;
    }
}
