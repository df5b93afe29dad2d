/*
 * Keeps PrinterManager's static printerService in step with the binding. When Android connects the
 * service, its binder is wrapped through PrinterServiceStub and stored. When the service drops,
 * the field goes back to null, which the manager's calls treat as having no service.
 */
package zendetra.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Hands the bound printer service to PrinterManager and takes it back when the service goes away.
 */
public final class PrinterServiceConnection implements ServiceConnection {
    /** The manager this connection serves */
    public final PrinterManager manager;

    public PrinterServiceConnection(PrinterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("ZendeTraLibrary_ZendeTraManager", "onServiceConnected " + name);
        PrinterManager.printerService = PrinterServiceStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("ZendeTraLibrary_ZendeTraManager", "onServiceDisconnected " + name);
        PrinterManager.printerService = null;
    }
}
