// Stand-in for the vendor SDK's document module (reached through RtSdk.getDocModule()): documents shared in the room.
package com.gensee.room;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocModule {
    /** Document types as the project names them: 2 jpg, 1 png, 10 gif, 7 bmp, 5 photo. */
    private static final int TYPE_PHOTO = 5;
    private final RtSdk sdk;
    private final Map<Integer, PduDoc> docs = new LinkedHashMap<>();
    private volatile PduDoc currentDoc;
    private int nextDocId = 1;
    private int photoCount;

    DocModule(RtSdk sdk) {
        this.sdk = sdk;
    }

    public PduDoc getCurrentDoc() {
        return currentDoc;
    }

    /** How many photos have been shared, to name the next one. */
    public synchronized int getPhotoCount() {
        return photoCount;
    }

    private synchronized PduDoc newDoc(String name, int type) {
        PduDoc doc = new PduDoc();
        doc.setDocId(nextDocId++);
        doc.setDocName(name);
        doc.setDocType(type);
        docs.put(doc.getDocId(), doc);
        return doc;
    }

    /** A document opened while none is shown is shown on its first page; a picture has one page, its data goes out once the document is open. */
    private void opened(PduDoc doc, byte[] data) {
        if (doc.getPages().isEmpty()) doc.getPages().add(new PduPage(1, 1));
        boolean first = currentDoc == null;
        if (first) currentDoc = doc;
        PduPage page = doc.getCurPage();
        IDocCallBack cb = sdk.getDocCallBack();
        if (cb != null) {
            cb.onDocOpened(doc);
            for (PduPage p : doc.getPages()) cb.onDocPageReady(doc.getDocId(), p, data);
            if (first) cb.onDocGotoPage(doc.getDocId(), page.getPageId(), 0);
        }
        if (first) show(page, 0);
    }

    /** The room's document view follows the page shown in the room. */
    private void show(PduPage page, int step) {
        GSDocViewGx view = sdk.getRoom().getGSDocViewGx();
        if (view == null) return;
        if (page == null) view.post(view::resetDocPage);
        else if (step == 0) view.getHandler().obtainMessage(GSDocViewGx.MSG_SHOW_PAGE, page).sendToTarget();
        else view.postInvalidate();
    }

    /** The room's side: the presenter shares a document whose pages have the given numbers of animation steps. */
    public PduDoc shareDoc(String name, int... frameCounts) {
        PduDoc doc = newDoc(name, 1);
        for (int i = 0; i < frameCounts.length; i++) doc.getPages().add(new PduPage(i + 1, frameCounts[i]));
        RtSdk.post(() -> opened(doc, null));
        return doc;
    }

    /** Shares a photo (JPEG data) as a one-page document. */
    public void openDoc(String fileName, byte[] jpeg, int width, int height) {
        synchronized (this) {
            photoCount++;
        }
        RtSdk.post(() -> opened(newDoc(fileName, TYPE_PHOTO), jpeg));
    }

    /** Shares a picture file; other kinds of file can't be converted here and are refused. */
    public void docRemoteOpen(String path, String name, OnTaskRet onRet) {
        RtSdk.post(() -> {
            String n = name == null ? "" : name.toLowerCase();
            int type = n.endsWith(".jpg") || n.endsWith(".jpeg") ? 2 : n.endsWith(".png") ? 1
                    : n.endsWith(".gif") ? 10 : n.endsWith(".bmp") ? 7 : 0;
            byte[] data = null;
            try {
                if (type != 0 && path != null) {
                    File f = new File(path);
                    try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                        data = new byte[(int) f.length()];
                        in.readFully(data);
                    }
                }
            } catch (IOException e) {
                data = null;
            }
            boolean ok = data != null;
            if (ok) opened(newDoc(name, type), data);
            if (onRet != null) onRet.onTaskRet(ok, 0, ok ? "" : "unsupported document");
        });
    }

    public void docClose(int docId, boolean bKeepOnServer, OnTaskRet onRet) {
        RtSdk.post(() -> {
            PduDoc doc;
            synchronized (this) {
                doc = docs.remove(docId);
            }
            if (doc != null) {
                if (currentDoc == doc) {
                    currentDoc = null;
                    show(null, 0);
                }
                IDocCallBack cb = sdk.getDocCallBack();
                if (cb != null) cb.onDocClosed(docId);
            }
            if (onRet != null) onRet.onTaskRet(doc != null, 0, "");
        });
    }

    public void gotoPage(PduPage page, boolean bSync, OnTaskRet onRet) {
        gotoAnimation(page, 0, bSync, onRet);
    }

    public void gotoAnimation(PduPage page, int step, boolean bSync, OnTaskRet onRet) {
        RtSdk.post(() -> {
            PduDoc doc = null;
            synchronized (this) {
                for (PduDoc d : docs.values()) if (d.getPages().contains(page)) doc = d;
            }
            boolean ok = doc != null;
            if (ok) {
                currentDoc = doc;
                doc.setCurrentPageIndex(doc.getPages().indexOf(page));
                page.setAniStep(step);
                IDocCallBack cb = sdk.getDocCallBack();
                if (cb != null) {
                    if (step == 0) cb.onDocGotoPage(doc.getDocId(), page.getPageId(), step);
                    else cb.onDocGotoAnimation(doc.getDocId(), page.getPageId(), step);
                }
                show(page, step);
            }
            if (onRet != null) onRet.onTaskRet(ok, 0, "");
        });
    }
}
