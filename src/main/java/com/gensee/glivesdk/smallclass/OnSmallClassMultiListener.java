/*
 * Callback through which a caller asks its implementer for its own UserInfo by way of getSelf.
 */
package com.gensee.glivesdk.smallclass;

import com.gensee.routine.UserInfo;

public interface OnSmallClassMultiListener {
    UserInfo getSelf();
}
