// Stand-in for the danmaku engine's IllegalDataException: barrage data could not be read.
package com.gensee.master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
