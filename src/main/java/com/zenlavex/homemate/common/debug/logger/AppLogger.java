/*
 * Gives each module a tagged logger and writes its messages to Android's log. Every static entry
 * point calls of with a module name. of keeps one AppLogger per name in a concurrent map, and the
 * constructor adds the HomeMate- prefix to that name. The instance methods only choose a priority
 * and pass their arguments to println. println joins the arguments with spaces, appends the stack
 * trace of a Throwable argument and writes one Log.println entry. Many entry points and instance
 * methods are aliases that share a tag or a priority.
 */
package com.zenlavex.homemate.common.debug.logger;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用日志。每个模块通过自己的入口（common()、hub()、page()...）拿到带标签的日志器，
 * 各级别的方法接受任意个参数，拼接后写入 android.util.Log；Throwable 参数连同堆栈一起写出。
 */
public class AppLogger {

    /**
     * Prepended to every module name, so common() logs under HomeMate-common.
     */
    private static final String TAG_PREFIX = "HomeMate-";
    /**
     * Maps each module name, without the prefix, to its logger, and entries are never removed.
     */
    private static final Map<String, AppLogger> LOGGERS = new ConcurrentHashMap<>();

    private final String tag;

    private AppLogger(String tag) {
        this.tag = TAG_PREFIX + tag;
    }

    /**
     * Looks the name up first and only builds and stores a logger when none is cached, so repeat
     * calls with one name normally return the same object.
     */
    private static AppLogger of(String tag) {
        AppLogger logger = LOGGERS.get(tag);
        if (logger == null) {
            logger = new AppLogger(tag);
            LOGGERS.put(tag, logger);
        }
        return logger;
    }

    public static AppLogger account() {
        return of("account");
    }

    public static AppLogger ad() {
        return of("ad");
    }

    public static AppLogger apConfig() {
        return of("apConfig");
    }

    /**
     * common(), commonLog(), commonLogger() and getCommonLogger() all use the tag common.
     */
    public static AppLogger common() {
        return of("common");
    }

    public static AppLogger commonLog() {
        return of("common");
    }

    public static AppLogger commonLogger() {
        return of("common");
    }

    public static AppLogger connectionLog() {
        return of("connection");
    }

    public static AppLogger control() {
        return of("control");
    }

    public static AppLogger controlLog() {
        return of("control");
    }

    public static AppLogger crash() {
        return of("crash");
    }

    public static AppLogger critical() {
        return of("critical");
    }

    public static AppLogger data() {
        return of("data");
    }

    public static AppLogger dataLog() {
        return of("data");
    }

    public static AppLogger database() {
        return of("database");
    }

    public static AppLogger debug() {
        return of("debug");
    }

    public static AppLogger debugLog() {
        return of("debug");
    }

    public static AppLogger defaultLog() {
        return of("default");
    }

    public static AppLogger defaultLogger() {
        return of("default");
    }

    public static AppLogger developer() {
        return of("developer");
    }

    public static AppLogger device() {
        return of("device");
    }

    public static AppLogger dialogLog() {
        return of("dialog");
    }

    public static AppLogger e() {
        return of("e");
    }

    /**
     * error(), errorLogger(), getError() and getErrorLogger() share the tag error, while e() logs
     * under its own tag e.
     */
    public static AppLogger error() {
        return of("error");
    }

    public static AppLogger errorLogger() {
        return of("error");
    }

    /**
     * exception(), exceptionLog() and exceptionLogger() share the tag exception, and TaskExecutor
     * logs failed tasks under it.
     */
    public static AppLogger exception() {
        return of("exception");
    }

    public static AppLogger exceptionLog() {
        return of("exception");
    }

    public static AppLogger exceptionLogger() {
        return of("exception");
    }

    public static AppLogger familyLog() {
        return of("family");
    }

    public static AppLogger familyLogger() {
        return of("family");
    }

    public static AppLogger gateway() {
        return of("gateway");
    }

    public static AppLogger general() {
        return of("general");
    }

    public static AppLogger get() {
        return of("get");
    }

    public static AppLogger getCommonLogger() {
        return of("common");
    }

