/*
 * Marshals each printer operation into a Binder transaction against the printer service and
 * unmarshals the answer. Each public method picks a transaction code and one of the small writer
 * helpers, and all of them funnel into call. call owns both parcels, sends synchronously and
 * rethrows any exception the service wrote back. Nearly every call writes the printer id first so
 * the service can route it, while initPrinter sends only a name. Parcels carry no field names, so
 * each method's write order must match the order the service reads in.
 */
package zendetra.client;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Sends each printer call to the printer service over Binder.
 * <p>
 * Every call writes the interface token, then its arguments in order, and reads the service's
 * answer. Codes 2, 21, 35, 38 and 39 are sent by PrinterManager itself (reset, clearBuffer,
 * cutPaper, feedPaper, printSelfTest); every other call has its own code below.
 * </p>
 */
public final class PrinterServiceProxy implements PrinterServiceInterface {
    /** The printer service's binder */
    public final IBinder remote;

    /**
     * The binder is kept as given and used for every transaction; asBinder hands it back.
     */
    public PrinterServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Writes one call's arguments into the outgoing parcel, after the interface token.
     */
    private interface Arguments {
        void write(Parcel data);
    }

    /**
     * Reads a call's answer from the reply parcel, once the exception header has been consumed.
     */
    private interface Result<T> {
        T read(Parcel reply);
    }

