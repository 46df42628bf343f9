/*
 * Holds a status code, a message and a page of items; the list stays null until setListModels
 * runs, so callers must check it even when isResultOk is true.
 */
package com.dalrelix.tubeplayer.model;

import java.util.ArrayList;

/**
 * One page of results with its status code; 200 means success.
 */
public class ResultModel<T> {
    private int code;
    private String msg;
    private ArrayList<T> listModels;

    public ResultModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isResultOk() {
        return code == 200;
    }

    public ArrayList<T> getListModels() {
        return listModels;
    }

    public void setListModels(ArrayList<T> listModels) {
        this.listModels = listModels;
    }
}
