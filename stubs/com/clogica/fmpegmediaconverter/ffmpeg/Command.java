// Stand-in for the ffmpeg library's Command: the ffmpeg argument list, in the order it was given.
package com.clogica.fmpegmediaconverter.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Command implements Serializable {
    private final List<String> mArgs;

    private Command(List<String> args) {
        mArgs = args;
    }

    public List<String> getArguments() {
        return new ArrayList<>(mArgs);
    }

    public static class Builder {
        private final ArrayList<String> mArgs = new ArrayList<>();

        public Builder addOption(String option) {
            mArgs.add(option);
            return this;
        }

        public Builder addCommand(String key, String value) {
            mArgs.add(key);
            mArgs.add(value);
            return this;
        }

        public Builder addValue(String value) {
            mArgs.add(value);
            return this;
        }

        public Command build() {
            return new Command(new ArrayList<>(mArgs));
        }
    }
}
