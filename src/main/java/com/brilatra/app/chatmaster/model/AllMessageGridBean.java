package com.brilatra.app.chatmaster.model;

/**
 * One entry of the chat screen's extra-actions grid: its icon, its label and the action constant
 * (AllMessageGridAdapter.PICTURE, CAMERA, ...) it stands for.
 */
public class AllMessageGridBean {
    private int img;
    private String text;
    private int position;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
