/*
 * Routes category-tagged log messages to an optional listener and to a replaceable printer sink,
 * and a global verbosity level decides which records get printed.
 */
package com.jalladex.logging;

@SuppressWarnings("unused")
public final class AppLogger {

    public static int verbosity;
    public static LogListener listener = null;
    /**
     * Error records go to standard error and the rest to standard output; assigning printer
     * redirects all printed output.
     */
    public static LogSink printer = new LogSink() {
        @Override
        public void write(final LogRecord record) {
            if(record.error) {
                System.err.print(record.message);
            } else {
                System.out.println(record.message);
            }
        }
    };

    public static void log(final LogCategory category, final String message) {
        log(category, message, false);
    }

    public static void log(final LogCategory category, final String message, final boolean error) {
        final LogRecord record = new LogRecord(category, System.currentTimeMillis(), message, error);

        // The listener gets every record regardless of verbosity. It is read into a local once, so
        // resetting it to null between the check and the call cannot cause a failure.
        final LogListener currentListener = listener;
        if(currentListener != null) {
            currentListener.onRecord(record);
        }

        // errors are printed at any verbosity except 0
        if(category.level <= verbosity || (error && verbosity != 0)) {
            // With verbosity 1, level-1 categories print, and level-2 ones print only when error
            // is set. Verbosity starts at 0, which prints nothing, since every category level is
            // at least 1.
            printer.write(record);
        }
   }

    public static enum LogCategory {
        FCM(1),
        SCHEDULE_MANAGER(1),
        WS_API_SESSION_CALLS(1),
        ANALYTICS(1),
        ANALYTICS_ADVANCED(2),
        WS_API_CALLS(2),
        CHAT_BASIC(1),
        CHAT_ADVANCED(2),
        WEBVIEW(1),
        MISC(1);

        /**
         * The lowest verbosity at which this category's non-error records are printed.
         */
        final int level;

        LogCategory(final int level) {
            this.level = level;
        }
    }

    public interface LogListener {
        void onRecord(final LogRecord record);
    }

    public interface LogSink {
        void write(final LogRecord record);
    }

    public static final class LogRecord {
        public final LogCategory category;
        public final long timestamp;
        public final String message;
        public final boolean error;

        LogRecord(final LogCategory category, final long timestamp, final String message, final boolean error) {
            this.category = category;
            this.timestamp = timestamp;
            this.message = message;
            this.error = error;
        }
    }

}
