// Stand-in for the vendor SDK's VodPlayParam: a recording to play, with its subject.
package com.gensee.entity;

public class VodPlayParam extends VodParam {
    private String vodSubject = "";

    public String getVodSubject() { return vodSubject; }
    public void setVodSubject(String vodSubject) { this.vodSubject = vodSubject; }
}
