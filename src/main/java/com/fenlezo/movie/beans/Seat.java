/*
 * Serializable seat record, set and read only through plain getters and setters, that pairs a
 * seat's row and column labels with its numeric grid coordinates, plus its type, status, damage
 * flag, section and seat number.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;

public class Seat implements Serializable{

    /**
     * The row label is text kept apart from rowNo, and nothing here keeps the label and the
     * coordinate in step.
     */
    private String rowName;   //座位中的第几排

    private int rowNo; //座位纵轴坐标

    private String colName;   //座位中的第几列

    private int colNo;  //座位横轴坐标

    private int type;  //座位类型

    private boolean damage;//是否是破损座位

    /**
     * Plain int with no range check; setStatus stores any value it is given.
     */
    private int status;   //座位的状态（可否被选中）

    private String secNo;//区域表示

    /**
     * seatNo is a field of its own and is not built from secNo, rowName or colName by this class.
     */
    private String seatNo;  //座位编号

    public String getRowName() {
        return rowName;
    }

    public void setRowName(String rowName) {
        this.rowName = rowName;
    }

    public int getRowNo() {
        return rowNo;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public int getColNo() {
        return colNo;
    }

    public void setColNo(int colNo) {
        this.colNo = colNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDamage() {
        return damage;
    }

    public void setDamage(boolean damage) {
        this.damage = damage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSecNo() {
        return secNo;
    }

    public void setSecNo(String secNo) {
        this.secNo = secNo;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }
}
