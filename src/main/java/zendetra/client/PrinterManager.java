/*
 * Gives app code one shared entry point to a remote printer service. A static initializer builds
 * the single instance and its service connection, bindService2 asks Android to bind that
 * connection, and bindService(String) asks the service for a printer id that every later call
 * sends. Nearly all other methods follow one pattern: return a fallback while the static
 * printerService is null, cast it to PrinterServiceProxy, forward the call with printerId, and on
 * RemoteException print the trace and return the fallback. Five operations skip the proxy's
 * methods and write the Binder transaction by hand with a numeric code. printerService is static
 * and so shared by any PrinterManager, while printerId and context belong to each instance.
 */
package zendetra.client;

import callback.ErrorCallback;
import callback.WorkCallback;
import callback.SensorCallback;
import callback.StatusCallback;
import callback.TaskCallback;
import callback.PrinterCallback;
import callback.PaperListener;
import callback.PrintListener;
import callback.NotifyCallback;

import printcallback.FormatCallback;
import printcallback.ProgressCallback;
import printcallback.ResultCallback;
import printcallback.TableCallback;
import printcallback.TextCallback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * PrinterManager - 打印机管理类
 * <p>
 * 负责与打印机服务进行通信，
 * 提供打印、配置、状态监控等功能的统一接口。
 * </p>
 */
public final class PrinterManager {
    /** 单例实例 */
    public static final PrinterManager instance;
    /** 服务连接对象，用于解绑服务 */
    public PrinterServiceConnection connection;
    /** 打印机服务远程接口代理 */
    public static PrinterServiceInterface printerService;

    static {
        // The manager is created before its connection so that the connection can be handed the
        // manager it belongs to. instance is assigned only after both exist, so code that reads
        // instance gets a manager whose connection is already set.
        PrinterManager manager = new PrinterManager();
        // connection is a public, non-final field. bindService2 and unbindService2 check it for
        // null, so code that clears it turns both of them into a logged error instead of a bind or
        // unbind.
        manager.connection = new PrinterServiceConnection(manager);
        instance = manager;
    }

    /** 打印机ID，用于标识当前连接的打印机设备 */
    public int printerId;

    /** 当前上下文对象 */
    public Context context;

    /**
     * 通过打印机服务初始化打印机，并保存返回的打印机ID
     *
     * @param printerName 打印机标识
     */
    public final void bindService(String printerName) {
        // The logged flag is the negation of the condition below, so it reads true when the call
        // will be skipped. With the service present and printerName "P1", the log ends in false,
        // four spaces and P1, and initPrinter runs. With printerName "" it ends in true and
        // nothing is initialised.
        Log.d("ZendeTraLibrary_PrinterHelper", "绑定服务成功" + (printerService == null || printerName == null || printerName.isEmpty()) + "    " + printerName);
        // If the service is missing or the name is null or empty, printerId keeps its current
        // value: 0 on a fresh manager, or the id from an earlier successful call.
        if (printerService != null && printerName != null && !printerName.isEmpty()) {
            try {
                // Every later call sends this id. If initPrinter throws, the id goes back to 0, as on a
                // fresh manager, so later calls do not reach the printer chosen before.
                printerId = ((PrinterServiceProxy) printerService).initPrinter(printerName);
            } catch (RemoteException remoteException) {
                printerId = 0;
                remoteException.printStackTrace();
            }
        }
    }