    /**
     * Shared path for every transaction. result is null for calls that have no answer; call then
     * returns null without reading the reply.
     */
    private <T> T call(int code, Arguments arguments, Result<T> result) throws RemoteException {
        // Both parcels come from Android's pool and go back to it in the finally block on success
        // or failure, so none leaks when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token comes first so the service can check that the call is meant for its
            // interface before it reads any arguments.
            data.writeInterfaceToken(PrinterServiceStub.DESCRIPTOR);
            arguments.write(data);
            // Flags 0 makes the transaction two-way: transact blocks until the service has written
            // its reply.
            remote.transact(code, data, reply, 0);
            // Turns an exception recorded by the service into one thrown here; on a normal reply
            // it only consumes the header, so the answer starts right after.
            reply.readException();
            return result == null ? null : result.read(reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Used by commands whose only argument is the printer id, such as flush and commit.
     */
    private void send(int code, int printerId) throws RemoteException {
        call(code, data -> data.writeInt(printerId), null);
    }

    /**
     * Writes the printer id, then the int; the boolean setters also go through here as 1 or 0.
     */
    private void sendInt(int code, int printerId, int value) throws RemoteException {
        call(code, data -> {
            data.writeInt(printerId);
            data.writeInt(value);
        }, null);
    }

    private void sendString(int code, int printerId, String value) throws RemoteException {
        call(code, data -> {
            data.writeInt(printerId);
            data.writeString(value);
        }, null);
    }

    private void sendFloat(int code, int printerId, float value) throws RemoteException {
        call(code, data -> {
            data.writeInt(printerId);
            data.writeFloat(value);
        }, null);
    }

    private void sendIntAndString(int code, int printerId, int value, String text) throws RemoteException {
        call(code, data -> {
            data.writeInt(printerId);
            data.writeInt(value);
            data.writeString(text);
        }, null);
    }

    /**
     * Writes the text, then the callback's binder; a null callback is written as a null binder.
     */
    private void sendTextWithCallback(int code, int printerId, String text, IInterface callback) throws RemoteException {
        call(code, data -> {
            data.writeInt(printerId);
            data.writeString(text);
            data.writeStrongBinder(binder(callback));
        }, null);
    }

    private void sendCallback(int code, int printerId, IInterface callback) throws RemoteException {
        call(code, data -> {
            data.writeInt(printerId);
            data.writeStrongBinder(binder(callback));
        }, null);
    }

    /**
     * Maps a null callback to a null binder so callers may pass null.
     */
    private static IBinder binder(IInterface callback) {
        return callback == null ? null : callback.asBinder();
    }

    /**
     * Writes a presence flag before the bitmap: 0 alone for null, or 1 followed by the bitmap's
     * own parcel form, so the reader knows whether a bitmap follows.
     */
    private static void writeBitmap(Parcel data, Bitmap bitmap) {
        if (bitmap == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            bitmap.writeToParcel(data, 0);
        }
    }

    /**
     * Like send, but reads the answer with result; every getter below uses it.
     */
    private <T> T get(int code, int printerId, Result<T> result) throws RemoteException {
        return call(code, data -> data.writeInt(printerId), result);
    }

    /**
     * Each array is written with its length ahead of its elements, in the order data, widths,
     * aligns, styles; the service pairs them by index.
     */
    private void sendTable(int code, int printerId, String[] dataArray, int[] widthArray, int[] alignArray, int[] styleArray) throws RemoteException {
        call(code, data -> {
            data.writeInt(printerId);
            data.writeStringArray(dataArray);
            data.writeIntArray(widthArray);
            data.writeIntArray(alignArray);
            data.writeIntArray(styleArray);
        }, null);
    }

    /**
     * Sends only the name, with no printer id, and returns the int the service answers.
     */
    public int initPrinter(String printerName) throws RemoteException {
        return call(1, data -> data.writeString(printerName), Parcel::readInt);
    }

    public void flush(int printerId) throws RemoteException {
        send(3, printerId);
    }

    public void commit(int printerId) throws RemoteException {
        send(4, printerId);
    }

    /**
     * Codes 5 to 9 answer with a string; codes 10 to 14 below answer with an int.
     */
    public String getVersion(int printerId) throws RemoteException {
        return get(5, printerId, Parcel::readString);
    }

    public String getDeviceId(int printerId) throws RemoteException {
        return get(6, printerId, Parcel::readString);
    }

    public String getModel(int printerId) throws RemoteException {
        return get(7, printerId, Parcel::readString);
    }

    public String getFirmwareVersion(int printerId) throws RemoteException {
        return get(8, printerId, Parcel::readString);
    }

    public String getSerial(int printerId) throws RemoteException {
        return get(9, printerId, Parcel::readString);
    }

    public int getTemperature(int printerId) throws RemoteException {
        return get(10, printerId, Parcel::readInt);
    }

    public int getBattery(int printerId) throws RemoteException {
        return get(11, printerId, Parcel::readInt);
    }

    public int getPrinterStatus(int printerId) throws RemoteException {
        return get(12, printerId, Parcel::readInt);
    }

    public int getPaperStatus(int printerId) throws RemoteException {
        return get(13, printerId, Parcel::readInt);
    }

    public int getStatus(int printerId) throws RemoteException {
        return get(14, printerId, Parcel::readInt);
    }

    /**
     * The service answers with an int, and any value other than 0 counts as ready.
     */
    public boolean isReady(int printerId) throws RemoteException {
        return get(15, printerId, reply -> reply.readInt() != 0);
    }

    /**
     * Codes 16 to 20 each answer with a list of strings built from the reply.
     */
    public ArrayList<String> getInfoList(int printerId) throws RemoteException {
        return get(16, printerId, Parcel::createStringArrayList);
    }

    public ArrayList<String> getPaperList(int printerId) throws RemoteException {
        return get(17, printerId, Parcel::createStringArrayList);
    }

    public ArrayList<String> getStatusList(int printerId) throws RemoteException {
        return get(18, printerId, Parcel::createStringArrayList);
    }

    public ArrayList<String> getErrorList(int printerId) throws RemoteException {
        return get(19, printerId, Parcel::createStringArrayList);
    }

    public ArrayList<String> getTaskList(int printerId) throws RemoteException {
        return get(20, printerId, Parcel::createStringArrayList);
    }

    /**
     * Codes 40 to 62 each send one int setting after the printer id.
     */
    public void setTimeout(int printerId, int timeout) throws RemoteException {
        sendInt(40, printerId, timeout);
    }

    public void setLineSpacing(int printerId, int spacing) throws RemoteException {
        sendInt(41, printerId, spacing);
    }

    public void setCharSpacing(int printerId, int spacing) throws RemoteException {
        sendInt(42, printerId, spacing);
    }

    public void setFontStyle(int printerId, int style) throws RemoteException {
        sendInt(43, printerId, style);
    }

    public void setOffset(int printerId, int offset) throws RemoteException {
        sendInt(44, printerId, offset);
    }

    public void setRowHeight(int printerId, int height) throws RemoteException {
        sendInt(45, printerId, height);
    }

    public void setLineWidth(int printerId, int width) throws RemoteException {
        sendInt(46, printerId, width);
    }

    public void setPageWidth(int printerId, int width) throws RemoteException {
        sendInt(47, printerId, width);
    }

    public void setIndent(int printerId, int indent) throws RemoteException {
        sendInt(48, printerId, indent);
    }

    public void setMaxLines(int printerId, int max) throws RemoteException {
        sendInt(49, printerId, max);
    }

    public void setLineCount(int printerId, int lines) throws RemoteException {
        sendInt(50, printerId, lines);
    }

    public void setAlignment(int printerId, int alignment) throws RemoteException {
        sendInt(51, printerId, alignment);
    }

    public void setTextSize(int printerId, int size) throws RemoteException {
        sendInt(52, printerId, size);
    }

    public void setTypeface(int printerId, int typeface) throws RemoteException {
        sendInt(53, printerId, typeface);
    }

    public void setDensityLevel(int printerId, int level) throws RemoteException {
        sendInt(54, printerId, level);
    }

    public void setMargin(int printerId, int margin) throws RemoteException {
        sendInt(55, printerId, margin);
    }

    public void setQrSize(int printerId, int size) throws RemoteException {
        sendInt(56, printerId, size);
    }

    public void setCutMode(int printerId, int mode) throws RemoteException {
        sendInt(57, printerId, mode);
    }

    public void setBarcodeType(int printerId, int type) throws RemoteException {
        sendInt(58, printerId, type);
    }

    public void setSpeed(int printerId, int speed) throws RemoteException {
        sendInt(59, printerId, speed);
    }

    public void setFeedLines(int printerId, int line) throws RemoteException {
        sendInt(60, printerId, line);
    }

    public void setHeadDensity(int printerId, int density) throws RemoteException {
        sendInt(61, printerId, density);
    }

    public void setCopies(int printerId, int copies) throws RemoteException {
        sendInt(62, printerId, copies);
    }

    /**
     * Codes 63 to 67 carry a boolean as the int 1 for true and 0 for false, since they go through
     * sendInt.
     */
    public void setAutoCut(int printerId, boolean autoCut) throws RemoteException {
        sendInt(63, printerId, autoCut ? 1 : 0);
    }

    public void setAutoFeed(int printerId, boolean autoFeed) throws RemoteException {
        sendInt(64, printerId, autoFeed ? 1 : 0);
    }

    public void setDebugMode(int printerId, boolean debugMode) throws RemoteException {
        sendInt(65, printerId, debugMode ? 1 : 0);
    }

    public void setTabbing(int printerId, boolean tabbing) throws RemoteException {
        sendInt(66, printerId, tabbing ? 1 : 0);
    }

    public void setCutter(int printerId, boolean cut) throws RemoteException {
        sendInt(67, printerId, cut ? 1 : 0);
    }

    /**
     * Codes 68 and 69 send a float; 70 and 71 below send a string.
     */
    public void setBrightness(int printerId, float brightness) throws RemoteException {
        sendFloat(68, printerId, brightness);
    }

    public void setDensity(int printerId, float density) throws RemoteException {
        sendFloat(69, printerId, density);
    }

    public void setCharset(int printerId, String charset) throws RemoteException {
        sendString(70, printerId, charset);
    }

    public void setFontName(int printerId, String fontName) throws RemoteException {
        sendString(71, printerId, fontName);
    }

    /**
     * Codes 72 to 82 register a callback or listener: the printer id followed by its binder, or by
     * a null binder when null is passed.
     */
    public void setStatusCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(72, printerId, callback);
    }

    public void setProgressCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(73, printerId, callback);
    }

