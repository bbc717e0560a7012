/*
 * Process-wide store that maps content strings to question and answer ids in a private
 * SharedPreferences file. initPref must run before getIns, which otherwise returns null; later
 * initPref calls keep the first instance and ignore their context.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.content.Context;
import android.content.SharedPreferences;

public class QaSharePerference {

    private static final String PREF_NAME = "qa_gensee_web_cast";
    private static QaSharePerference qaSharePreferences;
    private SharedPreferences preferences;

    private QaSharePerference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static QaSharePerference getIns() {
        return qaSharePreferences;
    }

    public static void initPref(Context context) {
        synchronized (QaSharePerference.class) {
            if (qaSharePreferences == null)
                qaSharePreferences = new QaSharePerference(context);
        }
    }

    /**
     * Keys are the content plus a distinct suffix, so the question id and the answer id for the
     * same content never overwrite each other. commit writes synchronously and returns whether the
     * write succeeded.
     */
    public synchronized boolean putQuestionId(String content, String questionId) {
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putString(content + "_questionid", questionId).commit();
    }

    public synchronized boolean putAnswerId(String content, String answerId) {
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putString(content + "_answerid", answerId).commit();
    }

    /**
     * Content with no stored id returns an empty string rather than null.
     */
    public synchronized String getQuestionId(String content) {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(content + "_questionid", "");
    }

    public synchronized String getAnswerId(String content) {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(content + "_answerid", "");
    }


    /**
     * Removes every entry in the file, both question ids and answer ids.
     */
    public synchronized void clear(){
        if (preferences == null)
            return;

        preferences.edit().clear().commit();
    }
}
