// Stand-in for the danmaku engine's BiliDanmukuParser: reads <d p="seconds,type,size,colour">text</d> entries.
package com.gensee.master.flame.danmaku.danmaku.parser.android;

import android.util.Xml;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof String)) {
            return result;
        }
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new StringReader((String) data));
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG || !"d".equals(xml.getName())) {
                    continue;
                }
                String[] p = String.valueOf(xml.getAttributeValue(null, "p")).split(",");
                BaseDanmaku d = p.length < 4 ? null : new DanmakuFactory().createDanmaku(Integer.parseInt(p[1]));
                if (d != null) {
                    d.time = (long) (Float.parseFloat(p[0]) * 1000);
                    d.textSize = Float.parseFloat(p[2]) * (getDisplayer().getDensity() - 0.6f);
                    // No shadow colour is set here, so these barrages draw without a shadow; the
                    // engine's parser gives dark text a white shadow and other text a black one.
                    d.textColor = (int) (0xFF000000L | Long.parseLong(p[3]));
                    d.text = xml.nextText();
                    result.addItem(d);
                }
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }
}