    public void setResultCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(74, printerId, callback);
    }

    public void setSensorCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(75, printerId, callback);
    }

    public void setTaskCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(76, printerId, callback);
    }

    public void setWorkCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(77, printerId, callback);
    }

    public void setErrorCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(78, printerId, callback);
    }

    public void setPrintListener(int printerId, IInterface listener) throws RemoteException {
        sendCallback(79, printerId, listener);
    }

    public void setPaperListener(int printerId, IInterface listener) throws RemoteException {
        sendCallback(80, printerId, listener);
    }

    public void setPrinterCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(81, printerId, callback);
    }

    public void setNotifyCallback(int printerId, IInterface callback) throws RemoteException {
        sendCallback(82, printerId, callback);
    }

    /**
     * The byte array goes as one blob with its length in front.
     */
    public void sendRawData(int printerId, byte[] dataArray) throws RemoteException {
        call(83, data -> {
            data.writeInt(printerId);
            data.writeByteArray(dataArray);
        }, null);
    }

    /**
     * Codes 84, 85 and 94 share one layout: printer id, text, callback binder.
     */
    public void printTextFormatted(int printerId, String text, IInterface callback) throws RemoteException {
        sendTextWithCallback(84, printerId, text, callback);
    }

    public void printTextWithCallback(int printerId, String text, IInterface callback) throws RemoteException {
        sendTextWithCallback(85, printerId, text, callback);
    }

    /**
     * Both strings follow the printer id, left first.
     */
    public void printTextPair(int printerId, String left, String right) throws RemoteException {
        call(86, data -> {
            data.writeInt(printerId);
            data.writeString(left);
            data.writeString(right);
        }, null);
    }

    /**
     * Codes 87, 89 and 96 send an int before the text: the size for 87 and 96, the style for 89.
     */
    public void printTextWithSize(int printerId, int size, String text) throws RemoteException {
        sendIntAndString(87, printerId, size, text);
    }

    public void sendText(int printerId, String text) throws RemoteException {
        sendString(88, printerId, text);
    }

    public void printTextStyled(int printerId, int style, String text) throws RemoteException {
        sendIntAndString(89, printerId, style, text);
    }

    /**
     * Unlike the other print calls, the text goes before the printer id here, and the service must
     * read code 90 in this same order.
     */
    public void printTextAligned(String text, int printerId, int align, int width, int style) throws RemoteException {
        call(90, data -> {
            data.writeString(text);
            data.writeInt(printerId);
            data.writeInt(align);
            data.writeInt(width);
            data.writeInt(style);
        }, null);
    }

    public void printLine(int printerId, String text) throws RemoteException {
        sendString(91, printerId, text);
    }

    /**
     * Codes 92 and 93 share sendTable's layout and differ only in their code.
     */
    public void printTableColumns(int printerId, String[] dataArray, int[] widthArray, int[] alignArray, int[] styleArray) throws RemoteException {
        sendTable(92, printerId, dataArray, widthArray, alignArray, styleArray);
    }

    public void printTableRows(int printerId, String[] dataArray, int[] widthArray, int[] alignArray, int[] styleArray) throws RemoteException {
        sendTable(93, printerId, dataArray, widthArray, alignArray, styleArray);
    }

    public void printTableWithCallback(int printerId, String tableData, IInterface callback) throws RemoteException {
        sendTextWithCallback(94, printerId, tableData, callback);
    }

    /**
     * The text follows the printer id, then width, height, alignment, x and y, each as an int.
     */
    public void printTextBlock(int printerId, String text, int width, int height, int alignment, int x, int y) throws RemoteException {
        call(95, data -> {
            data.writeInt(printerId);
            data.writeString(text);
            data.writeInt(width);
            data.writeInt(height);
            data.writeInt(alignment);
            data.writeInt(x);
            data.writeInt(y);
        }, null);
    }

    public void printBarcode(int printerId, int size, String content) throws RemoteException {
        sendIntAndString(96, printerId, size, content);
    }

    /**
     * Size and type go before the text.
     */
    public void printQrCode(int printerId, int size, int type, String text) throws RemoteException {
        call(97, data -> {
            data.writeInt(printerId);
            data.writeInt(size);
            data.writeInt(type);
            data.writeString(text);
        }, null);
    }

    /**
     * The printer id goes first, then the bitmap behind its presence flag.
     */
    public void printBitmap(int printerId, Bitmap bitmap) throws RemoteException {
        call(98, data -> {
            data.writeInt(printerId);
            writeBitmap(data, bitmap);
        }, null);
    }

    /**
     * Here the bitmap and its flag go first, then the printer id and x; the order must match what
     * the service reads for code 99.
     */
    public void printBitmapAt(Bitmap bitmap, int printerId, int x) throws RemoteException {
        call(99, data -> {
            writeBitmap(data, bitmap);
            data.writeInt(printerId);
            data.writeInt(x);
        }, null);
    }
}
