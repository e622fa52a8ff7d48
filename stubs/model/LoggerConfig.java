package model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Part of the replacement for the messenger SDK (outside code that can't be had): which log lines are written, and
 * where: to the custom transport when one is set, else to the Android log.
 */
public class LoggerConfig {
    public enum Level {
        DEBUG(0), INFO(1), WARN(2), ERROR(3);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Level fromValue(int value) {
            for (Level level : values()) {
                if (level.value == value) return level;
            }
            throw new IllegalArgumentException("Unknown log level " + value);
        }
    }

    public interface CustomTransport {
        void write(Level level, ArrayList<String> logs);
    }

    private Level level = Level.INFO;
    private boolean enableLogs;
    private CustomTransport customTransport;

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setEnableLogs(boolean enableLogs) {
        this.enableLogs = enableLogs;
    }

    public void setCustomTransport(CustomTransport customTransport) {
        this.customTransport = customTransport;
    }

    /** Writes the line when logs are on and its level is at least the configured one. */
    public void write(Level lineLevel, String line) {
        if (!enableLogs || lineLevel.value < level.value) return;
        if (customTransport != null) {
            customTransport.write(lineLevel, new ArrayList<>(Collections.singletonList(line)));
        } else {
            Log.println(Log.DEBUG + lineLevel.value, "Messenger", line);
        }
    }
}