    public static AppLogger getControlLogger() {
        return of("control");
    }

    public static AppLogger getDataLogger() {
        return of("data");
    }

    public static AppLogger getDebug() {
        return of("debug");
    }

    public static AppLogger getDebugLogger() {
        return of("debug");
    }

    public static AppLogger getDefault() {
        return of("default");
    }

    public static AppLogger getDeviceLogger() {
        return of("device");
    }

    public static AppLogger getError() {
        return of("error");
    }

    public static AppLogger getErrorLogger() {
        return of("error");
    }

    /**
     * Uses the tag familyLogger, not family, so its lines are kept apart from those of familyLog()
     * and familyLogger().
     */
    public static AppLogger getFamilyLoggerOrDefault() {
        return of("familyLogger");
    }

    public static AppLogger getFragmentLogger() {
        return of("fragment");
    }

    public static AppLogger getHomeLogger() {
        return of("home");
    }

    public static AppLogger getInfo() {
        return of("info");
    }

    public static AppLogger getInfoLogger() {
        return of("info");
    }

    /**
     * getInstance() and instance() return a logger tagged instance rather than any shared default
     * logger.
     */
    public static AppLogger getInstance() {
        return of("instance");
    }

    public static AppLogger getLinkageLogger() {
        return of("linkage");
    }

    public static AppLogger getLogger() {
        return of("logger");
    }

    public static AppLogger getScanLogger() {
        return of("scan");
    }

    public static AppLogger getVerbose() {
        return of("verbose");
    }

    public static AppLogger getViewLogger() {
        return of("view");
    }

    public static AppLogger getWarnLogger() {
        return of("warn");
    }

    public static AppLogger http() {
        return of("http");
    }

    public static AppLogger httpLog() {
        return of("http");
    }

    public static AppLogger hub() {
        return of("hub");
    }

    public static AppLogger info() {
        return of("info");
    }

    public static AppLogger infoLog() {
        return of("info");
    }

    public static AppLogger instance() {
        return of("instance");
    }

    public static AppLogger l() {
        return of("l");
    }

    public static AppLogger lifecycle() {
        return of("lifecycle");
    }

    public static AppLogger location() {
        return of("location");
    }

    public static AppLogger logger() {
        return of("logger");
    }

    public static AppLogger main() {
        return of("main");
    }

    public static AppLogger mixPadLog() {
        return of("mixPad");
    }

    public static AppLogger musicLog() {
        return of("music");
    }

    public static AppLogger navigation() {
        return of("navigation");
    }

    public static AppLogger ota() {
        return of("ota");
    }

    public static AppLogger page() {
        return of("page");
    }

    public static AppLogger progressLogger() {
        return of("progress");
    }

    public static AppLogger push() {
        return of("push");
    }

    public static AppLogger request() {
        return of("request");
    }

    public static AppLogger response() {
        return of("response");
    }

    public static AppLogger resultLog() {
        return of("result");
    }

    public static AppLogger roomLog() {
        return of("room");
    }

    public static AppLogger scene() {
        return of("scene");
    }

    public static AppLogger secondary() {
        return of("secondary");
    }

    public static AppLogger status() {
        return of("status");
    }

    public static AppLogger theme() {
        return of("theme");
    }

    public static AppLogger thirdParty() {
        return of("thirdParty");
    }

    public static AppLogger timeLog() {
        return of("time");
    }

    public static AppLogger timing() {
        return of("timing");
    }

    public static AppLogger trace() {
        return of("trace");
    }

    public static AppLogger traceLogger() {
        return of("trace");
    }

    public static AppLogger uploadLogger() {
        return of("upload");
    }

    public static AppLogger url() {
        return of("url");
    }

    public static AppLogger user() {
        return of("user");
    }

    public static AppLogger verbose() {
        return of("verbose");
    }

    public static AppLogger view() {
        return of("view");
    }

    public static AppLogger viewLog() {
        return of("view");
    }

    public static AppLogger viewLogger() {
        return of("view");
    }

    /**
     * warn() and getWarnLogger() use the tag warn, while warning() below uses a separate tag
     * warning.
     */
    public static AppLogger warn() {
        return of("warn");
    }

