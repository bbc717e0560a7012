/*
 * Holds one chapter as settable fields; only the timestamp and the title can be read back.
 * Chapters compare by pageTimeStamp, so sorting a list puts them in ascending time order.
 */
package com.gensee.glivesdk.holder.doc;

/**
 * 点播的一个章节：所在文档和页，以及该页出现的时间点（用于跳转），按时间排序。
 */
public class ChapterInfo implements Comparable<ChapterInfo> {
    private String docId;
    private String docName;
    private int docPageNum;
    private int docType;
    private int pageTimeStamp;
    private String pageTitle;

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocPageNum(int docPageNum) {
        this.docPageNum = docPageNum;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public int getPageTimeStamp() {
        return pageTimeStamp;
    }

    /**
     * The long is narrowed to int, so only its low 32 bits are kept.
     */
    public void setPageTimeStamp(long pageTimeStamp) {
        this.pageTimeStamp = (int) pageTimeStamp;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    @Override
    public int compareTo(ChapterInfo another) {
        // Integer.compare gives ascending order. Equal times compare as 0, and a stable sort keeps
        // their order.
        return Integer.compare(pageTimeStamp, another.pageTimeStamp);
    }
}
