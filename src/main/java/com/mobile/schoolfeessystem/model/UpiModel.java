/*
 * Holds a payment record as a mutable bean of twelve String fields, each reached only through its
 * own getter and setter, with no validation and null until set. Its fields match those in
 * FeesModel except that it has no id or dueDate.
 */
package com.mobile.schoolfeessystem.model;

/**
 * Unlike FeesModel this class does not implement Serializable, so Java serialization of an
 * instance throws NotSerializableException; no conversion between the two models exists here, so
 * moving data across means copying each field through its setter.
 */
public class UpiModel {

    private String autoId;
    private String refId;
    private String payerName;
    private String payerVPA;
    private String bucketName;
    private String mob;
    private String classNo;
    private String am;
    private String name;
    private String bankRRN;
    private String status;
    /**
     * Kept as text, so the value is stored exactly as set with no date handling.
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

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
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

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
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
}
