/*
 * Keeps one Printer record per id and answers each transaction code by reading its arguments from
 * the parcel. Setting codes store the value under its name, and callback codes store the binder.
 * Print codes add lines to the pending list, and codes 3 and 4 move those lines onto the paper
 * list. Code 1 gives each new name the next id, counting up from 1. Status, version and sensor
 * codes return the public fields. These fields keep their fixed starting values until a caller
 * sets them; nothing reads them from hardware.
 */
package printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zendetra.client.PrinterServiceStub;

/**
 * A stand-in for the printer service that runs on the device; these machines have none.
 * It answers every call PrinterManager and PrinterServiceProxy send, and lays each print call
 * out as plain text lines instead of driving a print head.
 */
public final class StandInPrinterService extends Binder {
    /** Codes 40 to 71, in order: int, boolean, float and String settings. */
    private static final String[] SETTINGS = {"setTimeout", "setLineSpacing", "setCharSpacing", "setFontStyle",
            "setOffset", "setRowHeight", "setLineWidth", "setPageWidth", "setIndent", "setMaxLines", "setLineCount",
            "setAlignment", "setTextSize", "setTypeface", "setDensityLevel", "setMargin", "setQrSize", "setCutMode",
            "setBarcodeType", "setSpeed", "setFeedLines", "setHeadDensity", "setCopies", "setAutoCut", "setAutoFeed",
            "setDebugMode", "setTabbing", "setCutter", "setBrightness", "setDensity", "setCharset", "setFontName"};
    /** Codes 72 to 82, in order. */
    private static final String[] CALLBACKS = {"setStatusCallback", "setProgressCallback", "setResultCallback",
            "setSensorCallback", "setTaskCallback", "setWorkCallback", "setErrorCallback", "setPrintListener",
            "setPaperListener", "setPrinterCallback", "setNotifyCallback"};
    /** Characters on one printed line. */
    private static final int LINE = 32;

    public String version = "1.0", deviceId = "stand-in", model = "receipt 80", firmware = "0.1", serial = "0001";
    public int temperature = 35, battery = 100, printerStatus, paperStatus, status;
    public boolean ready = true;
    public final ArrayList<String> errors = new ArrayList<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<Integer, Printer> printers = new HashMap<>();

    /** What one printer id holds. */
    public static final class Printer {
        public final Map<String, Object> settings = new LinkedHashMap<>();
        public final Map<String, IBinder> callbacks = new HashMap<>();
        public final ArrayList<String> pending = new ArrayList<>();
        public final ArrayList<String> paper = new ArrayList<>();
    }

    public Printer printer(int printerId) {
        return printers.computeIfAbsent(printerId, id -> new Printer());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 99) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(PrinterServiceStub.DESCRIPTOR);
        reply.writeNoException();
        if (code == 1) {
            reply.writeInt(ids.computeIfAbsent(data.readString(), name -> ids.size() + 1));
            return true;
        }
        String text = code == 90 ? data.readString() : null;
        String image = code == 99 ? bitmap(data) : null;
        Printer p = printer(data.readInt());
        if (code >= 40 && code <= 71) {
            p.settings.put(SETTINGS[code - 40], code <= 62 ? Integer.valueOf(data.readInt())
                    : code <= 67 ? Boolean.valueOf(data.readInt() != 0)
                    : code <= 69 ? (Object) data.readFloat() : data.readString());
        } else if (code >= 72 && code <= 82) {
            p.callbacks.put(CALLBACKS[code - 72], data.readStrongBinder());
        } else {
            answer(code, data, reply, p, text, image);
        }
        return true;
    }

    private void answer(int code, Parcel data, Parcel reply, Printer p, String text, String image) {
        switch (code) {
            case 2 -> {
                p.settings.clear();
                p.pending.clear();
            }
            case 3, 4 -> {
                p.paper.addAll(p.pending);
                p.pending.clear();
            }
            case 5 -> reply.writeString(version);
            case 6 -> reply.writeString(deviceId);
            case 7 -> reply.writeString(model);
            case 8 -> reply.writeString(firmware);
            case 9 -> reply.writeString(serial);
            case 10 -> reply.writeInt(temperature);
            case 11 -> reply.writeInt(battery);
            case 12 -> reply.writeInt(printerStatus);
            case 13 -> reply.writeInt(paperStatus);
            case 14 -> reply.writeInt(status);
            case 15 -> reply.writeInt(ready ? 1 : 0);
            case 16 -> reply.writeStringList(info(p));
            case 17 -> reply.writeStringList(p.paper);
            case 18 -> reply.writeStringList(Arrays.asList("printer " + printerStatus, "paper " + paperStatus,
                    "status " + status, ready ? "ready" : "not ready"));
            case 19 -> reply.writeStringList(errors);
            case 20 -> reply.writeStringList(p.pending);
            case 21 -> p.pending.clear();
            case 35 -> p.paper.add("-------------- cut -------------");
            case 38 -> {
                for (int i = (Integer) p.settings.getOrDefault("setFeedLines", 1); i > 0; i--) {
                    p.paper.add("");
                }
            }
            case 39 -> {
                p.paper.add("self test " + model + " " + firmware);
                p.paper.addAll(info(p));
            }
            case 83 -> p.pending.add("[raw " + data.createByteArray().length + " bytes]");
            case 84, 85, 94 -> {
                p.pending.add(data.readString());
                p.callbacks.put(code == 84 ? "printTextFormatted" : code == 85 ? "printTextWithCallback"
                        : "printTableWithCallback", data.readStrongBinder());
            }
            case 86 -> {
                String left = data.readString();
                p.pending.add(left + pad(data.readString(), LINE - left.length(), 2));
            }
            case 87, 89, 96 -> {
                data.readInt();
                String line = data.readString();
                p.pending.add(code == 96 ? "[barcode " + line + "]" : line);
            }
            case 88, 91, 95 -> p.pending.add(data.readString());
            case 90 -> {
                int align = data.readInt();
                p.pending.add(pad(text, data.readInt(), align));
            }
            case 92, 93 -> {
                String[] cells = data.createStringArray();
                int[] widths = data.createIntArray();
                int[] aligns = data.createIntArray();
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = pad(cells[i], widths[i], aligns[i]);
                }
                p.pending.addAll(code == 92 ? List.of(String.join("", cells)) : Arrays.asList(cells));
            }
            case 97 -> {
                data.readInt();
                data.readInt();
                p.pending.add("[qr " + data.readString() + "]");
            }
            case 98 -> p.pending.add(bitmap(data));
            case 99 -> p.pending.add(image + " at " + data.readInt());
            default -> { }
        }
    }

    private static List<String> info(Printer p) {
        List<String> lines = new ArrayList<>();
        p.settings.forEach((name, value) -> lines.add(name + "=" + value));
        return lines;
    }

    private static String bitmap(Parcel data) {
        if (data.readInt() == 0) {
            return "[no bitmap]";
        }
        Bitmap bitmap = Bitmap.CREATOR.createFromParcel(data);
        return "[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]";
    }

    /** Pads text to width: align 0 left, 1 centre, 2 right. */
    private static String pad(String text, int width, int align) {
        int space = Math.max(0, width - text.length());
        int before = align == 2 ? space : align == 1 ? space / 2 : 0;
        return " ".repeat(before) + text + " ".repeat(space - before);
    }
}
