package printcallback;

import android.os.IInterface;

/** Handed to the printer service over Binder. */
public interface TextCallback extends IInterface {
}
