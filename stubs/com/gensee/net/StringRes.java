// Stand-in for the vendor SDK's StringRes: answer of an HTTP request.
package com.gensee.net;

public interface StringRes {
    void onRes(String res);

    void onConnectError(int errCode, String msg);
}
