/*
 * Holds one face text string, set in the constructor.
 */
package com.garralin.zan.bean;

public class FaceText {
 
    public String text;
 
    public FaceText(String text) {
        this.text = text;
    }
}
