/*
 * Reports a change of the hardware-decoder setting, on or off.
 */
package com.gensee.glivesdk.holder.more;

public interface OnSettingHardDecoderListener {
    void onSettingHardDecoder(boolean hardwareDecoder);
}
