/*
 * Plain Serializable holder describing one product release and its update prompt, with a getter
 * and setter per field and no logic.
 */
package com.torbelor.cdtourist.mergepark.http.entity;

import java.io.Serializable;

public class Product implements Serializable {

    /**
     * Field names keep their capital first letter; when Gson fills these, it matches JSON keys
     * spelled exactly like the fields, such as Code or Summary.
     */
    private String Name;
    private String Code;
    private String Version;
    private String PackageUrl;
    private String Summary;
    /**
     * Primitive boolean, so it reads false whenever it was never set.
     */
    private boolean UpdateConfirm;
    private String UpdateNotice;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getPackageUrl() {
        return PackageUrl;
    }

    public void setPackageUrl(String PackageUrl) {
        this.PackageUrl = PackageUrl;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public boolean isUpdateConfirm() {
        return UpdateConfirm;
    }

    public void setUpdateConfirm(boolean UpdateConfirm) {
        this.UpdateConfirm = UpdateConfirm;
    }

    public String getUpdateNotice() {
        return UpdateNotice;
    }

    public void setUpdateNotice(String UpdateNotice) {
        this.UpdateNotice = UpdateNotice;
    }
}
