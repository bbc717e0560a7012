// Stand-in for the vendor SDK's LINE_SIZE: pen widths in dp.
package com.gensee.doc;

public enum LINE_SIZE {
    L(2), M(4), H(8);

    private final int dp;

    LINE_SIZE(int dp) {
        this.dp = dp;
    }

    public int getDp() {
        return dp;
    }
}