    public static AppLogger warning() {
        return of("warning");
    }

    public static AppLogger webView() {
        return of("webView");
    }

    public static AppLogger weixin() {
        return of("weixin");
    }

    public static AppLogger widget() {
        return of("widget");
    }

    /**
     * Each non-Throwable argument is appended via String.valueOf, so info("id", 5, null) writes
     * "id 5 null". Only the last Throwable in the list is kept, and its stack trace follows the
     * text after a newline. A null argument array produces an empty line.
     */
    private void println(int priority, Object... msg) {
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        if (msg != null) {
            for (Object o : msg) {
                if (o instanceof Throwable) {
                    throwable = (Throwable) o;
                } else {
                    // The space is added only when text is already present, so an empty first
                    // value leaves no leading space.
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(o);
                }
            }
        }
        if (throwable != null) {
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, sb.toString());
    }

    public void verbose(Object... msg) {
        println(Log.VERBOSE, msg);
    }

    public void debug(Object... msg) {
        println(Log.DEBUG, msg);
    }

    public void info(Object... msg) {
        println(Log.INFO, msg);
    }

    public void warn(Object... msg) {
        println(Log.WARN, msg);
    }

    public void error(Object... msg) {
        println(Log.ERROR, msg);
    }

    /**
     * Logs at ERROR like error(); the no-argument static exception() above is a different method
     * that returns a logger.
     */
    public void exception(Object... msg) {
        println(Log.ERROR, msg);
    }

    /**
     * Writes at DEBUG, the same level as debug().
     */
    public void log(Object... msg) {
        println(Log.DEBUG, msg);
    }

    /**
     * The remaining short and alternative names only forward to the level methods. d, logDebug and
     * debugData go to debug; i, write, note, print and record go to info; w and logWarn go to
     * warn. e, logError, logException and logThrowable go to error, and logDetail and trace go to
     * verbose.
     */
    public void d(Object... msg) {
        debug(msg);
    }

    public void i(Object... msg) {
        info(msg);
    }

    public void w(Object... msg) {
        warn(msg);
    }

    public void e(Object... msg) {
        error(msg);
    }

    public void write(Object... msg) {
        info(msg);
    }

    public void note(Object... msg) {
        info(msg);
    }

    public void print(Object... msg) {
        info(msg);
    }

    public void record(Object... msg) {
        info(msg);
    }

    public void logDebug(Object... msg) {
        debug(msg);
    }

    public void logDetail(Object... msg) {
        verbose(msg);
    }

    public void debugData(Object... msg) {
        debug(msg);
    }

    public void logWarn(Object... msg) {
        warn(msg);
    }

    public void logError(Object... msg) {
        error(msg);
    }

    public void logException(Object... msg) {
        error(msg);
    }

    /**
     * A Throwable among the arguments gets its stack trace appended by println, exactly as with
     * the other level methods.
     */
    public void logThrowable(Object... msg) {
        error(msg);
    }

    public void trace(Object... msg) {
        verbose(msg);
    }

    /** 写一行重置标记，分开前后两轮的日志 */
    public void reset() {
        info("---- reset ----");
    }

    /** 打印一行分隔线，隔开两段流程的日志 */
    public void logSeparator() {
        info("------------------------------------------------------------");
    }

    /** 打印当前调用栈 */
    public void logStack() {
        // Passing a new Throwable makes println append its stack trace after an empty message. The
        // entry therefore starts with a newline and lists frames from logStack up through its
        // callers.
        debug(new Throwable("stack"));
    }

    /** 按缩进格式打印 json，不是合法 json 时原样打印 */
    public void json(String json, int indent) {
        // Text starting with [ is parsed as an array and anything else as an object, with indent
        // spaces for each nesting level. A parse failure, or a null json whose trim throws, falls
        // into the catch and logs the input unchanged.
        try {
            String text = json.trim();
            if (text.startsWith("[")) {
                debug(new org.json.JSONArray(text).toString(indent));
            } else {
                debug(new org.json.JSONObject(text).toString(indent));
            }
        } catch (Exception e) {
            debug(json);
        }
    }
}
