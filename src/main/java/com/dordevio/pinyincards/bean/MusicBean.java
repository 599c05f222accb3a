/*
 * Holds one track's name, singer, file path, duration and a select flag. The four-argument
 * constructor sets every field except select, which keeps Java's default of 0.
 */
package com.dordevio.pinyincards.bean;

/**
 * One audio file: name, singer, path and duration in ms; select is 0 when not selected.
 */
public class MusicBean {

    private String name;
    private String singer;
    private String path;
    /**
     * Passed on unchanged by ChoseMusicActivity.openCut as a long extra.
     */
    private long duration;
    private int select;

    public MusicBean() {
    }

    /**
     * Argument order is name, singer, duration, path, with duration before path, unlike the field
     * order. Swapping them does not compile, because the types differ.
     */
    public MusicBean(String name, String singer, long duration, String path) {
        this.name = name;
        this.singer = singer;
        this.duration = duration;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
