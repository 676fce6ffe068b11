/*
 * Holds one evaluation record. When Pjxm and Pjxj are set, each comma-separated string is split
 * into its own list so the parts can be read by index. getItemCount counts Pjxms, and getPjxm(i)
 * and getPjxj(i) read the two lists at the same index.
 */
package com.wellano.carfriend_enterprise.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("all")
public class EvaluateResultItem implements Serializable {

    private String Jlybh;
    private String Xybh;
    private String Content;
    private String Pjfs;
    private String Pjxm;

    private String Pjxj;//0 :差评， 1 ：好评

    /**
     * Initialised at declaration, so the setters can append before anything else runs.
     */
    private ArrayList<String> Pjxms=new ArrayList<>();
    private ArrayList<String> Pjxjs=new ArrayList<>();

    private HashMap<String,String> pjItem=new HashMap<>();

    public String getJlybh() {
        return Jlybh;
    }

    public void setJlybh(String Jlybh) {
        this.Jlybh = Jlybh;
    }

    public String getXybh() {
        return Xybh;
    }

    public void setXybh(String Xybh) {
        this.Xybh = Xybh;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getPjfs() {
        return Pjfs;
    }

    public void setPjfs(String Pjfs) {
        this.Pjfs = Pjfs;
    }

    public String getPjxm() {
        return Pjxm;
    }

    /**
     * Each call appends without clearing, so setting "a,b" twice leaves four entries. Null or
     * empty text adds nothing, and split drops trailing empty parts, so "a,b," gives two. setPjxj
     * follows the same rules.
     */
    public void setPjxm(String Pjxm) {
        this.Pjxm = Pjxm;

        if(!TextUtils.isEmpty(Pjxm)){
            String[] pjxmInfo=Pjxm.split(",");
            for (int i = 0; i < pjxmInfo.length; i++) {
                Pjxms.add(pjxmInfo[i]);
            }
        }
    }

    public String getPjxj() {
        return Pjxj;
    }

    public void setPjxj(String Pjxj) {
        this.Pjxj = Pjxj;

        if(!TextUtils.isEmpty(Pjxj)){
            String[] pjxj=Pjxj.split(",");
            for (int i = 0; i < pjxj.length; i++) {
                Pjxjs.add(pjxj[i]);
            }
        }
    }

    public ArrayList<String> getPjxms() {
        return Pjxms;
    }

    public ArrayList<String> getPjxjs() {
        return Pjxjs;
    }

    public int getItemCount(){
        return Pjxms.size();
    }

    public String getPjxm(int i){
        return Pjxms.get(i);
    }

    /**
     * Throws IndexOutOfBoundsException when Pjxjs has fewer than i+1 entries. That happens when
     * the two strings hold different numbers of parts.
     */
    public String getPjxj(int i){
        return Pjxjs.get(i);
    }
}
