/*
 * Gson fills the fields from the server's snake_case keys or their camelCase alternates. The class
 * has no setters, so it is only read after parsing. Type and status stay raw ints for callers to
 * compare, and an absent numeric key leaves 0.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The shop's certification as the server holds it: its type (see CertificationResult's TYPE_*
 * values: 2 company, 3 personal, 4 quick personal), its status, and the papers sent with it.
 */
@Keep
public class CertifyResultItem {

    /**
     * Compared with the TYPE_* values named above; 0 when the key is absent.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("status")
    private int status;

    @SerializedName("license")
    private String license;

    @SerializedName(value = "company_name", alternate = {"companyName"})
    private String companyName;

    @SerializedName(value = "identity_front", alternate = {"identityFront"})
    private String identityFront;

    @SerializedName(value = "identity_back", alternate = {"identityBack"})
    private String identityBack;

    @SerializedName(value = "identity_hold", alternate = {"identityHold"})
    private String identityHold;

    /**
     * idType, idName and idNumber describe the identity paper that was sent; like type and status,
     * idType is 0 when absent.
     */
    @SerializedName(value = "id_type", alternate = {"idType"})
    private int idType;

    @SerializedName(value = "id_name", alternate = {"idName"})
    private String idName;

    @SerializedName(value = "id_number", alternate = {"idNumber"})
    private String idNumber;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getLicense() {
        return license;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIdentityFront() {
        return identityFront;
    }

    public String getIdentityBack() {
        return identityBack;
    }

    public String getIdentityHold() {
        return identityHold;
    }

    public int getIdType() {
        return idType;
    }

    public String getIdName() {
        return idName;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
