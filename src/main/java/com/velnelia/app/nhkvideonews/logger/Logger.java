/*
 * Builds one-line log messages from a fixed template and writes them to the Android log under
 * LOG_TAG. Each public level method, with or without an exception, calls the two-argument
 * generateMessage, which forwards to the three-argument one. That overload fills in the level, the
 * calling class and method taken from the current thread's stack, and the message. The text is
 * then written with Log.i and returned to the caller. Every level uses Log.i, so the level shows
 * only inside the message text.
 */
package com.velnelia.app.nhkvideonews.logger;

import android.util.Log;

import org.apache.commons.lang3.StringUtils;

public class Logger {

    public static final int STACK_DEPTH = 5;
    public static final String START = "START";
    public static final String END = "END";
    /**
     * Placeholders are filled by literal String.replace, and one whose value is null or empty
     * stays in the output. Because bodyContent is always null here, debug("x") called from Foo.bar
     * gives "DEBUG-Foo-bar-x-{custom}".
     */
    public static final String LOG_MESSAGE_TEMPLATE = "{loglevel}-{class}-{method}-{message}-{custom}";
    public static final String LOG_LEVEL_INFO = "INFO";
    public static final String LOG_LEVEL_ERROR = "ERROR";
    public static final String LOG_LEVEL_DEBUG = "DEBUG";
    public static final String LOG_LEVEL_WARN = "WARN";
    public static final String LOG_TAG = "E2L Logger";
    public static final String LOG_METHOD_START = START;
    public static final String LOG_METHOD_END = END;

    public static String debug(String msg) {
        String debug = generateMessage(LOG_LEVEL_DEBUG, msg);
        Log.i(LOG_TAG, debug);
        return debug;
    }

    public static String info(String msg) {
        String info = generateMessage(LOG_LEVEL_INFO, msg);
        Log.i(LOG_TAG, info);
        return info;
    }

    public static String error(String msg) {
        String error =  generateMessage(LOG_LEVEL_ERROR, msg);
        Log.i(LOG_TAG, error);
        return error;
    }

    public static String warn(String msg) {
        String warning = generateMessage(LOG_LEVEL_WARN, msg);
        Log.i(LOG_TAG, warning);
        return warning;
    }
    public static String debug(String msg, Exception ex) {
        String debug = generateMessage(LOG_LEVEL_DEBUG, msg);
        Log.i(LOG_TAG, debug, ex);
        return debug;
    }

    public static String info(String msg, Exception ex) {
        String info = generateMessage(LOG_LEVEL_INFO, msg);
        Log.i(LOG_TAG, info, ex);
        return info;
    }

    public static String error(String msg, Exception ex) {
        String error =  generateMessage(LOG_LEVEL_ERROR, msg);
        Log.i(LOG_TAG, error, ex);
        return error;
    }

    public static String warn(String msg, Exception ex) {
        String warning = generateMessage(LOG_LEVEL_WARN, msg);
        Log.i(LOG_TAG, warning, ex);
        return warning;
    }


    private static String generateMessage(String logLevel, String msg) {
        return generateMessage(logLevel, msg, null);
    }
    private static String generateMessage(String logLevel, String msg, String bodyContent){
        // Each public method reaches this line through itself and both generateMessage frames, so
        // the offset from here to its caller is the same for every entry point.
        StackTraceElement next = Thread.currentThread().getStackTrace()[STACK_DEPTH];
        String template = LOG_MESSAGE_TEMPLATE;
        if(StringUtils.isNotEmpty(logLevel)){
            template = template.replace("{loglevel}", logLevel);
        }
        if(next != null){
            template = template.replace("{class}", next.getClassName())
                    .replace("{method}", next.getMethodName());
        }
        if(StringUtils.isNotEmpty(msg)){
            template = template.replace("{message}", msg);
        }
        if(StringUtils.isNotEmpty(bodyContent)){
            template = template.replace("{custom}", bodyContent);
        }
        return template;
    }

}