    /**
     * 刷新打印数据
     */
    public final void flush() {
        // Every forwarding method begins with this null check, so calls made while printerService
        // is null do nothing instead of throwing NullPointerException. A value passed to such a
        // call is dropped, not queued.
        if (printerService == null) {
            return;
        }
        // A RemoteException, for example a DeadObjectException when the service process has died,
        // is printed and swallowed here. The caller gets no sign that the flush failed.
        try {
            ((PrinterServiceProxy) printerService).flush(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 重置打印机
     */
    public final void reset() {
        // reset builds its Binder transaction by hand instead of calling a proxy method. The data
        // parcel must match what the service side expects for this code: the interface token
        // first, then the printer id.
        if (printerService == null) {
            return;
        }
        try {
            // The cast gives access to the proxy's remote binder, which is used directly below.
            PrinterServiceProxy proxy = (PrinterServiceProxy) printerService;
            // 直接通过 Binder 发送事务
            Parcel data = Parcel.obtain();
            // Both parcels come from Android's parcel pool. The finally block returns each of them
            // exactly once, whether transact succeeds or throws, and neither may be used after
            // that.
            Parcel reply = Parcel.obtain();
            try {
                // The interface token is what a Binder stub checks before it reads arguments. It
                // has to be the descriptor the service declares, here taken from
                // PrinterServiceStub.
                data.writeInterfaceToken(PrinterServiceStub.DESCRIPTOR);
                data.writeInt(printerId);
                // The code 2 selects the operation on the service side and must match the
                // service's dispatch. Flags 0 make this a two-way call, so reset blocks until the
                // service replies.
                proxy.remote.transact(2, data, reply, 0);
                // readException rethrows in this process an exception the service reported in the
                // reply. These are unchecked exceptions such as SecurityException or
                // IllegalStateException, which the RemoteException catch below does not handle, so
                // they reach the caller of reset.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
        catch (RemoteException remoteException) {
            // Only RemoteException from transact ends up here, for example when the service
            // process has died. The reset is then dropped, leaving only the printed trace.
            remoteException.printStackTrace();
        }
    }

    /**
     * 返回当前服务版本
     *
     * @return 版本号，服务不可用时返回空字符串
     */
    public final String getVersion() {
        // An empty string is returned both when no service is present and when the call fails.
        // Callers cannot tell these cases apart from a service that reports an empty version.
        if (printerService == null) {
            return "";
        }
        try {
            // Nothing is cached in this class, so each call is a fresh Binder round trip to the
            // service.
            return ((PrinterServiceProxy) printerService).getVersion(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return "";
        }
    }

    /**
     * 获取此打印机的设备编号
     *
     * @return 设备编号
     */
    public final String getDeviceId() {
        if (printerService == null) {
            return "";
        }
        try {
            // The request is made for the printer chosen by printerId. If bindService(String)
            // never succeeded, the service receives 0, and its answer for that id is returned.
            return ((PrinterServiceProxy) printerService).getDeviceId(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return "";
        }
    }

    /**
     * 获取打印机型号信息
     *
     * @return 打印机型号
     */
    public final String getModel() {
        if (printerService == null) {
            return "";
        }
        try {
            // Uses the same fallback as getVersion: "" for a missing service or a failed call.
            return ((PrinterServiceProxy) printerService).getModel(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return "";
        }
    }

    /**
     * 获取打印机固件版本
     *
     * @return 固件版本号
     */
    public final String getFirmwareVersion() {
        if (printerService == null) {
            return "";
        }
        try {
            // The firmware string is passed through unchanged. This class parses and checks
            // nothing.
            return ((PrinterServiceProxy) printerService).getFirmwareVersion(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return "";
        }
    }

    /**
     * 获取序列号
     *
     * @return 序列号
     */
    public final String getSerial() {
        if (printerService == null) {
            return "";
        }
        try {
            // Like the other string getters, a failure is visible only as "" and a printed stack
            // trace.
            return ((PrinterServiceProxy) printerService).getSerial(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return "";
        }
    }

    /**
     * 获取打印机当前温度
     *
     * @return 当前温度值
     */
    public final int getTemperature() {
        // -1 is the fallback for every int getter here: temperature, battery, printer status,
        // paper status and print status. A service that itself returns -1 looks the same as a
        // failure.
        if (printerService == null) {
            return -1;
        }
        try {
            return ((PrinterServiceProxy) printerService).getTemperature(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取电池电量
     *
     * @return 电池电量
     */
    public final int getBattery() {
        if (printerService == null) {
            return -1;
        }
        try {
            // Each call asks the service again. No reading is stored, so a value is only as
            // current as its call.
            return ((PrinterServiceProxy) printerService).getBattery(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取打印机当前状态
     *
     * @return 打印机状态代码
     */
    public final int getPrinterStatus() {
        if (printerService == null) {
            return -1;
        }
        try {
            // getPrinterStatus and getStatus are separate proxy calls. Both send printerId and
            // share the -1 fallback.
            return ((PrinterServiceProxy) printerService).getPrinterStatus(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取纸张状态
     *
     * @return 纸张状态代码
     */
    public final int getPaperStatus() {
        if (printerService == null) {
            return -1;
        }
        try {
            // The paper status code is returned as the service gives it. This class interprets no
            // codes.
            return ((PrinterServiceProxy) printerService).getPaperStatus(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取打印状态
     *
     * @return 打印状态值
     */
    public final int getStatus() {
        if (printerService == null) {
            return -1;
        }
        try {
            return ((PrinterServiceProxy) printerService).getStatus(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return -1;
        }
    }

    /**
     * 检测打印机是否准备好打印
     *
     * @return true - 准备好，false - 未准备好
     */
    public final boolean isReady() {
        // false covers a missing service, a failed call and a service that reports not ready. A
        // false result alone does not show which of these happened.
        if (printerService == null) {
            return false;
        }
        try {
            return ((PrinterServiceProxy) printerService).isReady(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return false;
        }
    }

    /**
     * 设置缓冲区刷新时间
     *
     * @param timeout 间隔时间
     */
    public final void setTimeout(int timeout) {
        // Setters send their values as given, with no range checks here; any validation is up to
        // the service. When the service is null the value is not stored for later, so settings
        // made before the service is available must be sent again.
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setTimeout(printerId, timeout);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置行间距
     *
     * @param spacing 行距
     */
    public final void setLineSpacing(int spacing) {
        if (printerService == null) {
            return;
        }
        // The spacing goes to the printer selected by printerId at the time of this call.
        try {
            ((PrinterServiceProxy) printerService).setLineSpacing(printerId, spacing);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置字符间距
     *
     * @param spacing 字符间距
     */
    public final void setCharSpacing(int spacing) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setCharSpacing(printerId, spacing);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置字体样式
     *
     * @param style 字体样式
     */
    public final void setFontStyle(int style) {
        // The style integer is forwarded unchanged. Its meaning is defined by the service, not by
        // this class.
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setFontStyle(printerId, style);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }


    /**
     * 设置偏移量
     *
     * @param offset 偏移量
     */
    public final void setOffset(int offset) {
        if (printerService == null) {
            return;
        }
        // Negative or very large offsets are not rejected here.
        try {
            ((PrinterServiceProxy) printerService).setOffset(printerId, offset);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置行高
     *
     * @param height 行高
     */
    public final void setRowHeight(int height) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setRowHeight(printerId, height);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置行宽
     *
     * @param width 行宽
     */
    public final void setLineWidth(int width) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setLineWidth(printerId, width);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置页面宽度
     *
     * @param width 页宽
     */
    public final void setPageWidth(int width) {
        if (printerService == null) {
            return;
        }
        // The page width is sent on its own call. It is not combined with setLineWidth or
        // setMargin in this class.
        try {
            ((PrinterServiceProxy) printerService).setPageWidth(printerId, width);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置缩进
     *
     * @param indent 缩进
     */
    public final void setIndent(int indent) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setIndent(printerId, indent);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置最大行数
     *
     * @param max 行数
     */
    public final void setMaxLines(int max) {
        if (printerService == null) {
            return;
        }
        // setMaxLines and setLineCount are distinct proxy methods, even though both take a line
        // count.
        try {
            ((PrinterServiceProxy) printerService).setMaxLines(printerId, max);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置行数
     *
     * @param lines 行数
     */
    public final void setLineCount(int lines) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setLineCount(printerId, lines);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置对齐方式
     *
     * @param alignment 对齐方式
     */
    public final void setAlignment(int alignment) {
        if (printerService == null) {
            return;
        }
        // The alignment value is not validated against any set of constants in this class.
        try {
            ((PrinterServiceProxy) printerService).setAlignment(printerId, alignment);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置文字大小
     *
     * @param size 文字大小
     */
    public final void setTextSize(int size) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setTextSize(printerId, size);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置字体
     *
     * @param typeface 字体
     */
    public final void setTypeface(int typeface) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setTypeface(printerId, typeface);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置打印浓度等级
     *
     * @param level 浓度等级
     */
    public final void setDensityLevel(int level) {
        if (printerService == null) {
            return;
        }
        // setDensityLevel takes an int. setDensity and setHeadDensity are separate methods, taking
        // a float and an int respectively.
        try {
            ((PrinterServiceProxy) printerService).setDensityLevel(printerId, level);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置页边距
     *
     * @param margin 页边距
     */
    public final void setMargin(int margin) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setMargin(printerId, margin);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置二维码大小
     *
     * @param size 二维码大小
     */
    public final void setQrSize(int size) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setQrSize(printerId, size);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置切刀模式
     *
     * @param mode 模式代码
     */
    public final void setCutMode(int mode) {
        if (printerService == null) {
            return;
        }
        // The cut mode is sent as a plain int, separate from the boolean switches setAutoCut and
        // setCutter.
        try {
            ((PrinterServiceProxy) printerService).setCutMode(printerId, mode);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置条形码类型
     *
     * @param type 条形码类型
     */
    public final void setBarcodeType(int type) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setBarcodeType(printerId, type);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置打印速度
     *
     * @param speed 打印速度
     */
    public final void setSpeed(int speed) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setSpeed(printerId, speed);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置走纸行数
     *
     * @param line 行数
     */
    public final void setFeedLines(int line) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setFeedLines(printerId, line);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置打印头浓度
     *
     * @param density 浓度值
     */
    public final void setHeadDensity(int density) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setHeadDensity(printerId, density);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置字符集
     *
     * @param charset 字符集名称
     */
    public final void setCharset(String charset) {
        if (printerService == null) {
            return;
        }
        // A null charset is not checked here and reaches the proxy as is.
        try {
            ((PrinterServiceProxy) printerService).setCharset(printerId, charset);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置自动切纸模式
     *
     * @param autoCut 自动切纸开关
     */
    public final void setAutoCut(boolean autoCut) {
        if (printerService == null) {
            return;
        }
        // The flag is forwarded per printerId. Nothing here remembers the last value sent.
        try {
            ((PrinterServiceProxy) printerService).setAutoCut(printerId, autoCut);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 自动走纸开关
     *
     * @param autoFeed 自动走纸开关
     */
    public final void setAutoFeed(boolean autoFeed) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setAutoFeed(printerId, autoFeed);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置字体名称
     *
     * @param fontName 字体名称
     */
    public final void setFontName(String fontName) {
        if (printerService == null) {
            return;
        }
        // Like setCharset, the font name is passed through without a null or empty check.
        try {
            ((PrinterServiceProxy) printerService).setFontName(printerId, fontName);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置亮度
     *
     * @param brightness 打印亮度
     */
    public final void setBrightness(float brightness) {
        if (printerService == null) {
            return;
        }
        // Float values are passed through without clamping. The service decides what range it
        // accepts.
        try {
            ((PrinterServiceProxy) printerService).setBrightness(printerId, brightness);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置浓度
     *
     * @param density 打印浓度
     */
    public final void setDensity(float density) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setDensity(printerId, density);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置调试模式开关
     *
     * @param debugMode 调试开关
     */
    public final void setDebugMode(boolean debugMode) {
        if (printerService == null) {
            return;
        }
        // Debug mode is set per printerId through the same forwarding pattern as the other
        // setters.
        try {
            ((PrinterServiceProxy) printerService).setDebugMode(printerId, debugMode);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置服务状态变化回调接口
     *
     * @param callback 状态回调接口
     */
    public final void setStatusCallback(StatusCallback callback) {
        if (printerService == null) {
            return;
        }
        // The callback is sent to the service together with printerId, and this class stores no
        // reference to it. If the service is null the registration is lost and must be repeated
        // once the service is available.
        try {
            ((PrinterServiceProxy) printerService).setStatusCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置进度回调接口
     *
     * @param callback 进度回调接口
     */
    public final void setProgressCallback(ProgressCallback callback) {
        if (printerService == null) {
            return;
        }
        // Passing null is not prevented here. What the service does with a null callback is up to
        // it.
        try {
            ((PrinterServiceProxy) printerService).setProgressCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置结果回调接口
     *
     * @param callback 结果回调接口
     */
    public final void setResultCallback(ResultCallback callback) {
        if (printerService == null) {
            return;
        }
        // Registration applies to the printerId current at this call. A later change of printerId
        // does not move the callback.
        try {
            ((PrinterServiceProxy) printerService).setResultCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置传感器回调接口
     *
     * @param callback 传感器回调接口
     */
    public final void setSensorCallback(SensorCallback callback) {
        if (printerService == null) {
            return;
        }
        // Like the other registrations, a RemoteException means the callback was probably never
        // registered, and only a stack trace shows it.
        try {
            ((PrinterServiceProxy) printerService).setSensorCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置任务回调接口
     *
     * @param callback 任务回调接口
     */
    public final void setTaskCallback(TaskCallback callback) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setTaskCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置操作回调接口
     *
     * @param callback 操作回调接口
     */
    public final void setWorkCallback(WorkCallback callback) {
        if (printerService == null) {
            return;
        }
        // Each callback kind has its own proxy method. Registering one kind does not affect the
        // others.
        try {
            ((PrinterServiceProxy) printerService).setWorkCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置错误回调接口
     *
     * @param callback 错误回调接口
     */
    public final void setErrorCallback(ErrorCallback callback) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setErrorCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置打印监听回调接口
     *
     * @param listener 打印监听回调接口
     */
    public final void setPrintListener(PrintListener listener) {
        if (printerService == null) {
            return;
        }
        // setPrintListener and setPaperListener take listener types but use the same forwarding as
        // the callback setters.
        try {
            ((PrinterServiceProxy) printerService).setPrintListener(printerId, listener);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置纸张回调接口
     *
     * @param listener 纸张回调接口
     */
    public final void setPaperListener(PaperListener listener) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setPaperListener(printerId, listener);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置打印机状态回调接口
     *
     * @param callback 打印机状态回调接口
     */
    public final void setPrinterCallback(PrinterCallback callback) {
        if (printerService == null) {
            return;
        }
        // The printer callback is tied to printerId like every other registration here.
        try {
            ((PrinterServiceProxy) printerService).setPrinterCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * 设置通知回调接口
     *
     * @param callback 通知回调接口
     */
    public final void setNotifyCallback(NotifyCallback callback) {
        if (printerService == null) {
            return;
        }
        // The notify callback follows the same pattern: it is dropped when the service is null and
        // the failure is printed when the call throws.
        try {
            ((PrinterServiceProxy) printerService).setNotifyCallback(printerId, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * Returns a raw ArrayList. The empty list is built first so that both fallback paths can
     * return it. On success the proxy's list is returned instead, so an empty result can mean no
     * service, a failed call or an empty answer.
     */
    public final ArrayList getInfoList() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (printerService == null) {
            return arrayList;
        }
        try {
            return ((PrinterServiceProxy) printerService).getInfoList(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return arrayList;
        }
    }

    /**
     * Same fallback as getInfoList. A new empty list is made on every call, so a caller that
     * modifies the fallback does not affect later results.
     */
    public final ArrayList getPaperList() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (printerService == null) {
            return arrayList;
        }
        try {
            return ((PrinterServiceProxy) printerService).getPaperList(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return arrayList;
        }
    }

    /**
     * Status entries come from the service per printerId. This class neither filters nor sorts
     * them.
     */
    public final ArrayList getStatusList() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (printerService == null) {
            return arrayList;
        }
        try {
            return ((PrinterServiceProxy) printerService).getStatusList(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return arrayList;
        }
    }

    /**
     * An empty error list may just mean the service was not reachable, not that there are no
     * errors.
     */
    public final ArrayList getErrorList() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (printerService == null) {
            return arrayList;
        }
        try {
            return ((PrinterServiceProxy) printerService).getErrorList(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return arrayList;
        }
    }

    /**
     * The task list has the same contract as the other list getters: the proxy's list on success,
     * a fresh empty list otherwise.
     */
    public final ArrayList getTaskList() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (printerService == null) {
            return arrayList;
        }
        try {
            return ((PrinterServiceProxy) printerService).getTaskList(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            return arrayList;
        }
    }



    /**
     * commit sends only printerId. If bindService(String) changed printerId after earlier calls,
     * the commit goes to the new id.
     */
    public final void commit() {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).commit(printerId);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    // 直接通过 Binder 发送事务
    public final void clearBuffer() {
        if (printerService == null) {
            return;
        }
        try {
            // This is the same hand-built transaction as reset, sending the token and printerId.
            // Only the code differs.
            PrinterServiceProxy proxy = (PrinterServiceProxy) printerService;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(PrinterServiceStub.DESCRIPTOR);
                data.writeInt(printerId);
                // Code 21 has to stay in step with the service's dispatch. Any other value reaches
                // a different operation, or none.
                proxy.remote.transact(21, data, reply, 0);
                // As in reset, unchecked exceptions reported by the service propagate out of
                // clearBuffer. Only RemoteException is caught.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    // 直接通过 Binder 发送事务
    public final void feedPaper() {
        if (printerService == null) {
            return;
        }
        try {
            PrinterServiceProxy proxy = (PrinterServiceProxy) printerService;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(PrinterServiceStub.DESCRIPTOR);
                data.writeInt(printerId);
                // Code 38 is sent with the same parcel layout. The call blocks until the service
                // replies because flags are 0.
                proxy.remote.transact(38, data, reply, 0);
                reply.readException();
            } finally {
                // The parcels are recycled even when transact throws, so a dead service does not
                // leak pooled parcels.
                reply.recycle();
                data.recycle();
            }
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    // 直接通过 Binder 发送事务
    public final void cutPaper() {
        if (printerService == null) {
            return;
        }
        try {
            PrinterServiceProxy proxy = (PrinterServiceProxy) printerService;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(PrinterServiceStub.DESCRIPTOR);
                data.writeInt(printerId);
                // Code 35 is the only thing that separates cutPaper from the other hand-built
                // calls. Changing it silently redirects the request.
                proxy.remote.transact(35, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    // 直接通过 Binder 发送事务
    public final void printSelfTest() {
        if (printerService == null) {
            return;
        }
        try {
            PrinterServiceProxy proxy = (PrinterServiceProxy) printerService;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(PrinterServiceStub.DESCRIPTOR);
                data.writeInt(printerId);
                // Code 39 follows the same rules as the other hand-built transactions: token
                // first, then printerId, and a blocking call.
                proxy.remote.transact(39, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The byte array is not copied or length-checked here. Null and empty arrays are passed to the
     * proxy as they are.
     */
    public final void sendRawData(byte[] dataArray) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).sendRawData(printerId, dataArray);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The tabbing flag is forwarded for printerId. No state is kept locally.
     */
    public final void setTabbing(boolean tabbing) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setTabbing(printerId, tabbing);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The copy count is not checked for zero or negative values here.
     */
    public final void setCopies(int copies) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setCopies(printerId, copies);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }




    /**
     * setCutter takes a boolean, unlike setCutMode, which takes an int code. They are separate
     * proxy calls.
     */
    public final void setCutter(boolean cut) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).setCutter(printerId, cut);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The callback travels with this request. If the service is null the request is dropped, and
     * since nothing in this class invokes the callback, it is never called.
     */
    public final void printTextFormatted(String text, FormatCallback callback) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTextFormatted(printerId, text, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * Same behaviour as printTextFormatted: a missing service or a RemoteException means the
     * TextCallback never hears about this request from this class.
     */
    public final void printTextWithCallback(String text, TextCallback callback) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTextWithCallback(printerId, text, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The two strings keep their left-then-right order in the proxy call.
     */
    public final void printTextPair(String left, String right) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTextPair(printerId, left, right);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The size comes before the text here and in the proxy call, after printerId.
     */
    public final void printTextWithSize(int size, String text) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTextWithSize(printerId, size, text);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The text is forwarded without adding line endings or other changes.
     */
    public final void sendText(String text) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).sendText(printerId, text);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The style value applies to this call only as far as the service decides. This class does not
     * call setFontStyle.
     */
    public final void printTextStyled(int style, String text) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTextStyled(printerId, style, text);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The argument order differs from the proxy's. The proxy takes text first, then printerId,
     * align, width and style. Keep this mapping when editing, because swapping the int arguments
     * would still compile but send the wrong values.
     */
    public final void printTextAligned(int align, int width, int style, String text) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTextAligned(text, printerId, align, width, style);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * printLine and sendText are distinct proxy methods that both take one string.
     */
    public final void printLine(String text) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printLine(printerId, text);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The four parallel arrays are passed without checking that they are non-null or that their
     * lengths agree.
     */
    public final void printTableColumns(String[] dataArray, int[] widthArray, int[] alignArray, int[] styleArray) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTableColumns(printerId, dataArray, widthArray, alignArray, styleArray);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * Takes the same arguments as printTableColumns but calls a different proxy method.
     */
    public final void printTableRows(String[] dataArray, int[] widthArray, int[] alignArray, int[] styleArray) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTableRows(printerId, dataArray, widthArray, alignArray, styleArray);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The table arrives as a single string, and the callback is handed over with it. The same
     * dropped-request rule as printTextFormatted applies.
     */
    public final void printTableWithCallback(String tableData, TableCallback callback) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTableWithCallback(printerId, tableData, callback);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The six values keep their order after printerId: data, width, height, alignment, x, y.
     */
    public final void printTextBlock(String data, int width, int height, int alignment, int x, int y) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printTextBlock(printerId, data, width, height, alignment, x, y);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The size comes first, then the content. The barcode type is not a parameter here; it is set
     * separately through setBarcodeType.
     */
    public final void printBarcode(int size, String content) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printBarcode(printerId, size, content);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The size, type and text are forwarded in this order after printerId.
     */
    public final void printQrCode(int size, int type, String text) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printQrCode(printerId, size, type, text);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * If sending the bitmap fails with a RemoteException, such as TransactionTooLargeException for
     * an oversized parcel, the print is skipped and only a trace is printed.
     */
    public final void printBitmap(Bitmap bitmap) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printBitmap(printerId, bitmap);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }

    /**
     * The argument order differs from the proxy's, which takes the bitmap first, then printerId
     * and x. Keep this mapping when editing.
     */
    public final void printBitmapAt(int x, Bitmap bitmap) {
        if (printerService == null) {
            return;
        }
        try {
            ((PrinterServiceProxy) printerService).printBitmapAt(bitmap, printerId, x);
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
    }




    /**
     * Binds the connection created in the static initializer to the printer service, through the
     * application context that unbindService2 unbinds from.
     */
    public final void bindService2(Context context) {
        // Both the context and the connection must be non-null. Otherwise only an error is logged
        // and no bind is attempted.
        if (context != null && connection != null) {
            // The caller's context is kept, not the application context. The bind below uses the
            // application context, which unbindService2 must use as well.
            this.context = context;
            Log.d("ZendeTraLibrary_ZendeTraManager", context.getPackageName() + " bindService!");
            String action = PrinterServiceStub.DESCRIPTOR;
            // The action is the service descriptor and the package is the part before its last
            // dot; for a descriptor a.b.Service the package is a.b. Setting the package makes the
            // intent explicit, which Android requires for binding a service. A descriptor with no
            // dot makes lastIndexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            Intent intent = new Intent(action).setPackage(action.substring(0, action.lastIndexOf('.')));
            // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while
            // bound. Binding completes later through the connection's callbacks, and the boolean
            // result is ignored, so this method gives no signal if the service cannot be found.
            context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            Log.e("ZendeTraLibrary_ZendeTraManager", "bindService parameter must be not null!");
        }
    }

    /**
     * Unbinding must use the same context that was bound, which is why the application context is
     * used again. Android throws IllegalArgumentException if the connection is not bound there,
     * for example on a second unbind or one with no prior bind, and nothing here catches it.
     */
    public final void unbindService2(Context context) {
        if (context != null && connection != null) {
            Log.d("ZendeTraLibrary_ZendeTraManager", context.getPackageName() + " unBindService!");
            // Only the binding is released. printerService and printerId are not changed by this
            // method.
            context.getApplicationContext().unbindService(connection);
        } else {
            Log.e("ZendeTraLibrary_ZendeTraManager", "unBindService parameter must be not null!");
        }
    }
}
