/*
 * Shows a document picker panel for a live session. It lists docs already opened on the server
 * alongside local files waiting to upload, uploads the waiting files one at a time, and lets the
 * user switch to a doc or delete several at once. Local files come in through onDocSelectOther,
 * onResult or saved state. Each gets a clock-based id, a status entry and a place in docList, and
 * then beginRemoteUploadDoc sends the next one. Server callbacks (onDocOpened, onDocUploadStatus,
 * onPageReady, onDocClose) update maps keyed by doc id, and DocSelectAdapter reads those maps to
 * draw each grid cell. Sending pauses between onStop and onResume, and the reconnect state set by
 * onRoomReconnect blocks it until onRoomJoin.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.view.RoundProgressBar;
import com.gensee.pdu.PduDoc;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives the files chosen in the nested DocSelectOtherHolder through onDocSelectOther. It also
 * takes SDK and activity callbacks through its public on* methods, and tells a registered
 * OnSwitchDocListener when the user picks a doc.
 */
public class DocSelectHolder extends BaseHolder implements DocSelectOtherHolder.OnDocSelectOtherListener {
    private ImageView ivBack;
    private TextView tvPublishDoc, tvTitle, tvDocDeleteCancel, tvDocDeleteSure;
    private DocSelectAdapter docSelectAdapter;
    private GridView gdDoc;
    private LinearLayout lyDocPhoto, lyDocItemOther, lyDocItemPicture, lyDocItemPhoto, lyDocCancel, lyDocTip, lyDocList;
    /**
     * Grid contents in display order. Server docs and local uploads share this list, and both are
     * told apart only by whether docUploadStatus has an entry for the doc id.
     */
    private List<PduDoc> docList = Collections.synchronizedList(new ArrayList<PduDoc>());
    private DocSelectOtherHolder mOtherHolder;
    /**
     * Local file for each doc that still has to be sent. The LinkedHashMap keeps insertion order,
     * so restoring from a Bundle rebuilds docList in the order the files were added.
     */
    private Map<Integer, File> docUpLoadFiles = new LinkedHashMap<Integer, File>();
    /**
     * Upload status per doc id, as used here: 4 is put when a local doc is added, 1 when sending
     * starts (and while it is 1 the queue waits), and 3 comes back from the SDK when it ends. No
     * entry means a plain server doc.
     */
    private Map<Integer, Integer> docUploadStatus = new HashMap<Integer, Integer>();
    /**
     * Fake progress values from 0 to 90 that the per-doc Timer raises. The adapter feeds them to
     * the round progress bar, and a missing entry is drawn as 0.
     */
    private Map<Integer, Integer> docUploadProgress = new HashMap<Integer, Integer>();
    /**
     * At most one running Timer per doc id. uploadEndDeleteData cancels the Timer and removes its
     * entry.
     */
    private Map<Integer, Timer> docUploadTimer = new HashMap<Integer, Timer>();
    /**
     * Doc ids ticked in delete mode. It is cleared each time delete mode is entered or left.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<Integer>();
    /**
     * Whether the doc's pages are ready. It is set to false when an upload starts, and onPageReady
     * only updates ids already present. A status-3 doc with false here is drawn as a failed
     * upload.
     */
    private Map<Integer, Boolean> docPageReady = new HashMap<Integer, Boolean>();

    private static final int STATUS_NO_JOIND = 0;
    private static final int STATUS＿JOIND = 1;
    private static final int STATUS_RECONNECT = -1;

    /**
     * Room connection state. Only STATUS_RECONNECT blocks uploads and deletes, and only onRoomJoin
     * clears it again.
     */
    private AtomicInteger nStatus = new AtomicInteger(STATUS_NO_JOIND);
    /**
     * Set to false by onStop and back to true by onResume, so no upload starts while the screen is
     * stopped.
     */
    private boolean bNeedUploadDoc = true;
    /**
     * True while the grid is in multi-select delete mode. It changes how a cell tap is handled and
     * whether the tick box shows.
     */
    private boolean bDocSelectDelete = false;

