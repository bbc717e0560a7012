// Stand-in for the vendor SDK's CtrlMode: SIGHT views and turns pages, EDIT draws annotations.
package com.gensee.doc;

public enum CtrlMode {
    EDIT, SIGHT
}
