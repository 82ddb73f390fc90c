/*
 * Holds a payment transaction result as thirteen string fields, each mapped by Gson to an
 * upper-case JSON key of the same name. Every field is plain text with a getter and setter, so
 * amounts, dates and codes arrive unparsed, and the caller must do any conversion.
 */
package com.lorritor.paulinemusic.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentBean {
    @Expose
    @SerializedName("STATUS")
    private String STATUS;
    @Expose
    @SerializedName("RESPMSG")
    private String RESPMSG;
    @Expose
    @SerializedName("GATEWAYNAME")
    private String GATEWAYNAME;
    @Expose
    @SerializedName("BANKNAME")
    private String BANKNAME;
    @Expose
    @SerializedName("PAYMENTMODE")
    private String PAYMENTMODE;
    @Expose
    @SerializedName("CURRENCY")
    private String CURRENCY;
    /**
     * The amount is kept as text, so arithmetic needs parsing, which can throw
     * NumberFormatException on malformed values.
     */
    @Expose
    @SerializedName("TXNAMOUNT")
    private String TXNAMOUNT;
    @Expose
    @SerializedName("ORDERID")
    private String ORDERID;
    /**
     * The date is kept as the received text; no format is imposed here.
     */
    @Expose
    @SerializedName("TXNDATE")
    private String TXNDATE;
    @Expose
    @SerializedName("MID")
    private String MID;
    @Expose
    @SerializedName("TXNID")
    private String TXNID;
    /**
     * Codes are strings, so comparisons need equals, not ==, and leading zeros or spaces make
     * otherwise equal values differ.
     */
    @Expose
    @SerializedName("RESPCODE")
    private String RESPCODE;
    @Expose
    @SerializedName("BANKTXNID")
    private String BANKTXNID;

    /**
     * Gson sets the fields directly, not through these accessors, which only read and write the
     * fields.
     */
    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getTXNAMOUNT() {
        return TXNAMOUNT;
    }

    public void setTXNAMOUNT(String TXNAMOUNT) {
        this.TXNAMOUNT = TXNAMOUNT;
    }

    public String getTXNDATE() {
        return TXNDATE;
    }

    public void setTXNDATE(String TXNDATE) {
        this.TXNDATE = TXNDATE;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getTXNID() {
        return TXNID;
    }

    public void setTXNID(String TXNID) {
        this.TXNID = TXNID;
    }

    public String getRESPCODE() {
        return RESPCODE;
    }

    public void setRESPCODE(String RESPCODE) {
        this.RESPCODE = RESPCODE;
    }

    public String getPAYMENTMODE() {
        return PAYMENTMODE;
    }

    public void setPAYMENTMODE(String PAYMENTMODE) {
        this.PAYMENTMODE = PAYMENTMODE;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public void setBANKTXNID(String BANKTXNID) {
        this.BANKTXNID = BANKTXNID;
    }

    public String getCURRENCY() {
        return CURRENCY;
    }

    public void setCURRENCY(String CURRENCY) {
        this.CURRENCY = CURRENCY;
    }

    public String getGATEWAYNAME() {
        return GATEWAYNAME;
    }

    public void setGATEWAYNAME(String GATEWAYNAME) {
        this.GATEWAYNAME = GATEWAYNAME;
    }

    public String getRESPMSG() {
        return RESPMSG;
    }

    public void setRESPMSG(String RESPMSG) {
        this.RESPMSG = RESPMSG;
    }
}