    public DocSelectHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        lyDocTip = (LinearLayout) findViewById(R.id.ly_doc_tip);
        lyDocList = (LinearLayout) findViewById(R.id.ly_doc_list);
        // Consumes every touch on the panel so taps do not fall through to views beneath it while
        // it is shown.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);
        tvPublishDoc = (TextView) findViewById(R.id.doc_publish_tv);
        tvPublishDoc.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.doc_select_tv);
        tvDocDeleteCancel = (TextView) findViewById(R.id.doc_select_delete_cancel_tv);
        tvDocDeleteCancel.setOnClickListener(this);
        tvDocDeleteSure = (TextView) findViewById(R.id.doc_select_delete_sure_tv);
        tvDocDeleteSure.setOnClickListener(this);
        docList = new ArrayList<>();
        docSelectAdapter = new DocSelectAdapter();
        gdDoc = (GridView) findViewById(R.id.doc_gd);
        gdDoc.setAdapter(docSelectAdapter);
        notifyData();
        lyDocPhoto = (LinearLayout) findViewById(R.id.doc_photo_ly);
        lyDocItemOther = (LinearLayout) findViewById(R.id.doc_other_item_ly);
        lyDocItemPicture = (LinearLayout) findViewById(R.id.doc_picture_item_ly);
        lyDocItemPhoto = (LinearLayout) findViewById(R.id.doc_photo_item_ly);
        lyDocCancel = (LinearLayout) findViewById(R.id.cancel_ly);
        lyDocItemOther.setOnClickListener(this);
        lyDocItemPicture.setOnClickListener(this);
        lyDocItemPhoto.setOnClickListener(this);
        lyDocCancel.setOnClickListener(this);
        mOtherHolder = new DocSelectOtherHolder(findViewById(R.id.doc_other_ly), null);
        mOtherHolder.setOnDocSelectOtherListener(this);
    }

    @Override
    protected void initData(Object initData) {

    }

    /**
     * Shows the empty-state tip when docList is null or empty, and otherwise the grid, then gives
     * the list to the adapter. Every change to docList or to the status maps is followed by a call
     * here so the cells redraw.
     */
    public void notifyData() {
        if (docList != null && docList.size() > 0) {
            lyDocList.setVisibility(View.VISIBLE);
            lyDocTip.setVisibility(View.GONE);
        } else {
            lyDocList.setVisibility(View.GONE);
            lyDocTip.setVisibility(View.VISIBLE);
        }
        docSelectAdapter.notifyData(docList);
    }

    /**
     * Switches the header to delete mode: hides back and publish, shows the cancel and confirm
     * buttons, and sets the title to the selected count, which is 0 here. It then redraws cells so
     * they show tick boxes.
     */
    private void enterDocDelte() {
        selectedItems.clear();
        bDocSelectDelete = true;
        ivBack.setVisibility(View.GONE);
        tvPublishDoc.setVisibility(View.GONE);
        tvDocDeleteSure.setVisibility(View.VISIBLE);
        tvDocDeleteCancel.setVisibility(View.VISIBLE);
        tvTitle.setText(String.format(getString(R.string.gl_doc_select_delte_count), selectedItems.size()));
        adapterOnly();
    }

    /**
     * Leaves delete mode, drops any ticks and restores the normal header and title, then redraws
     * the cells.
     */
    private void cancelDocDelete() {
        selectedItems.clear();
        bDocSelectDelete = false;
        ivBack.setVisibility(View.VISIBLE);
        tvPublishDoc.setVisibility(View.VISIBLE);
        tvDocDeleteSure.setVisibility(View.GONE);
        tvDocDeleteCancel.setVisibility(View.GONE);
        tvTitle.setText(R.string.gl_select_doc);
        adapterOnly();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.doc_select_delete_cancel_tv) {
            //取消删除列表文档
            cancelDocDelete();
        } else if (id == R.id.doc_select_delete_sure_tv) {
            //删除列表文档
            ((LiveAcitivity) getContext()).showErrMsg("", getString(R.string.gl_doc_delete_sure), getString(R.string.gl_delete), getContext().getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // On reconnect the dialog just reports the failure. The return also skips
                    // cancelDocDelete, so delete mode and the ticks stay in place.
                    if (nStatus.get() == STATUS_RECONNECT) {
                        ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_delete_failure), getString(R.string.gl_i_known));
                        return;
                    }
                    // Server docs, meaning those with no status, or finished with no local file,
                    // are only asked to close here. They leave the list when onDocClose arrives. Local uploads
                    // are dropped at once, their timer is stopped, and the next queued upload is
                    // started.
                    if (selectedItems.size() > 0) {
                        for (final Integer docId : selectedItems) {
                            if (docUploadStatus.get(docId) == null || (docUpLoadFiles.get(docId) == null && docUploadStatus.get(docId) == 3)) {
                                RTLive.getIns().getRtSdk().getDocModule().docClose(docId, false, new OnTaskRet() {
                                    @Override
                                    public void onTaskRet(boolean ret, int requestId, String description) {
                                        GenseeLog.i("DocSelectHolder docClose ret = " + ret + " docId = " + String.valueOf(docId));
                                    }
                                });
                            } else {
                                for (PduDoc pduDoc : docList) {
                                    if (pduDoc.getDocId() == docId) {
                                        docList.remove(pduDoc);
                                        break;
                                    }
                                }
                                docUploadStatus.remove(docId);
                                docUpLoadFiles.remove(docId);
                                uploadEndDeleteData(docId);
                            }
                        }
                        notifyData();
                        beginRemoteUploadDoc();
                    }
                    // Runs whether or not anything was ticked, so confirming always ends delete
                    // mode.
                    cancelDocDelete();
                }
            }, getString(R.string.gl_cancel), getContext().getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null);
        } else if (id == R.id.back) {
            show(false);
        } else if (id == R.id.doc_publish_tv) {
            //发布文档
            if (nStatus.get() == STATUS_RECONNECT) {
                docUploadNetError();
                return;
            }
            lyDocPhoto.setVisibility(View.VISIBLE);
        } else if (id == R.id.doc_other_item_ly) {
            //其他
            if (PermissionUtils.isReadExternalStoragePermissionDenied(getContext())) {
                if (!PermissionUtils.isReadPermissionRequested()) {
                    PermissionsHelper.requestReadStoragePermissionAndNext((BaseActivity) getActivity(), new BaseActivity.PermissionResultCallback() {
                        @Override
                        public void onSuccess() {
                            docOther();
                            lyDocPhoto.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFail() {
                            docOther();
                            lyDocPhoto.setVisibility(View.GONE);
                        }
                    });
                    return;
                } else {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_read_perssmion), getString(R.string.gl_i_known));
                }
            }
            docOther();
            lyDocPhoto.setVisibility(View.GONE);
        } else if (id == R.id.doc_picture_item_ly) {
            //图片
            try {
                ((LiveAcitivity) getContext()).fromAlbums(getFileName());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.gl_albums_unable, Toast.LENGTH_SHORT).show();
            }
            lyDocPhoto.setVisibility(View.GONE);
        } else if (id == R.id.doc_photo_item_ly) {
            //照相
            ((LiveAcitivity) getContext()).releaseCamera();
            ((LiveAcitivity) getContext()).takePhoto(getFileName());
            lyDocPhoto.setVisibility(View.GONE);
        } else if (id == R.id.cancel_ly) {
            //取消
            lyDocPhoto.setVisibility(View.GONE);
        }
    }

    public void docSelectOtherVisible(boolean bVisible) {
        mOtherHolder.show(bVisible);
    }

    public boolean idDocSelectOtherShow() {
        return mOtherHolder.isShow();
    }

    /**
     * Turns each picked file into a PduDoc with a clock-based id and a type taken from its
     * extension, for example report.DOCX gives 2 and slides.pptx gives 10. Each is queued with
     * status 4 and its File, and after the loop one call to beginRemoteUploadDoc starts sending
     * the first eligible one.
     */
    @Override
    public void onDocSelectOther(List<File> files) {
        for (File file : files) {
            PduDoc docInfo = new PduDoc();
            try {
                // The 10 ms pause keeps ids from clashing when several files are handled in one
                // loop, because each id is read from the millisecond clock.
                Thread.sleep(10);
            } catch (Exception e) {
            }
            // The millisecond time is cut to an int, which keeps its low 32 bits, so the id can be
            // negative. It only has to differ from the other ids in this session.
            int nTimeLong = (int) Calendar.getInstance().getTimeInMillis();
            GenseeLog.i("nTimeLong = " + String.valueOf(nTimeLong));
            docInfo.setDocId(nTimeLong);
            // Each '&' is removed from the displayed name. docRemote sends the name the same way,
            // so the name the server reports can match this entry in isSameDocName.
            docInfo.setDocName(file.getName().replace("&", ""));
            if (file.getName().toLowerCase().endsWith(".doc") || file.getName().toLowerCase().endsWith(".docx")) {
                docInfo.setDocType(2);
            } else if (file.getName().toLowerCase().endsWith(".ppt")) {
                docInfo.setDocType(1);
            } else if (file.getName().toLowerCase().endsWith(".pptx")) {
                docInfo.setDocType(10);
            } else if (file.getName().toLowerCase().endsWith(".pdf")) {
                docInfo.setDocType(7);
            }
            docUploadStatus.put(docInfo.getDocId(), 4);
            docUpLoadFiles.put(docInfo.getDocId(), file);
            docList.add(docInfo);
        }
        notifyData();
        beginRemoteUploadDoc();
    }

    /**
     * Rebuilds a docList entry for a file restored from a Bundle, keeping its saved id. Unlike
     * onDocSelectOther it also maps .jpg to 5, and it leaves the status map and the redraw to
     * onRestoreInstanceState.
     */
    public void onDocSelectOtherRestore(File file, int docID) {
        PduDoc docInfo = new PduDoc();
        docInfo.setDocId(docID);
        docInfo.setDocName(file.getName().replace("&", ""));
        if (file.getName().toLowerCase().endsWith(".doc") || file.getName().toLowerCase().endsWith(".docx")) {
            docInfo.setDocType(2);
        } else if (file.getName().toLowerCase().endsWith(".ppt")) {
            docInfo.setDocType(1);
        } else if (file.getName().toLowerCase().endsWith(".pptx")) {
            docInfo.setDocType(10);
        } else if (file.getName().toLowerCase().endsWith(".pdf")) {
            docInfo.setDocType(7);
        } else if (file.getName().toLowerCase().endsWith(".jpg")) {
            docInfo.setDocType(5);
        }
        docList.add(docInfo);
    }

    /**
     * Removes the first entry with the closed id and redraws. This is how server docs ticked for
     * deletion leave the grid. When the id is not listed, nothing happens and there is no redraw.
     */
    public void onDocClose(int nDocId) {
        for (PduDoc pduDoc : docList) {
            if (pduDoc.getDocId() == nDocId) {
                docList.remove(pduDoc);
                notifyData();
                break;
            }
        }
    }

    /**
     * Adds or refreshes a doc the server reports as opened. An entry already found by indexOf,
     * which relies on PduDoc's equals, is replaced in place. A new uploadable doc takes the place
     * of a local doc of the same name that is at status 1. Any other doc is appended.
     */
    public void onDocOpened(PduDoc pduDoc) {
        int index = docList.indexOf(pduDoc);
        if (index < 0) {
            boolean bReplaced = false;
            if (isValidUploadDoc(pduDoc)) {
                // a locally uploading doc with the same name is replaced by the opened one
                PduDoc sameDoc = isSameDocName(pduDoc.getDocName());
                if (sameDoc != null) {
                    int sameIndex = docList.indexOf(sameDoc);
                    // Dropping the File and marking the pages ready before status 3 is applied
                    // lets onDocUploadStatus stop the progress timer right away. The delete path
                    // then treats the doc as a server doc, because it has status 3 and no file.
                    docUpLoadFiles.remove(sameDoc.getDocId());
                    docPageReady.put(sameDoc.getDocId(), true);
                    onDocUploadStatus(sameDoc.getDocId(), 3);
                    docList.set(sameIndex, pduDoc);
                    bReplaced = true;
                    // The finished upload was the one at status 1, so the queue moves on to the
                    // next waiting file.
                    beginRemoteUploadDoc();
                }
            }
            if (!bReplaced) {
                docList.add(pduDoc);
            }
        } else {
            docList.set(index, pduDoc);
        }
        notifyData();
    }

    /**
     * Records the status the SDK reports and redraws. Status 1 marks the pages not ready and
     * starts one progress Timer per doc. Status 3 stops that Timer only when onPageReady has
     * already marked the pages ready, and otherwise onPageReady stops it later.
     */
    public void onDocUploadStatus(final int docId, int status) {
        docUploadStatus.put(docId, status);
        notifyData();
        if (status == 1) {
            docPageReady.put(docId, false);
            // The Timer is checked first so that a repeated status 1 for the same id does not
            // start a second Timer.
            if (docUploadTimer.get(docId) == null) {
                Timer timer = new Timer();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyData();
                    }
                };
                // Runs every 50 ms on the Timer thread and adds 10 per tick: 0, 10, … 90 after
                // about 450 ms. At 90 it cancels itself, and the bar holds there until the doc
                // finishes. Each tick's work is posted because this is not the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (docUploadProgress.get(docId) == null) {
                                    docUploadProgress.put(docId, 0);
                                }
                                int nValue = docUploadProgress.get(docId);
                                if (nValue < 90) {
                                    nValue += 10;
                                    docUploadProgress.put(docId, nValue);
                                    post(runnable);
                                } else {
                                    uploadEndDeleteData(docId);
                                }
                            }
                        });
                    }
                }, 0, 50);
                docUploadTimer.put(docId, timer);
            }
        } else if (status == 3) {
            if (docPageReady.get(docId)) {
                uploadEndDeleteData(docId);
            }
        }
    }

    /**
     * May be called off the UI thread, so the work is posted. Ids not already in docPageReady are
     * ignored, which keeps out docs that never uploaded here. A doc that already has status 3 and
     * becomes ready has its Timer stopped.
     */
    public void onPageReady(final int docId, final boolean bReady) {
        post(new Runnable() {
            @Override
            public void run() {
                if (docPageReady.get(docId) != null) {
                    docPageReady.put(docId, bReady);
                    notifyData();
                    if (docUploadStatus.get(docId) != null && docUploadStatus.get(docId) == 3 && bReady) {
                        uploadEndDeleteData(docId);
                    }
                }

            }
        });
    }

    /**
     * Cancels and forgets the doc's progress Timer if one exists. The progress value is kept, so a
     * cell that is redrawn still shows its last value.
     */
    private void uploadEndDeleteData(int docId) {
        Timer timer = docUploadTimer.get(docId);
        if (timer != null) {
            timer.cancel();
            docUploadTimer.remove(docId);
        }
    }

    /**
     * Saves the pending files and their statuses as JSON strings. docList, progress and page
     * readiness are not saved, and restore rebuilds the list from the file map.
     */
    @Override
    public void onSaveInstence(Bundle bundle) {
        super.onSaveInstence(bundle);
        Gson gson = new GsonBuilder().create();
        bundle.putString("DOC_UPLOAD_FILES", gson.toJson(docUpLoadFiles));
        bundle.putString("DOC_UPLOAD_STATICS", gson.toJson(docUploadStatus));
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        GenseeLog.i("DocSelectHolder", " enter");
        if (bundle != null) {
            Gson gson = new GsonBuilder().create();
            String uploadFiles = bundle.getString("DOC_UPLOAD_FILES");
            GenseeLog.i("DocSelectHolder", " uploadFiles = " + uploadFiles);
            String uploadStatics = bundle.getString("DOC_UPLOAD_STATICS");
            GenseeLog.i("DocSelectHolder", " uploadStatics = " + uploadStatics);
            // Missing or empty strings leave the current maps as they are. A JSON null turns a map
            // into null, and the checks below replace it with an empty map.
            if (uploadFiles != null && !"".equals(uploadFiles))
                docUpLoadFiles = gson.fromJson(uploadFiles, new TypeToken<Map<Integer, File>>() {
                }.getType());
            if (uploadStatics != null && !"".equals(uploadStatics))
                docUploadStatus = gson.fromJson(uploadStatics, new TypeToken<Map<Integer, Integer>>() {
                }.getType());
            if (docUpLoadFiles == null) {
                GenseeLog.i("DocSelectHolder", " null1");
                docUpLoadFiles = new LinkedHashMap<Integer, File>();
            }
            if (docUploadStatus == null) {
                GenseeLog.i("DocSelectHolder", " null2");
                docUploadStatus = new HashMap<Integer, Integer>();
            }
            // Every saved file becomes a list entry with its old id, which keeps it matched to its
            // restored status. An entry that was at status 1 when saved makes beginRemoteUploadDoc
            // wait on it.
            for (Integer docId : docUpLoadFiles.keySet()) {
                File file = docUpLoadFiles.get(docId);
                GenseeLog.i("DocSelectHolder", "key = " + String.valueOf(docId) + " vale = " + file.getName());
                onDocSelectOtherRestore(file, docId);
            }
            if (docUpLoadFiles.size() > 0) {
                notifyData();
                beginRemoteUploadDoc();
            }
        }
    }

    /**
     * Uploads run one at a time. The scan looks at the first uploadable doc that has a status: if
     * that doc is at 1 it waits, otherwise it sends it and stops. Type 5 images are never sent
     * from here and a queued one is passed over; onResult sends them through beginOpenDoc. Nothing happens while bNeedUploadDoc is
     * false.
     */
    private void beginRemoteUploadDoc() {
        if (!bNeedUploadDoc) {
            GenseeLog.d("DocSelectHolder", " beginRemoteUploadDoc bNeedUploadDoc = " + bNeedUploadDoc);
            return;
        }
        for (PduDoc pduDoc : docList) {
            // Docs without a status are server docs and are skipped. The first uploadable doc with
            // a status decides the result: status 1 stops the scan.
            if (isValidUploadDoc(pduDoc) && docUploadStatus.get(pduDoc.getDocId()) != null) {
                if (docUploadStatus.get(pduDoc.getDocId()) == 1) {
                    return;
                }
                if (pduDoc.getDocType() != 5) {
                    // The status from docRemote ends the scan through the break, which keeps the
                    // upload to one file. A doc at status 3 is sent again if it comes first, so a
                    // finished doc must lose its status or its file before the scan passes it.
                    docRemote(pduDoc, docUpLoadFiles.get(pduDoc.getDocId()));
                    break;
                }
            }
        }
    }

    /**
     * Finds the first list entry with exactly this name whose upload is at status 1. onDocOpened
     * uses it to swap the local placeholder for the doc the server opened, and the result is null
     * when none matches.
     */
    private PduDoc isSameDocName(String docName) {
        for (PduDoc pduDoc : docList) {
            if (docName.equals(pduDoc.getDocName()) && docUploadStatus.get(pduDoc.getDocId()) != null
                    && docUploadStatus.get(pduDoc.getDocId()) == 1) {
                return pduDoc;
            }
        }
        return null;
    }

    /**
     * Accepts types 2, 1, 10, 7 and 5, the types that onDocSelectOther and onResult assign from
     * extensions.
     */
    private boolean isValidUploadDoc(PduDoc pduDoc) {
        return pduDoc.getDocType() == 2
                || pduDoc.getDocType() == 1
                || pduDoc.getDocType() == 10
                || pduDoc.getDocType() == 7
                || pduDoc.getDocType() == 5;
    }

    /**
     * Sends an in-memory image. It marks the doc as status 1 first, so the queue waits and the
     * progress Timer starts. The size comes from the bounds decoded in onResult.
     */
    private void beginOpenDoc(String fileName, byte[] bytesJpegData, BitmapFactory.Options options, PduDoc pduDoc) {
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }
        onDocUploadStatus(pduDoc.getDocId(), 1);
        RTLive.getIns().getRtSdk().getDocModule().openDoc(fileName, bytesJpegData, options.outWidth, options.outHeight);
    }

    /**
     * Sends a local file by path. It marks the doc as status 1 before the SDK call, so a second
     * scan waits even before the server answers. The task result is ignored, and the outcome
     * arrives later through onDocUploadStatus and onDocOpened.
     */
    private void docRemote(PduDoc pduDoc, File file) {
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }
        onDocUploadStatus(pduDoc.getDocId(), 1);
        RTLive.getIns().getRtSdk().getDocModule().docRemoteOpen(file.getPath(), file.getName().replace("&", ""), new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int i, String docId) {
            }
        });
    }

    /**
     * Redraws the cells without passing docList to the adapter again. It is used when only the
     * delete mode or the ticks change.
     */
    private void adapterOnly() {
        docSelectAdapter.notifyDataSetChanged();
    }

    private class DocSelectAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_doc_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View contentView) {
            return new DocSelectViewHolder(contentView);
        }

        protected class DocSelectViewHolder extends AbstractViewHolder {
            private ImageView ivDoc, ivDocUploadFailure;
            private TextView tvDoc;
            private RelativeLayout rlDocUpload;
            private RoundProgressBar rpDocUpload;
            private ImageView ivDocSelectDelete, ivDocNewTip;

            public DocSelectViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView(View contentView) {
                ivDocUploadFailure = (ImageView) contentView.findViewById(R.id.doc_upload_failure_iv);
                ivDoc = (ImageView) contentView.findViewById(R.id.doc_iv);
                tvDoc = (TextView) contentView.findViewById(R.id.doc_tv);
                rlDocUpload = (RelativeLayout) contentView.findViewById(R.id.doc_upload_rl);
                rpDocUpload = (RoundProgressBar) contentView.findViewById(R.id.doc_upload_rp);
                ivDocNewTip = (ImageView) contentView.findViewById(R.id.doc_new_tip_iv);
                ivDoc.setEnabled(false);
                ivDocSelectDelete = (ImageView) contentView.findViewById(R.id.doc_select_delete_iv);
            }

            /**
             * Draws one grid cell. It shows the name without its extension, highlights the doc the
             * SDK reports as current and picks an icon by type. The rest of the cell depends on
             * the upload status: plain, finished, failed, in progress but not uploadable, or
             * uploading.
             */
            @Override
            public void initValue(int position) {
                final PduDoc pduDoc = (PduDoc) getItem(position);
                if (pduDoc != null) {
                    String docName = pduDoc.getDocName();
                    // Only the last dot counts, and a name that starts with its dot keeps it, for
                    // example "a.b.pdf" shows as "a.b" and ".pdf" stays ".pdf".
                    int index = docName.lastIndexOf(".");
                    if (index > 0) {
                        docName = docName.substring(0, index);
                    }
                    tvDoc.setText(docName);
                    PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                    if (currentDoc != null && currentDoc.getDocId() == pduDoc.getDocId()) {
                        ivDoc.setEnabled(true);
                        ivDoc.setSelected(true);
                        tvDoc.setSelected(true);
                    } else {
                        ivDoc.setEnabled(true);
                        ivDoc.setSelected(false);
                        tvDoc.setSelected(false);
                    }
                    // Types with no case here keep whatever background the recycled view already
                    // had.
                    switch (pduDoc.getDocType()) {
                        case 1:
                        case 10:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_ppt_iv);
                            break;
                        case 3:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_txt_iv);
                            break;
                        case 2:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_word_iv);
                            break;
                        case 4:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_xls_iv);
                            break;
                        case 7:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_pdf_iv);
                            break;
                        case 5:
                        case 6:
                        case 8:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_jpg_iv);
                            break;
                        case 9:
                        case 16:
                        case 32:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_other_iv);
                            break;
                    }
                    boolean contains = selectedItems.contains(pduDoc.getDocId());
                    // No status means a server doc with no upload overlay. The tick box shows only
                    // in delete mode.
                    if (docUploadStatus.get(pduDoc.getDocId()) == null) {
                        rlDocUpload.setVisibility(View.GONE);
                        ivDocNewTip.setVisibility(View.INVISIBLE);
                        ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                        ivDocSelectDelete.setSelected(contains);
                    } else {
                        ivDocNewTip.setVisibility(View.VISIBLE);
                        // Status 3 with pages ready is a finished upload and hides the overlay.
                        // With pages not ready it is drawn as a failure, and tapping it shows a
                        // re-upload notice.
                        if (docUploadStatus.get(pduDoc.getDocId()) == 3) {
                            if (docPageReady.get(pduDoc.getDocId())) {
                                rpDocUpload.setProgress(100);
                                rlDocUpload.setVisibility(View.GONE);
                                ivDoc.setEnabled(true);
                                ivDoc.setSelected(false);
                                rlDocUpload.setOnClickListener(null);
                                rlDocUpload.setOnLongClickListener(null);
                                ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                            } else {
                                rpDocUpload.setVisibility(View.GONE);
                                ivDocUploadFailure.setVisibility(View.VISIBLE);
                                ivDoc.setEnabled(false);
                                rlDocUpload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_reupload_tip), getString(R.string.gl_i_known));
                                    }
                                });
                                rlDocUpload.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        enterDeleteSelect();
                                        return true;
                                    }
                                });
                                ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                            }
                            ivDocSelectDelete.setSelected(contains);
                        } else if (!isValidUploadDoc(pduDoc)) {
                            rpDocUpload.setProgress(docUploadProgress.get(pduDoc.getDocId()) != null ? docUploadProgress.get(pduDoc.getDocId()) : 0);
                            rlDocUpload.setVisibility(View.VISIBLE);
                            rlDocUpload.setOnClickListener(null);
                            rlDocUpload.setOnLongClickListener(null);
                            ivDoc.setEnabled(false);
                            ivDocSelectDelete.setVisibility(View.GONE);
                            ivDocSelectDelete.setSelected(false);
                        } else {
                            rpDocUpload.setProgress(docUploadProgress.get(pduDoc.getDocId()) != null ? docUploadProgress.get(pduDoc.getDocId()) : 0);
                            rlDocUpload.setVisibility(View.VISIBLE);
                            rlDocUpload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bDocSelectDelete) {
                                        docSelectDelete(pduDoc);
                                    }
                                }
                            });
                            rlDocUpload.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    enterDeleteSelect();
                                    return true;
                                }
                            });
                            ivDoc.setEnabled(false);
                            ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                            ivDocSelectDelete.setSelected(contains);
                        }
                    }
                }
                ivDocSelectDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        docSelectDelete(pduDoc);
                    }
                });
                // Outside delete mode a tap hands the doc to the listener and closes the panel.
                // Removing its status makes the cell draw as a plain server doc from then on.
                ivDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bDocSelectDelete) {
                            docSelectDelete(pduDoc);
                        } else {
                            if (onSwitchDocListener != null) {
                                onSwitchDocListener.onSwitchDoc(pduDoc);
                            }
                            ivDocNewTip.setVisibility(View.INVISIBLE);
                            show(false);
                            docUploadStatus.remove(pduDoc.getDocId());
                        }
                    }
                });
                ivDoc.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        enterDeleteSelect();
                        return true;
                    }
                });
            }

            /**
             * Entering from a long press starts with the confirm button disabled, because nothing
             * is ticked yet.
             */
            private void enterDeleteSelect() {
                tvDocDeleteSure.setEnabled(false);
                enterDocDelte();
                DocSelectAdapter.this.notifyDataSetChanged();
            }

            /**
             * Toggles the cell's tick and keeps selectedItems in step. Integer.valueOf makes
             * remove drop the id value rather than an index. The confirm button is enabled only
             * while at least one doc is ticked.
             */
            private void docSelectDelete(PduDoc pduDoc) {
                ivDocSelectDelete.setSelected(!ivDocSelectDelete.isSelected());
                if (ivDocSelectDelete.isSelected()) {
                    selectedItems.add(pduDoc.getDocId());
                } else {
                    selectedItems.remove(Integer.valueOf(pduDoc.getDocId()));
                }
                tvDocDeleteSure.setEnabled(selectedItems.size() > 0);
                tvTitle.setText(String.format(getString(R.string.gl_doc_select_delte_count), selectedItems.size()));
            }
        }
    }

    /**
     * Builds the photo name from a resource prefix and the SDK photo count padded to two digits,
     * for example a count of 3 gives "<prefix>_03.jpg".
     */
    private String getFileName() {
        return getString(R.string.gl_photo) + "_" + String.format("%02d", RTLive.getIns().getRtSdk().getDocModule().getPhotoCount()) + ".jpg";
    }

    /**
     * The 200 ms delay gives the resumed screen time before the queue is scanned again.
     */
    public void onResume() {
        bNeedUploadDoc = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                beginRemoteUploadDoc();
            }
        }, 200);
    }

    public void onStop() {
        bNeedUploadDoc = false;
    }

    /**
     * Handles a photo or album image path. The path must not be empty and the file must exist, or
     * nothing happens. The whole file is read into memory and only its size is decoded, then the
     * doc is queued and sent through beginOpenDoc.
     */
    public void onResult(String path) {
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }
        if (StringUtil.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // The file is read on a worker thread. The id is made there too, and the list entry and UI
        // work are posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream inputStream = null;
                BitmapFactory.Options options = null;
                byte[] bytesJpegData = null;
                try {
                    inputStream = new FileInputStream(file);
                    byte[] buffer = new byte[4096];
                    ByteArrayOutputStream bytesJpg = new ByteArrayOutputStream();
                    int read = -1;
                    // The loop stops when read returns -1 at end of file.
                    while ((read = inputStream.read(buffer)) > 0) {
                        bytesJpg.write(buffer, 0, read);
                    }
                    bytesJpg.flush();
                    bytesJpegData = bytesJpg.toByteArray();
                    options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
                    // and decodes no pixels. beginOpenDoc passes those sizes on.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    bytesJpg.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // When the read fails, bytesJpegData stays null and a failure toast is posted
                // instead of adding a doc.
                if (bytesJpegData != null) {
                    final PduDoc pduDoc = new PduDoc();
                    int nTimeLong = (int) Calendar.getInstance().getTimeInMillis();
                    GenseeLog.i("nTimeLong = " + String.valueOf(nTimeLong));
                    pduDoc.setDocId(nTimeLong);
                    pduDoc.setDocName(file.getName().replace("&", ""));
                    pduDoc.setDocType(5);
                    final byte[] finalBytesJpegData = bytesJpegData;
                    final BitmapFactory.Options finalOptions = options;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            docUploadStatus.put(pduDoc.getDocId(), 4);
                            docList.add(pduDoc);
                            notifyData();
                            beginOpenDoc(file.getName(), finalBytesJpegData, finalOptions, pduDoc);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.gl_doc_add_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // The file is deleted whether or not the read worked, because the bytes are
                // already held in memory.
                file.delete();
            }
        }).start();
    }

    /**
     * Joining, and also joining again after a reconnect, clears the reconnect block and scans the
     * queue for the next file to send.
     */
    public void onRoomJoin() {
        nStatus.set(STATUS＿JOIND);
        beginRemoteUploadDoc();
    }

    public void onRoomReconnect() {
        nStatus.set(STATUS_RECONNECT);
    }

    /**
     * Posts the network error dialog so it can be called from any thread.
     */
    private void docUploadNetError() {
        post(new Runnable() {
            @Override
            public void run() {
                ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_upload_net_error), getString(R.string.gl_i_known));
            }
        });
    }

    /**
     * Opens the nested file picker, whose choice comes back through onDocSelectOther.
     */
    private void docOther() {
        mOtherHolder.showDocOther();
        mOtherHolder.show(true);
    }

    /**
     * Receives the doc the user taps outside delete mode. When it is null, the tap only closes the
     * panel.
     */
    private OnSwitchDocListener onSwitchDocListener;

    public void setOnSwitchDocListener(OnSwitchDocListener onSwitchDocListener) {
        this.onSwitchDocListener = onSwitchDocListener;
    }

    public interface OnSwitchDocListener {
        void onSwitchDoc(PduDoc pduDoc);
    }
}
