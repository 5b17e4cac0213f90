/*
 * A serializable order record holding its number, name, times, counts, contact, code, supplier and
 * status, the cinema, hall, film and seat of a ticket, and reminder texts. Every String field
 * starts as the empty string, so a fresh Orders never yields null from its getters unless a setter
 * was given null. Values that look numeric, such as total, used and productNum, are kept as text,
 * so no parsing or arithmetic happens here.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;

public class Orders implements Serializable {

    /**
     * The empty-string defaults let callers test length or call String methods right after
     * construction without a null check.
     */
    private String orderNo = "";
    private String name = "";
    private String time = "";
    /**
     * total, used and unUse are separate texts; nothing here checks that used and unUse add up to
     * total.
     */
    private String total = "";
    private String used = "";
    private String unUse = "";
    private String scope = "";
    private String content = "";
    private String tel = "";
    private String code = "";
    private String supplier = "";
    private String statusName = "";
    private String createTime = "";
    private String dealId = "";
    private String cue = "";
    /**
     * Held as text, so a count is not validated or summed here.
     */
    private String productNum = "";
    /**
     * The only non-String field; it starts at 0 rather than empty, and setOrderProcess accepts any
     * value.
     */
    private int orderProcess;
    /**
     * Kept as text like the other flags here, so a reader must compare strings rather than test a
     * boolean.
     */
    private String readFlag = "";
    private String payOnNonWorkingHours = "";
    /**
     * seatDesc through showTime describe one screening; each is set on its own, so a partly filled
     * order keeps empty strings for the rest.
     */
    private String seatDesc = "";
    private String cinemaName = "";
    private String hallName = "";
    private String filmName = "";
    private String showTime = "";
    /**
     * The three tip fields are independent texts that default to empty, so a missing tip reads as
     * blank rather than null.
     */
    private String tipRemainTime = "";
    private String tipPhone = "";
    private String tipMsg = "";

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setUnUse(String unUse) {
        this.unUse = unUse;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getCue() {
        return cue;
    }

    public void setCue(String cue) {
        this.cue = cue;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public int getOrderProcess() {
        return orderProcess;
    }

    public void setOrderProcess(int orderProcess) {
        this.orderProcess = orderProcess;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getPayOnNonWorkingHours() {
        return payOnNonWorkingHours;
    }

    public void setPayOnNonWorkingHours(String payOnNonWorkingHours) {
        this.payOnNonWorkingHours = payOnNonWorkingHours;
    }

    public void setSeatDesc(String seatDesc) {
        this.seatDesc = seatDesc;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setTipRemainTime(String tipRemainTime) {
        this.tipRemainTime = tipRemainTime;
    }

    public void setTipPhone(String tipPhone) {
        this.tipPhone = tipPhone;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }
}
