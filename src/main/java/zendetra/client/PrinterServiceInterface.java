package zendetra.client;

import android.os.IInterface;

/** The printer service as PrinterManager holds it; PrinterServiceProxy implements it. */
public interface PrinterServiceInterface extends IInterface {
}
