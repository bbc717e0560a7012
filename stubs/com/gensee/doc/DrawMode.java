// Stand-in for the vendor SDK's DrawMode: what a touch does in edit mode.
package com.gensee.doc;

public enum DrawMode {
    PEN, ERASE
}
