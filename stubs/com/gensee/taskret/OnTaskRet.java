// Stand-in for the vendor SDK's OnTaskRet: result of one room request.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean bSuccess, int nRet, String desc);
}
