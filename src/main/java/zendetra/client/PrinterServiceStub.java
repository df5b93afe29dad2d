/*
 * Wraps a service binder in a PrinterServiceProxy, which PrinterManager stores as its service.
 */
package zendetra.client;

import android.os.IBinder;

/**
 * Turns the printer service's binder into the proxy that PrinterManager casts to.
 */
public final class PrinterServiceStub {
    /** The interface token every call writes first; the service checks it. */
    public static final String DESCRIPTOR = "com.imin.printer.IZendeTraService";

    private PrinterServiceStub() {
    }

    /**
     * A null binder yields null, so no service is recorded.
     */
    public static PrinterServiceInterface asInterface(IBinder binder) {
        return binder == null ? null : new PrinterServiceProxy(binder);
    }
}
