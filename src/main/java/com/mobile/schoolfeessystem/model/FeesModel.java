/*
 * Holds one fee record as a mutable bean of fourteen String fields, each read and written only
 * through its own getter and setter, with no validation, trimming or type conversion. Every field
 * stays null until its setter is called. Implementing Serializable lets a whole instance go
 * through Java object serialization, since every field is a String and so serializable too.
 */
package com.mobile.schoolfeessystem.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it and makes older serialized copies fail to deserialize.
 */
public class FeesModel implements Serializable {

    private String autoId;
    private String refId;
    private String payerName;
    private String payerVPA;
    private String bucketName;
    private String mob;
    private String classNo;
    private String am;
    /**
     * Kept apart from autoId and refId; nothing in this class links or checks the three against
     * each other.
     */
    private String id;
    /**
     * Held as plain text, so its format is whatever the caller set and nothing here parses or
     * compares it as a date.
     */
    private String dueDate;
    private String name;
    private String bankRRN;
    private String status;
    /**
     * Stored as text like dueDate, so any ordering or date arithmetic must parse it outside this
     * class.
     */
    private String createData;

    public String getBankRRN() {
        return bankRRN;
    }

    public void setBankRRN(String bankRRN) {
        this.bankRRN = bankRRN;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getAutoId() {
        return autoId;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerVPA() {
        return payerVPA;
    }

    public void setPayerVPA(String payerVPA) {
        this.payerVPA = payerVPA;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public String getAm() {
        return am;
    }

    public void setAm(String am) {
        this.am = am;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }
}
