package callback;

import android.os.IInterface;

/** Handed to the printer service over Binder. */
public interface PrinterCallback extends IInterface {
}
