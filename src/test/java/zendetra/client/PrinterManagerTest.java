/*
 * Drives PrinterManager's singleton end to end against an in-process printer service bound through
 * Robolectric. Each test checks that a call reaches the service for the chosen printer and comes
 * back with the service's answer. Before each test the manager's static service is cleared, the
 * service is bound, the main looper is run so the connection stores the proxy, and the printer
 * named counter is selected. The service object keeps per-printer settings, callbacks, pending
 * text and printed paper, which the tests read directly. The last test checks the fallbacks, first
 * with no service and then with a service whose every call throws.
 */
package zendetra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import printerservice.StandInPrinterService;

@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {
    /**
     * PrinterManager.instance is shared by all tests, so setup resets its static service rather
     * than creating a new manager.
     */
    private final PrinterManager printer = PrinterManager.instance;
    private final StandInPrinterService service = new StandInPrinterService();
    private Application app;

    @Before
    public void connect() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric hands this binder to any bindService call for that component, so the
        // connection receives the service object itself.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "PrinterService"), service);
        // Cleared first so that a proxy stored by an earlier test cannot satisfy this one.
        PrinterManager.printerService = null;
        printer.bindService2(app);
        // Robolectric delivers onServiceConnected through the main looper; without idling,
        // printerService would still be null when the next line runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting counter gives printer id 1, which most tests below use as the default.
        printer.bindService("counter");
    }

    private List<String> pending() {
        return service.printer(printer.printerId).pending;
    }

    @Test
    public void connectsAndDisconnects() {
        // The stored proxy's remote must be the very binder registered in setup, which shows
        // onServiceConnected went through PrinterServiceStub.
        assertSame(service, ((PrinterServiceProxy) PrinterManager.printerService).remote);
        assertSame(app, printer.context);
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(PrinterServiceStub.DESCRIPTOR, bound.getAction());
        // The bound intent's package, plus the service suffix, must spell the descriptor.
        assertEquals(PrinterServiceStub.DESCRIPTOR, bound.getPackage() + ".IZendeTraService");

        // Robolectric only records the unbind and does not call back, so the test calls
        // onServiceDisconnected itself to check that the field is cleared.
        printer.unbindService2(app);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(printer.connection));
        printer.connection.onServiceDisconnected(null);
        assertNull(PrinterManager.printerService);

        // A null context must neither throw nor rebind: after idling, the service is still null.
        printer.bindService2(null);
        printer.unbindService2(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PrinterManager.printerService);
    }

    @Test
    public void picksPrinterById() {
        // Each name maps to its own printer id: counter to 1, kitchen to 2.
        assertEquals(1, printer.printerId);
        printer.bindService("kitchen");
        assertEquals(2, printer.printerId);
        printer.setCopies(3);
        assertEquals(3, service.printer(2).settings.get("setCopies"));
        printer.bindService("counter");
        assertEquals(1, printer.printerId);
        // An empty or null name leaves the current id in place, here still 1.
        printer.bindService("");
        printer.bindService(null);
        assertEquals(1, printer.printerId);
        // setCopies went to printer 2 only, so printer 1 has no such setting.
        assertNull(service.printer(1).settings.get("setCopies"));
    }

    @Test
    public void readsIdentityAndReadings() {
        // Each field set on the service must come back unchanged through the matching getter.
        service.version = "v";
        service.deviceId = "d";
        service.model = "m";
        service.firmware = "f";
        service.serial = "s";
        service.temperature = 41;
        service.battery = 42;
        service.printerStatus = 43;
        service.paperStatus = 44;
        service.status = 45;
        assertEquals(Arrays.asList("v", "d", "m", "f", "s"), Arrays.asList(printer.getVersion(), printer.getDeviceId(),
                printer.getModel(), printer.getFirmwareVersion(), printer.getSerial()));
        assertEquals(Arrays.asList(41, 42, 43, 44, 45), Arrays.asList(printer.getTemperature(), printer.getBattery(),
                printer.getPrinterStatus(), printer.getPaperStatus(), printer.getStatus()));
        // ready starts true on the service, so isReady is true until it is set to false.
        assertTrue(printer.isReady());
        service.ready = false;
        assertFalse(printer.isReady());
    }

    @Test
    public void readsLists() {
        // Each list reflects different service state: info holds settings as name=value, paper the
        // text printed by flush, task the text still pending, and errors what was added directly.
        service.errors.add("paper jam");
        printer.setSpeed(3);
        printer.sendText("printed");
        printer.flush();
        printer.sendText("waiting");
        assertEquals(Collections.singletonList("setSpeed=3"), printer.getInfoList());
        assertEquals(Collections.singletonList("printed"), printer.getPaperList());
        // The status list shows the three readings, all still 0, followed by ready.
        assertEquals(Arrays.asList("printer 0", "paper 0", "status 0", "ready"), printer.getStatusList());
        assertEquals(Collections.singletonList("paper jam"), printer.getErrorList());
        assertEquals(Collections.singletonList("waiting"), printer.getTaskList());
    }

    @Test
    public void sendsSettingsUnderPrinterId() {
        printer.bindService("kitchen");
        // Each int setter below is called with its position in this array, so expected can be
        // built from the index i.
        String[] ints = {"setTimeout", "setLineSpacing", "setCharSpacing", "setFontStyle", "setOffset", "setRowHeight",
                "setLineWidth", "setPageWidth", "setIndent", "setMaxLines", "setLineCount", "setAlignment", "setTextSize",
                "setTypeface", "setDensityLevel", "setMargin", "setQrSize", "setCutMode", "setBarcodeType", "setSpeed",
                "setFeedLines", "setHeadDensity", "setCopies"};
        printer.setTimeout(0);
        printer.setLineSpacing(1);
        printer.setCharSpacing(2);
        printer.setFontStyle(3);
        printer.setOffset(4);
        printer.setRowHeight(5);
        printer.setLineWidth(6);
        printer.setPageWidth(7);
        printer.setIndent(8);
        printer.setMaxLines(9);
        printer.setLineCount(10);
        printer.setAlignment(11);
        printer.setTextSize(12);
        printer.setTypeface(13);
        printer.setDensityLevel(14);
        printer.setMargin(15);
        printer.setQrSize(16);
        printer.setCutMode(17);
        printer.setBarcodeType(18);
        printer.setSpeed(19);
        printer.setFeedLines(20);
        printer.setHeadDensity(21);
        printer.setCopies(22);
        printer.setAutoCut(true);
        printer.setAutoFeed(false);
        printer.setDebugMode(true);
        printer.setTabbing(false);
        printer.setCutter(true);
        printer.setBrightness(0.5f);
        printer.setDensity(1.5f);
        printer.setCharset("GBK");
        printer.setFontName("mono");
        // Map equality ignores order, so the LinkedHashMap only keeps the expected listing in call
        // order.
        Map<String, Object> expected = new LinkedHashMap<>();
        for (int i = 0; i < ints.length; i++) {
            expected.put(ints[i], i);
        }
        // The boolean setters are expected back as Booleans even though the proxy sends them as 1
        // or 0.
        expected.put("setAutoCut", true);
        expected.put("setAutoFeed", false);
        expected.put("setDebugMode", true);
        expected.put("setTabbing", false);
        expected.put("setCutter", true);
        expected.put("setBrightness", 0.5f);
        expected.put("setDensity", 1.5f);
        expected.put("setCharset", "GBK");
        expected.put("setFontName", "mono");
        assertEquals(expected, service.printer(2).settings);
        // Printer 1 must stay empty, which proves every call carried id 2 rather than the default.
        assertTrue(service.printer(1).settings.isEmpty());
    }

    @Test
    public void registersCallbacksUnderPrinterId() {
        // There are eleven distinct binders, one per registration call, so a swapped code would
        // show up as the wrong binder.
        IBinder[] binders = new IBinder[11];
        for (int i = 0; i < binders.length; i++) {
            binders[i] = new Binder();
        }
        // Each lambda acts as the callback's asBinder, so the service should receive exactly that
        // binder.
        printer.setStatusCallback(() -> binders[0]);
        printer.setProgressCallback(() -> binders[1]);
        printer.setResultCallback(() -> binders[2]);
        printer.setSensorCallback(() -> binders[3]);
        printer.setTaskCallback(() -> binders[4]);
        printer.setWorkCallback(() -> binders[5]);
        printer.setErrorCallback(() -> binders[6]);
        printer.setPrintListener(() -> binders[7]);
        printer.setPaperListener(() -> binders[8]);
        printer.setPrinterCallback(() -> binders[9]);
        printer.setNotifyCallback(() -> binders[10]);
        Map<String, IBinder> callbacks = service.printer(1).callbacks;
        String[] names = {"setStatusCallback", "setProgressCallback", "setResultCallback", "setSensorCallback",
                "setTaskCallback", "setWorkCallback", "setErrorCallback", "setPrintListener", "setPaperListener",
                "setPrinterCallback", "setNotifyCallback"};
        for (int i = 0; i < names.length; i++) {
            // The setter name doubles as the failure message.
            assertSame(names[i], binders[i], callbacks.get(names[i]));
        }
    }

    @Test
    public void printsText() {
        printer.bindService("kitchen");
        IBinder binder = new Binder();
        printer.sendText("sent");
        printer.printLine("line");
        printer.printTextPair("Total", "7.00");
        printer.printTextWithSize(2, "big");
        printer.printTextStyled(1, "bold");
        printer.printTextAligned(1, 8, 0, "mid");
        printer.printTextFormatted("formatted", () -> binder);
        printer.printTextWithCallback("called", () -> binder);
        printer.printTextBlock("block", 100, 20, 0, 1, 2);
        // The pair comes back as one line, with spaces between Total and 7.00. printTextAligned
        // with align 1 and width 8 centres mid: 8 minus 3 leaves 5 spaces, 2 before and 3 after.
        assertEquals(Arrays.asList("sent", "line", "Total                       7.00", "big", "bold", "  mid   ",
                "formatted", "called", "block"), pending());
        // Both callback-taking calls store their binder under the call's name on printer 2.
        assertSame(binder, service.printer(2).callbacks.get("printTextWithCallback"));
        assertSame(binder, service.printer(2).callbacks.get("printTextFormatted"));
    }

    @Test
    public void printsTables() {
        IBinder binder = new Binder();
        // Widths 6 and 4 with aligns 0 and 2: Tea is padded on the right to 6, and 2 is padded on
        // the left to 4.
        int[] widths = {6, 4};
        int[] aligns = {0, 2};
        printer.printTableColumns(new String[] {"Tea", "2"}, widths, aligns, new int[] {0, 0});
        printer.printTableRows(new String[] {"Tea", "2"}, widths, aligns, new int[] {0, 0});
        printer.printTableWithCallback("Tea;2", () -> binder);
        // Columns joins the cells into one 10-character line, rows puts each cell on its own line,
        // and the callback version prints its string as given.
        assertEquals(Arrays.asList("Tea      2", "Tea   ", "   2", "Tea;2"), pending());
        assertSame(binder, service.printer(1).callbacks.get("printTableWithCallback"));
    }

    @Test
    public void printsCodes() {
        // Codes show up in the pending list as bracketed markers holding their content.
        printer.printBarcode(2, "123456");
        printer.printQrCode(4, 1, "https://example.org");
        assertEquals(Arrays.asList("[barcode 123456]", "[qr https://example.org]"), pending());
    }

    @Test
    public void printsImagesAndRawBytes() {
        printer.bindService("kitchen");
        // An 8 by 4 bitmap survives the parcel round trip, so its size appears in the marker; the
        // raw call is checked only by its byte count.
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        printer.printBitmap(bitmap);
        printer.printBitmapAt(5, bitmap);
        printer.sendRawData(new byte[] {27, 64, 10});
        assertEquals(Arrays.asList("[bitmap 8x4]", "[bitmap 8x4] at 5", "[raw 3 bytes]"), pending());
    }

    @Test
    public void handlesBufferAndPaper() {
        // This is the list object itself, so later calls show up in it without fetching it again.
        List<String> paper = service.printer(1).paper;
        printer.sendText("a");
        // flush moves a to paper, clearBuffer drops b unprinted, and commit moves c, leaving
        // nothing pending.
        printer.flush();
        printer.sendText("b");
        printer.clearBuffer();
        printer.sendText("c");
        printer.commit();
        assertEquals(Arrays.asList("a", "c"), paper);
        assertTrue(pending().isEmpty());

        printer.setFeedLines(2);
        printer.sendText("dropped");
        // reset drops pending text and the stored settings, so the info list is empty too.
        printer.reset();
        assertTrue(pending().isEmpty());
        assertTrue(printer.getInfoList().isEmpty());

        paper.clear();
        // feedPaper adds an empty line and cutPaper a cut marker; the self-test receipt is
        // followed by the current settings.
        printer.feedPaper();
        printer.cutPaper();
        printer.setSpeed(3);
        printer.printSelfTest();
        assertEquals(Arrays.asList("", "-------------- cut -------------", "self test receipt 80 0.1", "setSpeed=3"), paper);
    }

    @Test
    public void fallsBackWithoutServiceOrWhenCallsFail() {
        // With no service, bindService cannot look up kitchen, and the id stays at 1.
        PrinterManager.printerService = null;
        printer.bindService("kitchen");
        assertEquals(1, printer.printerId);
        assertFallbacks();
        // Every transaction on this binder throws RemoteException, so each proxy call fails.
        PrinterManager.printerService = PrinterServiceStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("service gone");
            }
        });
        printer.bindService("kitchen");
        // When the lookup call fails, the id becomes 0 rather than staying at 1.
        assertEquals(0, printer.printerId);
        assertFallbacks();
    }

    /**
     * These are the answers expected when no call gets through: empty strings, -1, false and empty
     * lists, with the commands returning quietly.
     */
    private void assertFallbacks() {
        assertEquals(Arrays.asList("", "", "", "", ""), Arrays.asList(printer.getVersion(), printer.getDeviceId(),
                printer.getModel(), printer.getFirmwareVersion(), printer.getSerial()));
        assertEquals(Arrays.asList(-1, -1, -1, -1, -1), Arrays.asList(printer.getTemperature(), printer.getBattery(),
                printer.getPrinterStatus(), printer.getPaperStatus(), printer.getStatus()));
        assertFalse(printer.isReady());
        List<ArrayList> lists = Arrays.asList(printer.getInfoList(), printer.getPaperList(), printer.getStatusList(),
                printer.getErrorList(), printer.getTaskList());
        for (ArrayList list : lists) {
            assertTrue(list.isEmpty());
        }
        printer.reset();
        printer.clearBuffer();
        printer.feedPaper();
        printer.cutPaper();
        printer.printSelfTest();
        printer.flush();
        printer.commit();
        printer.setSpeed(1);
        printer.setStatusCallback(null);
        printer.printLine("lost");
        printer.printBitmap(null);
        // Nothing sent above may reach printer 1's paper or pending text.
        assertTrue(service.printer(1).paper.isEmpty());
        assertTrue(service.printer(1).pending.isEmpty());
    }
}
