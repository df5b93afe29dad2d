/*
 * Runs a receipt job end to end under Robolectric, with no assertions: it registers a
 * StandInPrinterService binder for the app's PrinterService component and lets the shared
 * PrinterManager bind to it. It then sends layout settings and print calls, and writes the device
 * details and every printed line to standard output for checking by eye.
 */
package zendetra.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import printerservice.StandInPrinterService;

/**
 * The example: an app prints a receipt through PrinterManager on the stand-in printer service.
 * Run it with: mvn -B test -Dtest=ReceiptExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {
    @Test
    public void printReceipt() {
        // The host's part: the stand-in answers when the app binds the printer service.
        Application app = RuntimeEnvironment.getApplication();
        StandInPrinterService service = new StandInPrinterService();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "PrinterService"), service);

        // The app's part.
        PrinterManager printer = PrinterManager.instance;
        printer.bindService2(app);
        // Robolectric queues the service connection callback on the main looper, so running it
        // here hands over the binder before the calls below use it.
        shadowOf(Looper.getMainLooper()).idle();
        printer.bindService("front counter");
        printer.setLineWidth(32);
        printer.setFeedLines(2);
        printer.printTextAligned(1, 32, 0, "CORNER CAFE");
        printer.printLine("Order 42");
        // The widths 16 + 6 + 10 add up to 32, the line width set above, so each row fills exactly
        // one line. Both rows pass the same widths and alignments, so their columns line up.
        printer.printTableColumns(new String[] {"Item", "Qty", "Price"}, new int[] {16, 6, 10}, new int[] {0, 1, 2}, new int[] {0, 0, 0});
        printer.printTableColumns(new String[] {"Flat white", "2", "7.00"}, new int[] {16, 6, 10}, new int[] {0, 1, 2}, new int[] {0, 0, 0});
        printer.printTextPair("Total", "7.00");
        printer.printBarcode(2, "4006381333931");
        printer.printQrCode(4, 0, "order:42");
        printer.commit();
        printer.feedPaper();
        printer.cutPaper();

        System.out.println("model " + printer.getModel() + ", battery " + printer.getBattery() + "%, ready " + printer.isReady());
        // The bars around each line make its leading and trailing spaces visible.
        for (Object line : printer.getPaperList()) {
            System.out.println("|" + line + "|");
        }
        printer.unbindService2(app);
    }
}
