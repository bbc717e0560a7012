// Stand-in for the vendor SDK's OnHistoryErrCodeListener: error of a history (recording) query.
package com.gensee.offline;

public interface OnHistoryErrCodeListener {
    void onErrCode(int errCode);
}
